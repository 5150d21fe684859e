package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;

/**
 * <p>
 * 退单附件表 Mapper 接口
 * </p>
 */
public interface OcRefundOrderInfoFileMapper extends BaseMapper<OcRefundOrderInfoFile> {

}
