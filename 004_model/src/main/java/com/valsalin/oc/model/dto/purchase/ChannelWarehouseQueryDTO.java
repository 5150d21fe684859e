/*
 * Paged query filter for channel and warehouse information, with paging fields inherited from
 * PageParam.
 */
package com.valsalin.oc.model.dto.purchase;

import com.valsalin.oc.model.dto.PageParam;
import lombok.Data;

import java.util.List;

/**
 * <p>
 * 类描述: 渠道和仓库信息查询dto<br />
 * 类路径：com.valsalin.oc.model.dto.purchase.ChannelWarehouseQueryDTO<br />
 *
 */
@Data
public class ChannelWarehouseQueryDTO extends PageParam {

  /**
   * Neither list carries constraints, so either may be null or empty.
   */
  private List<String> channelList;

    private List<Long> sgWarehouseIdList;
}
