package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.fc.model.dto.ar.FcOrderInfoInvoiceDTO;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mc.model.dto.mc.McReturnUseDTO;
import com.valsalin.mc.model.dto.mc.OcCallbackResultDTO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.OrderInfoGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.dto.order.info.OCAddressOrInvoiceUpdateDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoInvoice;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcOrderInvoiceAdapter;
import com.valsalin.oc.service.adapter.mc.McAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoActGiftBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.StringUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;

    private final CusAdapter cusAdapter;

    private final OrderInfoAddressBiz orderInfoAddressBiz;


    private final GateWayWebAuthService gateWayWebAuthService;

    private final McAdapter mcAdapter;

    private final OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    private final OrderInfoLogisticsDetailsBiz logisticsDetailsBiz;

    private final FcOrderInvoiceAdapter fcOrderInvoiceAdapter;

    private final OrderInfoActGiftBiz orderInfoActGiftBiz;

    private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;








    /**
     * 修改收件地址或者发票
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateOcAddressOrInvoice(OCAddressOrInvoiceUpdateDTO dto) {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        /**
         * 当前登陆用户信息存在性校验
         */
        Assert.isTrue(ObjectUtil.isNotNull(user), "登陆用户获取失败");
        /**
         * 订单信息
         */
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        Assert.isTrue(null != orderInfo, "订单数据不存在");

        /**
         * 订单的状态为已经取消的订单不允许修改
         */
        if(OrderStatusEnum.CANCLE.getStatus().equals(orderInfo.getStatus())){
            throw new IllegalArgumentException("订单已取消");
        }

        if(null == dto.getLogisticsMoney()){
            dto.setLogisticsMoney(null == orderInfo.getLogisticsMoney() ? BigDecimal.ZERO : orderInfo.getLogisticsMoney());
        }
        if(null == dto.getMdmLogisticsCompanyId()){
            dto.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        }
        if(null == dto.getMdmLogisticsCompanyId()){
            dto.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        }
        if(null == dto.getIsSkinShipping()){
            dto.setIsSkinShipping(orderInfo.getIsSkinShipping());
        }
        /**
         * 订单的支付状态必须是待支付或者审核驳回状态下的可以修改邮费, 其他状态不允许修改邮费
         */
        if (!OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) && !OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus().equals(orderInfo.getPayCheckStatus())
                && !BigDecimalUtil.equals(dto.getLogisticsMoney(), orderInfo.getLogisticsMoney())) {
            throw new IllegalArgumentException("当前订单状态不支持修改运费");
        }
        BigDecimal logisticsMoneySub = BigDecimalUtil.subtract(dto.getLogisticsMoney(), orderInfo.getLogisticsMoney());
        /**
         * 订单总金额
         */
        orderInfo.setOrderTotalMoney(orderInfo.getCommodityMoney().add(dto.getLogisticsMoney()));
        /**
         * 应收金额
         */
        BigDecimal receivableMoney = ObjectUtil.isNull(orderInfo.getReceivableMoney()) ? new BigDecimal(0) : orderInfo.getReceivableMoney();
        orderInfo.setReceivableMoney(receivableMoney.add(logisticsMoneySub));

        /**
         * 订单收件地址信息
         */
        OrderInfoAddress orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
        OrderInfoAddress newOrderInfoAddress = new OrderInfoAddress();
        if (!"1".equalsIgnoreCase(orderInfo.getOutStoreNoticeStatus())) {
            /** 已下达出库通知,后续不可以修改物流和收件人信息 */
            if (!dto.getMdmLogisticsCompanyId().equals(orderInfo.getMdmLogisticsCompanyId())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改物流公司");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getIsSkinShipping(),orderInfo.getIsSkinShipping())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改是否无痕发货");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getShippingRemark(),orderInfo.getShippingRemark())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改出库备注");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderName(),orderInfo.getSenderName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderPhone(),orderInfo.getSenderPhone())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人手机");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionProvinceName(),orderInfo.getSenderRegionProvinceName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人省");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionCityName(),orderInfo.getSenderRegionCityName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人市");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderRegionAreaName(),orderInfo.getSenderRegionAreaName())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人区");
            }
            if (!StringUtils.equalsIgnoreCase(dto.getSenderAddress(),orderInfo.getSenderAddress())){
                throw new IllegalArgumentException("已下达出库通知,请勿修改发件人详细地址");
            }
            if (null!=dto.getAddress()){
                orderInfoAddress = orderInfoAddressBiz.selectOrderInfoAddressByOrderId(orderInfo.getId());
                OrderInfoAddress infoAddress = BeanUtil.toBean(dto.getAddress(), OrderInfoAddress.class);
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverAddress(),orderInfoAddress.getReceiverAddress())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人详细地址");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverName(),orderInfoAddress.getReceiverName())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverProvince(),orderInfoAddress.getReceiverProvince())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人省");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverCity(),orderInfoAddress.getReceiverCity())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人市");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverArea(),orderInfoAddress.getReceiverArea())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人区");
                }
                if (!StringUtils.equalsIgnoreCase(infoAddress.getReceiverPhone(),orderInfoAddress.getReceiverPhone())){
                    throw new IllegalArgumentException("已下达出库通知,请勿修改收货人手机");
                }
            }
        }
        Integer settleType = orderInfo.getSettleType();
        String phone = orderInfo.getSenderPhone();
        Long logisticsCompanyId = orderInfo.getMdmLogisticsCompanyId();
        // 订单信息赋值
        BeanUtils.copyProperties(dto, orderInfo);
        // 无痕发货
        if(!StringUtils.equalsIgnoreCase(dto.getIsSkinShipping(), orderInfo.getIsSkinShipping())){
            // 无痕发货,发货方式只允许物流
            if(StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.YES.getValue(), dto.getIsSkinShipping())
                    && StringUtils.equalsIgnoreCase(OrderEnum.ShippingMethod.TAKE_THEIR.getValue(), dto.getShippingMethod())){
                throw new IllegalArgumentException("无痕发货,发货方式只支持物流");
            }
            // 清空发货方式
            if(StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.NO.getValue(), dto.getIsSkinShipping())){
                orderInfo.setShippingMethod("");
            }
        }
        // 结算方式保持原值，不接收前端传入
        orderInfo.setSettleType(settleType);

        if (null != dto.getAddress()) {

            BeanUtils.copyProperties(dto.getAddress(), newOrderInfoAddress);
            String receiverPhone = dto.getAddress().getReceiverPhone();
            newOrderInfoAddress.setId(orderInfoAddress.getId());
            newOrderInfoAddress.setOcOrderInfoId(orderInfoAddress.getOcOrderInfoId());
            newOrderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(receiverPhone.getBytes()));
            String address = StringUtils.isNotEmpty(newOrderInfoAddress.getReceiverAddress()) ? newOrderInfoAddress.getReceiverAddress() : orderInfoAddress.getReceiverAddress();
            newOrderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(address.getBytes()));
            newOrderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(receiverPhone));
        } else {
            newOrderInfoAddress = null;
        }

        if (StringUtils.isNotEmpty(dto.getSenderPhone()) && !StringUtils.equalsIgnoreCase(dto.getSenderPhone(), phone)) {
            String senderPhone = dto.getSenderPhone();
            orderInfo.setSenderPhone(senderPhone);
            orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(senderPhone.getBytes()));
            orderInfo.setSenderTomiPhone(StringUtil.desensitization(senderPhone));
            orderInfo.setSenderMobile(orderInfo.getSenderPhone());
            orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
            orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
        }
        if (null != dto.getMdmLogisticsCompanyId() && !dto.getMdmLogisticsCompanyId().equals(logisticsCompanyId)) {
            handlerLogisticsCompany(orderInfo, dto.getMdmLogisticsCompanyId());
            verifyParamBiz.verifyLogisticsByShippingMethod(orderInfo);
        }

        OrderInfoInvoice orderInfoInvoice = handlerInvoice(orderInfo, dto.getInvoice());

        /**
         * 同步发票信息到财务
         */
        FcOrderInfoInvoiceDTO fcOrderInfoInvoiceDTO = new FcOrderInfoInvoiceDTO();
        BeanUtil.copyProperties(orderInfoInvoice,fcOrderInfoInvoiceDTO);
        fcOrderInfoInvoiceDTO.setIsInvoice(String.valueOf(orderInfo.getIsInvoice()));
        fcOrderInfoInvoiceDTO.setOcOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
        fcOrderInfoInvoiceDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        fcOrderInvoiceAdapter.saveFcOrderInvoice(fcOrderInfoInvoiceDTO);

        orderInfoService.updateOCAddressOrInvoice(orderInfo, newOrderInfoAddress, orderInfoInvoice);
        if (OrderPayCheckStatusEnum.READY_TO_PAY.getStatus().equals(orderInfo.getPayCheckStatus()) || OrderPayCheckStatusEnum.AUDIT_REJECTION.getStatus()
                .equals(orderInfo.getPayCheckStatus())  || OrderPayCheckStatusEnum.READY_TO_AUDIT.getStatus()
                .equals(orderInfo.getPayCheckStatus())) {
            if (null != dto.getPaymentInfo()) {
                dto.getPaymentInfo().setOrderInfoId(orderInfo.getId());
                try {
                    orderInfoPaymentInfoBiz.savePaymentInfo(dto.getPaymentInfo());
                } catch (Exception e) {
                    throw new IllegalArgumentException("保存支付信息失败!失败原因：" + e.getMessage());
                }

            }
        }
        // 已发货或已完成的订单处理确认收货
        if (OrderStatusEnum.PART_DELIVERY.getStatus().equals(orderInfo.getStatus()) || OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus()) || OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus())) {
            if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) && StringUtils.equalsIgnoreCase("1", dto.getConfirmReceiptType())
                    && CollUtil.isEmpty(dto.getReceiptDetailsDTOList())) {
                throw new IllegalArgumentException("确认收货的集合不能为空");
            }
            if (StringUtils.isNotEmpty(dto.getConfirmReceiptType()) && StringUtils.equalsIgnoreCase("2", dto.getConfirmReceiptType())
                    && ObjectUtil.isNull(dto.getLogisticsId())) {
                throw new IllegalArgumentException("取消收货确认的物流id不能为空");
            }
            if (CollUtil.isNotEmpty(dto.getReceiptDetailsDTOList())) {
                logisticsDetailsBiz.saveConfirmReceiptQty(dto);
            }
        }
    }



    private void saveVerificationOrderInfo(OrderInfo orderInfo, List<OrderMcReturnInfoDTO> orderMcReturnInfoList) {
        List<McReturnUseDTO> returnUseDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            orderMcReturnInfoList.stream().forEach(returnInfo -> {
                McReturnUseDTO dto = new McReturnUseDTO();
                dto.setCusCustomerId(orderInfo.getCusCustomerId());
                dto.setOcOrderInfoId(orderInfo.getId());
                dto.setOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
                dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                dto.setPsSkuId(returnInfo.getPsSkuId());
                dto.setSkuQty(returnInfo.getSkuQty());
                dto.setMcClassification(returnInfo.getMcType());
                returnUseDTOList.add(dto);
            });
        }
        if (CollUtil.isNotEmpty(returnUseDTOList)) {
            mcAdapter.useReturn(returnUseDTOList);
        }
    }

    public void freeVerificationOrderInfo(List<OrderInfo> orderInfoList) {
        List<OcCallbackResultDTO> list = new ArrayList<>();
        orderInfoList.stream().forEach(orderInfo -> {
            OcCallbackResultDTO dto = new OcCallbackResultDTO();
            dto.setOcOrderInfoId(orderInfo.getId());
            dto.setCusCustomerId(orderInfo.getCusCustomerId());
            list.add(dto);
        });
        if (CollUtil.isNotEmpty(list)) {
            mcAdapter.releaseReturn(list);
        }
    }

    public void pushOrderInfoRetry() {
        List<Long> ids = orderInfoService.queryPushFailedOrderInfo().stream().map(BaseDo::getId).collect(Collectors.toList());
        OrderInfoBatchOprDTO dto = new OrderInfoBatchOprDTO();
        dto.setOrderInfoIds(ids);
        pushBatchOrderInfo(dto);
    }

    public List<OrderInfoVO> getOrderInfoList(OrderInfoQueryDTO dto) {
        List<OrderInfo> list = orderInfoService.getOrderInfoList(dto);
        return BeanConvertUtil.convertList(list, OrderInfoVO.class);
    }

    public List<OrderInfoItemsGiftVO> getAllGiftList(List<OrderInfoGiftDTO> list) {
        //获取当前登录用户信息
        LoginUserInfo loginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        //获取客户信息
        CustomerVO customerInfo = cusAdapter.selectCustomerInfo(loginUserInfo.getCustomerId());

        if (log.isInfoEnabled()) {
            log.info("小程序查询赠品,客户id为："+customerInfo.getId());
        }
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        list.stream().forEach(giftInfo -> {
            OrderInfoItems infoItems = new OrderInfoItems();
            BeanUtils.copyProperties(giftInfo, infoItems);
            infoItems.setPsSkuId(giftInfo.getSkuId());
            orderInfoItemsList.add(infoItems);
        });
        GiftAndActivityDTO actGiftDto = orderInfoActGiftBiz.getActGift(null, orderInfoItemsList, customerInfo, false, 1,1,null);
        return BeanConvertUtil.convertList(actGiftDto.getGiftDTOS(), OrderInfoItemsGiftVO.class);
    }
}
