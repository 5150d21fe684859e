/*
 * Makes sure sales-return result notices reach OMS by retrying them from a task table.
 * callOmsSalesReturn sends a notice once; on a failed response or an exception it stores the
 * payload as JSON in a task with error count 1 and a next run time from LadderTaskUtil. toOms
 * loads INIT and FAIL tasks, passing the configured fail-count and limit values, and resends each
 * stored payload through callSaleReturnOms. update writes back the outcome. The task row's status,
 * error count and next execution time carry the state from the first attempt into later retries.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcOlnsToOmsCompensateTaskService;
import com.valsalin.oc.model.entity.OcAlnsToOmsCompensateTask;
import com.valsalin.oc.service.adapter.oms.OmsOrderAdapter;
import com.valsalin.oc.service.config.TaskConfig;
import com.valsalin.oc.service.enums.OcToFcCompensateTaskEnum;
import com.valsalin.oc.service.util.LadderTaskUtil;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 退货通知OMS补偿任务
 */
@Service
public class OcAlnsToOmsCompensateTaskBiz {

    private static final Logger log = LoggerFactory.getLogger(OcAlnsToOmsCompensateTaskBiz.class);

    @Resource
    private IdSequenceGenerator idSequenceGenerator;
    @Resource
    private BaseDaoInitialService baseDaoInitialService;
    @Resource
    private TaskConfig taskConfig;
    @Resource
    private LadderTaskUtil ladderTaskUtil;
    @Autowired
    private OmsOrderAdapter omsOrderAdapter;
    @Autowired
    private OcOlnsToOmsCompensateTaskService ocOlnsToOmsCompensateTaskService;


    /**
     * params is only written to the debug log and does not affect which tasks are picked.
     */
    public void toOms(String params) {
        if (log.isDebugEnabled()) {
            log.debug("奥伦纳素退货通知OMS补偿任务 入参 {}", params);
        }
        // New tasks and previously failed tasks are both eligible for another attempt.
        List<String> statusList = new ArrayList<>();
        statusList.add(OcToFcCompensateTaskEnum.StatusEnum.INIT.getValue());
        statusList.add(OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue());
        List<OcAlnsToOmsCompensateTask> taskList = ocOlnsToOmsCompensateTaskService.queryOcAlnsToOmsCompensateTaskList(taskConfig.getToFcFailCount(), taskConfig.getToFcLimitNum(), statusList);
        if (CollectionUtils.isEmpty(taskList)) {
            return;
        }
        // Tasks run one after another. A notice that throws is recorded as failed on its own task,
        // so the rest of the batch still runs.
        for (OcAlnsToOmsCompensateTask task : taskList) {
            callSaleReturnOms(task);
        }
        if (log.isDebugEnabled()) {
            log.debug("奥伦纳素退货通知OMS");
        }
    }

    /**
     * Status starts as SUCCESS and becomes FAIL only on error. A task stored with error count 2
     * that fails again is saved as FAIL with count 3 and a next time computed for 3.
     */
    public void callSaleReturnOms(OcAlnsToOmsCompensateTask task) {
        String content = task.getContent();
        int errorCount = task.getErrorCount();
        String errorMsg = "";
        String status = OcToFcCompensateTaskEnum.StatusEnum.SUCCESS.getValue();
        List<OmsSalesReturnInResultReleationDTO> releationDTOList = JSON.parseArray(content, OmsSalesReturnInResultReleationDTO.class);
        ApiResponse<String> response;
        try {
            response = omsOrderAdapter.saleReturnToAlns(releationDTOList);
        } catch (Exception e) {
            response = ApiResponse.failed(e.getMessage());
        }
        // A failed response and an exception from the call both count as an error.
        if (!response.isSuccess()) {
            errorCount = errorCount + 1;
            status = OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue();
            errorMsg = response.getDesc();
        }
        this.update(task.getId(), status, errorCount, errorMsg);
    }

    /**
     * 更新补偿任务状态，失败时记录下次执行时间
     */
    public void update(Long id, String status, int errorCount, String errorCause) {

        // A fresh entity carries only the id and the changed columns, so updateById leaves null
        // fields untouched under MyBatis-Plus's default strategy. On SUCCESS the stored error
        // count, cause and next time stay as they were.
        OcAlnsToOmsCompensateTask task = new OcAlnsToOmsCompensateTask();
        task.setId(id);
        task.setStatus(status);
        if (OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue().equals(status)) {
            // The next run time is derived from the new error count, so each further failure moves
            // the task to the next step of the ladder.
            Date nextExeTime = ladderTaskUtil.getTaskNextFireTime(errorCount);
            task.setNextExeTime(nextExeTime);
            task.setErrorCount(errorCount);
            task.setErrorCause(errorCause);
        }
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(task);
        ocOlnsToOmsCompensateTaskService.updateById(task);
    }

    /**
     * 通知OMS 如果异常直接补偿
     */
    public void callOmsSalesReturn(Long salesReturnId, String salesReturnCode, List<OmsSalesReturnInResultReleationDTO> releationDTOList) {
        // A success writes nothing. A failed response or an exception each add a task with error
        // count 1 holding the JSON payload, and the exception path also logs the stack trace.
        try {
            ApiResponse<String> response = omsOrderAdapter.saleReturnToAlns(releationDTOList);
            if (!response.isSuccess()) {
                String content = JSON.toJSONString(releationDTOList);
                this.add(salesReturnId, salesReturnCode, 1, response.getDesc(), content);
                if (log.isDebugEnabled()) {
                    log.debug("奥伦纳素退货通知OMS 失败");
                }
            }
        } catch (Exception e) {
            log.error("奥伦纳素退货通知OMS 异常", e);
            String content = JSON.toJSONString(releationDTOList);
            this.add(salesReturnId, salesReturnCode, 1, e.getMessage(), content);
            if (log.isDebugEnabled()) {
                log.debug("奥伦纳素退货通知OMS 失败");
            }
        }
    }

    /**
     * 添加补偿任务
     */
    public void add(Long billId, String billNo, int errorCount, String errorCause, String content) {
        // Tasks are deduplicated by bill id and bill number: if one already exists nothing is
        // written, and the existing payload and counters are kept. A new task starts as INIT even
        // though it records an error, so toOms picks it up like any other pending task.
        OcAlnsToOmsCompensateTask task = getInfo(billId, billNo);
        if (ObjectUtil.isNull(task)) {
            OcAlnsToOmsCompensateTask ocAlnsToOmsCompensateTask = new OcAlnsToOmsCompensateTask();
            Long id = idSequenceGenerator.generateId(OcAlnsToOmsCompensateTask.class);
            ocAlnsToOmsCompensateTask.setId(id);
            ocAlnsToOmsCompensateTask.setBillId(billId);
            ocAlnsToOmsCompensateTask.setBillNo(billNo);
            ocAlnsToOmsCompensateTask.setContent(content);
            ocAlnsToOmsCompensateTask.setStatus(OcToFcCompensateTaskEnum.StatusEnum.INIT.getValue());
            // The first run time comes from the initial error count, which is 1 when called from
            // callOmsSalesReturn.
            ocAlnsToOmsCompensateTask.setNextExeTime(ladderTaskUtil.getTaskNextFireTime(errorCount));
            ocAlnsToOmsCompensateTask.setErrorCount(errorCount);
            ocAlnsToOmsCompensateTask.setErrorCause(errorCause);
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocAlnsToOmsCompensateTask);
            ocOlnsToOmsCompensateTaskService.save(ocAlnsToOmsCompensateTask);
        }
    }

    /**
     * Looks a task up by both bill id and bill number; add treats a null result as meaning no task
     * exists yet.
     */
    public OcAlnsToOmsCompensateTask getInfo(Long billId, String billNo) {
        return ocOlnsToOmsCompensateTaskService.getOcAlnsToOmsCompensateTask(billId, billNo);
    }
}
