/*
 * Keeps payable-expense requests as purchase log rows and sends them through
 * FcApAdapter.createFcApExpense. insertPurchaseLog stores one row per result number, with the
 * request serialized in content, status unsent and zero errors. The manual resend and the
 * scheduled job both hand rows to batchSend, which parses content back into the request, sends it
 * and records success or failure. Rows that reach five failures drop out of both resend paths.
 */
package com.valsalin.oc.service.business.purchase;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.dto.ap.FcApExpenseBillSaveDTO;
import com.valsalin.fc.model.dto.ap.FcApExpenseSaveDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogService;
import com.valsalin.oc.model.dto.purchase.OcPurchaseLogQueryDTO;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLog;
import com.valsalin.oc.service.adapter.fc.FcApAdapter;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.enums.purchase.OcPurchaseLogEnums;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcUserUtil;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqBackBillVo;
import com.valsalin.sg.warehouse.api.model.vo.ResultMqBackVo;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * <p>
 * oc_采购日志表(OcPurchaseLog)表服务实现类
 * </p>
 */
@Service
public class OcPurchaseLogBiz {

    private static final Logger log = LoggerFactory.getLogger(OcPurchaseLogBiz.class);

    private final OcPurchaseLogService logService;
    private final IdSequenceGenerator idSequenceGenerator;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final FcApAdapter fcApAdapter;

    public OcPurchaseLogBiz(OcPurchaseLogService logService, IdSequenceGenerator idSequenceGenerator, GateWayWebAuthService gateWayWebAuthService, FcApAdapter fcApAdapter) {
        this.logService = logService;
        this.idSequenceGenerator = idSequenceGenerator;
        this.gateWayWebAuthService = gateWayWebAuthService;
        this.fcApAdapter = fcApAdapter;
    }

    /**
     * If a row with the same result number exists, the insert is skipped with only a debug log.
     * Repeated callbacks for one result therefore create no duplicates, and the existing row is
     * not refreshed.
     */
    public void insertPurchaseLog(LoginUserInfo user, String type, String orderNo, String resultNo, String errorMsg,
                                  ResultMqBackVo mqIn, OutResultMqBackBillVo mqOut, FcApExpenseBillSaveDTO saveDTO) {
        LambdaQueryWrapper<OcPurchaseLog> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.eq(OcPurchaseLog::getResultNo, resultNo);
        OcPurchaseLog selectOne = logService.getBaseMapper().selectOne(queryWrapper);
        if (selectOne == null) {
            OcPurchaseLog ocPurchaseLog = new OcPurchaseLog();
            // For the purchase type only mqIn is read, and for any other type only mqOut, so the
            // caller must pass the one that matches the type. Its source bill id becomes the order
            // id, and its JSON is kept as the callback content.
            if (OcPurchaseOrderEnum.PurchaseTypeEnum.PURCHASE.getValue().equals(type)) {
                ocPurchaseLog.setOrderId(mqIn.getSourceBillId());
                ocPurchaseLog.setCallbackContent(JSON.toJSONString(mqIn));
            } else {
                ocPurchaseLog.setOrderId(mqOut.getSourceBillId());
                ocPurchaseLog.setCallbackContent(JSON.toJSONString(mqOut));
            }
            ocPurchaseLog.setId(idSequenceGenerator.generateId(OcPurchaseLog.class));
            ocPurchaseLog.setOrderNo(orderNo);
            ocPurchaseLog.setType(type);
            ocPurchaseLog.setResultNo(resultNo);
            ocPurchaseLog.setErrorCause(errorMsg);
            ocPurchaseLog.setStatus(OcPurchaseLogEnums.StatusEnum.UN_SEND.getValue());
            ocPurchaseLog.setErrorCount(0);
            // batchSend later parses this JSON back into a FcApExpenseBillSaveDTO, so it must keep
            // that shape.
            ocPurchaseLog.setContent(JSON.toJSONString(saveDTO));
            OcUserUtil.setInsertBaseDaoSystemValue(ocPurchaseLog, user);
            logService.save(ocPurchaseLog);
        } else {
            log.debug("当前结果单[" + resultNo + "]已存在,不允许插入错误日志表");
        }

    }

    /**
     * 重传应付费用
     *
     * @param queryDTO
     * @return
     */
    public ApiResponse<Void> sgCallbackDataSendFc(OcPurchaseLogQueryDTO queryDTO) {
        if (queryDTO == null || CollectionUtils.isEmpty(queryDTO.getIds())) {
            return ApiResponse.failed("入参不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("重传应付费用入参:{}", JSON.toJSONString(queryDTO));
        }
        List<Long> ids = queryDTO.getIds();
        try {
            // Ids with no row are left out of the result without notice; a failure is returned
            // only when none of them match.
            List<OcPurchaseLog> list = logService.getBaseMapper().selectBatchIds(ids);
            if (CollectionUtils.isEmpty(list)) {
                return ApiResponse.failed("当前数据已不存在，请刷新页面！");
            }
            // A single row that was already sent successfully, or that has five or more failures,
            // rejects the whole selection before anything is sent.
            long count = list.stream().filter(o -> OcPurchaseLogEnums.StatusEnum.SEND_SUCCESS.getValue().equals(o.getStatus())).count();
            if (count > 0) {
                return ApiResponse.failed("当前所选数据包含重传成功的记录，请检查！");
            }
            long errorCount = list.stream().filter(o -> o.getErrorCount() >= 5).count();
            if (errorCount > 0) {
                return ApiResponse.failed("当前所选数据包含失败次数大于等于5的记录，请检查！");
            }
            LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
            batchSend(userInfo, list);
        } catch (Exception e) {
            log.error("重传应付费用异常,异常信息:{}", AssertUtils.getExceptionMsg(e));
        }
        return ApiResponse.success();
    }

    /**
     * Sends each log's stored request on its own, tagged with the given user. For each log it
     * collects a fresh update entity that holds only the id, the new status and, on failure, the
     * cause and the count.
     */
    private void batchSend(LoginUserInfo userInfo, List<OcPurchaseLog> list) {
        List<OcPurchaseLog> updateList = Lists.newArrayList();
        for (OcPurchaseLog purchaseLog : list) {
            FcApExpenseBillSaveDTO saveDTO = JSONObject.parseObject(purchaseLog.getContent(), FcApExpenseBillSaveDTO.class);
            saveDTO.setUserInfo(userInfo);
            ApiResponse<Void> response = fcApAdapter.createFcApExpense(saveDTO);
            OcPurchaseLog updateLog = new OcPurchaseLog();
            updateLog.setId(purchaseLog.getId());
            //失败
            if (!response.isSuccess()) {
                updateLog.setStatus(OcPurchaseLogEnums.StatusEnum.SEND_FAIL.getValue());
                updateLog.setErrorCause(response.getDesc());
                // A null count counts as zero, so failures go from null to 1, then up to 5. At 5
                // the row is rejected by the manual check and excluded by the scheduled query's
                // below-5 filter.
                updateLog.setErrorCount(purchaseLog.getErrorCount() != null ? purchaseLog.getErrorCount() + 1 : 1);
            } else {//成功
                updateLog.setStatus(OcPurchaseLogEnums.StatusEnum.SEND_SUCCESS.getValue());
            }
            OcUserUtil.setUpdateBaseDaoSystemValue(updateLog, userInfo);
            updateList.add(updateLog);
        }
        // All updates are written together after the loop. An exception partway through, such as
        // content that cannot be parsed, therefore leaves every row of the batch unchanged, even
        // for sends that already went out.
        if (CollectionUtils.isNotEmpty(updateList)) {
            logService.updateBatchById(updateList);
        }
    }

    /**
     * 定时任务传结算
     *
     * @param param
     */
    public void sendFcApExpense(String param) {
        if (log.isDebugEnabled()) {
            log.debug("定时任务传结算入参:{}", param);
        }
        try {
            // With no param, or with a param whose data field is empty, such as "{}", the job
            // retries each row whose status is in OcPurchaseLogEnums.unSuccess() and whose error
            // count is below 5, acting as the admin user.
            JSONObject jsonObject = StringUtils.isNotEmpty(param) ? JSONObject.parseObject(param) : null;
            if (jsonObject == null || StringUtils.isEmpty(jsonObject.getString("data"))) {
                LambdaQueryWrapper<OcPurchaseLog> queryWrapper = new LambdaQueryWrapper<>();
                queryWrapper.in(OcPurchaseLog::getStatus, OcPurchaseLogEnums.unSuccess());
                queryWrapper.lt(OcPurchaseLog::getErrorCount, 5);
                List<OcPurchaseLog> list = logService.list(queryWrapper);
                if (CollectionUtils.isNotEmpty(list)) {
                    batchSend(OcUserUtil.getAdmin(), list);
                }
            } else {
                // When a data field is present, its text is parsed as a JSON array of expense
                // items and sent in one request. No log row is created or updated, and the
                // response is only logged at debug level.
                FcApExpenseBillSaveDTO saveDTO = new FcApExpenseBillSaveDTO();
                saveDTO.setList(JSONObject.parseArray(jsonObject.getString("data"), FcApExpenseSaveDTO.class));
                ApiResponse<Void> response = fcApAdapter.createFcApExpense(saveDTO);
                if (log.isDebugEnabled()) {
                    log.debug("定时任务传结算出参:{}", JSON.toJSONString(response));
                }
            }
        } catch (Exception e) {
            // Errors, including param text that is not valid JSON, are logged and not rethrown, so
            // the caller sees normal completion.
            log.error("定时任务传结算失败,失败原因:{}", AssertUtils.getExceptionMsg(e));
        }
    }



}
