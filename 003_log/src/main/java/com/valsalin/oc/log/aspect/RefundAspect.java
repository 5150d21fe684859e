/*
 * Records a local operation log around every method annotated with RefundLogAnno, for refund and
 * return-goods business types. The advice builds a base OrderLog from the annotation, the current
 * login user and the method arguments, which are serialized to JSON. It then picks one of two
 * paths. If no business id was found, the call is treated as a new record and the id comes from
 * the response content. Otherwise one log per loaded entity captures its status before and after
 * the call. The finally block always publishes the collected logs in a LogEvent, whether the call
 * succeeded or failed.
 */
package com.valsalin.oc.log.aspect;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.lang.Validator;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.log.annotation.RefundLogAnno;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.log.event.LogEvent;
import com.valsalin.oc.log.util.BizLogTypeEnum;
import com.valsalin.oc.log.util.LogTypeEnum;
import com.valsalin.oc.log.util.SysLogUtils;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.enums.OrderStatusEnum;

import jakarta.servlet.http.HttpServletResponseWrapper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.ExtendedServletRequestDataBinder;

/**
 * 退货 退款日志
 * 属于本地日志
 *
 */
@Slf4j
@Component
@Aspect
public class RefundAspect {

    @Autowired
    private SysLogUtils sysLogUtils;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OcRefundOrderInfoService ocRefundOrderInfoService;
    @Autowired
    private SalesReturnService salesReturnService;

    /**
     * aop判断@annotation(refundLogAnno)
     * @param point
     * @param refundLogAnno
     * @return
     */
    @SneakyThrows
    @Around("@annotation(refundLogAnno)")
    public Object around(ProceedingJoinPoint point, RefundLogAnno refundLogAnno) {
        // The start time is taken before any lookup, so the elapsed time includes the entity
        // queries done by the aspect itself.
        Long startTime = System.currentTimeMillis();
        OrderLog orderLog = sysLogUtils.getSysLog();
        orderLog.setTitle(refundLogAnno.value());
        // User fields are filled only when a login user is present; otherwise the values from
        // getSysLog are kept.
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        if (user != null) {
            orderLog.setCreateUserId(String.valueOf(user.getUserId()));
            orderLog.setCreateUserName(user.getName());
        }
        // The bizType from the annotation chooses which id parameter is read and which repository
        // is queried in every later step.
        orderLog.setBizType(refundLogAnno.bizType());
        Object obj = null;
        List<OrderLog> orderLogList = new ArrayList<>();
        try {
            //设置类型、参数、id
            this.setOrderLogParameter(point, orderLog, refundLogAnno.bizType());
            String businessId = orderLog.getBusinessId();
            // Splitting on commas and dropping empty pieces means an empty id gives an empty list,
            // which selects the new-record path. For example, "" splits to [""] and filters to [],
            // while "12" gives ["12"].
            String[] orderIdArray = businessId.split(",");
            List<String> businessIdList = Arrays.asList(orderIdArray).stream().filter(orderId -> !orderId.isEmpty()).collect(Collectors.toList());

            //新增数据
            if (businessIdList.isEmpty()) {
                //先执行接口
                obj = point.proceed();
                // The target has already run here, so a cast failure or a non-ApiResponse result
                // is caught below as an error.
                this.recordSaveInfo((ApiResponse) obj, orderLog, orderLogList);
            } else {
                // Ids that parse as numbers are looked up directly; a non-numeric id is looked up
                // as a workflow id.
                List<Object> entityList = this.getEntityList(orderLog, businessIdList, refundLogAnno.bizType());
                //保存其他操作日志
                obj = this.recordOtherInfo(point, orderLog, orderLogList, entityList, refundLogAnno.bizType());
            }
        } catch (Exception e) {
            // Only the base log gets the ERROR type and exception message; every log in the list
            // is marked failed, and the original exception is rethrown to the caller.
            orderLog.setType(LogTypeEnum.ERROR.getType());
            orderLog.setException(e.getMessage());
            orderLog.setOperateResult("0");
            // If the failure came before any log was collected, the base log is added so that a
            // failed call still produces one event entry.
            if (orderLogList.isEmpty()) {
                orderLogList.add(orderLog);
            }
            for (OrderLog log : orderLogList) {
                log.setOperateResult("0");
            }
            throw e;
        } finally {
            // The duration is stored on the base log only; the per-entity copies made earlier do
            // not receive it.
            Long endTime = System.currentTimeMillis();
            orderLog.setTime((endTime - startTime));
            //发布日志事件
            ApplicationContextHelper.getApplicationContext().publishEvent(new LogEvent(orderLogList));
            if (log.isDebugEnabled()) {
                log.info("publish log event orderLogList={}", JSON.toJSONString(orderLogList));
            }
        }
        return obj;
    }

    /**
     * 保存请求接口的数据
     * @param obj
     * @param logVo
     * @param orderLogList
     */
    private void recordSaveInfo(ApiResponse obj, OrderLog logVo, List<OrderLog> orderLogList) {
        ApiResponse response = obj;
        // The response content is read as comma-separated ids. Each pass overwrites the same log,
        // so content "5,6" leaves businessId "6" with a single log entry.
        String[] orderIdArray = response.getContent() == null ? new String[0] : response.getContent().toString().split(",");
        for (String orderInfoId : orderIdArray) {
            logVo.setBusinessId(orderInfoId);
            logVo.setOcOrderStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus().toString());
        }
        // Only the response code "000" counts as success ("1"); any other code, including null,
        // records "0".
        if ("000".equals(response.getCode())) {
            logVo.setOperateResult("1");
        } else {
            logVo.setOperateResult("0");
        }
        orderLogList.add(logVo);
    }

    /**
     * 获取数据库实体数据
     * @param logVo
     * @param businessIdList
     * @param bizType
     * @return
     */
    private List<Object> getEntityList(OrderLog logVo, List<String> businessIdList, String bizType) {
        // Numeric ids and a non-numeric id are separated here, because they are looked up by
        // different keys.
        List<Long> idList = new ArrayList<>();
        String processInstanceId = "";
        List<Object> businessObjList = new ArrayList<>();
        for (String bizId : businessIdList) {
            //非数字的为工作流的id
            if (Validator.isNumber(bizId)) {
                idList.add(Long.valueOf(bizId));
            } else {
                // Only the last non-numeric id is kept when there are several.
                processInstanceId = bizId;
            }
        }

        //查询数据库数据
        if (!StringUtils.isEmpty(processInstanceId)) {
            // The lookup by the non-numeric id replaces the base log's business id with the found
            // entity's own id and sets a fixed creator name.
            if (this.isRefund(bizType)) {
                OcRefundOrderInfo ocRefundOrderInfo = ocRefundOrderInfoService.getById(processInstanceId);
                logVo.setBusinessId(String.valueOf(ocRefundOrderInfo.getId()));
                logVo.setCreateUserName("系统管理员");
                businessObjList.add(ocRefundOrderInfo);
            } else if (this.isReturnGood(bizType)) {
                SalesReturn salesReturn = salesReturnService.getById(processInstanceId);
                logVo.setBusinessId(String.valueOf(salesReturn.getId()));
                logVo.setCreateUserName("系统管理员");
                businessObjList.add(salesReturn);
            }
        }
        // Numeric ids whose row is not found are skipped silently, so the list may be shorter than
        // the ids given.
        for (Long id : idList) {
            if (this.isRefund(bizType)) {
                OcRefundOrderInfo ocRefundOrderInfo = ocRefundOrderInfoService.getById(id);
                if (ocRefundOrderInfo != null) {
                    businessObjList.add(ocRefundOrderInfo);
                }
            } else if (this.isReturnGood(bizType)) {
                SalesReturn salesReturn = salesReturnService.getById(id);
                if (salesReturn != null) {
                    businessObjList.add(salesReturn);
                }
            }
        }
        return businessObjList;
    }

    /**
     * 记录其他操作信息
     * @param point
     * @param logVo
     * @param orderLogList
     * @param entityList
     * @param bizType
     * @return
     * @throws Throwable
     */
    private Object recordOtherInfo(ProceedingJoinPoint point, OrderLog logVo, List<OrderLog> orderLogList, List<Object> entityList, String bizType) throws Throwable {
        Object obj = null;
        //查询无数据
        if (entityList.isEmpty()) {
            orderLogList.add(logVo);
            obj = point.proceed();
        } else {
            //修改前状态
            for (Object entity : entityList) {
                // Each entity gets its own copy of the base log, carrying title, user, params and
                // bizType, so the before and after status can be kept per entity.
                OrderLog logVoDb = new OrderLog();
                BeanUtil.copyProperties(logVo, logVoDb);
                if (this.isRefund(bizType)) {
                    OcRefundOrderInfo refundOrderInfo = (OcRefundOrderInfo) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(refundOrderInfo.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(refundOrderInfo.getId()));
                } else if (this.isReturnGood(bizType)) {
                    SalesReturn salesReturn = (SalesReturn) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(salesReturn.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(salesReturn.getId()));
                }
                orderLogList.add(logVoDb);
            }
            //先执行接口
            obj = point.proceed();
            ApiResponse response = (ApiResponse) obj;
            //修改后状态
            for (OrderLog orderLog : orderLogList) {
                if (this.isRefund(bizType)) {
                    // Each entity is re-read by the business id set above, so the after-status
                    // reflects what the call wrote.
                    OcRefundOrderInfo ocRefundOrderInfo = ocRefundOrderInfoService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(ocRefundOrderInfo.getStatus()));
                } else if (this.isReturnGood(bizType)) {
                    SalesReturn salesReturn = salesReturnService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(salesReturn.getStatus()));
                }
                if ("000".equals(response.getCode())) {
                    orderLog.setOperateResult("1");
                } else {
                    orderLog.setOperateResult("0");
                }
            }
        }
        return obj;
    }

    public static void main(String[] args) {
        String businessId = ",,,";
    }

    /**
     * 转换request 请求参数
     * @param joinPoint
     * @param orderLog
     * @param bizType
     */
    private void setOrderLogParameter(ProceedingJoinPoint joinPoint, OrderLog orderLog, String bizType) {
        // If there are no usable arguments, or serialization throws, params is stored as an empty
        // string and the business id is left as getSysLog set it.
        String bodyParam = "";
        Long businessId = null;
        try {
            // 参数值
            Object[] objs = joinPoint.getArgs();
            // 参数名
            String[] argNames = ((MethodSignature) joinPoint.getSignature()).getParameterNames();
            Map<String, Object> paramMap = new HashMap<>();
            for (int i = 0; i < objs.length; i++) {
                // Data-binder and response-wrapper arguments are left out of the map, so they
                // never reach JSON serialization or the stored params.
                if (objs[i] instanceof ExtendedServletRequestDataBinder || objs[i] instanceof HttpServletResponseWrapper) {
                    //过滤掉这种类型的参数
                    continue;
                }
                // The map is keyed by parameter name, so the id lookup below matches a top-level
                // parameter name, not a field nested inside a request body.
                paramMap.put(argNames[i], objs[i]);
            }
            if (paramMap.size() > 0) {
                bodyParam = JSON.toJSONString(paramMap);
                /**== 设置业务单据ID: 退货、退款使用==*/
                businessId = this.getBusinessId(JSON.parseObject(bodyParam), bizType);
                // Without an id the call is handled as a new record.
                orderLog.setBusinessId(businessId == null ? "" : String.valueOf(businessId));
                log.info("方法:{} 参数:{}", joinPoint.getSignature(), bodyParam);
            }
        } catch (Exception e) {
            log.error("AOP getParam:", e);
        }
        orderLog.setParams(bodyParam);
    }


    /**
     * 获取业务单据Id
     * @param paramObject
     * @param bizType
     * @return
     */
    private Long getBusinessId(JSONObject paramObject, String bizType) {
        // Any bizType other than the two known ones returns null, so the call takes the new-record
        // path.
        Long bizId = null;
        if (BizLogTypeEnum.REFUND.getBizType().equals(bizType)) {
            bizId = paramObject.getLong("refundId");
        } else if (BizLogTypeEnum.RETURN_GOOD.getBizType().equals(bizType)) {
            bizId = paramObject.getLong("returnGoodId");
        }

        return bizId;
    }


    /**
     * 判断是否是退款
     * @param bizType
     * @return
     */
    private boolean isRefund(String bizType) {
        return BizLogTypeEnum.REFUND.getBizType().equals(bizType);
    }

    /**
     * 判断是否是退货
     * @param bizType
     * @return
     */
    private boolean isReturnGood(String bizType) {
        return BizLogTypeEnum.RETURN_GOOD.getBizType().equals(bizType);
    }

}
