package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.refund.PaymentAndReturnPaymentVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnRefundBiz {

    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;
    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;
    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    @Autowired
    private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;
    @Autowired
    FcFrRegisterAdapter frRegisterAdapter;

    @Autowired
    private OcRefundOnAccountFileInfoBiz ocRefundOnAccountFileInfoBiz;

    /**
     * Fills the view from the refund DTO, the payment and refund pairs and the capital rows. Null
     * or empty lists give an empty payment list and no capital list.
     */
    private void getSalesReturnRefundVO(OcSalesReturnRefundVO salesReturnRefundVO,
                                        OcSalesReturnRefundDTO salesReturnRefundDTO,
                                        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList,
                                        List<SalesReturnCapitalDTO> returnCapitalDTOList) {
        BeanConvertUtil.copyProperties(salesReturnRefundDTO, salesReturnRefundVO);

        List<PaymentAndReturnPaymentVO> paymentAndReturnPaymentVOList = new ArrayList();

        if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
            for (int i = 0; i < paymentAndReturnPaymentDTOList.size(); i++) {
                PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = paymentAndReturnPaymentDTOList.get(i);
                PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
                // The view starts as a copy of the original payment; refund fields are added under
                // the "re" prefix only when a refund exists, so a payment with no refund yet still
                // appears.
                PaymentAndReturnPaymentVO paymentAndReturnPaymentVO = BeanUtil.copyProperties(paymentInfoDTO, PaymentAndReturnPaymentVO.class);
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    getRefundPaymentVO(refundOrderPaymentDTO, paymentAndReturnPaymentVO);
                    paymentAndReturnPaymentVO.setReRefundOrderPaymentFileUrls(refundOrderPaymentDTO.getRefundOrderPaymentFileUrls());
                }
                paymentAndReturnPaymentVOList.add(paymentAndReturnPaymentVO);
            }
        }
        salesReturnRefundVO.setPaymentAndReturnPaymentVOList(paymentAndReturnPaymentVOList);

        if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
            // Attachment URLs are loaded only for the on account refund type; for other types the
            // file list is not set.
            if (RefundTypeEnum.ON_ACCOUNT.getCode().equals(salesReturnRefundDTO.getRefundType())){
                List<OcRefundOnAccountFileInfo> onAccountFileInfos = ocRefundOnAccountFileInfoBiz.queryBySalesReturnRefundId(salesReturnRefundDTO.getId());

                List<String> urlList = onAccountFileInfos.stream().map(ocRefundOnAccountFileInfo -> ocRefundOnAccountFileInfo.getFileUrl()).collect(Collectors.toList());

                salesReturnRefundVO.setFileUrlList(urlList);
            }


            // This check repeats the enclosing null check and is always true at this point.
            if (ObjectUtil.isNotNull(salesReturnRefundDTO)) {
                // Runs after the bulk property copy, so these fields are written again from the
                // DTO.
                setRefundParams(salesReturnRefundVO, salesReturnRefundDTO);
            }
        }

        if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
            // Keeps only capital rows whose available return amount is above zero, with null
            // counted as zero. If none remain, the capital list on the view is left unset rather
            // than set to empty.
            returnCapitalDTOList = returnCapitalDTOList.stream().filter(returnCapital -> BigDecimalUtils.greaterThan(
                    ObjectUtil.isNull(returnCapital.getAvailableReturnAmount())
                            ? BigDecimal.ZERO : returnCapital.getAvailableReturnAmount(), BigDecimal.ZERO)
            ).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(returnCapitalDTOList)) {
                List<SalesReturnCapitalVO> salesReturnCapitalVOS = BeanConvertUtil.convertList(returnCapitalDTOList, SalesReturnCapitalVO.class);
                salesReturnRefundVO.setSalesReturnCapitalVOList(salesReturnCapitalVOS);
            }
        }
    }

    private void setRefundParams(OcSalesReturnRefundVO salesReturnRefundVO, OcSalesReturnRefundDTO salesReturnRefundDTO) {
        salesReturnRefundVO.setId(salesReturnRefundDTO.getId());
        salesReturnRefundVO.setOcSalesReturnId(salesReturnRefundDTO.getOcSalesReturnId());
        salesReturnRefundVO.setOcOrderInfoId(salesReturnRefundDTO.getOcOrderInfoId());
        salesReturnRefundVO.setRefundType(salesReturnRefundDTO.getRefundType());
        salesReturnRefundVO.setSettleType(salesReturnRefundDTO.getSettleType());
        salesReturnRefundVO.setStatus(salesReturnRefundDTO.getStatus());
        salesReturnRefundVO.setCheckStatus(salesReturnRefundDTO.getCheckStatus());
        salesReturnRefundVO.setReturnMoney(salesReturnRefundDTO.getReturnMoney());
        salesReturnRefundVO.setConfirmationPerson(salesReturnRefundDTO.getConfirmationPerson());
        salesReturnRefundVO.setConfirmationTime(salesReturnRefundDTO.getConfirmationTime());
        salesReturnRefundVO.setOnAccountTime(salesReturnRefundDTO.getOnAccountTime());
        salesReturnRefundVO.setOaId(salesReturnRefundDTO.getOaId());
        salesReturnRefundVO.setPoints(salesReturnRefundDTO.getPoints());
    }

    /**
     * Copies the refund payment fields onto the view under the "re" prefix so they sit beside the
     * original payment fields of the same name.
     */
    private void getRefundPaymentVO(RefundOrderPaymentDTO refundOrderPaymentDTO, PaymentAndReturnPaymentVO paymentAndReturnPaymentVO) {
        paymentAndReturnPaymentVO.setReId(refundOrderPaymentDTO.getId());
        paymentAndReturnPaymentVO.setReBusinessId(refundOrderPaymentDTO.getBusinessId());
        paymentAndReturnPaymentVO.setReRefundPaymentType(refundOrderPaymentDTO.getRefundPaymentType());
        paymentAndReturnPaymentVO.setReOcOrderInfoPaymentInfoId(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId());
        paymentAndReturnPaymentVO.setRePayType(refundOrderPaymentDTO.getPayType());
        paymentAndReturnPaymentVO.setReOfflineType(refundOrderPaymentDTO.getOfflineType());
        paymentAndReturnPaymentVO.setRePayCode(refundOrderPaymentDTO.getPayCode());
        paymentAndReturnPaymentVO.setRePayNo(refundOrderPaymentDTO.getPayNo());
        paymentAndReturnPaymentVO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        paymentAndReturnPaymentVO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        paymentAndReturnPaymentVO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        paymentAndReturnPaymentVO.setRePayTime(refundOrderPaymentDTO.getPayTime());
        paymentAndReturnPaymentVO.setReCurrency(refundOrderPaymentDTO.getCurrency());
        paymentAndReturnPaymentVO.setReBankName(refundOrderPaymentDTO.getBankName());
        paymentAndReturnPaymentVO.setReStatus(refundOrderPaymentDTO.getStatus());
        paymentAndReturnPaymentVO.setRePayAccount(refundOrderPaymentDTO.getPayAccount());
        paymentAndReturnPaymentVO.setRePayBank(refundOrderPaymentDTO.getPayBank());
        paymentAndReturnPaymentVO.setReFcFrRegisterId(refundOrderPaymentDTO.getFcFrRegisterId());
        paymentAndReturnPaymentVO.setReFcFrRegisterCode(refundOrderPaymentDTO.getFcFrRegisterCode());
    }

    public OcSalesReturnRefund queryById(Long id) {
        return salesReturnRefundService.getById(id);
    }

    public BigDecimal getSalesReturnGoodsMoney(Long salesReturnId) {
        return salesReturnGoDownEntryServiceImpl.getSalesReturnGoodsMoney(salesReturnId);
    }

    /**
     * Each row gets the amount it may still refund, counting its own refund, plus its refund
     * attachment URLs.
     */
    public List<PaymentAndReturnPaymentDTO> queryPaymentAndReturnPaymentList(Long ocOrderInfoId, Long returnRefundId) {
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundService.queryPaymentAndReturnPaymentList(ocOrderInfoId, returnRefundId);
        if (CollUtil.isNotEmpty(paymentAndReturnPaymentDTOList)) {
            paymentAndReturnPaymentDTOList.forEach(paymentAndReturnPaymentDTO -> {

                PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
                RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();

                Long refundId = null;
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    refundId = refundOrderPaymentDTO.getId();
                }

                // Leaves this row's own refund out of the total so the figure shows how much this
                // refund may be raised to. Example: paid 100, this refund 40, another 20 gives 80
                // rather than 40.
                BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, null == refundId ? null : refundId);
                paymentAndReturnPaymentDTO.getPaymentInfoDTO().setRefundableAmount(refundableAmount);

                List<OcRefundOrderPaymentFileInfo> paymentFileInfoList = new ArrayList<>();
                if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                    // File URLs are attached only to rows that already have a refund; payments
                    // with no refund get none.
                    paymentFileInfoList = orderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentDTO.getId());
                    List<String> fileUrlList = paymentFileInfoList.stream().map(
                            paymentFile -> paymentFile.getFileUrl()).collect(Collectors.toList());

                    refundOrderPaymentDTO.setRefundOrderPaymentFileUrls(fileUrlList);
                }
            });
        }
        return paymentAndReturnPaymentDTOList;
    }

    /**
     * A null detail is returned unchanged.
     */
    public PaymentAndReturnPaymentDTO queryRefundDetail(Long refundId, Long paymentId) {
        PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO = salesReturnRefundService.queryRefundDetail(refundId, paymentId);

        if (ObjectUtil.isNotNull(paymentAndReturnPaymentDTO)) {
            PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
            BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, ObjectUtil.isNull(refundOrderPaymentDTO) ? null : refundOrderPaymentDTO.getId());
            paymentAndReturnPaymentDTO.getPaymentInfoDTO().setRefundableAmount(refundableAmount);
        }
        // Runs only when a refund is present; its attachment URLs are loaded by the refund payment
        // id.
        if (ObjectUtil.isNotNull(paymentAndReturnPaymentDTO) && ObjectUtil.isNotNull(paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO())) {
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
            List<OcRefundOrderPaymentFileInfo> ocRefundOrderPaymentFileInfoList = orderPaymentFileInfoService.getByOcRefundOrderPaymentInfoId(refundOrderPaymentDTO.getId());
            List<String> fileUrlList = ocRefundOrderPaymentFileInfoList.stream().map(
                    paymentFile -> paymentFile.getFileUrl()).collect(Collectors.toList());
            refundOrderPaymentDTO.setRefundOrderPaymentFileUrls(fileUrlList);
        }
        return paymentAndReturnPaymentDTO;
    }

    /**
     * 获取支付单可退款金额
     */
    public BigDecimal calculatePayableAmount(PaymentDTO paymentInfoDTO, Long refundPaymentId) {
        //支付单可退款金额=支付单支付金额-支付单已有退款单(包括不是待确认 待支付的退款单)
        BigDecimal refundableAmount;
        // Returns zero when there is no payment to refund against.
        if (ObjectUtil.isNull(paymentInfoDTO)) {
            return new BigDecimal(BigInteger.ZERO);
        }
        // The payment row is read again by id, so its stored pay money is used, not the caller's.
        // A missing row makes paymentInfo null and the next line throws.
        OrderInfoPaymentInfo paymentInfo = orderInfoPaymentInfoService.getById(paymentInfoDTO.getId());
        Long paymentId = paymentInfo.getId();

        BigDecimal payMoney = paymentInfo.getPayMoney();

        //未取消的
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = refundOrderPaymentInfoService.getByOrderInfoPaymentInfoIdAndNotCancel(paymentId, refundPaymentId);

        BigDecimal totalRefundMoney = new BigDecimal(BigInteger.ZERO);
        for (int i = 0; i < refundOrderPaymentInfos.size(); i++) {
            OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = refundOrderPaymentInfos.get(i);
            BigDecimal refundMoney = ocRefundOrderPaymentInfo.getPayMoney();
            // Refunds with no amount add nothing rather than failing the sum.
            if (ObjectUtil.isNotNull(refundMoney)) {
                totalRefundMoney = totalRefundMoney.add(refundMoney);
            }
        }
        refundableAmount = new BigDecimal(BigInteger.ZERO);
        //可退款金额=支付单支付金额-支付单已有退款单(包括不是待确认 待支付的退款单)
        if (ObjectUtil.isNotNull(payMoney)) {
            // The result can go negative when live refunds exceed the payment; nothing here clamps
            // it at zero. A null pay money yields zero rather than an error.
            refundableAmount = payMoney.subtract(totalRefundMoney);
        }
        return refundableAmount;
    }




    /**
     * Builds and stores a refund against one payment. Duplicate pay numbers throw; an amount above
     * the refundable amount returns a failed response instead.
     */
    public ApiResponse<Long> saveRefund(PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO) {
        PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
        // Passes null as the refund to leave out, so every live refund on this payment, including
        // the one being edited, counts against the limit. Example: paid 100 with an existing
        // refund of 40 being resubmitted as 50 gives refundable 60, not 100.
        BigDecimal refundableAmount = calculatePayableAmount(paymentInfoDTO, null);

        RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
        Long businessId = refundOrderPaymentDTO.getBusinessId();
        Long ocOrderInfoPaymentInfoId = refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId();

        //查询退货单对应的退款支付信息,已存在时沿用其id
        RefundOrderPaymentDTO queryDto = new RefundOrderPaymentDTO();
        queryDto.setBusinessId(businessId);
        queryDto.setOcOrderInfoPaymentInfoId(ocOrderInfoPaymentInfoId);
        queryDto.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoBiz.queryByCondition(queryDto);
        // Reuses the id of the first matching refund for this business id, payment and type, so a
        // resubmission updates that record instead of adding a second. Only the first match is
        // used if several exist.
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(0);
            refundOrderPaymentDTO.setId(refundOrderPaymentInfo.getId());
        }

        String payNo = refundOrderPaymentDTO.getPayNo();//支付流水号,可为空,非空时需唯一
        Integer offlineType = refundOrderPaymentDTO.getOfflineType();
        //如果支付流水号不为空,先校验是否存在同支付方式同支付流水号的支付单,如果存在提示:支付流水号已存在
        if (StringUtils.isNotEmpty(payNo)) {

            RefundOrderPaymentDTO refundPaymentCondition = new RefundOrderPaymentDTO();
            refundPaymentCondition.setPayNo(payNo);
            refundPaymentCondition.setOfflineType(offlineType);
            List<OcRefundOrderPaymentInfo> refundOrderPaymentList = ocRefundOrderPaymentInfoBiz.queryByCondition(refundPaymentCondition);
            // A pay number must not appear on any refund record with the same offline type. The
            // check runs after the id reuse above, so resubmitting a refund whose own stored pay
            // number is unchanged also fails here.
            Assert.isTrue(CollUtil.isEmpty(refundOrderPaymentList), "退款支付流水号已存在");

            FcFrRegisterDTO dto = new FcFrRegisterDTO();
            dto.setPaySerialNo(payNo);
            dto.setReceiptsWay(String.valueOf(offlineType));

            // The same pay number and receipt way are also checked against the registers held by
            // the finance side. A match throws with every matching bill number joined by commas.
            List<FcFrRegisterVO> registerVOS = frRegisterAdapter.queryByPayNoList(Arrays.asList(dto));
            if (CollUtil.isNotEmpty(registerVOS)) {
                List<String> registerBillNo = registerVOS.stream().map(fcFrRegisterVO -> fcFrRegisterVO.getBillNo()).collect(Collectors.toList());
                String billNoStr = StringUtils.join(registerBillNo, ",");
                //支付流水号（退款信息)重复,重复流水号的实收编号为：
                Assert.isTrue(CollUtil.isEmpty(registerVOS), "退款支付流水号(退款信息)重复,重复流水号的实收编号为：" + billNoStr);
            }


        }

        // Rejects only when the requested refund is strictly greater than the refundable amount;
        // an equal amount passes. Example: paid 100, other live refunds 30, so refundable is 70; a
        // request of 70 is allowed and 70.01 fails. A null pay money on the request throws here
        // instead of returning a failed response.
        if (refundOrderPaymentDTO.getPayMoney().compareTo(refundableAmount) == 1) {
            return ApiResponse.failed("退款金额不能大于可退款金额");
        }

        // A new pay code is taken on every save, including when an existing refund id was reused
        // above.
        refundOrderPaymentDTO.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);

        //文件
        List<String> paymentFilesUrls = refundOrderPaymentDTO.getRefundOrderPaymentFileUrls();
        List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfos = new ArrayList<>();
        if (CollUtil.isNotEmpty(paymentFilesUrls)) {
            paymentFilesUrls.forEach(paymentFileUrl -> {
                OcRefundOrderPaymentFileInfo refundOrderPaymentFileInfo = new OcRefundOrderPaymentFileInfo();
                refundOrderPaymentFileInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentFileInfo.class));
                // Each file row is tied to the refund payment id built just above, so that id must
                // already be set before the files are created.
                refundOrderPaymentFileInfo.setOcRefundOrderPaymentInfoId(ocRefundOrderPaymentInfo.getId());
                refundOrderPaymentFileInfo.setBusinessType(RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
                refundOrderPaymentFileInfo.setFileUrl(paymentFileUrl);
                refundOrderPaymentFileInfos.add(refundOrderPaymentFileInfo);
            });
        }
        OcSalesReturnRefund ocSalesReturnRefund = new OcSalesReturnRefund();
        // The refund owner row is keyed by the business id, so the pay type of the refund is
        // written onto that record.
        ocSalesReturnRefund.setId(businessId);
        ocSalesReturnRefund.setPayType(ocRefundOrderPaymentInfo.getPayType());

        // The refund payment, its file rows and the pay type update are passed together in one
        // call.
        salesReturnRefundService.saveRefund(ocRefundOrderPaymentInfo, refundOrderPaymentFileInfos,ocSalesReturnRefund);

        return ApiResponse.success(ocRefundOrderPaymentInfo.getId());
    }

}
