/*
 * Wraps every method annotated with OrderLogAnno, builds OrderLog records for it and publishes
 * them as a LogEvent. around fills in user and parameter data and resolves the business ids from
 * the annotation or the JSON parameters. With no ids it proceeds and derives records from the
 * response content in recordSaveLogInfo. Otherwise getBizEntityList loads the entities, and
 * recordOtherLogInfo records each one's status before the call, proceeds, then reloads it for the
 * status after. All records share one list, which failures mark with result "0" and which is
 * published from a finally block; the target is expected to return an ApiResponse whose code "000"
 * means success.
 */
package com.valsalin.oc.log.aspect;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Validator;
import cn.hutool.core.util.ReUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.log.event.LogEvent;
import com.valsalin.oc.log.util.BizLogTypeEnum;
import com.valsalin.oc.log.util.LogTypeEnum;
import com.valsalin.oc.log.util.SysLogUtils;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.enums.OrderStatusEnum;

import jakarta.servlet.http.HttpServletResponseWrapper;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.annotation.Around;
import org.aspectj.lang.annotation.Aspect;
import org.aspectj.lang.reflect.MethodSignature;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.servlet.mvc.method.annotation.ExtendedServletRequestDataBinder;

/**
 * 日志切面
 *
 */
@Component
@Aspect
public class LogAspect {
    private static final Logger log = LoggerFactory.getLogger(LogAspect.class);

    @Autowired
    private SysLogUtils sysLogUtils;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    /**
     * These repositories load each business kind by id, both before and after the call, and are
     * chosen by the same bizType checks throughout.
     */
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private OcRefundOrderInfoServiceImpl ocRefundOrderInfoService;
    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;
    @Autowired
    private PurchaseOrderServiceImpl purchaseOrderService;

    /**
     * 环绕通知,环绕增强，相当于MethodInterceptor
     */
    @SneakyThrows
    @Around("@annotation(orderLogAnno)")
    public Object around(ProceedingJoinPoint point, OrderLogAnno orderLogAnno) {
        // startTime is taken before parameter parsing and entity queries, so the elapsed time
        // logged at the end includes them as well as the target call.
        String strClassName = point.getTarget().getClass().getName();
        String strMethodName = point.getSignature().getName();
        Long startTime = System.currentTimeMillis();
        log.debug("[类名]:{},[方法]:{}", strClassName, strMethodName);
        // 获取系统日志
        OrderLog orderLog = sysLogUtils.getSysLog();

        //获取当前登录用户信息
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Without a login user only the name is set; the user id and type keep whatever getSysLog
        // provided.
        if (user != null) {
            orderLog.setCreateUserId(String.valueOf(user.getUserId()));
            orderLog.setCreateUserName(user.getName());
            orderLog.setUserType(user.getType());
            log.info("LogAspect.userType1={}", orderLog.getUserType());
        } else {
            //未登录时记录为系统管理员
            orderLog.setCreateUserName("系统管理员");
            log.info("LogAspect.userType2={}", orderLog.getUserType());
        }
        //方法日志集合
        List<OrderLog> orderLogList = new ArrayList<>();
        //设置请求URL参数/body参数
        setOrderLogParameter(point, orderLog);
        // These hold the log title, business type, id field name and the comma-separated business
        // ids resolved below.
        String logValue = "";
        String bizType = "";
        String idName = "";
        String businessId = "";
        // userType is captured before the branches and written back afterwards, so the record
        // keeps the value taken from the login user.
        Integer userType = orderLog.getUserType();
        // bodyParam is the JSON built by setOrderLogParameter; it is empty when there were no
        // usable arguments.
        String bodyParam = orderLog.getParams();
        //注解bizType为0时，从请求参数中取value、bizType、idName
        if ("0".equals(orderLogAnno.bizType())) {
            if (StringUtils.isNotEmpty(bodyParam)) {
                // Parsing here and getBusinessId below run before the try block, so a failure in
                // either propagates before the target runs and no LogEvent is published.
                JSONObject paramObj = JSON.parseObject(bodyParam);
                logValue = paramObj.getString("value");
                bizType = paramObj.getString("bizType");
                idName = paramObj.getString("idName");
                businessId = idName;
            }
            log.info("LogAspect.userType3={}", orderLog.getUserType());
        } else {
            // Otherwise the annotation supplies everything, and getBusinessId extracts the ids
            // from the JSON parameters according to bizType.
            logValue = orderLogAnno.value();
            bizType = orderLogAnno.bizType();
            idName = orderLogAnno.idName();
            businessId = getBusinessId(bodyParam, bizType, idName);
            log.info("LogAspect.userType4={}", orderLog.getUserType());
        }
        orderLog.setBusinessId(businessId);
        orderLog.setTitle(logValue);
        orderLog.setBizType(bizType);
        orderLog.setUserType(userType);
        log.info("LogAspect.userType5={}", orderLog.getUserType());
        Object obj;
        try {
            // Empty segments are dropped, so "12,,13" gives [12, 13] and an empty businessId gives
            // an empty list.
            businessId = StringUtils.isNotEmpty(orderLog.getBusinessId()) ? orderLog.getBusinessId() : "";
            String[] orderIdArray = businessId.split(",");
            List<String> orderInfoIdList = Arrays.asList(orderIdArray).stream().filter(v -> !v.isEmpty()).collect(Collectors.toList());
            // With no ids the target runs first, and any new ids are read from its response.
            if (orderInfoIdList.isEmpty()) {
                //无业务单号，直接执行
                obj = point.proceed();
                //记录新增保存的单据日志
                recordSaveLogInfo((ApiResponse) obj, orderLog, orderLogList, bizType);
                log.info("LogAspect.userType5={}", JSON.toJSONString(orderLogList));
            } else {
                //有订单号先通过订单号去获取相应的操作前的状态
                List entityList = getBizEntityList(orderLog, orderInfoIdList, bizType);
                // Entities are loaded before proceeding so that their status reflects the state
                // before the operation.
                obj = recordOtherLogInfo(point, orderLog, orderLogList, entityList, bizType);
                log.info("LogAspect.userType6={}", JSON.toJSONString(orderLogList));
            }
        } catch (Exception e) {
            // Only the base record receives the ERROR type and the exception message; it is added
            // if no records exist yet, so the failure is still logged, and every collected record
            // gets result "0".
            orderLog.setType(LogTypeEnum.ERROR.getType());
            orderLog.setException(e.getMessage());
            orderLog.setOperateResult("0");
            if (orderLogList.isEmpty()) {
                orderLogList.add(orderLog);
            }
            for (OrderLog orderLogBean : orderLogList) {
                orderLogBean.setOperateResult("0");
            }
            // The exception is rethrown after marking; @SneakyThrows lets the Throwable from
            // proceed pass without a throws clause.
            throw e;
        } finally {
            Long endTime = System.currentTimeMillis();
            // Only the base record gets the elapsed time; records copied from it earlier do not
            // see this value.
            orderLog.setTime(endTime - startTime);
            //发布事件到spring事件机制监听器中
            ApplicationContextHelper.getApplicationContext().publishEvent(new LogEvent(orderLogList));
            if (log.isDebugEnabled()) {
                log.info("publish log event orderLogList={}", JSON.toJSONString(orderLogList));
            }
        }
        return obj;
    }

    /**
     * 其他业务操作，进行记录，根据父单号进行记录
     *
     * @param point      切入点
     * @param logVo      系统日志
     * @param entityList 集合
     * @param bizType    业务类型
     * @return Object 对象
     */
    private Object recordOtherLogInfo(ProceedingJoinPoint point, OrderLog logVo, List<OrderLog> orderLogList,
                                      List entityList, String bizType) throws Throwable {
        // Reached when ids were parsed; an empty entity list means nothing was loaded for them, so
        // only the single base record is logged, carrying just the response result.
        Object obj;
        ApiResponse response;
        if (entityList.isEmpty()) {
            orderLogList.add(logVo);
            logVo.setBizType(bizType);
            obj = point.proceed();
            response = (ApiResponse) obj;
            // Code "000" maps to result "1" and anything else to "0"; a return value that is not
            // an ApiResponse would throw here after the target has already run.
            if ("000".equals(response.getCode())) {
                logVo.setOperateResult("1");
            } else {
                logVo.setOperateResult("0");
            }
        } else {
            //每个业务单记录一条操作前状态日志
            for (Object entity : entityList) {
                // Each entity gets its own copy of the base record, holding its status before the
                // call and its id, e.g. ids 12 and 13 give two records.
                OrderLog logVoDb = new OrderLog();
                BeanUtil.copyProperties(logVo, logVoDb);
                if (isOrder(bizType)) {
                    OrderInfo orderInfo = (OrderInfo) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(orderInfo.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(orderInfo.getId()));
                } else if (isRefund(bizType)) {
                    OcRefundOrderInfo ocRefundOrderInfo = (OcRefundOrderInfo) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(ocRefundOrderInfo.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(ocRefundOrderInfo.getId()));
                } else if (isReturnGood(bizType)) {
                    SalesReturn salesReturn = (SalesReturn) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(salesReturn.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(salesReturn.getId()));
                } else if (isReturnGoodRefund(bizType)) {
                    OcSalesReturnRefund salesReturnRefund = (OcSalesReturnRefund) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(salesReturnRefund.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(salesReturnRefund.getId()));
                } else if (isPurchaseOrder(bizType)) {
                    PurchaseOrder purchaseOrder = (PurchaseOrder) entity;
                    logVoDb.setOcOrderBefStatus(String.valueOf(purchaseOrder.getStatus()));
                    logVoDb.setBusinessId(String.valueOf(purchaseOrder.getId()));
                } else {
                    // For an unrecognised bizType getBizEntityList returned the raw Long ids, so
                    // only the id is recorded and no status is looked up.
                    Long id = (Long) entity;
                    logVoDb.setBusinessId(String.valueOf(id));
                }
                orderLogList.add(logVoDb);
            }
            // The target runs once for all entities, after every status from before the call has
            // been captured.
            obj = point.proceed();
            response = (ApiResponse) obj;

            //设置操作后的状态
            for (OrderLog orderLog : orderLogList) {
                // The status after the call is read again by businessId, one query per record; an
                // unrecognised bizType skips the lookup and sets only the result and type.
                if (isOrder(bizType)) {
                    OrderInfo orderInfoAfterOperate = orderInfoService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(orderInfoAfterOperate.getStatus()));
                } else if (isRefund(bizType)) {
                    OcRefundOrderInfo ocRefundOrderInfo = ocRefundOrderInfoService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(ocRefundOrderInfo.getStatus()));
                } else if (isReturnGood(bizType)) {
                    SalesReturn salesReturn = salesReturnService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(salesReturn.getStatus()));
                } else if (isReturnGoodRefund(bizType)) {
                    OcSalesReturnRefund salesReturnRefund = ocSalesReturnRefundService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(salesReturnRefund.getStatus()));
                } else if (isPurchaseOrder(bizType)) {
                    PurchaseOrder purchaseOrder = purchaseOrderService.getById(orderLog.getBusinessId());
                    orderLog.setOcOrderStatus(String.valueOf(purchaseOrder.getStatus()));
                }
                if ("000".equals(response.getCode())) {
                    orderLog.setOperateResult("1");
                } else {
                    orderLog.setOperateResult("0");
                }
                orderLog.setBizType(bizType);
            }
        }
        return obj;
    }


    /**
     * 根据业务号拼接为主键
     *
     * @param logVo     系统日志
     * @param bizIdList 业务号集合
     * @param bizType   业务类型
     * @return List<Object> 对象集合
     */
    private List<Object> getBizEntityList(OrderLog logVo, List<String> bizIdList, String bizType) {
        // Numeric ids are collected as Longs, and any non-numeric id is kept as a process instance
        // id, the last one winning, e.g. ["12","abc","13"] gives idList [12, 13] and "abc".
        List<Long> idList = new ArrayList<>();
        String processInstanceId = "";
        List entityList = new ArrayList<>();
        for (String bizId : bizIdList) {
            if (Validator.isNumber(bizId)) {
                idList.add(Long.valueOf(bizId));
            } else {
                processInstanceId = bizId;
            }
        }
        if (!StringUtils.isEmpty(processInstanceId)) {
            if (isRefund(bizType)) {
            } else if (isReturnGood(bizType)) {
            } else if (isOrder(bizType)) {
            }
        } else {
            // The loaded type must match the cast in recordOtherLogInfo, which tests bizType in
            // the same order; an empty bizType counts as order here too.
            if (isOrder(bizType)) {
                List<OrderInfo> orderInfoList = orderInfoService.selectByIds(idList);
                entityList.addAll(orderInfoList);
            } else if (isRefund(bizType)) {
                List<OcRefundOrderInfo> ocRefundOrderInfoList = ocRefundOrderInfoService.listByIds(idList);
                entityList.addAll(ocRefundOrderInfoList);
            } else if (isReturnGood(bizType)) {
                List<SalesReturn> salesReturnList = salesReturnService.listByIds(idList);
                entityList.addAll(salesReturnList);
            } else if (isReturnGoodRefund(bizType)) {
                List<OcSalesReturnRefund> salesReturnRefundList = ocSalesReturnRefundService.listByIds(idList);
                entityList.addAll(salesReturnRefundList);
            } else if (isPurchaseOrder(bizType)) {
                List<PurchaseOrder> purchaseOrderList = purchaseOrderService.listByIds(idList);
                entityList.addAll(purchaseOrderList);
            } else {
                // For an unrecognised bizType the ids themselves become the entity list, as Long
                // values.
                entityList.addAll(idList);
            }
        }
        return entityList;
    }

    /**
     * 记录保存日志信息
     *
     * @param obj          返回
     * @param logVo        系统日志
     * @param orderLogList 订单日志集合
     * @param bizType      业务类型
     */
    private void recordSaveLogInfo(ApiResponse obj, OrderLog logVo, List<OrderLog> orderLogList, String bizType) {
        // Used for calls without incoming ids; new ids are expected in the response content as
        // comma-separated text.
        ApiResponse response = obj;
        // With null content a single base record is logged, carrying only the result and bizType.
        if (response.getContent() == null) {
            logVo.setBizType(bizType);
            if ("000".equals(response.getCode())) {
                logVo.setOperateResult("1");
            } else {
                logVo.setOperateResult("0");
            }
            orderLogList.add(logVo);
            return;
        }
        //返回内容按逗号拆分为多个单号
        String[] orderIdArray = response.getContent().toString().split(",");
        // The same base record is changed for each id and a fresh copy is added each time, so
        // content "12,13" gives two records with businessIds 12 and 13.
        for (String orderInfoId : orderIdArray) {
            logVo.setBusinessId(orderInfoId);
            if (isRefund(bizType)) {
                // Refund, return-good and return-good-refund records all start with status "1".
                logVo.setOcOrderStatus("1");
            } else if (isReturnGood(bizType)) {
                logVo.setOcOrderStatus("1");
            } else if (isReturnGoodRefund(bizType)) {
                logVo.setOcOrderStatus("1");
            } else {
                //订单新建-提交待审核
                if (logVo.getRequestUri().contains("place_submit_order_info")) {
                    logVo.setOcOrderStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus().toString());
                } else {
                    //其他情况为待提交
                    logVo.setOcOrderStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus().toString());
                }
            }
            if ("000".equals(response.getCode())) {
                logVo.setOperateResult("1");
            } else {
                logVo.setOperateResult("0");
            }
            logVo.setBizType(bizType);
            orderLogList.add(BeanUtil.copyProperties(logVo, OrderLog.class));
        }
    }

    /**
     * 获取方法参数
     *
     * @param joinPoint
     * @param orderLog
     */
    private void setOrderLogParameter(ProceedingJoinPoint joinPoint, OrderLog orderLog) {
        // Builds a JSON map from argument name to value, skipping Spring request data binders and
        // servlet response wrappers.
        String bodyParam = "";
        try {
            Object[] objs = joinPoint.getArgs();
            String[] argNames = ((MethodSignature) joinPoint.getSignature()).getParameterNames();

            Map<String, Object> paramMap = new HashMap<>();
            for (int i = 0; i < objs.length; i++) {
                if (objs[i] instanceof ExtendedServletRequestDataBinder || objs[i] instanceof HttpServletResponseWrapper) {
                    continue;
                }
                paramMap.put(argNames[i], objs[i]);
            }
            if (paramMap.size() > 0) {
                bodyParam = JSON.toJSONString(paramMap);
                // dtoPrefix is the text before the first colon, i.e. the first key with its brace
                // and quote, e.g. {"orderDto".
                String dtoPrefix = bodyParam.substring(0, bodyParam.indexOf(":"));
                //JSON值过滤含dto等信息
                if (StringUtils.isNotEmpty(dtoPrefix) && dtoPrefix.contains("dto") || dtoPrefix.contains("DTO") || dtoPrefix.contains("Dto")) {
                    bodyParam = bodyParam.substring(dtoPrefix.length() + 1, bodyParam.lastIndexOf("}"));
                }
                log.info("方法:{} 参数:{}", joinPoint.getSignature(), bodyParam);
            }
        } catch (Exception e) {
            // Errors are logged and swallowed; params then holds whatever JSON was built before
            // the failure, or an empty string.
            log.error("AOP getParam:", e);
        }
        orderLog.setParams(bodyParam);
    }

    /**
     * 获取url => 参数列表
     *
     * @param url
     * @return
     */
    public static Map<String, String> getParameter(String url) {
        // Decodes the whole URL first, then splits the text after the first '?' on '&'; a pair is
        // kept only when it splits into exactly two parts, e.g. "a=1&b&c=x=y&d=" gives {a=1}.
        // Without a '?' the whole string is treated as the query.
        Map<String, String> map = new HashMap<String, String>();
        if (StringUtils.isBlank(url)) {
            return map;
        }
        try {
            String charset = "utf-8";
            url = URLDecoder.decode(url, charset);
            String contents = url.substring(url.indexOf('?') + 1);
            String[] keyValues = contents.split("&");
            for (int i = 0; i < keyValues.length; i++) {
                String keyValue = keyValues[i];
                if (keyValue.indexOf('=') == -1) {
                    continue;
                }
                String keyVal[] = keyValue.split("=");
                if (keyVal.length == 2) {
                    map.put(keyVal[0], keyVal[1]);// 将数据添加进去
                }
            }
        } catch (Exception e) {
            log.error("url获取参数出错url={}", url, e);
        }
        return map;
    }

    /**
     * 是否退款
     *
     * @param bizType 业务类型
     * @return boolean
     */
    private boolean isRefund(String bizType) {
        return BizLogTypeEnum.REFUND.getBizType().equals(bizType);
    }

    /**
     * 是否原单退
     *
     * @param bizType 业务类型
     * @return boolean
     */
    private boolean isReturnGood(String bizType) {
        return BizLogTypeEnum.RETURN_GOOD.getBizType().equals(bizType);
    }

    /**
     * 是否订单模块
     *
     * @param bizType 业务类型
     * @return boolean
     */
    private boolean isOrder(String bizType) {
        //业务类型为空时默认对应订单模块
        return BizLogTypeEnum.ORDER.getBizType().equals(bizType) || "".equals(bizType);
    }

    /**
     * 是否退货退款
     *
     * @param bizType 业务类型
     * @return boolean
     */
    public boolean isReturnGoodRefund(String bizType) {
        return BizLogTypeEnum.REFUND_RETURN_GOOD.getBizType().equals(bizType);
    }

    /**
     * 是否采购单
     *
     * @param bizType 业务类型
     * @return boolean
     */
    public boolean isPurchaseOrder(String bizType) {
        return BizLogTypeEnum.PURCHASE_ORDER.getBizType().equals(bizType);
    }

    /**
     * 根据类型去获取相应的父单号
     *
     * @param param   请求参数
     * @param bizType 业务类型
     * @param idName  业务id
     * @return 父单号
     */
    private String getBusinessId(String param, String bizType, String idName) {
        // Only the order bizType, or an empty one, uses the fixed key search in getOrderInfoId;
        // every other type reads the annotation's idName path from the JSON.
        String businessId = "";
        if (isReturnGood(bizType)) {
            businessId = getJsonBusinessId(param, idName);
        } else if (isRefund(bizType)) {
            businessId = getJsonBusinessId(param, idName);
        } else if (isReturnGoodRefund(bizType)) {
            businessId = getJsonBusinessId(param, idName);
        } else if (isOrder(bizType)) {
            businessId = getOrderInfoId(param);
        } else {
            businessId = getJsonBusinessId(param, idName);
        }
        return businessId;
    }

    /**
     * 获取传入的JSON值
     *
     * @param param
     * @param keyName
     * @return
     */
    public static String getJsonBusinessId(String param, String keyName) {
        // keyName may be a dotted path: every segment but the last walks nested objects and the
        // last is read by getJSONId, e.g. "refund.orderIds" on {"refund":{"orderIds":[1,2]}} gives
        // "1,2". Nothing here catches exceptions.
        JSONObject jsonObject = JSON.parseObject(param);
        String jsonKey = "";
        if (keyName.contains(".")) {
            jsonKey = keyName.substring(0, keyName.lastIndexOf("."));
            keyName = keyName.substring(keyName.lastIndexOf(".") + 1);
            //多级的需要区分对待；
            List<String> jsonKeyList = Arrays.asList(jsonKey.split("\\."));
            Iterator<String> jsonKeyItera = jsonKeyList.iterator();
            JSONObject lastParamObj = jsonObject;
            //根据多级的JSON的Key获取二级的JSON对象
            while (jsonKeyItera.hasNext()) {
                jsonKey = jsonKeyItera.next();
                lastParamObj = lastParamObj.getJSONObject(jsonKey);
            }
            return getJSONId(lastParamObj, keyName);
        }
        //获取一级的
        return getJSONId(jsonObject, keyName);
    }

    /**
     * 获取具体的Id
     *
     * @param jsonParam
     * @param keyName
     * @return
     */
    public static String getJSONId(JSONObject jsonParam, String keyName) {
        // A key ending in "s" is read as an array and flattened to comma-separated text by
        // stripping the brackets; string elements keep their quotes, e.g. ["a","b"] gives "a","b".
        if (keyName.endsWith("s")) {
            //数组把“[]”都去掉，拼接处来
            JSONArray paramArray = jsonParam.getJSONArray(keyName);
            return paramArray.toString().replace("[", "").replace("]", "");
        }
        return jsonParam.getString(keyName);
    }

    /**
     * 根据请求参数获取退款单号
     *
     * @param param 请求参数
     * @return 退款单号
     */
    private String getRefundOrderId(String param, String keyName) {
        // Tries keyName at the top level, then inside refundOrder, then appends each
        // refundPayments element's id with no separator.
        try {
            JSONObject jsonObject = JSON.parseObject(param);
            String refundOrderInfoId = jsonObject.getString(keyName);
            if (StringUtils.isNotEmpty(refundOrderInfoId)) {
                return refundOrderInfoId;
            }
            JSONObject refundOrder = jsonObject.getJSONObject("refundOrder");
            if (refundOrder != null) {
                return refundOrder.getString(keyName);
            }

            JSONArray refundOrderArray = jsonObject.getJSONArray("refundPayments");
            // A missing or empty refundPayments array gives an empty string.
            if (!CollUtil.isNotEmpty(refundOrderArray)) {
                return "";
            }
            StringBuilder builder = new StringBuilder();

            for (int i = 0; i < refundOrderArray.size(); i++) {
                JSONObject refundOrderObj = refundOrderArray.getJSONObject(i);

                builder.append(refundOrderObj.getString("id"));
            }
            return builder.toString();
        } catch (Exception exception) {
            // Any parse error is logged and yields an empty string.
            log.error("获取refundOrderInfoId Error", exception);
        }
        return "";
    }

    /**
     * 获取订单ID
     *
     * @param param 参数
     * @return 父单号
     */
    private String getOrderInfoId(String param) {
        try {
            // Checks orderInfoId, orderInfoIds with its brackets stripped ([12,13] gives 12,13)
            // and processInstanceId, then the regex fallbacks; the first non-empty value wins and
            // any error gives an empty string.
            JSONObject contenObj = JSON.parseObject(param);
            String businessId = contenObj.getString("orderInfoId");
            if (!StringUtils.isEmpty(businessId)) {
                return businessId;
            }
            //参数为orderInfoIds时
            businessId = contenObj.getString("orderInfoIds");
            if (!StringUtils.isEmpty(businessId)) {
                return businessId.replace("[", "").replace("]", "");
            }
            //流程实例号
            businessId = contenObj.getString("processInstanceId");
            if (!StringUtils.isEmpty(businessId)) {
                return businessId;
            }
            // The regex fallbacks scan the raw JSON text, so they also find these keys inside
            // nested objects, e.g. {"dto":{"orderInfoId":12}} yields 12.
            businessId = getOrderInfoIdReg(param);
            if (!StringUtils.isEmpty(businessId)) {
                return businessId;
            }
            businessId = getOrderInfosIdReg(param);
            if (!StringUtils.isEmpty(businessId)) {
                return businessId;
            }
            businessId = getOrderInfoIdsBatchReg(param);
            if (!StringUtils.isEmpty(businessId)) {
                return businessId;
            }
            businessId = getprocessInstanceIdReg(param);
            if (StringUtils.isEmpty(businessId)) {
                return "";
            }
            return businessId;
        } catch (Exception exception) {
            log.error("获取businessId Error", exception);
        }
        return "";
    }

    /**
     * The patterns expect compact JSON with no space after the colon: orderInfoId as a number,
     * quoted or not; orderInfoIds as a quoted number or a numeric array ([12,13] gives 12,13);
     * processInstanceId as any quoted text.
     */
    private static final Pattern orderInfoIdPattern = Pattern.compile("\\S*\"orderInfoId\":\"?([\\d]+)\"?\\S*");
    private static final Pattern orderInfoIdsPattern = Pattern.compile("\\S*\"orderInfoIds\":\"([\\d]+)\"\\S*");
    private static final Pattern orderInfoIdsBatchPattern = Pattern.compile("\\S*\"orderInfoIds\":\\[([\\d|,]+)\\]\\S*");
    private static final Pattern processInstanceIdPattern = Pattern.compile("\\S*\"processInstanceId\":\"([^\\\"]*)\"\\S*");

    private String getOrderInfoIdReg(String param) {
        return ReUtil.getGroup1(orderInfoIdPattern, param);
    }

    private String getOrderInfosIdReg(String param) {
        return ReUtil.getGroup1(orderInfoIdsPattern, param);
    }


    private String getOrderInfoIdsBatchReg(String param) {
        return ReUtil.getGroup1(orderInfoIdsBatchPattern, param);
    }

    private String getprocessInstanceIdReg(String param) {
        return ReUtil.getGroup1(processInstanceIdPattern, param);
    }


    public static void main(String[] args) {
    }
}
