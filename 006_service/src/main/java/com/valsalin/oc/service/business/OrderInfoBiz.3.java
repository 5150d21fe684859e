package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoInvoiceServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoPaymentInfoServiceImpl;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoInvoiceDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.order.VerifyOrderInvoiceTitle;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @desc: 订单主信息
 */
@Service
public class OrderInfoBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoBiz.class);

    private final CusAdapter cusAdapter;

    private final MdmAdapter mdmAdapter;

    private final IdSequenceGenerator idSequenceGenerator;

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;

    private final OrderInfoInvoiceServiceImpl infoInvoiceService;

    private final OrderInfoPaymentInfoServiceImpl orderInfoPaymentInfoService;

    private final VerifyOrderInvoiceTitle verifyOrderInvoiceTitle;


    /**
     * 处理开票
     *
     * @param orderInfo
     * @param invoice
     * @return
     */
    public OrderInfoInvoice handlerInvoice(OrderInfo orderInfo, OrderInfoInvoiceDTO invoice) {
        if (null == invoice) {
            return null;
        }
        // An isInvoice value of 0 clears the order's invoice flag and skips all title checks and
        // invoice building. Returns null in that case, the same as for a null DTO.
        if (null != invoice.getIsInvoice() && StringUtils.equalsIgnoreCase("0", invoice.getIsInvoice().toString())) {
            orderInfo.setIsInvoice(0);
            return null;
        }

        // 校验发票抬头的长度
        verifyOrderInvoiceTitle.verifyInvoiceHeadNameLength(invoice.getInvoiceHead(), invoice.getInvoiceHeadName());

        // 校验开票
        List<OrderInfoPaymentInfo> paymentInfoList = this.orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), 2, null);
        // Validation runs before any invoice fields are set. The payment records fetched with type
        // 2 feed the title check, and settleType must be non-null because it is converted to a
        // string here.
        verifyOrderInvoiceTitle.verifyAddInvoice(orderInfo, invoice.getInvoiceHead(), invoice.getInvoiceHeadName(), paymentInfoList, orderInfo.getSettleType().toString());

        OrderInfoInvoice orderInfoInvoice = new OrderInfoInvoice();

        // 是否开票
        orderInfo.setIsInvoice(invoice.getIsInvoice());

        // Without cusInvoiceInfoId the copy below works from an empty VO, so the invoice type,
        // head and bank fields stay at the VO's defaults. The head becomes "null" because
        // String.valueOf is applied to a null.
        CustomerInvoiceVO customerInvoiceInfo = new CustomerInvoiceVO();

        // 指定了客户发票信息时查询客户发票
        if (null != invoice.getCusInvoiceInfoId()) {
            customerInvoiceInfo = cusAdapter.selectCustomerInvoiceInfo(invoice.getCusInvoiceInfoId());
            Assert.isTrue(ObjectUtil.isNotNull(customerInvoiceInfo), "客户发票数据不存在");
        }

        // The explicit setters below overwrite the copied fields whose names differ between the
        // two classes. Because this copy runs first, any same-named id from the customer VO is
        // overwritten right after by the order-invoice id.
        BeanUtils.copyProperties(customerInvoiceInfo, orderInfoInvoice);
        // 已有发票时沿用原id
        OrderInfoInvoice oldInvoice = this.infoInvoiceService.selectOrderInfoInvoice(orderInfo.getId());
        // Reusing the existing invoice id means saving updates the order's single invoice row
        // instead of adding a second one.
        if (null != oldInvoice) {
            orderInfoInvoice.setId(oldInvoice.getId());
        } else {
            orderInfoInvoice.setId(idSequenceGenerator.generateId(OrderInfoInvoice.class));
        }

        orderInfoInvoice.setInvoiceType(customerInvoiceInfo.getInvoiceType());
        // 发票抬头类型
        orderInfoInvoice.setInvoiceHead(String.valueOf(customerInvoiceInfo.getInvoiceTitleType()));
        // 抬头名称
        orderInfoInvoice.setInvoiceHeadName(customerInvoiceInfo.getInvoiceTitle());
        orderInfoInvoice.setBankName(customerInvoiceInfo.getBank());
        orderInfoInvoice.setTaxpayerNo(customerInvoiceInfo.getTaxpayerIdentificationNo());
        orderInfoInvoice.setCusInvoiceInfoId(invoice.getCusInvoiceInfoId());
        orderInfoInvoice.setOcOrderInfoId(orderInfo.getId());
        orderInfoInvoice.setRemark(invoice.getRemark());
        return orderInfoInvoice;
    }

    /**
     * 处理支付信息
     *
     * @param orderInfo
     * @param dto
     */
    private void handlerPaymentInfo(OrderInfo orderInfo, ArtificialPlaceOrderDTO dto, List<OrderInfoCapital> capitalList, List<OrderInfoPaymentInfo> paymentInfoList, boolean isAudit) {
        // 曾经预占的资金账
        List<FcAccountManageBillVO> billVOList = new ArrayList<>();
        // 曾经占用的核销汇款
        List<FcFrRegisterVO> registerVOList = new ArrayList<>();
        if (null != dto.getPaymentInfo()) {
            // Type 2 requires a settle type. It also requires a receivable amount unless the order
            // total is zero.
            if (StringUtils.equalsIgnoreCase("2", dto.getType().toString())) {
                // 结算方式
                Assert.isTrue(ObjectUtil.isNotNull(dto.getPaymentInfo().getSettleType()), "结算方式不能为空");
                // 结算金额
                if (!BigDecimalUtil.equals(orderInfo.getOrderTotalMoney(), BigDecimal.ZERO)) {
                    Assert.isTrue(ObjectUtil.isNotNull(dto.getPaymentInfo().getReceivableMoney()), "结算金额不能为空");
                }
            }
            if (CollUtil.isNotEmpty(dto.getPaymentInfo().getCapitalDTOList())) {
                // 校验资金账
                this.orderInfoPaymentInfoBiz.verifyCapital(dto.getPaymentInfo().getCapitalDTOList(), orderInfo, billVOList);
                // 应收金额 = 订单总金额 - 资金账抵扣金额
                BigDecimal dkAmount = dto.getPaymentInfo().getCapitalDTOList().stream().map(OrderInfoCapitalDTO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                // Receivable equals order total minus capital deductions. For example, a total of
                // 100 with capital amounts of 30 and 20 gives 50. Null capital amounts would fail
                // the reduce step.
                orderInfo.setReceivableMoney(BigDecimalUtil.subtract(orderInfo.getOrderTotalMoney(), dkAmount));
            } else {
                // With no capital deduction, the whole order total is receivable.
                orderInfo.setReceivableMoney(orderInfo.getOrderTotalMoney());
            }

            if (CollUtil.isNotEmpty(dto.getPaymentInfo().getRegisterDTOList())) {
                // 校验汇款
                this.orderInfoPaymentInfoBiz.verifyFrRegister(dto.getPaymentInfo(), orderInfo, registerVOList, isAudit);
                BigDecimal verAmount = dto.getPaymentInfo().getRegisterDTOList().stream().map(OcFrRegisterDTO::getAmount).reduce(BigDecimal.ZERO, BigDecimal::add);
                // The write-off sum may equal the receivable amount but not exceed it. For
                // example, with 50 receivable, write-offs of 30 and 20 pass, while 30 and 25
                // throw.
                if (BigDecimalUtils.greaterThan(verAmount, orderInfo.getReceivableMoney())) {
                    throw new IllegalArgumentException("实收明细的核销总金额不能大于应收金额");
                }
            }
        }
        // 处理资金账数据
        if (null != dto.getPaymentInfo() && null != dto.getPaymentInfo().getCapitalDTOList()) {
            // billVOList holds only what verifyCapital filled in. For an empty capital list it
            // stays empty.
            this.orderInfoPaymentInfoBiz.handlerCapitalData(dto.getPaymentInfo(), capitalList, billVOList, orderInfo);
        }
        // 处理汇款核销数据
        if (null != dto.getPaymentInfo() && null != dto.getPaymentInfo().getRegisterDTOList()) {
            this.orderInfoPaymentInfoBiz.handlerFrRegisterData(dto.getPaymentInfo(), orderInfo, paymentInfoList, registerVOList);
        }
    }

    /**
     * 处理订单赠品
     *
     * @param orderInfo
     * @param giftList
     * @param newGiftList
     * @param orderInfoItems
     * @param customerInfo
     * @param orderInfoActivities
     */
    public void handlerGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsGift> newGiftList, List<OrderInfoItems> orderInfoItems, CustomerVO customerInfo, List<OrderInfoActivity> orderInfoActivities, List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList) {

        // Exchange, replenishment and wholesale orders take the submitted gifts unchecked, but the
        // marketing brand checks below still apply to every order type.
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
            // 换货、补货、批发订单的赠品直接使用
            newGiftList.addAll(giftList);
        } else {
            // 销返下的赠品、控价下的退赠品
            List<OrderInfoItemsGift> salesOrControlGiftList = giftList.stream().filter(gift -> Integer.valueOf(2).equals(gift.getMcType()) || Integer.valueOf(3).equals(gift.getMcType())).collect(Collectors.toList());
            this.verifyAndHandlerSalesOrControlGift(orderMcReturnInfoDTOList, salesOrControlGiftList, newGiftList, customerInfo, orderInfo, orderInfoItems);
            // 特殊赠品
            List<OrderInfoItemsGift> specialGifList = giftList.stream().filter(gift -> Integer.valueOf(4).equals(gift.getMcType())).collect(Collectors.toList());
            this.verifyAndHandlerSpecialGif(orderMcReturnInfoDTOList, specialGifList, newGiftList, customerInfo, orderInfo);
            // 常规赠品
            List<OrderInfoItemsGift> conventionGiftList = giftList.stream().filter(gift -> !Integer.valueOf(2).equals(gift.getMcType()) && !Integer.valueOf(3).equals(gift.getMcType()) && !Integer.valueOf(4).equals(gift.getMcType())).collect(Collectors.toList());
            this.verifyAndHandlerOrderGift(orderInfo, conventionGiftList, newGiftList, orderInfoItems, customerInfo, orderInfoActivities);
        }
        //若订单类型为市场推广需要校验订单商品和赠品是否是同一品牌 是否在供应商的品牌内
        if (OrderEnum.OrderInfoType.MARKETING.getValue().equals(orderInfo.getOrderType()) && CollUtil.isNotEmpty(newGiftList)) {
            //判断新赠品的品牌是否为同一品牌
            Long brandId = newGiftList.get(0).getPsBrandId();
            if (!brandId.equals(orderInfo.getMarketingBrandId())) {
                //订单的品牌不一致需直接不能保存
                throw new IllegalArgumentException("商品品牌与订单品牌不一致,请重新下单");
            }
            //判断品牌能不能在供应商的品牌内
            if (OrderEnum.IsBrandSupport.YES.getValue().equals(orderInfo.getIsBrandSupport())) {
                List<SupplierBrandVO> supplierBrandVOList = this.mdmAdapter.fetchSupplierBrand(orderInfo.getMdmSupplierId());
                //当前供应商没有品牌
                if (!CollUtil.isNotEmpty(supplierBrandVOList)) {
                    throw new IllegalArgumentException("当前供应商没有关联品牌,请重新下单");
                }
                // The flag is true while the brand is still missing. It is cleared when any
                // supplier brand matches, and the loop keeps scanning after a match.
                boolean isHaveBrand = true;
                for (SupplierBrandVO supplierBrandVO : supplierBrandVOList) {
                    if (supplierBrandVO.getPsBrandId().equals(brandId)) {
                        isHaveBrand = false;
                    }
                }
                if (isHaveBrand) {
                    //供应商品牌中没有赠品品牌
                    throw new IllegalArgumentException("供应没有关联赠品的品牌,请重新下单");
                }
            }
            // 赠品之间的品牌是否一致
            for (OrderInfoItemsGift gift : newGiftList) {
                if (!brandId.equals(gift.getPsBrandId())) {
                    //赠品的品牌不一致需直接不能保存
                    throw new IllegalArgumentException("市场推广的赠品品牌必须为同一品牌,请重新下单");
                }
            }
        }
    }

    /**
     * 校验并处理特殊配赠赠品
     *
     * @param orderMcReturnInfoDTOList
     * @param specialGifList
     * @param newGiftList
     * @param customerInfo
     * @param orderInfo
     */
    private void verifyAndHandlerSpecialGif(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> specialGifList, List<OrderInfoItemsGift> newGiftList, CustomerVO customerInfo, OrderInfo orderInfo) {
        // The special-gift lookup and its checks run only when at least one type 4 gift was
        // submitted.
        if (CollUtil.isNotEmpty(specialGifList)) {
            // 查询特殊配赠的赠品
            GiftAndActivityDTO specialGift = orderInfoItemsGiftBiz.getSpecialGift(customerInfo, orderInfo.getId(), true);
            // 校验特殊配赠的赠品
            this.verifySpecialGift(specialGifList, specialGift);
            // 处理特殊配赠
            this.handlerSpecialGift(orderMcReturnInfoDTOList, specialGifList, newGiftList, orderInfo, specialGift.getGiftDTOS());
        }
    }

    /**
     * 处理特殊配赠的赠品
     *
     * @param orderMcReturnInfoDTOList 销返控明细数据
     * @param specialGifList           特殊配赠的赠品数据
     * @param newGiftList              处理后的赠品数据
     * @param orderInfo                订单
     * @param giftDTOS                 查询的特殊配赠的赠品
     */
    private void handlerSpecialGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> specialGifList, List<OrderInfoItemsGift> newGiftList, OrderInfo orderInfo, List<ItemsGiftDTO> giftDTOS) {

        // The guard avoids serializing gifts to JSON when info logging is off.
        if (log.isInfoEnabled()) {
            log.info("特殊配赠赠品数据为{}", JSON.toJSONString(giftDTOS));
        }

        if (CollUtil.isNotEmpty(specialGifList) && CollUtil.isNotEmpty(giftDTOS)) {
            for (OrderInfoItemsGift gift : specialGifList) {

                // This repeats the outer non-empty check, so it is always true inside the loop.
                if (CollUtil.isNotEmpty(giftDTOS)) {
                    giftDTOS.stream().forEach(autoGift -> {
                        // When several queried gifts share a SKU code, the last match decides
                        // specialGiftType.
                        if (StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), autoGift.getPsSkuCode())) {
                            gift.setSpecialGiftType(autoGift.getSpecialGiftType());
                        }
                    });
                }

                // 处理销返控明细
                OrderMcReturnInfoDTO dto = new OrderMcReturnInfoDTO();
                dto.setId(this.idSequenceGenerator.generateId(OrderMcReturnInfo.class));
                dto.setOcOrderInfoId(orderInfo.getId());
                dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                dto.setPsSkuId(gift.getPsSkuId());
                dto.setSkuQty(gift.getSkuQty());
                dto.setMcType(gift.getMcType());
                orderMcReturnInfoDTOList.add(dto);

                newGiftList.add(gift);
            }
        }
    }

    /**
     * 校验特殊配赠
     *
     * @param specialGifList
     * @param specialGift
     */
    private void verifySpecialGift(List<OrderInfoItemsGift> specialGifList, GiftAndActivityDTO specialGift) {
        // Each chosen special gift must match a queried gift by SKU code, ignoring case. Extra or
        // duplicate chosen lines pass as long as each one matches.
        if (CollUtil.isNotEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : specialGifList) {
                ItemsGiftDTO giftDTO = specialGift.getGiftDTOS().stream().filter(autoGift -> StringUtils.equalsIgnoreCase(autoGift.getPsSkuCode(), gift.getPsSkuCode())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
                }
            }
        } else if (CollUtil.isNotEmpty(specialGifList) && (ObjectUtil.isNotNull(specialGift) && CollUtil.isEmpty(specialGift.getGiftDTOS()) || ObjectUtil.isNull(specialGift))) {
            throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
        } else if (CollUtil.isEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            // Reached only when the chosen gift list is empty but the special-gift lookup returned
            // gifts, so every special gift on offer must be selected.
            throw new OrderException(710, "特殊配赠赠品不正确,请重新下单");
        } else if (CollUtil.isNotEmpty(specialGifList) && ObjectUtil.isNotNull(specialGift) && CollUtil.isNotEmpty(specialGift.getGiftDTOS())) {
            // This size check can never run, because the first branch already takes the same
            // condition. Only SKU membership is enforced, not the count.
            if (specialGifList.size() != specialGift.getGiftDTOS().size()) {
                throw new OrderException(710, "常规活动赠品或赠品数量不正确,请重新下单");
            }
        }
    }

    /**
     * 销返控赠品校验
     *
     * @param orderMcReturnInfoDTOList
     * @param salesOrControlGiftList
     * @param newGiftList
     * @param customerInfo
     * @param orderInfo
     * @param itemsList
     */
    private void verifyAndHandlerSalesOrControlGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> salesOrControlGiftList, List<OrderInfoItemsGift> newGiftList, CustomerVO customerInfo, OrderInfo orderInfo, List<OrderInfoItems> itemsList) {
        if (CollUtil.isNotEmpty(salesOrControlGiftList)) {

            // 查询销返控赠品
            GiftAndActivityDTO conOrSalesGift = this.orderInfoItemsGiftBiz.getSalesOrControlledGift(customerInfo, orderInfo.getId(), true, itemsList, null);

            // If the sales/control lookup returns null, these gifts are neither checked nor added
            // to newGiftList, so they are silently dropped from the order.
            if (ObjectUtil.isNotNull(conOrSalesGift)) {
                // 校验销返控赠品
                this.verifySalesOrControlGift(salesOrControlGiftList, conOrSalesGift);

                // 处理行单品的销返明细
                this.handlerSalesOrControlGift(orderMcReturnInfoDTOList, salesOrControlGiftList, newGiftList, orderInfo);
            }
        }
    }

    /**
     * 处理行单品的销返控赠品
     *
     * @param orderMcReturnInfoDTOList
     * @param salesOrControlGiftList
     * @param newGiftList
     * @param orderInfo
     */
    private void handlerSalesOrControlGift(List<OrderMcReturnInfoDTO> orderMcReturnInfoDTOList, List<OrderInfoItemsGift> salesOrControlGiftList, List<OrderInfoItemsGift> newGiftList, OrderInfo orderInfo) {
        for (OrderInfoItemsGift gift : salesOrControlGiftList) {

            OrderMcReturnInfoDTO dto = new OrderMcReturnInfoDTO();
            dto.setId(this.idSequenceGenerator.generateId(OrderMcReturnInfo.class));
            dto.setOcOrderInfoId(orderInfo.getId());
            dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
            dto.setPsSkuId(gift.getPsSkuId());
            dto.setSkuQty(gift.getSkuQty());
            dto.setMcType(gift.getMcType());
            orderMcReturnInfoDTOList.add(dto);

            newGiftList.add(gift);
        }
    }

    /**
     * 校验销返控下的赠品
     *
     * @param salesOrControlGiftList
     * @param conOrSalesGift
     */
    private void verifySalesOrControlGift(List<OrderInfoItemsGift> salesOrControlGiftList, GiftAndActivityDTO conOrSalesGift) {
        if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isNotEmpty(conOrSalesGift.getGiftDTOS())) {
            for (OrderInfoItemsGift gift : salesOrControlGiftList) {
                ItemsGiftDTO giftDTO = conOrSalesGift.getGiftDTOS().stream().filter(autoGift -> StringUtils.equalsIgnoreCase(gift.getPsSkuCode(), autoGift.getPsSkuCode())).findAny().orElse(null);
                if (null == giftDTO) {
                    throw new OrderException(711, "销量返或控价返活动赠品不正确,请重新下单");
                }
            }
        } else if (ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isEmpty(conOrSalesGift.getGiftDTOS())) {
            throw new OrderException(711, "销量返或控价返活动赠品不正确,请重新下单");
        }
    }
}
