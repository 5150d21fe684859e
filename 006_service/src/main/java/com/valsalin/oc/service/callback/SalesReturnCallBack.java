/*
 * Handles an OA approval callback for sales returns by loading every return tied to the process
 * instance id and applying the approval result to each one. All returns are first locked in Redis,
 * one lock per distinct return code, before any of them is changed. Each return that is not yet
 * checked then gets new status fields, is saved, and gets an order log entry. An approved
 * non-replenishment return also gets an inbound notice issued. All locks are released together in
 * the finally block, whatever the outcome.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;

import com.google.common.base.Throwables;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.oa.model.dto.enums.OaResultEnum;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.SalesReturnPushBiz;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnCallBack implements MqCallBack {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnCallBack.class);

    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private SalesReturnPushBiz salesReturnPushBiz;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private OrderInfoGeneralBiz orderInfoGeneralBiz;
    /**
     * 退货单回调
     *
     * @param processInstanceId
     * @param result
     * @param status
     */
    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        log.info("退货单OA审批回调 processInstanceId={},result={},status={}", processInstanceId, result, status);
        // Several returns can share one OA process instance, so a single callback may update a
        // whole batch.
        List<SalesReturn> salesReturnList = salesReturnService.listByOaId(processInstanceId);
        // Only an empty list combined with a cancel result returns early; an empty list with any
        // other result falls through, locks nothing and updates nothing.
        if (CollUtil.isEmpty(salesReturnList) && OaResultEnum.FLOW_RESULT_CANCEL.getCode().equals(result)) {
            log.error("订单OA审批回调 processInstanceId={} 根据processInstanceId查找退货单不存在", processInstanceId);
            return;
        }
        // Maps each lock key to its lock so the finally block can release exactly the locks that
        // were acquired.
        HashMap<String, RedisReentrantLock> lockMap = Maps.newHashMap();
        // 锁需要key去重
        Set<String> keySet = Sets.newHashSet();
        try {
        for (SalesReturn salesReturn : salesReturnList) {
            // The key is the fixed prefix joined directly to the return code, so two returns with
            // the same code share one lock.
            String lockKey = "oc:oc_sales_return" + salesReturn.getCode();
            if (!keySet.contains(lockKey)) {
                // Every lock is taken before any return is modified, so the batch is changed only
                // while all its codes are held.
                RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前单据正在操作中，请稍后重试...");
                lockMap.put(lockKey, lock);
            }
            keySet.add(lockKey);
        }
        for (SalesReturn salesReturn : salesReturnList) {
            try {
                // An already checked return is skipped, and later returns in the list are still
                // handled.
                if (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus())) {
                    // 幂等处理
                    continue;
                }
                SaveLogDTO dto = new SaveLogDTO();
                // The log entry is keyed by the return's id as a string.
                dto.setIdName(String.valueOf(salesReturn.getId()));
                dto.setBizType("2");
                salesReturn.setUpdateTime(new Date());
                salesReturn.setCheckTime(new Date());
                // Result matching ignores case, and any result that is neither agree nor cancel,
                // including null, falls to the reject branch.
                if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_AGREE.getCode(), result)) {
                    salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                    // 补件订单审核通过后 状态为已退货
                    if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(salesReturn.getType())) {
                        salesReturn.setStatus(SalesReturnStatusConstants.RETURNED);
                        salesReturnService.updateById(salesReturn);
                    } else {
                        salesReturn.setStatus(SalesReturnStatusConstants.RETURN_NOT_WAREHOUSED);
                        // Sets the return's valid-until time from a cutoff computed with the
                        // "SALE_RETURN_AGING" key and a null first argument.
                        salesReturn.setReturnValidTime(orderInfoGeneralBiz.calculateCutOffDate(null, "SALE_RETURN_AGING",true));
                        // 退货订单审核通过后 审核时间
                        salesReturn.setCheckTime(new Date());
                        salesReturnService.updateById(salesReturn);
                        // Called only after the row has been saved, passing the return's id.
                        salesReturnPushBiz.issueInNotice(salesReturn.getId());
                    }
                    dto.setValue("退货单审核通过");
                } else if (StringUtils.equalsIgnoreCase(OaResultEnum.FLOW_RESULT_CANCEL.getCode(), result)) {
                    // On cancel, both the status and the check status go back to unchecked, so a
                    // later callback is no longer skipped by the checked test.
                    salesReturn.setStatus(SalesReturnStatusConstants.RETURN_UNCHECK);
                    salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
                    salesReturnService.updateById(salesReturn);
                    dto.setValue("退货单审核撤销");
                } else {
                    // On reject, only the check status changes and the return status is left as it
                    // was.
                    salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
                    salesReturnService.updateById(salesReturn);
                    dto.setValue("退货单审核驳回");
                }
                // Reached only when the return was updated in one of the three branches; skipped
                // returns write no log.
                orderLogApi.saveLog(dto);
            } catch (Exception e) {
                e.printStackTrace();
                // The full stack trace is logged before the exception message is passed to
                // AssertUtils.throwMsg.
                log.error("退货单OA审批回调异常:{}", Throwables.getStackTraceAsString(e));
                AssertUtils.throwMsg(e.getMessage());
            }
        }
        } finally {
            // Runs once after all returns, or after a failed acquisition, releasing every lock
            // taken above.
            if (MapUtils.isNotEmpty(lockMap)) {
                lockMap.forEach((key, value) -> OcRedisLockUtil.unlock(value, key, log, this.getClass().getName()));
            }
        }
    }
}
