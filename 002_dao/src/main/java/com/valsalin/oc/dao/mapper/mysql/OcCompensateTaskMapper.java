package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcCompensateTask;

/**
 * <p>
 * 补偿任务记录 Mapper 接口
 * </p>
 */
public interface OcCompensateTaskMapper extends BaseMapper<OcCompensateTask> {

}
