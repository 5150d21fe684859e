package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.OrderInfoStoreService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.business.order.OrderInfoGoodsHandlerBiz;
import com.valsalin.oc.service.business.order.OrderInfoSettlePriceBiz;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SalesReturnRefundBiz {

    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;

    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;
    @Autowired
    GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private MqAdapter mqAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;

    @Autowired
    private TicAdapter ticAdapter;

    @Autowired
    private OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;

    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    @Autowired
    private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;

    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private SalesReturnBiz salesReturnBiz;

    @Autowired
    private OrderInfoService orderInfoService;

    @Autowired
    private OcRefundOrderPaymentFileInfoServiceImpl refundOrderPaymentFileInfoService;

    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryServiceImpl;

    @Autowired
    private FcFrRegisterAdapter fcFrRegisterAdapter;

    @Autowired
    private SalesReturnService salesReturnService;

    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;

    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;

    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;

    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    OrderInfoPaymentInfoBiz orderInfoPaymentInfoBiz;
    @Autowired
    SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;

    @Autowired
    ScAdapter scAdapter;

    @Autowired
    CalcCanRefundBiz calcCanRefundBiz;
    @Autowired
    OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
    @Autowired
    SalesReturnGiftService salesReturnGiftService;
    @Autowired
    SalesReturnGoodsService salesReturnGoodsService;

    @Autowired
    OrderUserInfoBiz orderUserInfoBiz;

    @Autowired
    OcPaymentInfoService ocPaymentInfoService;

    @Autowired
    OcOrderInfoCapitalService ocOrderInfoCapitalService;

    @Autowired
    private OcRefundTtxLogService ocRefundTtxLogService;

    @Autowired
    OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    BusinessCodeBiz businessCodeBiz;

    @Autowired
    OrderInfoSettlePriceBiz settlePriceBiz;
    @Autowired
    OrderInfoBiz orderInfoBiz;
    @Autowired
    OrderInfoGoodsHandlerBiz goodsHandlerBiz;
    @Autowired
    OrderInfoTransactionBiz orderInfoTransactionBiz;
    @Autowired
    OrderInfoGeneralBiz generalBiz;
    @Autowired
    ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;
    @Autowired
    OcToFcFrRegisterBiz ocToFcFrRegisterBiz;
    @Autowired
    OrderInfoStoreService orderInfoStoreService;
    @Autowired
    FcFrRegisterAdapter frRegisterAdapter;

    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;


    @Autowired
    private SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    private OcRefundOnAccountFileInfoBiz ocRefundOnAccountFileInfoBiz;
    @Autowired
    SendMessageBiz sendMessageBiz;


    @Autowired
    SynTableRedisRepository synTableRedisRepository;
    @Autowired
    SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    PsAdapter psAdapter;

    @Autowired
    SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired
    OrderIntegralBiz orderIntegralBiz;

    @Autowired
    private SalesReturnRefundSubmitBiz refundSubmitBiz;

    /**
     * This label marks refunds that move no real money.
     */
    private static final String VIRTUAL_REFUND = "虚拟退款";

    /**
     * The field names used as columns for this class's list output.
     */
    private static final List<String> COLUMN_LIST = getColumnList();

    private static ArrayList<String> getColumnList() {
        ArrayList<String> list = new ArrayList();
        list.add("salesReturnCode");
        list.add("customerOrderCode");
        list.add("orderCustomerName");
        list.add("orderCustomerCode");
        list.add("tradeOrderNo");
        list.add("psSpuName");
        list.add("skuName");
        list.add("skuCode");
        list.add("psBarCode");
        list.add("logisticsExpressNo");
        list.add("psBrandName");
        list.add("confirmationPerson");
        list.add("psWmsSkuThirdCode");
        list.add("psSkuThirdCode");
        list.add("batchNo");
        list.add("salesmanName");
        list.add("actualSingle");
        return list;
    }

    @Autowired
    private FcArAdapter fcArAdapter;


    /**
     * Builds the points (JF) ledger entries for the return refunds of the given orders. Each
     * refund can yield zero, one or three entries depending on its status and the sign of its
     * points; an empty query result gives an empty list, never null.
     */
    public List<FcAccountFtpDTO> getFtpAccountInfoList(List<Long> orderIds) {
        List<OcSalesReturnRefundDTO> salesReturnRefundDTOList = salesReturnRefundService.queryByOrderInfoId(orderIds);
        List<FcAccountFtpDTO> fcAccountFtpDTOList = new ArrayList<>();
        if (CollUtil.isNotEmpty(salesReturnRefundDTOList)) {
            for (OcSalesReturnRefundDTO salesReturnRefundDTO : salesReturnRefundDTOList) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(salesReturnRefundDTO.getCusCustomerId());
                ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                ftpDTO.setSourceBillId(salesReturnRefundDTO.getOcSalesReturnId());
                ftpDTO.setSourceBillNo(salesReturnRefundDTO.getOcSalesReturnCode());
                // The refund type is mapped to an account type by the points helper; the amount
                // below is the refund's points, not its money.
                ftpDTO.setSourceBillType(salesReturnPointOprBiz.salesReturnToAccountTypeAdapt(salesReturnRefundDTO.getType()));
                ftpDTO.setCompanyId(salesReturnRefundDTO.getMdmBelongCompanyId());
                ftpDTO.setPayWay(PayTypeEnum.JF.getCode());
                ftpDTO.setPayType(String.valueOf(salesReturnRefundDTO.getPayType()));
                ftpDTO.setCurrency(String.valueOf(salesReturnRefundDTO.getCurrencyType()));
                ftpDTO.setPaymentWay(PayTypeEnum.JF.getCode());
                ftpDTO.setAmount(salesReturnRefundDTO.getPoints());
                ftpDTO.setOppositeMessage(salesReturnRefundDTO.getCusCustomerName());

                Integer refundStatus = salesReturnRefundDTO.getStatus();
                //待复核、待退款、退款中、待挂账 对应冻结积分
                if (SalesReturnRefundStatusConstants.CHECK_REFUND.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.TO_BE_REFUNDED.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.REFUNDING.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT.equals(refundStatus)) {
                    // Negative points in a pending state are entered only as a freeze; a pending
                    // refund with zero or positive points produces no FTP entry at all.
                    if (BigDecimalUtils.lessThan(salesReturnRefundDTO.getPoints(), BigDecimal.ZERO)) {
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
                        fcAccountFtpDTOList.add(ftpDTO);
                    }
                    //已退款、已挂账 对应冻结积分 释放冻结积分 扣减积分
                } else if (SalesReturnRefundStatusConstants.REFUNDED.equals(refundStatus) ||
                        SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(refundStatus)) {
                    //最终退款积分小于0，冻结积分 释放冻结积分 扣减积分
                    if (BigDecimalUtils.lessThan(salesReturnRefundDTO.getPoints(), BigDecimal.ZERO)) {
                        //冻结积分
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
                        // A settled refund with negative points yields three entries in order:
                        // freeze, release of the freeze, then deduction. Each later entry is a
                        // property copy of this one with only the regulation code changed, so any
                        // field set on ftpDTO before this point is carried into all three.
                        fcAccountFtpDTOList.add(ftpDTO);

                        //释放冻结积分
                        FcAccountFtpDTO fcAccountFtpDTO = BeanUtil.copyProperties(ftpDTO, FcAccountFtpDTO.class);
                        fcAccountFtpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_RELEASE_POINT_CONFIRM_REFUND.getCode());
                        fcAccountFtpDTOList.add(fcAccountFtpDTO);

                        //扣减积分
                        FcAccountFtpDTO accountFtpDTO = BeanUtil.copyProperties(ftpDTO, FcAccountFtpDTO.class);
                        accountFtpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_LESS_THAN_ZERO.getCode());
                        fcAccountFtpDTOList.add(accountFtpDTO);
                    } else {
                        //退款积分大于等于0
                        ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.SALES_RETURN_REFUND_POINT_GREATER_THAN_ZERO.getCode());
                        // A settled refund with zero or positive points yields a single entry.
                        // Statuses outside the pending and settled groups yield nothing.
                        fcAccountFtpDTOList.add(ftpDTO);
                    }
                }
            }
        }
        return fcAccountFtpDTOList;
    }

    /**
     * Checks the return amount and each refund payment line. A failure returns a failed response
     * with code "800"; passing all checks returns null, so callers treat null as success.
     */
    public ApiResponse<String> checkReturnMoney(Long salesReturnId, String salesReturnType,
                                                BigDecimal returnMoney, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        salesReturnGoDownEntryServiceImpl.getSalesReturnMoney(salesReturnId);

        // A null amount counts as zero, so a missing amount fails the non-zero check below for
        // every type except return-goods-only.
        returnMoney = (null == returnMoney) ? BigDecimal.ZERO : returnMoney;

        //非仅退货时 退款金额不能为零
        if (!StringUtils.equals(SalesReturnTypeEnum.RETURN_GOODS.getType(), salesReturnType) && returnMoney.compareTo(BigDecimal.ZERO) == 0) {
            return ApiResponse.failed(null, "800", "退款金额等于0时，退款方式只允许“挂账”");
        }

        // Lines are checked in order and the first failing field stops the check. A null list
        // throws here, and a line with a null offline type throws on equals.
        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfoList) {
            if (StringUtils.isEmpty(refundOrderPaymentInfo.getPayerName())) {
                return ApiResponse.failed(null, "800", "收款人姓名/公司不能为空");
            }
            if (StringUtils.isEmpty(refundOrderPaymentInfo.getPaymentAccount())) {
                return ApiResponse.failed(null, "800", "收款账号不能为空");
            }
            // The bank name is required only for offline (bank card) lines.
            if (refundOrderPaymentInfo.getOfflineType().equals(OfflineTypeEnum.OFFLINE.getCode())) {
                if (StringUtils.isEmpty(refundOrderPaymentInfo.getBankName())) {
                    return ApiResponse.failed(null, "800", "退款支付方式为银行卡时，开户行不能为空");
                }
            }
        }

        // The summed pay money is not compared or returned; a line with null pay money throws on
        // add.
        BigDecimal refundTotalAmount = new BigDecimal(BigInteger.ZERO);
        for (int i = 0; i < refundOrderPaymentInfoList.size(); i++) {
            OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = refundOrderPaymentInfoList.get(i);
            refundTotalAmount = refundTotalAmount.add(ocRefundOrderPaymentInfo.getPayMoney());
        }


        return null;
    }



    /**
     * Builds the refund view for a return, or for a new return on an order when no return id is
     * given.
     */
    public ApiResponse<OcSalesReturnRefundVO> queryRefundList(OcSalesReturnRefundDTO returnRefundDTO) {
        OcSalesReturnRefundVO salesReturnRefundVO = new OcSalesReturnRefundVO();


        Long ocOrderInfoId = returnRefundDTO.getOcOrderInfoId();
        Long ocSalesReturnId = returnRefundDTO.getOcSalesReturnId();

        // 查询退货退款单
        OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.querySalesReturnRefund(ocSalesReturnId, ocOrderInfoId);

        // With a return id, the return must exist, because its type is read without a null check.
        if (ObjectUtil.isNotNull(ocSalesReturnId)) {
            SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnId);
            // Goods money applies only when the return is neither refund-only nor
            // refund-without-goods-return. A null sum is shown as zero.
            if (!StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())
                    && !StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
                //获取商品退款金额总和
                BigDecimal salesReturnGoodsMoney = salesReturnRefundBiz.getSalesReturnGoodsMoney(returnRefundDTO.getOcSalesReturnId());
                salesReturnGoodsMoney = (salesReturnGoodsMoney == null) ? BigDecimal.ZERO : salesReturnGoodsMoney;
                if (ObjectUtil.isNotNull(salesReturnRefund)) {
                    salesReturnRefund.setReturnGoodsMoney(salesReturnGoodsMoney);
                }
            }
        } else {
            // 新建退货退款单
            OrderInfo orderInfo = orderInfoService.getById(ocOrderInfoId);

            salesReturnRefund = new OcSalesReturnRefund();
            salesReturnRefund.setSettleType(orderInfo.getSettleType().toString());
        }

        // 原单交易流水 + 退货退款单交易流水
        Long orderInfoId = returnRefundDTO.getOcOrderInfoId();
        // Returns the original order payments together with any payments already made on this
        // refund. A null refund id is passed when no refund exists.
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(orderInfoId, ObjectUtil.isNull(salesReturnRefund) ?
                null :
                salesReturnRefund.getId());

        OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
        List<SalesReturnCapitalDTO> returnCapitalDTOList = new ArrayList<>();
        // Payable capital is calculated only when a refund object is present. Otherwise the view
        // is built from an empty DTO and an empty capital list.
        if (ObjectUtil.isNotNull(salesReturnRefund)) {
            BeanConvertUtil.copyProperties(salesReturnRefund, ocSalesReturnRefundDTO);
            // The order id comes from the request and overrides any value copied from the refund,
            // so the capital calculation uses the requested order.
            ocSalesReturnRefundDTO.setOcOrderInfoId(orderInfoId);
            // 计算可退款的费用
            returnCapitalDTOList = salesReturnCapitalBiz.calculatePayableAmount(ocSalesReturnRefundDTO);
        }

        // 可退金额/可退运费
        Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(ocOrderInfoId, ocSalesReturnId);


        // 获取vo
        getSalesReturnRefundVO(salesReturnRefundVO, ocSalesReturnRefundDTO, paymentAndReturnPaymentDTOList, returnCapitalDTOList);


        // Available money and carriage are set after the view is built, so they overwrite any
        // values the builder wrote to these fields. Missing keys leave the fields null.
        if (ObjectUtil.isNotNull(stringBigDecimalMap)) {
            BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
            BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
            salesReturnRefundVO.setAvailableReturnMoney(availReturnMoney);
            salesReturnRefundVO.setAvailableLogisticsMoney(availReturnCarriage);
        }

        return ApiResponse.success(salesReturnRefundVO);
    }

}
