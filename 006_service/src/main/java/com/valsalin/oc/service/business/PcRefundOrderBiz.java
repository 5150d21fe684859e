/*
 * Handles refund requests for orders that are waiting to be shipped. queryOrderForRefund is a
 * preview: it gathers the chosen orders and their additional orders, attaches payment (capital)
 * rows and display amounts, and returns totals. The submit methods lock each order in Redis and
 * create refund orders through submitRefundOrder, which checks the status, builds the DTO in
 * suppRefundOrder and hands it to RefundOrderInfoBiz; the locks are released in finally blocks.
 * Batch submits share one number from getRefundBatchNo, record each order's success or failure
 * without stopping, and, when given a task id, write progress and per-order details to the
 * system-center task service. queryBatchResult later rebuilds a batch outcome from stored refund
 * orders and those task details.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.async.task.annotation.AsyncExec;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.LoginUserInfoHelper;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.api.model.vo.refund.OrderInfoForRefundBillVO;
import com.valsalin.oc.api.model.vo.refund.OrderInfoForRefundVO;
import com.valsalin.oc.api.model.vo.refund.PcRefundOrderSubmitVO;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.info.OrderInfoCancelDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.refund.BatchOperationRefundOrderInfoDTO;
import com.valsalin.oc.model.dto.order.refund.BatchRefundOrderResultDTO;
import com.valsalin.oc.model.dto.order.refund.PcRefundOrderSubmitDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderGenerateDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailVO;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PcRefundOrderBiz {

    private static final Logger log = LoggerFactory.getLogger(PcRefundOrderBiz.class);

    @Resource
    private OrderInfoService orderInfoService;
    @Resource
    private OrderInfoItemsService itemsService;
    @Resource
    private OcOrderInfoCapitalService capitalService;
    /**
     * Receives the built refund DTOs through generateRefundOrder and the audit submissions through
     * submitAudit and batchSubmitAudit from the methods below.
     */
    @Resource
    private RefundOrderInfoBiz refundOrderInfoBiz;
    @Resource
    private DistributedSequenceGenerator distributedSequenceGenerator;
    /**
     * Used for batch task bookkeeping: the progress total, per-order detail rows, and reading
     * those rows back in queryBatchResult.
     */
    @Resource
    private ScAdapter scAdapter;
    @Resource
    private GateWayWebAuthService gateWayWebAuthService;
    @Resource
    private OcRefundOrderInfoService refundOrderInfoService;

    /**
     * Validates the input and order status, widens the set with additional orders, converts it to
     * VOs, attaches each order's capital rows, fills display amounts, then adds totals. Each
     * rejection returns a failed ApiResponse with a message rather than throwing.
     */
    public ApiResponse<OrderInfoForRefundBillVO> queryOrderForRefund(OrderInfoQueryDTO dto) {
        if (dto == null || CollectionUtils.isEmpty(dto.getOrderInfoIds())) {
            return ApiResponse.failed("请选择数据！");
        }
        log.info("申请退款前置数据查询入参:{}", JSON.toJSONString(dto));
        // Duplicate ids from the client are dropped first, so an order picked twice is loaded and
        // summed only once.
        List<Long> orderInfoIds = dto.getOrderInfoIds().stream().distinct().collect(Collectors.toList());
        List<OrderInfo> orderInfoList = orderInfoService.selectByIds(orderInfoIds);
        if (CollectionUtils.isEmpty(orderInfoList)) {
            return ApiResponse.failed("您选择的订单已不存在，请刷新页面！");
        }
        // 判断是否为待发货
        long count = orderInfoList.stream().filter(o -> !OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(o.getStatus())).count();
        if (count > 0) {
            return ApiResponse.failed("您选择的订单包含不是待发货的记录，请检查！");
        }
        // 补充追加订单
        Set<Long> idSet = orderInfoList.stream().map(OrderInfo::getAdditionalOrderId).collect(Collectors.toSet());
        for (Long orderInfoId : idSet) {
            List<OrderInfo> orderInfos = orderInfoService.selectAdditonalOrderList(orderInfoId);
            orderInfoList.addAll(orderInfos);
            // distinct is applied again after every append, so an order reached from two selected
            // orders appears once, as judged by OrderInfo's equals.
            orderInfoList = orderInfoList.stream().distinct().collect(Collectors.toList());
            List<Long> ids = orderInfos.stream().map(OrderInfo::getId).collect(Collectors.toList());
            orderInfoIds.addAll(ids);
        }
        // The id list is deduplicated once after the loop, because the same additional order ids
        // can be appended several times.
        orderInfoIds = orderInfoIds.stream().distinct().collect(Collectors.toList());
        List<OrderInfoForRefundVO> voList = BeanConvertUtil.convertList(orderInfoList, OrderInfoForRefundVO.class);
        // The converted VOs carry the order key in id; it is copied to orderInfoId because
        // suppPcShowMoney matches items to VOs by that field.
        voList.forEach(o -> o.setOrderInfoId(o.getId()));

        BigDecimal sumCapitalMoney = BigDecimal.ZERO;
        BigDecimal sumCapitalJfMoney = BigDecimal.ZERO;
        BigDecimal sumCapitalJf = BigDecimal.ZERO;

        // Only rows with pay way XY or JF enter the totals. Example: rows XY 50, JF 20 with
        // integral 200 and JF 10 with integral 100 give sumCapitalMoney 50, sumCapitalJfMoney 30
        // and sumCapitalJf 300.
        List<OrderInfoCapital> capitalList = capitalService.selectByOrderIds(orderInfoIds);
        if (CollectionUtils.isNotEmpty(capitalList)) {
            sumCapitalMoney = capitalList.stream().filter(capital -> StringUtils.equals(PayTypeEnum.XY.getCode(), capital.getPayWay())).map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            sumCapitalJfMoney = capitalList.stream().filter(capital -> StringUtils.equals(PayTypeEnum.JF.getCode(), capital.getPayWay())).map(OrderInfoCapital::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
            sumCapitalJf = capitalList.stream().filter(capital -> StringUtils.equals(PayTypeEnum.JF.getCode(), capital.getPayWay())).map(OrderInfoCapital::getUseIntegral).reduce(BigDecimal.ZERO, BigDecimal::add);
            Map<Long, List<OrderInfoCapital>> map = capitalList.stream().collect(Collectors.groupingBy(OrderInfoCapital::getOcOrderInfoId));
            // The settle type text, the normalised money fields and the capital VO list are set
            // only in this branch, so they stay as converted when no order has any capital row.
            // Monthly settlement shows as 账期结算 and any other type as 现结.
            voList.forEach(o -> {
                o.setSettleTypeDesc(OrderSettleTypeConstants.MONTHLY.equals(o.getSettleType()) ? "账期结算" : "现结");
                o.setCommodityMoney(BigDecimalUtils.getValue(o.getCommodityMoney()));
                o.setLogisticsMoney(BigDecimalUtils.getValue(o.getLogisticsMoney()));
                o.setReceivableMoney(BigDecimalUtils.getValue(o.getReceivableMoney()));
                o.setOrderTotalMoney(BigDecimalUtils.getValue(o.getOrderTotalMoney()));
                // An order with no capital rows gets an empty list instead of null, so later code
                // can stream it without a null check.
                List<OrderInfoCapital> list = map.get(o.getId());
                List<OrderInfoCapitalVO> capitalVOList = Lists.newArrayList();
                if (CollectionUtils.isNotEmpty(list)) {
                    capitalVOList = BeanConvertUtil.convertList(list, OrderInfoCapitalVO.class);
                    capitalVOList.forEach(capitalVO -> capitalVO.setAmount(BigDecimalUtils.getValue(capitalVO.getAmount())));
                }
                o.setCapitalVOList(capitalVOList);
            });
        }

        OrderInfoForRefundBillVO billVO = new OrderInfoForRefundBillVO();
        // Must run after the capital VO lists are attached, because the display discount subtracts
        // each order's XY and JF amounts taken from them.
        suppPcShowMoney(voList, dto.getIsPcCall(), sumCapitalMoney);
        billVO.setOrderInfoForRefundVOList(voList);
        // The totals are summed over the VOs, which include the additional orders added above.
        billVO.setSumOrderTotalMoney(voList.stream().map(OrderInfoForRefundVO::getOrderTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add));
        billVO.setSumLogisticsMoney(voList.stream().map(OrderInfoForRefundVO::getLogisticsMoney).reduce(BigDecimal.ZERO, BigDecimal::add));
        billVO.setSumCapitalMoney(BigDecimalUtils.getValue(sumCapitalMoney));
        billVO.setSumJfCapitalMoney(BigDecimalUtils.getValue(sumCapitalJfMoney));
        billVO.setSumJfCapital(BigDecimalUtils.getValue(sumCapitalJf));
        return ApiResponse.success(billVO);
    }

    /**
     * 补充pc端展示的商品金额和优惠金额
     */
    private void suppPcShowMoney(List<OrderInfoForRefundVO> list, String isPcCall, BigDecimal sumCapitalMoney) {
        // Recomputes the item display prices and derives a display commodity total and discount
        // for each VO. VOs whose order has no items keep their earlier values.
        if (CollUtil.isNotEmpty(list)) {
            // A missing flag counts as a PC call. PC display uses the unified supply price, and
            // any other value uses the plain supply price.
            boolean isPcShow = StringUtils.isEmpty(isPcCall) || "1".equals(isPcCall);
            List<Long> orderIds = list.stream().map(OrderInfoForRefundVO::getOrderInfoId).collect(Collectors.toList());
            List<OrderInfoItems> itemsList = itemsService.queryItemListByOrderIds(orderIds, null);
            if (CollUtil.isNotEmpty(itemsList)) {
                for (OrderInfoItems o : itemsList) {
                    o.setPcShowUnitPrice(isPcShow ? o.getPsUnifySupplyPrice() : o.getPsSupplyPrice());
                    // The line total is the display unit price times the quantity; for example,
                    // unit 12.50 and quantity 3 give 37.50.
                    o.setPcShowTotalMoney(o.getPcShowUnitPrice().multiply(new BigDecimal(o.getSkuQty().intValue())));
                }
            }
            // Items are grouped by their parent order id so they can be matched to each VO's
            // orderInfoId.
            Map<Long, List<OrderInfoItems>> map = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            for (OrderInfoForRefundVO vo : list) {
                if (!map.containsKey(vo.getOrderInfoId())) {
                    continue;
                }
                List<OrderInfoItems> infoItems = map.get(vo.getOrderInfoId());
                if (CollUtil.isEmpty(infoItems)) {
                    continue;
                }
                BigDecimal pcShowCommodityMoney = infoItems.stream().map(OrderInfoItems::getPcShowTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                vo.setPcShowCommodityMoney(pcShowCommodityMoney);
                List<OrderInfoCapitalVO> capitalVOList = vo.getCapitalVOList();
                BigDecimal xyTotalAmount = new BigDecimal(BigInteger.ZERO);
                if (CollUtil.isNotEmpty(capitalVOList)) {
                    xyTotalAmount = capitalVOList.stream().filter(capital -> StringUtils.equals(PayTypeEnum.XY.getCode(), capital.getPayWay())).map(OrderInfoCapitalVO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                    xyTotalAmount = ObjectUtil.isNotNull(xyTotalAmount) ? xyTotalAmount : BigDecimal.ZERO;
                }

                BigDecimal jfTotalAmount = new BigDecimal(BigInteger.ZERO);
                if (CollUtil.isNotEmpty(capitalVOList)) {
                    jfTotalAmount = capitalVOList.stream().filter(capital -> StringUtils.equals(PayTypeEnum.JF.getCode(), capital.getPayWay())).map(OrderInfoCapitalVO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                    jfTotalAmount = ObjectUtil.isNotNull(jfTotalAmount) ? jfTotalAmount : BigDecimal.ZERO;
                }

                // Discount is commodity plus logistics, minus the XY and JF amounts, minus
                // receivable. Example: 100 + 10 − 20 − 5 = 85, and with receivable 80 the result
                // is 5.
                BigDecimal pcShowDiscountMoney = BigDecimalUtil.subtract(pcShowCommodityMoney.add(vo.getLogisticsMoney()).subtract(xyTotalAmount).subtract(jfTotalAmount), vo.getReceivableMoney());
                sumCapitalMoney = sumCapitalMoney.subtract(xyTotalAmount).subtract(jfTotalAmount);
                vo.setPcShowDiscountMoney(pcShowDiscountMoney);
            }
        }

    }

    /**
     * Takes the order lock and creates the refund order with no batch number and no passed-in
     * user. On success, that one refund order is sent to audit at once, flagged as PC.
     */
    public ApiResponse<String> submitRefundOrderSingle(PcRefundOrderSubmitDTO dto) {
        if (dto == null || dto.getOrderInfoId() == null) {
            return ApiResponse.failed("订单id不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("pc端退款申请确认提交入参:{}", JSON.toJSONString(dto));
        }
        RedisReentrantLock lock = null;
        // There is one key per order id, so the lock covers only this order; the message is passed
        // to the lock helper for when the lock cannot be taken.
        String lockKey = "oc:oc_order_info" + dto.getOrderInfoId();
        try {
            lock = OcRedisLockUtil.lock(lockKey, "当前订单正在操作中，请稍后重试...");
            OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
            ApiResponse<String> response = submitRefundOrder(orderInfo, dto, null, null);
            if (response.isSuccess()) {
                // 这里直接提交oa
                long refundOrderId = Long.parseLong(response.getContent());
                OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.getById(refundOrderId);
                RefundOrderGenerateDTO generateDTO = new RefundOrderGenerateDTO();
                // 退款主表
                RefundOrderDTO refundOrderDTO = BeanUtil.copyProperties(refundOrderInfo, RefundOrderDTO.class);
                refundOrderDTO.setRefundOrderInfoId(refundOrderInfo.getId());
                generateDTO.setRefundOrder(refundOrderDTO);
                generateDTO.setIsPc(true);
                refundOrderInfoBiz.submitAudit(generateDTO, null);
            }
            return response;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("pc端退款申请确认提交锁异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        } finally {
            // 解锁
            OcRedisLockUtil.unlock(lock, lockKey, log, getClass().getName());
        }
    }

    /**
     * Batch submit without task tracking or audit: it locks every selected order, gives them one
     * batch number and tries each order on its own.
     */
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPc(PcRefundOrderSubmitDTO dto) {
        if (dto == null || CollectionUtils.isEmpty(dto.getOrderInfoIds())) {
            return ApiResponse.failed("订单id不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("pc端退款申请确认提交入参:{}", JSON.toJSONString(dto));
        }
        PcRefundOrderSubmitVO vo = new PcRefundOrderSubmitVO();
        // 批量锁
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        try {
            List<Long> orderInfoIds = dto.getOrderInfoIds();
            // batchLockOrder fills lockList and returns the keys in the same order, so index i in
            // both lists belongs to the same order. The unlock loop in finally depends on that
            // pairing.
            lockKeyList = OcRedisLockUtil.batchLockOrder(orderInfoIds, lockList);
            String refundBatchNo = getRefundBatchNo();

            List<String> successList = Lists.newArrayList();
            List<String> failedList = Lists.newArrayList();

            // Ids that no longer match an order are simply absent here, so they appear in neither
            // result list.
            List<OrderInfo> orderInfoList = orderInfoService.selectByIds(orderInfoIds);
            for (OrderInfo orderInfo : orderInfoList) {
                ApiResponse<String> response = submitRefundOrder(orderInfo, dto, refundBatchNo, null);
                if (response.isSuccess()) {
                    successList.add(orderInfo.getTradeOrderNo());
                } else {
                    failedList.add(response.getDesc());
                }
            }
            // The batch number is returned even when every order failed.
            vo.setBatchNO(refundBatchNo);
            vo.setSuccessList(successList);
            vo.setFailedList(failedList);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("pc端退款申请确认提交锁异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        } finally {
            // 解锁
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0 ;i<lockList.size();i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, getClass().getName());
                }
            }
        }
        return ApiResponse.success(vo);
    }

    /**
     * Runs the batch submit on the caller's thread. It matches the asynchronous variant except for
     * the annotation.
     */
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPcSync(List<PcRefundOrderSubmitDTO> dtoList,OrderInfoCancelDTO taskAware) {
        return submitRefundOrderForPcV2(dtoList,taskAware);
    }

    @AsyncExec(value = "批量退款申请", timeOut = 0)
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPcAsync(List<PcRefundOrderSubmitDTO> dtoList,OrderInfoCancelDTO taskAware) {
        return submitRefundOrderForPcV2(dtoList,taskAware);
    }

    /**
     * Batch submit with task tracking and audit. It validates ids, updates task progress, locks
     * the orders, creates refund orders one by one with the caller's user, then submits all
     * created refund orders to audit in one call. taskAware must not be null, and a null taskId
     * turns off all task bookkeeping.
     */
    @AsyncExec(value = "批量退款申请", timeOut = 0)
    public ApiResponse<PcRefundOrderSubmitVO> submitRefundOrderForPcV2(List<PcRefundOrderSubmitDTO> dtoList,OrderInfoCancelDTO taskAware) {
        // A single null id rejects the whole list before any lock is taken.
        if (CollUtil.isEmpty(dtoList) || dtoList.stream().anyMatch(o -> o.getOrderInfoId() == null)) {
            return ApiResponse.failed("订单id不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("pc端列表批量退款申请入参:{}", JSON.toJSONString(dtoList));
        }
        PcRefundOrderSubmitVO vo = new PcRefundOrderSubmitVO();
        // 批量锁
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        try {
            Long taskId = taskAware.getTaskId();
            if (taskId != null) {
                // sc修改任务进度
                scAdapter.updateTask(taskId, (long)dtoList.size());
            }


            List<Long> orderInfoIds = dtoList.stream().map(PcRefundOrderSubmitDTO::getOrderInfoId).collect(Collectors.toList());
            lockKeyList = OcRedisLockUtil.batchLockOrder(orderInfoIds, lockList);
            String refundBatchNo = getRefundBatchNo();

            List<String> successList = Lists.newArrayList();
            List<JSONObject> successIdList = Lists.newArrayList();
            List<Long> successRefundOrderIds = Lists.newArrayList();

            List<String> failedList = Lists.newArrayList();

            List<OrderInfo> orderInfoList = orderInfoService.selectByIds(orderInfoIds);
            // Orders are keyed by id and the loop walks the DTOs, so results follow request order
            // and each DTO keeps its own refund reason and type.
            Map<Long, OrderInfo> orderInfoMap = orderInfoList.stream().collect(Collectors.toMap(BaseDo::getId, Function.identity()));
            // 主线程登陆用户
            LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
            for (PcRefundOrderSubmitDTO dto : dtoList) {
                // An order deleted since selection gives null here. It is recorded as failed and
                // the batch goes on with the remaining orders.
                OrderInfo orderInfo = orderInfoMap.get(dto.getOrderInfoId());
                if (orderInfo == null) {
                    if (taskId != null) {
                        saveTaskDetail(taskId,YesOrNoEnum.YesOrNoForIntEnum.NO.getCode(), dto.getOrderInfoId(), null, "批量退款申请失败！原因：订单不存在");
                    }
                    failedList.add(dto.getOrderInfoId() + "：订单不存在");
                    continue;
                }
                ApiResponse<String> response = submitRefundOrder(orderInfo, dto, refundBatchNo, userInfo);
                if (response.isSuccess()) {
                    if (taskId != null) {
                        saveTaskDetail(taskId,YesOrNoEnum.YesOrNoForIntEnum.YES.getCode(), orderInfo.getId(), orderInfo.getTradeOrderNo(), "批量退款申请成功！");
                    }
                    successList.add(orderInfo.getTradeOrderNo());
                    JSONObject successIdObj = new JSONObject();
                    successIdObj.put("refundOrderId",response.getContent());
                    successIdObj.put("orderInfoId",orderInfo.getId());
                    successIdList.add(successIdObj);
                    // The content is the new refund order id as text. It is kept as JSON for the
                    // caller and as a Long for the audit call.
                    successRefundOrderIds.add(Long.valueOf(response.getContent()));
                } else {
                    if (taskId != null) {
                        saveTaskDetail(taskId,YesOrNoEnum.YesOrNoForIntEnum.NO.getCode(), orderInfo.getId(), orderInfo.getTradeOrderNo(), "批量退款申请失败！原因："+response.getDesc());
                    }
                    failedList.add(response.getDesc());
                }
            }
            // The batch number is returned only if at least one refund order was created.
            if (CollUtil.isNotEmpty(successList)) {
                vo.setBatchNO(refundBatchNo);
            }
            vo.setSuccessList(successList);
            vo.setSuccessIdList(successIdList);
            vo.setFailedList(failedList);

            if (log.isDebugEnabled()) {
                log.debug("successRefundOrderIds：{}", successRefundOrderIds);
            }
            // Audit is submitted once for all created refund orders. A failed audit response is
            // only logged, and the method still reports the creations as successful.
            if (CollUtil.isNotEmpty(successRefundOrderIds)) {
                // 将主线程登录用户放入当前线程
                LoginUserInfoHelper.setLoginUserInfoThreadLocal(userInfo);
                // batchSubmitAudit is given no user argument, unlike generateRefundOrder, so the
                // user must be in the thread-local before this call; it is removed again in
                // finally.
                BatchOperationRefundOrderInfoDTO dto = new BatchOperationRefundOrderInfoDTO();
                dto.setRefundOrderInfoIds(successRefundOrderIds);
                ApiResponse<BasicsBatchVO> mallBasicsBatchVOApiResponse = refundOrderInfoBiz.batchSubmitAudit(dto);
                if (!mallBasicsBatchVOApiResponse.isSuccess()) {
                    log.error("pc端退款申请确认后提交oa失败:{}", mallBasicsBatchVOApiResponse.getContent());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("pc端退款申请确认提交锁异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(e.getMessage());
        } finally {
            // The user is cleared before unlocking, on every exit including the failure return
            // from the catch block.
            LoginUserInfoHelper.removeLoginUserInfoThreadLocal();
            // 解锁
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0 ;i<lockList.size();i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, getClass().getName());
                }
            }
        }
        return ApiResponse.success(vo);
    }

    /**
     * 单个申请确认
     */
    private ApiResponse<String> submitRefundOrder(OrderInfo orderInfo, PcRefundOrderSubmitDTO dto, String refundBatchNo,LoginUserInfo userInfo) {
        // Checks the status, builds the refund DTO and passes it with the given user (null on the
        // single and plain batch paths) to generateRefundOrder. Every exception becomes a failed
        // response prefixed with the trade order number, so batch loops move on to the next order.
        // On success the content is the new refund order id as text, which callers parse.
        String tradeOrderNo = orderInfo.getTradeOrderNo();
        try {
            // isFalse takes a negated condition: it throws with the message unless the order is
            // ready to deliver.
            AssertUtils.isFalse(!OrderStatusEnum.READY_TO_DELIVERY.getStatus().equals(orderInfo.getStatus()), "当前订单不是待发货状态，不允许当前操作！");
            RefundOrderGenerateDTO generateDTO = suppRefundOrder(orderInfo, dto, refundBatchNo);
            // 标记为非代理订单
            generateDTO.setIsAgencyOrder("0");
            return refundOrderInfoBiz.generateRefundOrder(generateDTO,userInfo);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("pc端退款申请确认提交异常:{}", Throwables.getStackTraceAsString(e));
            return ApiResponse.failed(tradeOrderNo + "：" + e.getMessage());
        }
    }

    /**
     * Copies every matching order property onto a refund DTO, then overrides the batch, reason,
     * files, status, money, type and audit fields from the request and fixed values.
     */
    private RefundOrderGenerateDTO suppRefundOrder(OrderInfo orderInfo, PcRefundOrderSubmitDTO dto, String refundBatchNo) {
        // 生成退款单
        RefundOrderGenerateDTO generateDTO = new RefundOrderGenerateDTO();
        // 退款主表
        RefundOrderDTO refundOrderDTO = new RefundOrderDTO();
        // The copy runs first so that the explicit setters below win over any order field with the
        // same name.
        BeanConvertUtil.copyProperties(orderInfo, refundOrderDTO);
        // 退款批次号
        refundOrderDTO.setBatchNo(refundBatchNo);
        // 退款原因
        refundOrderDTO.setRefundReason(dto.getRefundReason());
        // 退款原因描述
        refundOrderDTO.setRefundReasonDesc(dto.getRefundReasonDesc());
        // 退款说明
        refundOrderDTO.setRefundExplain(dto.getRefundExplain());
        // 凭证
        refundOrderDTO.setFileList(dto.getFileList());
        // 关联订单
        refundOrderDTO.setOcOrderInfoIds(Lists.newArrayList(orderInfo.getId()));
        // 退款状态
        refundOrderDTO.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        // 审核状态
        refundOrderDTO.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
        // 退款币种
        refundOrderDTO.setCurrency(orderInfo.getCurrencyType() + "");
        // 退款金额
        refundOrderDTO.setRefundPayMoney(orderInfo.getOrderTotalMoney());
        // 业务员部门id
        refundOrderDTO.setOrgDeptId(orderInfo.getOrgSalesmanDeptId());
        // 退款类型
        if (ObjectUtil.equals(OrderSettleTypeConstants.CASH, orderInfo.getSettleType())
                && !BigDecimalUtils.equal(orderInfo.getReceivableMoney(), BigDecimal.ZERO)) {
            // Reached only for cash-settled orders with a non-zero receivable, where the request's
            // type is used and defaults to REFUND. Example: cash with receivable 80 and no type
            // gives REFUND, while monthly settlement or receivable 0 gives ON_ACCOUNT whatever the
            // request says.
            refundOrderDTO.setRefundType(dto.getRefundType() != null ? dto.getRefundType() : RefundTypeEnum.REFUND.getCode());
        } else {
            refundOrderDTO.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
        }
        refundOrderDTO.setSource(dto.getSource());
        // 清空创建信息
        refundOrderDTO.setCreateTime(null);
        refundOrderDTO.setCreateUserId(null);
        refundOrderDTO.setCreateUserName(null);
        refundOrderDTO.setUpdateTime(null);
        refundOrderDTO.setUpdateUserId(null);
        refundOrderDTO.setUpdateUserName(null);
        // 清空确认信息
        refundOrderDTO.setConfirmTime(null);
        refundOrderDTO.setConfirmUserId(null);
        refundOrderDTO.setConfirmUserName(null);
        generateDTO.setOprType(2);
        generateDTO.setRefundOrder(refundOrderDTO);
        return generateDTO;
    }

    /**
     * 插入任务执行明细
     *
     * @param orderId 订单id
     * @param orderNo 订单号
     * @param message 执行信息
     */
    private void saveTaskDetail(Long taskId, Integer taskStatus, Long orderId, String orderNo, String message) {
        // Writes one detail row against the task. billId is the order id as text, which is how
        // queryBatchResult later matches rows back to orders.
        TaskDetailDTO detailDTO = new TaskDetailDTO();
        detailDTO.setSysTaskId(taskId);
        detailDTO.setBillId(orderId + "");
        detailDTO.setBillNo(orderNo);
        detailDTO.setStatus(taskStatus);
        detailDTO.setMessage(message);
        scAdapter.saveTaskDetail(detailDTO);
    }

    /**
     * Draws the next batch number from the distributed sequence mall-refundBatchNo: the literal
     * TKLOT, the current month as yyyyMM, then the counter padded to 8 digits. The counter starts
     * at 1, steps by 1, is capped at 99999999 and cycles by month, so the third batch of a month
     * ends in 00000003.
     */
    public String getRefundBatchNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("mall-refundBatchNo");
        sequenceInfo.setSequenceRegex("TKLOT[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * An order that has a refund order counts as a success. An order without one counts as failed
     * only if it still exists and has a task detail row, and orders matching neither appear in no
     * list.
     */
    public BatchRefundOrderResultDTO queryBatchResult(List<Long> orderInfoIds) {
        List<OcRefundOrderInfo> ocRefundOrderInfos = refundOrderInfoService.queryByOcOrderInfoIds(orderInfoIds);
        List<OrderInfo> orderInfos = orderInfoService.selectByIds(orderInfoIds);
        List<String> orderInfoBillList = orderInfos.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());

        //取出对应的任务执行明细
        TaskDetailDTO taskDetailDTO = new TaskDetailDTO();
        taskDetailDTO.setBillNoList(orderInfoBillList);
        // Details are fetched by trade order number but grouped by billId, the order id text
        // written by saveTaskDetail, so the lookups below use String.valueOf(orderInfoId).
        List<TaskDetailVO> taskDetail = scAdapter.getByTaskDetailByBillId(taskDetailDTO);
        Map<String, List<TaskDetailVO>> detailMap = new HashMap<>();
        if(CollUtil.isNotEmpty(taskDetail)){
            detailMap = taskDetail.stream().collect(Collectors.groupingBy(TaskDetailVO::getBillId));
        }
        Map<Long, List<OrderInfo>> orderMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfos)){
            orderMap = orderInfos.stream().collect(Collectors.groupingBy(BaseDo::getId));
        }
        //成功单号集合
        List<String> successList = new ArrayList<>();
        List<JSONObject> successIdList = new ArrayList<>();
        //失败信息集合
        List<String> failedList = new ArrayList<>();
        BatchRefundOrderResultDTO dto = new BatchRefundOrderResultDTO();
        if (CollUtil.isNotEmpty(ocRefundOrderInfos)) {
            Map<Long,List<OcRefundOrderInfo>>  orderInfoIdMap = ocRefundOrderInfos.stream().collect(Collectors.groupingBy(OcRefundOrderInfo::getOcOrderInfoId));
            // The batch number is read from the first refund row returned.
            String batchNo = ocRefundOrderInfos.get(0).getBatchNo();
            dto.setBatchNo(batchNo);
            for (Long orderInfoId : orderInfoIds) {
                List<OcRefundOrderInfo> refundOrders = orderInfoIdMap.get(orderInfoId);
                if (CollUtil.isNotEmpty(refundOrders)){
                    // When an order has several refund orders, the first one returned is reported.
                    OcRefundOrderInfo refundOrderInfo = refundOrders.get(0);
                    successList.add(refundOrderInfo.getTradeOrderNo());
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("refundId",refundOrderInfo.getId());
                    jsonObject.put("orderInfoId",refundOrderInfo.getOcOrderInfoId());
                    successIdList.add(jsonObject);
                } else {
                     if (CollUtil.isNotEmpty(orderMap)){
                         List<OrderInfo> infos = orderMap.get(orderInfoId);
                         if(CollUtil.isNotEmpty(infos)){
                             OrderInfo orderInfo = infos.get(0);
                             //失败
                             if(CollUtil.isNotEmpty(detailMap)){
                                 List<TaskDetailVO> taskDetailVOS = detailMap.get(String.valueOf(orderInfoId));
                                 if(CollUtil.isNotEmpty(taskDetailVOS)){
                                     TaskDetailVO taskDetailVO = taskDetailVOS.get(0);
                                     // The failure text is the trade order number followed by the
                                     // first detail message in brackets.
                                     failedList.add(orderInfo.getTradeOrderNo()+":【"+taskDetailVO.getMessage()+"】");
                                 }
                             }
                         }
                     }
                }
            }
            dto.setSuccessList(successList);
            dto.setSuccessIdList(successIdList);
            dto.setFailedList(failedList);
        } else {
            // With no refund orders at all, each order is checked only for failure details, and
            // only the failed list is set, with no batch number.
            for (Long orderInfoId : orderInfoIds) {
                if (CollUtil.isNotEmpty(orderMap)){
                    List<OrderInfo> infos = orderMap.get(orderInfoId);
                    if(CollUtil.isNotEmpty(infos)){
                        OrderInfo orderInfo = infos.get(0);
                        //失败
                        if(CollUtil.isNotEmpty(detailMap)){
                            List<TaskDetailVO> taskDetailVOS = detailMap.get(String.valueOf(orderInfoId));
                            if(CollUtil.isNotEmpty(taskDetailVOS)){
                                TaskDetailVO taskDetailVO = taskDetailVOS.get(0);
                                failedList.add(orderInfo.getTradeOrderNo()+":【"+taskDetailVO.getMessage()+"】");
                            }
                        }
                    }
                }
            }
            dto.setFailedList(failedList);
        }
        return dto;
    }

}
