package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.math.BigDecimal;
import java.util.List;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Slf4j
@Service
public class SalesReturnBiz {



    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    /**
     * 管理端售后保存并提交
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse<String> saveAndSubmitSalesReturn(SaveSalesReturnDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("管理端售后保存并提交入参:{}", JSON.toJSONString(dto));
        }

        if (ObjectUtil.isNotNull(dto.getSalesReturnId())) {
            SalesReturn salesReturn = this.querySalesReturn(dto.getSalesReturnId());
            if (ObjectUtil.isNull(salesReturn)) {
                return ApiResponse.failed("当前售后订单不存在");
            }

            //售后类型=退货退款/换货/补货时，“退货审核状态”为“未审核”或“审核驳回”时才可执行此操作
            if (!SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())
                    && (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus())
                    || SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus()))) {
                return ApiResponse.failed("“售后类型=退货退款/换货/补货”时，“退货审核状态”为“未审核”或“审核驳回”时才可执行此操作");
            }

            OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(dto.getSalesReturnId());
            // An existing refund record must still be unrefunded before the return may be edited.
            if (ObjectUtil.isNotNull(ocSalesReturnRefund)) {
                if (!SalesReturnRefundStatusConstants.UNREFUND.equals(ocSalesReturnRefund.getStatus())) {
                    return ApiResponse.failed("退款状态为未退款才允许执行此操作！");
                }
            }

            //设置是否托管为空
            dto.setIsEntrust(null);
        }

        List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList = dto.getSalesReturnGoodsDTOList();
        List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList = dto.getSalesReturnGiftDTOList();
        // A return with no goods and no gift lines is allowed only for the refund-money type.
        if (CollUtil.isEmpty(salesReturnGoodsDTOList) && CollUtil.isEmpty(salesReturnGiftDTOList)
                && !StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), dto.getType())) {
            return ApiResponse.failed("【售后订单】保存时，商品或赠品记录的退货量>0 时，才允许保存");
        }

        // The order may be null if the id is unknown; it is passed on unchecked.
        OrderInfo orderInfo = orderInfoService.getById(dto.getOrderInfoId());
        ApiResponse<String> apiResponse = null;
        try {
            //解决 @Transactional(rollbackFor = Exception.class) aop 失效
            SalesReturnBiz bean = ApplicationContextHelper.getBean(SalesReturnBiz.class);
            apiResponse = bean.saveSalesReturn(dto, orderInfo);
            return apiResponse;
        } catch (Exception e) {
            e.printStackTrace();
            log.error("售后单保存异常:{}", e.getMessage());
            ObjectUtil.isNotNull(apiResponse);
            // Rethrowing as a runtime exception makes the surrounding transaction roll back; the
            // failure reaches the caller as an exception, not a failed ApiResponse.
            throw new IllegalArgumentException(e.getMessage());
        }

    }

    /**
     * 补充 PaymentAndReturnPaymentDTOList
     *
     * @param returnDTO
     * @param returnMoney         退货金额合计原币
     * @param subtractReturnMoney 补差金额合计原币
     */
    private void suppPaymentAndReturnPaymentDTOList(SaveSalesReturnDTO returnDTO, BigDecimal returnMoney, BigDecimal subtractReturnMoney) {
        Long orderInfoId = returnDTO.getOrderInfoId();
        //商品退货原币金额
        if (returnMoney == null || returnMoney.compareTo(BigDecimal.ZERO) <= 0 || orderInfoId == null) {
            return;
        }

        //最新可退金额容器
        BigDecimal totalMoney = returnMoney;

        List<PaymentAndReturnPaymentDTO> paymentDTOS = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(orderInfoId, null);
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交原单可退金额前:{}", JSON.toJSONString(paymentDTOS));
        }

        // With no payments on the source order the payment list is also left as it was.
        if (CollUtil.isEmpty(paymentDTOS)) {
            return;
        }
        List<PaymentAndReturnPaymentDTO> DTOList = Lists.newArrayList();
        for (PaymentAndReturnPaymentDTO paymentDTO : paymentDTOS) {
            //剩余可退金额小于等于0
            if (totalMoney.compareTo(BigDecimal.ZERO) <= 0) {
                break;
            }
            PaymentDTO paymentInfoDTO = paymentDTO.getPaymentInfoDTO();
            PaymentAndReturnPaymentDTO dto = new PaymentAndReturnPaymentDTO();
            dto.setPaymentInfoDTO(paymentInfoDTO);
            BigDecimal refundableAmount = paymentInfoDTO.getRefundableAmount();
            // Payments with null or non-positive refundable amount are skipped and produce no
            // line.
            if (refundableAmount != null && refundableAmount.compareTo(BigDecimal.ZERO) > 0) {
                // Each payment takes as much as it can refund until the return amount is used up;
                // e.g. 300 to return over payments refundable 200 and 150 gives 200 and 100.
                if (totalMoney.compareTo(refundableAmount) > 0) {
                    //退货退款原币金额 - 可退金额
                    totalMoney = totalMoney.subtract(refundableAmount);
                    dto.setRefundOrderPaymentDTO(suppRefundOrderPaymentDTO(paymentInfoDTO, refundableAmount, subtractReturnMoney));
                } else {
                    dto.setRefundOrderPaymentDTO(suppRefundOrderPaymentDTO(paymentInfoDTO, totalMoney, subtractReturnMoney));
                    totalMoney = BigDecimal.ZERO;
                }
                DTOList.add(dto);
            }
        }
        // The list is replaced even if no payment qualified, leaving it empty.
        returnDTO.setPaymentAndReturnPaymentDTOList(DTOList);
        if (log.isDebugEnabled()) {
            log.debug("pc端售后保存并提交原单可退金额后:{}", JSON.toJSONString(DTOList));
        }
    }

    private RefundOrderPaymentDTO suppRefundOrderPaymentDTO(PaymentDTO paymentInfoDTO, BigDecimal returnMoney, BigDecimal subtractReturnMoney) {

        //补差金额
        subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;

        RefundOrderPaymentDTO pDTO = new RefundOrderPaymentDTO();
        BeanConvertUtil.copyProperties(paymentInfoDTO, pDTO);
        // Bank and account fields are swapped on purpose: the refund flows back, so the original
        // receiver becomes the payer and the original payer becomes the receiving account.
        pDTO.setBankName(paymentInfoDTO.getPayBank());
        pDTO.setPayAccount(paymentInfoDTO.getReceiveAccount());
        pDTO.setPaymentAccount(paymentInfoDTO.getPayAccount());
        pDTO.setPayBank(paymentInfoDTO.getReceiveBank());
        // The offset is subtracted from every payment line it is applied to, not only once, and
        // its sign is ignored via abs(); a null offset counts as zero.
        pDTO.setPayMoney(returnMoney.subtract(subtractReturnMoney.abs()));
        // Id and payNo are cleared so the copied payment is saved as a new refund record rather
        // than reusing the source payment's identity.
        pDTO.setPayNo(null);
        pDTO.setId(null);
        return pDTO;
    }
}
