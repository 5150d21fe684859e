/*
 * Save request that maps a channel to a list of warehouse ids.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.util.List;

@Data
public class ChannelWarehouseSaveDTO {

    private Long id;
    private String channel;
    private List<Long> sgWarehouseIdList;
}
