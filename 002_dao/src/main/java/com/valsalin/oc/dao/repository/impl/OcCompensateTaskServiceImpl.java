/*
 * Reads scheduled compensation tasks, either all tasks still within their retry limit (optionally
 * of one type) or those whose parameter text contains a batch number.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcCompensateTaskMapper;
import com.valsalin.oc.dao.repository.OcCompensateTaskService;
import com.valsalin.oc.model.entity.OcCompensateTask;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 定时补偿任务 服务实现类
 * </p>
 *
 */
@Service
public class OcCompensateTaskServiceImpl extends ServiceImpl<OcCompensateTaskMapper, OcCompensateTask> implements OcCompensateTaskService {

    @Override
    public List<OcCompensateTask> queryTask(Integer type) {
        LambdaQueryWrapper<OcCompensateTask> queryWrapper = new LambdaQueryWrapper<>();
        // The condition flag drops this filter when type is null, so tasks of every type are
        // returned.
        queryWrapper.eq(null != type, OcCompensateTask::getType, type);
        // Only tasks whose times is 3 or less are returned, so a task at times 4 is no longer
        // picked up.
        queryWrapper.le(OcCompensateTask::getTimes, 3);
        return list(queryWrapper);
    }

    @Override
    public List<OcCompensateTask> queryCancelOutTask(String batchNo) {
        LambdaQueryWrapper<OcCompensateTask> queryWrapper = new LambdaQueryWrapper<>();
        // like wraps batchNo in wildcards on both sides, so any param containing it matches. For
        // example, "B1" also matches a param holding "B12".
        queryWrapper.like(OcCompensateTask::getParam, batchNo);
        return list(queryWrapper);
    }
}
