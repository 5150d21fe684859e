package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.base.Throwables;
import com.google.common.collect.Lists;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import lombok.AllArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 销售单业务类
 */
@Service
@AllArgsConstructor
public class OrderInfoBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoBiz.class);

    private final OrderInfoServiceImpl orderInfoService;

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final IdSequenceGenerator idSequenceGenerator;

    private final OrderInfoInvoiceBiz orderInfoInvoiceBiz;

    private final GateWayWebAuthService gateWayWebAuthService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OcRefundOrderInfoServiceImpl refundOrderInfoService;

    private final SalesReturnService salesReturnService;

    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    private final OrderInfoTransactionBiz orderInfoTransactionBiz;

    private final OrderInfoGeneralBiz generalBiz;

    private final AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;

    /**
     * 批量修改实际下单人
     */
    public BasicsBatchVO updateBatchOrderInfoActualSingle(QueryOrderInfoDTO dto) {
        List<String> lockKeyList = new ArrayList<>();
        List<RedisReentrantLock> lockList = new ArrayList<>();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != userInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(dto.getActualSingleId()), "实际下单人不能为空");
        List<OrderInfo> orderInfoList = selectOrderInfoList(dto);
        if (CollUtil.isEmpty(orderInfoList)) {
            throw new IllegalArgumentException("订单查询为空");
        }
        // Orders are grouped by customer id plus "_", so orders with a null customer id fall into
        // one "null_" group. More than one group means the selection spans several customers, and
        // the whole batch is rejected before any lock is taken.
        Map<String, List<OrderInfo>> customerMap = orderInfoList.stream().collect(Collectors.groupingBy(order -> order.getCusCustomerId() + "_"));
        if (customerMap.size() > 1) {
            throw new IllegalArgumentException("请选择同一客户订单");
        }
        //查询实际下单人
        FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
        findByCustomerDTO.setIdList(Lists.newArrayList(dto.getActualSingleId()));
        List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
        Assert.isTrue(CollUtil.isNotEmpty(list), "实际下单人查询失败！");
        // Only the first certification returned for the single requested id is used. Its person
        // name, id, subject type and code are copied onto every updated order.
        CusCertificationInfoResultVO certificationInfoResultVO = list.get(0);
        if (CollUtil.isEmpty(certificationInfoResultVO.getCusCustomerIdList())) {
            throw new IllegalArgumentException("实际下单人没有客户关联关系!");
        }
        List<String> customerIdList = certificationInfoResultVO.getCusCustomerIdList();
        // Every order has the same customer by this point, so the first order stands for the whole
        // batch. The check passes only if that customer id, as a string, appears in the
        // certification's linked customer list.
        String customerId = customerIdList.stream().filter(cusId -> cusId.equals(orderInfoList.get(0).getCusCustomerId().toString()))
                .findAny().orElse(null);
        if (StringUtils.isEmpty(customerId)) {
            throw new IllegalArgumentException("实际下单人不属于订单客户【" + orderInfoList.get(0).getCusCustomerName() + "】!");
        }
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        try {
            // 加锁
            for (OrderInfo orderInfo : orderInfoList) {
                // One lock per order id. All of them are taken before any order is changed, so no
                // order in the batch can be edited elsewhere halfway through. lockKeyList and
                // lockList grow in step, and the finally block relies on equal indexes to pair
                // each lock with its key.
                String lockKey = "oc:oc_order_info" + orderInfo.getId();
                // If a lock cannot be taken, the exception reaches the outer catch. The finally
                // block still releases the locks already added to the lists.
                RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, OrderResultEnum.ORDER_INFO_IS_LOADING.getMsg());
                lockKeyList.add(lockKey);
                lockList.add(lock);
            }
            // Sample support, marketing, exchange and replenishment orders are recorded as errors
            // and skipped. They count toward the error total and are not updated.
            for (OrderInfo orderInfo : orderInfoList) {
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为样品支持，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为市场推广，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为换货单，无法修改实际下单人");
                    continue;
                }
                if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), "当前订单类型为补货单，无法修改实际下单人");
                    continue;
                }
                OrderInfo update = new OrderInfo();
                update.setId(orderInfo.getId());
                update.setTradeOrderNo(orderInfo.getTradeOrderNo());
                update.setStatus(orderInfo.getStatus());
                update.setActualSingle(certificationInfoResultVO.getPersonName());
                update.setActualSingleId(certificationInfoResultVO.getId());
                update.setActualSingleType(certificationInfoResultVO.getSubjectType());
                update.setCusCertificationCode(certificationInfoResultVO.getCode());
                update.setUpdateTime(new Date());
                update.setUpdateUserId(userInfo.getUserId());
                update.setUpdateUserName(userInfo.getName());

                // The loaded order is changed in memory too, so addInvoice below sees the new
                // actual orderer.
                orderInfo.setActualSingle(certificationInfoResultVO.getPersonName());
                orderInfo.setActualSingleId(certificationInfoResultVO.getId());
                orderInfo.setActualSingleType(certificationInfoResultVO.getSubjectType());
                // 更新销售退款实际下单人
                OcRefundOrderInfo updateRefundOrderInfo = null;
                List<SalesReturn> updateSalesReturnList = new ArrayList<>();
                // Only orders whose after-sales status is 1 touch after-sales documents. If a
                // refund record exists, only it is updated. Sales returns are updated only when no
                // refund record is found.
                if (Integer.valueOf(1).equals(orderInfo.getAfterSalesStatus())) {
                    OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(orderInfo.getId());
                    if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                        updateRefundOrderInfo = new OcRefundOrderInfo();
                        updateRefundOrderInfo.setId(ocRefundOrderInfo.getId());
                        updateRefundOrderInfo.setActualSingleId(certificationInfoResultVO.getId());
                        updateRefundOrderInfo.setActualSingle(certificationInfoResultVO.getPersonName());
                        updateRefundOrderInfo.setActualSingleType(certificationInfoResultVO.getSubjectType());
                    } else {
                        // 更新退货单实际下单人
                        List<SalesReturn> salesReturnList = salesReturnService.queryByOrderInfoId(orderInfo.getId());
                        if (CollUtil.isNotEmpty(salesReturnList)) {
                            for (SalesReturn salesReturn : salesReturnList) {
                                SalesReturn salesReturnUpdate = new SalesReturn();
                                salesReturnUpdate.setId(salesReturn.getId());
                                salesReturnUpdate.setActualSingleId(certificationInfoResultVO.getId());
                                salesReturnUpdate.setActualSingle(certificationInfoResultVO.getPersonName());
                                salesReturnUpdate.setActualSingleType(certificationInfoResultVO.getSubjectType());
                                updateSalesReturnList.add(salesReturnUpdate);
                            }
                        }
                    }
                }
                // Each order has its own try block. A failure in the invoice lookup or the
                // transactional update is recorded against that order, and the loop goes on with
                // the rest.
                try {
                    //查询订单旧发票
                    OrderInfoInvoice oldOrderInfoInvoice = orderInfoInvoiceBiz.queryOrderInfoInvoiceByOrderId(orderInfo.getId());
                    //发票查询填充
                    CustomerInvoiceVO customerInvoiceVO = autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), orderInfo, true);
                    // This call also sets isInvoice to 1 on update whenever a customer invoice was
                    // found, so that flag is saved in the same transaction.
                    OrderInfoInvoice orderInfoInvoice = getOrderInfoInvoice(update, oldOrderInfoInvoice, customerInvoiceVO);

                    // The order, refund, sales returns and invoice changes are passed together in
                    // one call. A null refund, an empty return list or a null invoice means there
                    // is nothing of that kind to save.
                    orderInfoTransactionBiz.updateBatchOrderInfoActualSingle(update, updateRefundOrderInfo, updateSalesReturnList, orderInfoInvoice, "修改实际下单人");
                } catch (Exception e) {
                    e.printStackTrace();
                    suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), e.getMessage());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("修改实际下单人异常:{}", Throwables.getStackTraceAsString(e));
            throw new IllegalArgumentException("修改实际下单人失败" + e.getMessage());
        } finally {
            // 释放锁
            if (CollUtil.isNotEmpty(lockList)) {
                for (int i = 0; i < lockList.size(); i++) {
                    OcRedisLockUtil.unlock(lockList.get(i), lockKeyList.get(i), log, this.getClass().getName());
                }
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(orderInfoList.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Success is the total minus recorded errors. For example, 5 orders with 2 skipped or
        // failed gives 3.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * Builds the invoice row for an order from the customer's invoice data and returns null when
     * there is none. It reuses the old invoice id when one exists, so the existing row is
     * replaced; otherwise it takes a new id. As a side effect, it sets isInvoice to 1 on the given
     * order.
     */
    private OrderInfoInvoice getOrderInfoInvoice(OrderInfo orderInfo, OrderInfoInvoice oldOrderInfoInvoice, CustomerInvoiceVO customerInvoiceVO) {
        if (null == customerInvoiceVO) {
            return null;
        }
        OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();
        // Matching property names are copied first. The lines below map the fields whose names
        // differ and overwrite the copied id.
        BeanUtils.copyProperties(customerInvoiceVO, orderInfoInvoice);
        orderInfoInvoice.setId(null != oldOrderInfoInvoice ? oldOrderInfoInvoice.getId() : idSequenceGenerator.generateId(OrderInfoInvoice.class));
        orderInfoInvoice.setCusInvoiceInfoId(customerInvoiceVO.getId());
        orderInfoInvoice.setInvoiceType(customerInvoiceVO.getInvoiceType());
        // The title type is stored as text. A null title type becomes the string "null".
        orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceVO.getInvoiceTitleType()));
        orderInfoInvoice.setInvoiceHeadName(customerInvoiceVO.getInvoiceTitle());
        orderInfoInvoice.setBankName(customerInvoiceVO.getBank());
        orderInfoInvoice.setTaxpayerNo(customerInvoiceVO.getTaxpayerIdentificationNo());
        orderInfoInvoice.setOcOrderInfoId(orderInfo.getId());
        orderInfo.setIsInvoice(1);

        return orderInfoInvoice;
    }

    /**
     * 批量校验指定商品数量
     */
    public BasicsBatchVO verifyOrderSpecialSkuQty(QueryOrderInfoDTO dto) {
        // Only a null id list is rejected. An empty list returns a result with all totals at zero.
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                // A missing order is recorded with an empty trade order number because there is no
                // order to read it from.
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            //查询订单商品
            List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            //查询订单赠品
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderId(orderInfoId);
            //查询订单商品明细
            List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfoId);

            // Items, gifts and details are passed as JSON strings. An empty return means the order
            // passes, and any text is the error shown for that order.
            String errorMsg = generalBiz.verifyOrderSpecialSkuQty(JSON.toJSONString(itemsList), JSON.toJSONString(giftList), JSON.toJSONString(detailsList));
            if (StringUtils.isNotEmpty(errorMsg)) {
                suppErrorMessage(errorIds, errorMessageList, orderInfo.getId(), orderInfo.getTradeOrderNo(), errorMsg);
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        // Total counts the given ids, so a duplicated id is checked and counted twice.
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        // Any failure asks the caller to confirm. The title names the contact taken from the
        // POINT_SKU_SEND_USER_NAME system config.
        if (CollUtil.isNotEmpty(errorMessageList)) {
            //需要确认
            basicsBatchVO.setIsConfirm(true);
            String name = mdmAdapter.selectMdmSystemConfig("POINT_SKU_SEND_USER_NAME");
            basicsBatchVO.setErrorMessageTitle("以下指定商品已超过指定数量，您须与【" + name + "】进行沟通确认，是否能发货");
        }
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

    /**
     * Batch reject for MOQ orders. Only orders with isMoq equal to 1 and a check status of
     * "confirming" are passed to the transactional reject. Every other order is recorded as an
     * error and left unchanged.
     */
    public BasicsBatchVO batchApprovalRejectForMoqOrder(OrderInfoQueryDTO dto) {
        Assert.isTrue(null != dto.getOrderInfoIds(), "订单id集合不能为空");
        List<BasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        List<Long> errorIds = Lists.newArrayList();
        for (Long orderInfoId : dto.getOrderInfoIds()) {
            OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
            if (null == orderInfo) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "订单数据为空");
                continue;
            }
            // Both a null flag and any value other than 1 give the same "not MOQ" message.
            if (null == orderInfo.getIsMoq()) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(1, orderInfo.getIsMoq())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ订单");
                continue;
            }
            if (!ObjectUtil.equals(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus(), orderInfo.getCheckStatus())) {
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, "", "非MOQ审批中订单");
                continue;
            }
            // A failed reject is recorded against that order, and the remaining orders are still
            // processed.
            try {
                orderInfoTransactionBiz.approvalRejectForMoqOrder(orderInfo);
            } catch (Exception e) {
                e.printStackTrace();
                if (log.isDebugEnabled()) {
                    log.debug("MOQ订单审核驳回异常:{}", e.getMessage());
                }
                suppErrorMessage(errorIds, errorMessageList, orderInfoId, orderInfo.getTradeOrderNo(), e.getMessage());
            }
        }
        BasicsBatchVO basicsBatchVO = new BasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(dto.getOrderInfoIds().size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        return basicsBatchVO;
    }

}
