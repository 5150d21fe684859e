package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcRefundTtxLog;

/**
 * <p>
 * 分段事务表 Mapper 接口
 * </p>

 */
public interface OcRefundTtxLogMapper extends BaseMapper<OcRefundTtxLog> {

}
