package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcToFcCompensateTask;

/**
 * <p>
 * oms与fc补偿任务记录 Mapper 接口
 * </p>
 */
public interface OcToFcCompensateTaskMapper extends BaseMapper<OcToFcCompensateTask> {

}
