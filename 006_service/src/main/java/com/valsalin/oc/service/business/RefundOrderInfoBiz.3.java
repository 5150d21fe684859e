package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.OrderInfoItemsDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.refund.OrderPaymentInfoVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoBuildVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.api.model.vo.refund.RefundOrderPaymentVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OperationTypeEnums;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.RefundCheckStatusEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Builds refund order records and assembles the refund detail view, with its payments,
 * item lists and image URLs.
 */
@Service
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    private final OcRefundOrderInfoService refundOrderInfoService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OcRefundOrderPaymentFileInfoService refundOrderPaymentFileInfoService;
    private final OrderInfoItemsBiz orderInfoItemsBiz;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    private final BaseDaoInitialService baseDaoInitialService;

    private final IdSequenceGenerator idSequence;
    private final RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    private final OrderLogApi orderLogApi;
    private final CusAdapter cusAdapter;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;
    private final ScAdapter scAdapter;


    /**
     * Builds the refund entity from the request, the source order, the salesman and the customer.
     * It also writes an operation log for every create or update.
     */
    private OcRefundOrderInfo assembleRefundOrderInfo(RefundOrderDTO refundOrderDTO, OrderInfo orderInfo, String operationType) {
        OcRefundOrderInfo refundOrder = new OcRefundOrderInfo();
        BeanConvertUtil.copyProperties(refundOrderDTO, refundOrder);
        // operationType must not be null. Only SUBMIT moves the refund to waiting for audit; every
        // other operation leaves it waiting for submit.
        if (operationType.equals(OperationTypeEnums.SUBMIT.getOperationType())) {
            //点击提交按钮
            // 状态改为待审核
            refundOrder.setStatus(RefundStatusEnum.WAIT_AUDIT.getCode());
        } else {
            //其他点击按钮
            //状态改为待提交
            refundOrder.setStatus(RefundStatusEnum.WAIT_SUBMIT.getCode());
        }

        refundOrder.setOcOrderInfoId(orderInfo.getId());
        refundOrder.setTradeOrderNo(orderInfo.getTradeOrderNo());
        refundOrder.setOrderBatchNo(orderInfo.getBatchNo());
        refundOrder.setPayType(orderInfo.getPayType());
        //订单总金额，退款金额默认取订单总金额
        refundOrder.setOrderTotalMoney(orderInfo.getOrderTotalMoney());
        // The refund amount starts as the full order total.
        refundOrder.setRefundPayMoney(orderInfo.getOrderTotalMoney());
        // 运费
        refundOrder.setLogisticsMoney(orderInfo.getLogisticsMoney());
        // 应收合计
        refundOrder.setReceivableMoney(orderInfo.getReceivableMoney());
        // 退款单审核状态 默认为未审核
        refundOrder.setCheckStatus(RefundCheckStatusEnum.NOT_AUDIT.getCode());
        refundOrder.setSettleType(orderInfo.getSettleType());
        refundOrder.setOrderType(orderInfo.getOrderType());
        //客户订单号
        refundOrder.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
        // The salesman and customer lookups are dereferenced without null checks, so either one
        // missing makes this method throw.
        SalesmanDetailVO orgUser = selectOrgUser(refundOrder.getOrgSalesmanId());
        //组织业务员部门三方编码
        refundOrder.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        //组织业务员三方编码
        refundOrder.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        //组织业务员姓名
        refundOrder.setOrgSalesmanName(orgUser.getName());
        //组织业务员部门id
        refundOrder.setOrgDeptId(orgUser.getDeptId());
        //组织业务员部门名称
        refundOrder.setOrgDeptName(orgUser.getDeptName());
        //下单人
        refundOrder.setActualSingle(orderInfo.getActualSingle());
        //下单人id
        refundOrder.setActualSingleId(orderInfo.getActualSingleId());
        //下单人类型
        refundOrder.setActualSingleType(orderInfo.getActualSingleType());

        refundOrder.setOrderSource(orderInfo.getOrderSource());


        //查询客户信息
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(refundOrder.getCusCustomerId());
        //客户编码
        refundOrder.setCusCustomerCode(customerVO.getCustomerCode());
        //客户名称
        refundOrder.setCusCustomerName(customerVO.getCustomerName());


        SaveLogDTO dto = new SaveLogDTO();
        dto.setBizType("1");
        // ID为空新增 反之为编辑
        if (ObjectUtil.isNull(refundOrderDTO.getRefundOrderInfoId())) {
            //按原单查询退款单
            this.refundOrderInfoService.queryByOcOrderInfoId(refundOrder.getOcOrderInfoId());


            // The check status was just set to NOT_AUDIT. This assertion only holds while that
            // code equals SalesReturnCheckStatusConstants.UNCHECK.
            Assert.isTrue(refundOrder.getCheckStatus().equals(SalesReturnCheckStatusConstants.UNCHECK),"新增的时候退款审核状态只能为未审核");
            // Creator fields from the request are cleared so that the insert initialiser fills
            // them in.
            refundOrder.setCreateUserId(null);
            refundOrder.setCreateTime(null);
            refundOrder.setCreateUserName(null);
            this.baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrder);
            // The ID sequence is keyed by the underscore form of the entity class name, so
            // renaming the class changes which sequence is used.
            refundOrder.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(refundOrder.getClass().getSimpleName())));
            refundOrder.setRefundOrderNo(getRefundOrderNo());
            //操作日志
            dto.setIdName(String.valueOf(refundOrder.getId()));
            dto.setValue("退款单创建");
        } else {
            // On edit, the id comes from the request and only the update audit fields are
            // initialised. The refund order number is not regenerated.
            refundOrder.setId(refundOrderDTO.getRefundOrderInfoId());
            this.baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrder);
            //操作日志
            dto.setIdName(String.valueOf(refundOrderDTO.getRefundOrderInfoId()));
            dto.setValue("退款单更新");
        }
        orderLogApi.saveLog(dto);
        return refundOrder;
    }


    /**
     * Assembles the refund detail view. As a side effect, it may create and save payment rows on
     * first access.
     */
    public RefundOrderInfoBuildVO queryRefundOrderDetail(long refundOrderInfoId, Boolean isPcShow) {

        OcRefundOrderInfo refundOrder = refundOrderInfoService.findById(refundOrderInfoId);
        //退款支付信息
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfoId, RefundPaymentTypeEnum.FULL_REFUND.getCode());
        //封装 orderInfoItems
        List<OrderInfoItems> orderInfoItems = orderInfoItemsBiz.selectOrderInfoItemsByOrderId(refundOrder.getOcOrderInfoId());
        //获取赠品
        List<OrderInfoItemsGift> orderInfoItemsGifts = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(refundOrder.getOcOrderInfoId());
        //组合商品明细
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(refundOrder.getOcOrderInfoId());

        orderInfoItemsGifts.forEach(orderInfoItemsGift -> {
            //吊牌价
            orderInfoItemsGift.setPsCounterPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsCounterPrice()));
            //结算价
            orderInfoItemsGift.setPsSupplyPrice(BigDecimalUtils.getValue(orderInfoItemsGift.getPsSupplyPrice()));
            //总金额
            orderInfoItemsGift.setTotalMoney(BigDecimalUtils.getValue(orderInfoItemsGift.getTotalMoney()));
            // In the PC view the SPU alias replaces the SPU name when the alias is non-empty.
            // Other views keep the original name. isPcShow is a boxed Boolean, so passing null
            // throws.
            orderInfoItemsGift.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(orderInfoItemsGift.getSpuAlias()) ?
                    orderInfoItemsGift.getSpuAlias() : orderInfoItemsGift.getPsSpuName()) : orderInfoItemsGift.getPsSpuName());
        });

        orderInfoItems.forEach(orderInfoItem -> {
            orderInfoItem.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(orderInfoItem.getSpuAlias()) ?
                    orderInfoItem.getSpuAlias() : orderInfoItem.getPsSpuName()) : orderInfoItem.getPsSpuName());
        });

        //订单货品
        List<OrderInfoItemsVO> orderInfoItemsVOS = BeanConvertUtil.convertList(orderInfoItems, OrderInfoItemsVO.class);
        //赠品
        List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS = BeanConvertUtil.convertList(orderInfoItemsGifts, OrderInfoItemsGiftVO.class);
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            List<OrderInfoItemsDetailsVO> orderInfoItemsVOList = BeanConvertUtil.convertList(orderInfoItemsDetailsList, OrderInfoItemsDetailsVO.class);
            if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
                orderInfoItemsVOS.forEach(items -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.forEach(details -> {
                        // Detail rows with isGift "0" belong to ordinary items. They are matched
                        // to an item by ocOrderInfoItemsId. Rows with isGift "1" are handled in
                        // the gift pass below.
                        if ("0".equalsIgnoreCase(details.getIsGift()) && items.getId().equals(details.getOcOrderInfoItemsId())) {
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                // Quantities are boxed Integers here; a null skuQty or shipSkuQty
                                // makes this subtraction throw. A shipped count of 0 takes the
                                // else branch, so no subtraction is done. Example: skuQty 5 and
                                // shipSkuQty 2 give noShipSkuQty 3.
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            details.setComposeNumber(details.getPsSkuQty());
                            details.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(details.getSpuAlias()) ?
                                    details.getSpuAlias() : details.getPsSpuName()) : details.getPsSpuName());
                            list.add(details);
                        }
                    });
                    if (CollUtil.isNotEmpty(list)) {
                        // isComposition is "1" only when at least one detail row matched this
                        // item. Otherwise it is "0", and composeSkuList is set to an empty list
                        // rather than null.
                        items.setIsComposition("1");
                    } else {
                        items.setIsComposition("0");
                    }
                    items.setComposeSkuList(list);
                });
            }

            if (CollUtil.isNotEmpty(orderInfoItemsGiftVOS)) {
                orderInfoItemsGiftVOS.forEach(gift -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.forEach(details -> {
                        // Gift details point at the gift row's id through the same
                        // ocOrderInfoItemsId column. The isGift flag is what keeps an item id and
                        // a gift id from being mixed up.
                        if ("1".equalsIgnoreCase(details.getIsGift()) && gift.getId().equals(details.getOcOrderInfoItemsId())) {
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            details.setComposeNumber(details.getPsSkuQty());
                            details.setPsSpuName(isPcShow ? (StringUtils.isNotEmpty(details.getSpuAlias()) ?
                                    details.getSpuAlias() : details.getPsSpuName()) : details.getPsSpuName());
                            list.add(details);
                        }
                    });
                    if (CollUtil.isNotEmpty(list)) {
                        gift.setIsComposition("1");
                    } else {
                        gift.setIsComposition("0");
                    }
                    gift.setComposeSkuList(list);
                });
            }
        }
        RefundOrderInfoBuildVO buildVO = new RefundOrderInfoBuildVO();
        RefundOrderInfoVO refundOrderInfoVO = new RefundOrderInfoVO();
        BeanConvertUtil.copyProperties(refundOrder, refundOrderInfoVO);
        refundOrderInfoVO.setRefundOrderInfoId(refundOrder.getId());
        List<OrderPaymentInfoVO> orderPaymentInfo = new ArrayList<>();
        List<OcRefundOrderPaymentInfo> orderInfoPaymentList = new ArrayList<>();
        // When no full-refund payment rows are stored yet, the refund payments are built from the
        // order's paid payments. They are saved further down, so the first detail view writes them
        // and later views read them back.
        if (CollUtil.isEmpty(orderRefundPaymentList)) {
            // 从订单支付信息中获取原单支付信息信息
            List<OrderInfoPaymentInfo> payList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrder.getOcOrderInfoId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
            if (CollUtil.isNotEmpty(payList)) {
                // If any paid record has the deduction offline type, the refund type becomes
                // REFUND. Otherwise refundType keeps the stored value. getOfflineType() is
                // dereferenced, so a null offline type on a paid record throws here.
                boolean anyMatch = payList.stream().anyMatch(pay -> pay.getOfflineType().equals(OfflineTypeEnum.PAYMENT_OF_DEDUCTION.getCode()));
                if (anyMatch) {
                    refundOrder.setRefundType(RefundTypeEnum.REFUND.getCode());
                    refundOrderInfoVO.setRefundType(RefundTypeEnum.REFUND.getCode());
                }
                for (OrderInfoPaymentInfo orderInfoPayment : payList) {
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = new OcRefundOrderPaymentInfo();
                    refundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(orderInfoPayment.getId());
                    refundOrderPaymentInfo.setBusinessId(refundOrder.getId());
                    refundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeEnum.FULL_REFUND.getCode());
                    refundOrderPaymentInfo.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
                    refundOrderPaymentInfo.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(refundOrderPaymentInfo.getClass().getSimpleName())));
                    //来源登记编码
                    refundOrderPaymentInfo.setSourceRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                    //打款方
                    refundOrderPaymentInfo.setPaymentAccount(orderInfoPayment.getPayAccount());
                    //原单 支付方式，线下类型，支付金额，支付币种，收款方，收款银行，收款帐号
                    refundOrderPaymentInfo.setPayType(orderInfoPayment.getPayType());
                    refundOrderPaymentInfo.setOfflineType(orderInfoPayment.getOfflineType());
                    refundOrderPaymentInfo.setPayMoney(orderInfoPayment.getPayMoney());
                    refundOrderPaymentInfo.setCurrency(orderInfoPayment.getCurrency());
                    // The receive and pay fields cross over on purpose. The account that received
                    // the original payment becomes payAccount, the original receive bank becomes
                    // payBank, and the original pay bank becomes bankName.
                    refundOrderPaymentInfo.setPayAccount(orderInfoPayment.getReceiveAccount());
                    refundOrderPaymentInfo.setPayerName(orderInfoPayment.getPayerName());
                    refundOrderPaymentInfo.setPayBank(orderInfoPayment.getReceiveBank());
                    refundOrderPaymentInfo.setBankName(orderInfoPayment.getPayBank());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(refundOrderPaymentInfo);
                    orderInfoPaymentList.add(refundOrderPaymentInfo);
                    OrderPaymentInfoVO payment = new OrderPaymentInfoVO();
                    //有原单支付
                    assemblyOriginalOrderInfoPaymentInfo(payment, orderInfoPayment);
                    // This copy runs after the original-payment fields are filled in, so any
                    // property that both objects share takes the refund payment's value.
                    BeanConvertUtil.copyProperties(refundOrderPaymentInfo, payment);
                    orderPaymentInfo.add(payment);
                }
            } else {
                // An order with no paid payment records is treated as on-account. The refund type
                // is set on both the entity and the view so the two agree.
                refundOrder.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
                refundOrderInfoVO.setRefundType(RefundTypeEnum.ON_ACCOUNT.getCode());
            }
        } else {
            for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : orderRefundPaymentList) {
                OrderPaymentInfoVO payment = new OrderPaymentInfoVO();
                OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId());
                //有原单支付
                if (ObjectUtil.isNotNull(orderInfoPayment)) {
                    assemblyOriginalOrderInfoPaymentInfo(payment, orderInfoPayment);
                }
                // Stored payment rows overlay the original payment data the same way. The original
                // lookup is skipped when the linked payment row is gone.
                BeanConvertUtil.copyProperties(refundOrderPaymentInfo, payment);
                List<OcRefundOrderPaymentFileInfo> paymentFiles = refundOrderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentInfo.getId());
                List<String> refundOrderPaymentFileUrls = new ArrayList<>();
                if (CollUtil.isNotEmpty(paymentFiles)) {
                    for (OcRefundOrderPaymentFileInfo fileInfo : paymentFiles) {
                        refundOrderPaymentFileUrls.add(fileInfo.getFileUrl());
                    }
                }
                payment.setRefundOrderPaymentFileUrls(refundOrderPaymentFileUrls);
                orderPaymentInfo.add(payment);
            }


        }

        RefundOrderPaymentVO refundOrderPaymentVO = queryOrderRefundPayment(refundOrderInfoVO.getOcOrderInfoId());
        if (ObjectUtil.isNotNull(refundOrderPaymentVO)) {
            buildVO.setRefundOrderPayment(refundOrderPaymentVO);
        }

        // The generated payment rows are only persisted here, after the view is assembled. The
        // list stays empty when payments already existed or nothing was paid, so stored rows are
        // never written twice.
        if (CollUtil.isNotEmpty(orderInfoPaymentList)) {
            //保存退款支付信息
            refundOrderInfoTransactionBiz.generateRefundPayment(orderInfoPaymentList);
        }

        if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
            // Main image keys are de-duplicated before asking for presigned URLs. Items whose key
            // is missing from the returned map keep urlFull unset.
            List<String> urlList = orderInfoItemsVOS.stream().map(OrderInfoItemsVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
            orderInfoItemsVOS.forEach(a -> {
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(a.getPsMainImgUrl())) {
                    a.setUrlFull(urlMap.get(a.getPsMainImgUrl()));
                }
            });
        }
        if (CollUtil.isNotEmpty(orderInfoItemsGiftVOS)) {
            List<String> urlList = orderInfoItemsGiftVOS.stream().map(OrderInfoItemsGiftVO::getPsMainImgUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
            orderInfoItemsGiftVOS.forEach(a -> {
                //赠品货品名称描述
                a.setPsSkuNameDesc(a.getPsSkuName());
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(a.getPsMainImgUrl())) {
                    a.setUrlFull(urlMap.get(a.getPsMainImgUrl()));
                }
            });
        }
        buildVO.setOrderInfoItems(orderInfoItemsVOS);

        buildVO.setOrderInfoItemsGift(orderInfoItemsGiftVOS);
        buildVO.setOrderPaymentInfo(orderPaymentInfo);
        //补充原订单货品和附件
        suppOrderInfoAndFileList(refundOrder.getOcOrderInfoId(), refundOrderInfoId, buildVO);

        //订单信息
        OrderInfoVO orderInfoVO = buildVO.getOrderInfoVO();
        //退款金额（退货单）：退款金额 + 退货单优惠金额
        BigDecimal pcShowReturnDiscMoney = orderInfoVO.getPcShowReturnDiscMoney();
        pcShowReturnDiscMoney = ObjectUtil.isNotNull(pcShowReturnDiscMoney) ? pcShowReturnDiscMoney : BigDecimal.ZERO;
        // The displayed refund amount adds the return-order discount to the stored refund money. A
        // null discount counts as zero, for example 100 + 0 = 100. A null refundPayMoney throws
        // here.
        refundOrderInfoVO.setRefundPayMoney(refundOrderInfoVO.getRefundPayMoney().add(pcShowReturnDiscMoney));

        //展示订单优惠金额
        orderInfoVO.setPcShowReturnDiscMoney(orderInfoVO.getPcShowDiscountMoney());
        buildVO.setRefundOrderInfo(refundOrderInfoVO);
        return buildVO;
    }



}
