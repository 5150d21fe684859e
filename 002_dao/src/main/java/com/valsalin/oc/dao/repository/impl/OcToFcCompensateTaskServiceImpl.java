/*
 * Looks up compensation task rows keyed by bill id, bill number and bill type. It returns either
 * the single task for one bill or a bounded batch of tasks that are due for another attempt; both
 * queries keep only rows with is_delete 0.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcToFcCompensateTaskMapper;
import com.valsalin.oc.dao.repository.OcToFcCompensateTaskService;
import com.valsalin.oc.model.entity.OcToFcCompensateTask;

import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Service;

@Service
public class OcToFcCompensateTaskServiceImpl extends ServiceImpl<OcToFcCompensateTaskMapper, OcToFcCompensateTask> implements OcToFcCompensateTaskService {

    @Override
    public OcToFcCompensateTask getOcToFcCompensateTask(Long billId, String billNo, String billType) {
        // selectOne goes through MyBatis, which throws when more than one undeleted task matches
        // all three bill fields; it returns null when none matches.
        return  baseMapper.selectOne(new QueryWrapper<OcToFcCompensateTask>().lambda()
                        .eq(OcToFcCompensateTask::getBillId, billId)
                        .eq(OcToFcCompensateTask::getBillNo, billNo)
                        .eq(OcToFcCompensateTask::getBillType, billType)
                        .eq(OcToFcCompensateTask::getIsDelete, 0)
        );
    }

    @Override
    public List<OcToFcCompensateTask> queryOcToFcCompensateTaskList(Integer maxCount, Integer limitNum, List<String> billTypeList, List<String> statusList) {
        // A task is due when its error count is below maxCount, its next execution time has
        // passed, and both its status and its bill type appear in the given lists. With maxCount
        // 3, tasks that failed 0, 1 or 2 times qualify. limitNum is appended to the SQL text as a
        // LIMIT clause, and with no ORDER BY the database chooses which due rows fill it.
        return baseMapper.selectList(new QueryWrapper<OcToFcCompensateTask>().lambda()
                        .eq(OcToFcCompensateTask::getIsDelete, 0)
                        .lt(OcToFcCompensateTask::getErrorCount, maxCount)
                        .lt(OcToFcCompensateTask::getNextExeTime, new Date())
                        .in(OcToFcCompensateTask::getStatus, statusList)
                        .in(OcToFcCompensateTask::getBillType, billTypeList)
                        .last("limit " + limitNum)
        );
    }
}
