/*
 * Stores and looks up compensation tasks for pushing bills on to another system. Tasks are matched
 * by bill id and number, or picked in batches by retry count, due time and status. Every query
 * ignores rows whose isDelete flag is not 0.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcAlnsToOmsCompensateTaskMapper;
import com.valsalin.oc.dao.repository.OcOlnsToOmsCompensateTaskService;
import com.valsalin.oc.model.entity.OcAlnsToOmsCompensateTask;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

/**
 * 阿里零售通推单补偿服务接口实现
 * </p>
 *
 */
@Service
public class OcAlnsToOmsCompensateTaskServiceImpl extends ServiceImpl<OcAlnsToOmsCompensateTaskMapper, OcAlnsToOmsCompensateTask> implements OcOlnsToOmsCompensateTaskService {

    @Override
    public OcAlnsToOmsCompensateTask getOcAlnsToOmsCompensateTask(Long billId, String billNo) {
        // Matches on bill id, bill number and isDelete = 0. It returns null when no live row
        // matches, and MyBatis fails the call if more than one does.
        return baseMapper.selectOne(new QueryWrapper<OcAlnsToOmsCompensateTask>().lambda()
                .eq(OcAlnsToOmsCompensateTask::getBillId, billId)
                .eq(OcAlnsToOmsCompensateTask::getBillNo, billNo)
                .eq(OcAlnsToOmsCompensateTask::getIsDelete, 0));
    }

    @Override
    public List<OcAlnsToOmsCompensateTask> queryOcAlnsToOmsCompensateTaskList(Integer maxCount, Integer limitNum, List<String> statusList) {
        // Picks due tasks: live rows whose errorCount is below maxCount, whose nextExeTime is
        // already past and whose status is in statusList. The appended "limit" caps the batch, so
        // maxCount 5 and limitNum 100 give at most 100 tasks that have failed fewer than 5 times.
        return baseMapper.selectList(new QueryWrapper<OcAlnsToOmsCompensateTask>().lambda()
                .eq(OcAlnsToOmsCompensateTask::getIsDelete, 0)
                .lt(OcAlnsToOmsCompensateTask::getErrorCount, maxCount)
                .lt(OcAlnsToOmsCompensateTask::getNextExeTime, new Date())
                .in(OcAlnsToOmsCompensateTask::getStatus, statusList)
                .last("limit " + limitNum));
    }


}
