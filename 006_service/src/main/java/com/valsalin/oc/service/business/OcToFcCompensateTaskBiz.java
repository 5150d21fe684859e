/*
 * Keeps a retry queue for sending sales-return receivable expense lines to settlement.
 * callSaveSaleReturnArExpense makes the first attempt. On a failed response or an exception it
 * stores the serialized payload as a task through add, which skips bills that already have a task.
 * The scheduled toFc loads INIT and FAIL tasks, using the configured failure count and batch
 * limit, and callSaleReturnArExpense replays each payload. On success it flags the matching
 * return-logistics rows. Every outcome is written back through update, which derives the next run
 * time from the error count.
 */
package com.valsalin.oc.service.business;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcToFcCompensateTaskService;
import com.valsalin.oc.dao.repository.impl.SalesReturnLogisticsServiceImpl;
import com.valsalin.oc.model.entity.OcToFcCompensateTask;
import com.valsalin.oc.model.entity.SalesReturnLogistics;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLog;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.config.TaskConfig;
import com.valsalin.oc.service.enums.OcToFcCompensateTaskEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.LadderTaskUtil;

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
 * 传结算补偿任务 业务类
 *
 */
@Service
public class OcToFcCompensateTaskBiz {

    private static final Logger log = LoggerFactory.getLogger(OcToFcCompensateTaskBiz.class);

    @Resource
    private OcToFcCompensateTaskService ocToFcCompensateTaskService;
    @Resource
    private IdSequenceGenerator idSequenceGenerator;
    @Resource
    private BaseDaoInitialService baseDaoInitialService;
    @Resource
    private TaskConfig taskConfig;
    @Resource
    private FcArAdapter fcArAdapter;
    @Resource
    private LadderTaskUtil ladderTaskUtil;
    @Autowired
    private SalesReturnLogisticsServiceImpl salesReturnLogisticsService;

    /**
     * 传结算补偿任务
     *
     * @param billId
     * @param billNo
     * @param billType
     * @param errorCount
     * @param errorCause
     * @param content
     */
    public void add(Long billId, String billNo, String billType, int errorCount, String errorCause, String content) {

        // A task is unique per bill id, number and type. If one already exists it is left
        // untouched, so later failures for the same bill do not overwrite its content or error
        // count.
        OcToFcCompensateTask task = this.getInfo(billId, billNo, billType);
        if (task == null) {
            OcToFcCompensateTask ocToFcCompensateTask = new OcToFcCompensateTask();
            // Ids come from the sequence keyed by the OcPurchaseLog class.
            Long id = idSequenceGenerator.generateId(OcPurchaseLog.class);
            ocToFcCompensateTask.setId(id);
            ocToFcCompensateTask.setBillId(billId);
            ocToFcCompensateTask.setBillNo(billNo);
            ocToFcCompensateTask.setBillType(billType);
            ocToFcCompensateTask.setContent(content);
            ocToFcCompensateTask.setStatus(OcToFcCompensateTaskEnum.StatusEnum.INIT.getValue());
            // The first retry time depends on the error count already incurred;
            // callSaveSaleReturnArExpense passes 1.
            ocToFcCompensateTask.setNextExeTime(ladderTaskUtil.getTaskNextFireTime(errorCount));

            ocToFcCompensateTask.setErrorCount(errorCount);
            ocToFcCompensateTask.setErrorCause(errorCause);
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocToFcCompensateTask);
            ocToFcCompensateTaskService.save(ocToFcCompensateTask);
        }
    }

    /**
     * 传结算补偿任务
     *
     * @param status
     * @param errorCause
     */
    public void update(Long id, String status, int errorCount, String errorCause) {
        // Sparse entity holding only id and status, plus the schedule fields on failure.
        // updateById therefore keeps the stored content, and on success it keeps the old error
        // count, cause and next run time.
        OcToFcCompensateTask updateTask = new OcToFcCompensateTask();
        updateTask.setId(id);
        updateTask.setStatus(status);
        // Only FAIL reschedules the task. Any other status leaves nextExeTime and the error data
        // as stored.
        if (OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue().equals(status)) {
            Date nextExeTime = ladderTaskUtil.getTaskNextFireTime(errorCount);
            updateTask.setNextExeTime(nextExeTime);
            updateTask.setErrorCount(errorCount);
            updateTask.setErrorCause(errorCause);
        }
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateTask);
        ocToFcCompensateTaskService.updateById(updateTask);
    }

    public OcToFcCompensateTask getInfo(Long billId, String billNo, String billType) {

        return ocToFcCompensateTaskService.getOcToFcCompensateTask(billId, billNo, billType);
    }

    /**
     * 处理传结算补偿定时任务
     *
     * @param params
     */
    public void toFc(String params) {
        if (log.isDebugEnabled()) {
            log.debug("订单传结算补偿任务 入参 {}", params);
        }
        // Only INIT and FAIL tasks are eligible, so a task marked SUCCESS is not loaded again.
        List<String> statusList = new ArrayList<>();
        statusList.add(OcToFcCompensateTaskEnum.StatusEnum.INIT.getValue());
        statusList.add(OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue());
        List<String> billTypeList = new ArrayList<>();
        // Every bill type in the enum is queried, but only SALES_RETURN_REFUND is dispatched
        // below, so tasks of any other type are loaded and left unchanged.
        for (OcToFcCompensateTaskEnum.BillTypeEnum taskEnum : OcToFcCompensateTaskEnum.BillTypeEnum.values()) {
            billTypeList.add(taskEnum.getValue());
        }
        // The failure cap and the limit are passed as read from config; how they filter rows is
        // defined in the repository.
        List<OcToFcCompensateTask> taskList = ocToFcCompensateTaskService.queryOcToFcCompensateTaskList(taskConfig.getToFcFailCount()
            , taskConfig.getToFcLimitNum()
            , billTypeList
            , statusList);
        if (CollectionUtils.isEmpty(taskList)) {
            return;
        }
        for (OcToFcCompensateTask task : taskList) {
            String billType = task.getBillType();
            if (OcToFcCompensateTaskEnum.BillTypeEnum.SALES_RETURN_REFUND.getValue().equals(billType)) {
                callSaleReturnArExpense(task);
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("订单传结算补偿任务 执行结算");
        }
    }

    /**
     * 退货退款应收费用明细补偿
     */
    public void callSaleReturnArExpense(OcToFcCompensateTask task) {
        String content = task.getContent();
        int errorCount = task.getErrorCount();
        // Starts as success with an empty message, and changes only when the call fails or throws.
        String errorMsg = "";
        String status = OcToFcCompensateTaskEnum.StatusEnum.SUCCESS.getValue();
        // The content is the JSON array written by callSaveSaleReturnArExpense, parsed back into
        // the same DTO list.
        List<FcArExpenseDTO> fcArExpenseDTOList = JSON.parseArray(content, FcArExpenseDTO.class);
        ApiResponse<Void> response;
        try {
            response = fcArAdapter.saveSaleReturnArExpense(fcArExpenseDTOList);
        } catch (Exception e) {
            // An exception becomes a failed response, so both failure kinds share the branch below
            // and the task is still updated.
            response = ApiResponse.failed(e.getMessage());
        }
        if (!response.isSuccess()) {
            // Each failed replay raises the count by one, which update turns into a later next run
            // time.
            errorCount = errorCount + 1;
            status = OcToFcCompensateTaskEnum.StatusEnum.FAIL.getValue();
            errorMsg = response.getDesc();
        } else {
            //标记已生成应收费用
            // The payload holds no logistics id, so its rows are found by the in-result bill numbers.
            for (String sgBillNo : fcArExpenseDTOList.stream().map(FcArExpenseDTO::getSgInResultNo).distinct().toList()) {
                // Each lookup is also limited to the task's bill id, so rows with the same number
                // under another bill are not flagged.
                for (SalesReturnLogistics logistics : salesReturnLogisticsService.selectBySgBillNo(sgBillNo, task.getBillId())) {
                    // Fresh entity carrying only id and flag, so updateById changes nothing else
                    // on the row.
                    SalesReturnLogistics salesReturnLogistics = new SalesReturnLogistics();
                    salesReturnLogistics.setId(logistics.getId());
                    salesReturnLogistics.setIsGenerateArExpense(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
                    salesReturnLogisticsService.updateById(salesReturnLogistics);
                }
            }
        }
        //更新补偿任务表
        this.update(task.getId(), status, errorCount, errorMsg);
    }

    /**
     * 退货退款产生应收费用明细单
     *
     * @param salesReturnId
     * @param salesReturnCode
     * @param fcArExpenseDTOList
     * @param logisticsId
     */
    public void callSaveSaleReturnArExpense(Long salesReturnId, String salesReturnCode, List<FcArExpenseDTO> fcArExpenseDTOList, long logisticsId) {
        try {
            // First attempt. A failed response and a thrown exception both enqueue a task with
            // error count 1.
            ApiResponse<Void> response = fcArAdapter.saveSaleReturnArExpense(fcArExpenseDTOList);
            if (!response.isSuccess()) {
                String content = JSON.toJSONString(fcArExpenseDTOList);
                // 失败：进入补偿任务
                this.add(salesReturnId, salesReturnCode, OcToFcCompensateTaskEnum.BillTypeEnum.SALES_RETURN_REFUND.getValue(), 1, response.getDesc(), content);
                if (log.isDebugEnabled()) {
                    log.debug("OA审批回调接口 退货退款产生应收费用明细 失敗");
                }
            } else {
                //标记已生成应收费用
                SalesReturnLogistics salesReturnLogistics=new SalesReturnLogistics();
                // On success the logistics row is flagged directly by the given id; the replay
                // path has to look rows up by bill number instead.
                salesReturnLogistics.setId(logisticsId);
                salesReturnLogistics.setIsGenerateArExpense(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
                salesReturnLogisticsService.updateById(salesReturnLogistics);
            }
        } catch (Exception e) {
            log.error("调用退货退款产生应收费用明细 异常", e);
            // The exception message becomes the stored error cause, and the same payload is queued
            // for replay.
            String content = JSON.toJSONString(fcArExpenseDTOList);
            this.add(salesReturnId, salesReturnCode, OcToFcCompensateTaskEnum.BillTypeEnum.SALES_RETURN_REFUND.getValue(), 1, e.getMessage(), content);
            if (log.isDebugEnabled()) {
                log.debug("OA审批回调接口 退货退款产生应收费用明细 失敗");
            }
        }
    }

}
