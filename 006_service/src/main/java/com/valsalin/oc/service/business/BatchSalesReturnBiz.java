/*
 * Validates sales returns and submits them in batches to an OA approval workflow, covering both
 * goods returns and their refunds, with on-account settlement handled alongside. Inputs are split
 * by customer id, each customer group gets its own batch number, and the group goes through save,
 * OA creation and status update. Failures are collected per order or per sales return into shared
 * error lists and maps, which the public entry points turn into an OcBasicsBatchVO. Refund
 * submission recalculates points and cash amounts in memory first, builds the Excel sheet and OA
 * form from those pending values, and writes statuses and amounts only after the OA call returns.
 * Methods that need their own transaction are re-entered through the Spring bean fetched from
 * ApplicationContextHelper instead of through this.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.valsalin.fc.api.model.vo.input.InvoiceOrderResultVO;
import com.valsalin.fc.api.model.vo.input.InvoiceOrderSkuVO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderDTO;
import com.valsalin.fc.model.dto.input.InvoiceQueryOrderSkuDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.ApplicationContextHelper;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.api.model.vo.refund.OcSalesReturnRefundVO;
import com.valsalin.oc.api.model.vo.refund.SalesReturnCapitalVO;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderFromDTO;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderTableKeyDTO;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetails;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetailsTabkeKey;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.BatchSalesReturnSubmitOaDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcOutputInvoiceAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sg.SgStorageQueryAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.constant.PaymentTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.RefundTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageQueryVo;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Propagation;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * Spring singleton with no per-call state: its fields are injected beans and one constant. Each
 * batch keeps its progress in lists and maps that the public entry point creates and passes down,
 * so concurrent calls do not share collections.
 */
@Service
public class BatchSalesReturnBiz {

    private static final Logger log = LoggerFactory.getLogger(BatchSalesReturnBiz.class);

    @Autowired
    SalesReturnBiz salesReturnBiz;
    @Autowired
    SalesReturnService salesReturnService;
    @Autowired
    OrderInfoService orderInfoService;
    @Autowired
    SalesReturnGoodsService salesReturnGoodsService;
    @Autowired
    SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    SalesReturnGiftService salesReturnGiftService;
    @Autowired
    OrderInfoOutEffectiveService orderInfoOutEffectiveService;
    @Autowired
    BaseDaoInitialService baseDaoInitialService;
    @Autowired
    GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    IdSequenceGenerator idSequenceGenerator;
    @Autowired
    MdmAdapter mdmAdapter;
    @Autowired
    OaAdapter oaAdapter;
    @Autowired
    TemplateConfig templateConfig;
    @Autowired
    OcConfig ocConfig;
    @Autowired
    FileUploadUtil fileUploadUtil;

    /**
     * The only source of batch numbers, used through getSalesReturnBatchNo.
     */
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;

    @Autowired
    OrderLogApi orderLogApi;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    OcRefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    @Autowired
    @Lazy
    OrderInfoBiz orderInfoBiz;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;
    @Autowired
    private SalesReturnSubmitBiz salesReturnSubmitBiz;
    /**
     * Reason-type name that marks a refund as virtual. submitBatchHandler compares it with
     * getReasonTypeName and settles such refunds without an OA workflow.
     */
    private static final String VIRTUAL_REFUND = "虚拟退款";

    @Autowired
    private FcOutputInvoiceAdapter fcOutputInvoiceAdapter;

    @Autowired
    private SgStorageQueryAdapter sgStorageQueryAdapter;


    @Autowired
    private SalesReturnPointOprBiz salesReturnPointOprBiz;

    @Autowired
    private OrderInfoLogisticsDetailsService orderInfoLogisticsDetailsService;

    @Autowired
    private OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

    /**
     * Used by saveBatchAndSubmit to fill in the order's refund options when a DTO arrives without
     * capital rows.
     */
    @Autowired
    private QueryRefundBiz queryRefundBiz;

    /**
     * Checks a refund batch without writing anything. Each failing return is added to errorList,
     * and its reason is stored in errorMap under its sales return id. Most rules end the checks
     * for that entry with continue. The rules run in order: on-account refunds are rejected; when
     * capitals exist, a cash one is required; refund-only types need a non-zero total;
     * cash-settled totals must match; for the refund payment type, monthly settlement, the
     * cash-to-payment match and checkReturnMoney are checked.
     */
    public void beforeCheckSubmitRefund(List<SalesReturnDetailDTO> salesReturnDetailDTOList, List<SalesReturnDetailDTO> errorList, Map<Long, String> errorMap) {
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            // On-account returns are rejected as refund applications before anything is loaded for
            // them.
            if (RefundTypeEnum.ON_ACCOUNT.getCode().equals(salesReturnDetailDTO.getRefundType())) {
                errorMap.put(salesReturnDetailDTO.getSalesReturnId(), "退款方式为挂账，不能申请退款");
                errorList.add(salesReturnDetailDTO);
                continue;
            }
            Long salesReturnId = salesReturnDetailDTO.getSalesReturnId();
            List<SalesReturnCapital> returnCapitalList = salesReturnCapitalBiz.getBySalesReturnId(salesReturnId);
            /**
             * 退现金金额
             */
            BigDecimal returnCashMoney = new BigDecimal(BigInteger.ZERO);
            // Only the first capital row whose pay way is cash (XJ) counts, and a null amount
            // there is read as zero. When the return has no capital rows at all, the cash amount
            // stays zero and the empty-cash rule below does not apply.
            if (CollUtil.isNotEmpty(returnCapitalList)) {
                //退现金金额
                List<BigDecimal> returnCashMoneyList = returnCapitalList.stream().filter(x -> StringUtils.equals(x.getPayWay(),
                        PayTypeEnum.XJ.getCode())).map(SalesReturnCapital::getReturnAmount).collect(Collectors.toList());
                // Capitals exist but none of them is cash, so the entry is rejected.
                if (CollUtil.isEmpty(returnCashMoneyList)) {
                    errorMap.put(salesReturnId, "退现金金额不能为空");
                    errorList.add(salesReturnDetailDTO);
                    continue;
                }
                returnCashMoney = returnCashMoneyList.get(0) == null ? BigDecimal.ZERO : returnCashMoneyList.get(0);
            }
            /**明细退款金额合计*/
            BigDecimal totalMoney = new BigDecimal(BigInteger.ZERO);
            BigDecimal returnMoney = salesReturnDetailDTO.getReturnMoney();
            returnMoney = null == returnMoney ? BigDecimal.ZERO : returnMoney;
            // Return-money-without-goods and refund-money types must carry a non-zero refund
            // total. A null returnMoney was already turned into zero, so it fails here too.
            if ((StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturnDetailDTO.getType()) ||
                    StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturnDetailDTO.getType())) &&
                    BigDecimalUtils.equal(BigDecimal.ZERO, returnMoney)) {
                errorMap.put(salesReturnId, "退款总金额不能为0");
                errorList.add(salesReturnDetailDTO);
                continue;
            }
            // For cash settlement, the sum of all capital amounts (null as zero) plus the absolute
            // value of subtractReturnMoney must equal returnMoney. Example: capitals 80 and 20
            // with subtractReturnMoney -10 give 80 + 20 + 10 = 110, which passes only when
            // returnMoney is 110.
            if (OrderSettleTypeConstants.CASH.equals(salesReturnDetailDTO.getSettleType())) {
                for (int i = 0; i < returnCapitalList.size(); i++) {
                    SalesReturnCapital salesReturnCapital = returnCapitalList.get(i);
                    BigDecimal returnAmount = salesReturnCapital.getReturnAmount() == null ? BigDecimal.ZERO : salesReturnCapital.getReturnAmount();
                    totalMoney = totalMoney.add(returnAmount);
                }
                BigDecimal subtractReturnMoney = salesReturnDetailDTO.getSubtractReturnMoney();
                subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
                totalMoney = totalMoney.add(subtractReturnMoney.abs());
                if (!BigDecimalUtils.equal(totalMoney, returnMoney)) {
                    errorMap.put(salesReturnId, "退款明细金额合计不等于售后单退款总金额");
                    errorList.add(salesReturnDetailDTO);
                    continue;
                }
            }
            // Existing payment rows of type REFUND for this refund id. Their payMoney values are
            // summed into totalPaymentMoney for the cash comparison below.
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = refundOrderPaymentInfoBiz.getByBusinessIdAndRefundPaymentType(salesReturnDetailDTO.getRefundId(), RefundPaymentTypeConstants.REFUND);
            BigDecimal totalPaymentMoney = new BigDecimal(BigInteger.ZERO);
            for (int i = 0; i < refundOrderPaymentInfos.size(); i++) {
                OcRefundOrderPaymentInfo orderPaymentInfo = refundOrderPaymentInfos.get(i);
                if (!StringUtils.equals(salesReturnDetailDTO.getType(), SalesReturnTypeEnum.EXCHANGE_GOODS.getType())) {
                    //退款方式为挂账和线上金额不可退
                    if (PayTypeConstants.ONLINE_PAY.equals(orderPaymentInfo.getPayType()) && RefundTypeEnum.ON_ACCOUNT.getCode().equals(salesReturnDetailDTO.getRefundType())) {
                        errorMap.put(salesReturnId, "线上支付只允许退款");
                        errorList.add(salesReturnDetailDTO);
                    }
                }
                totalPaymentMoney = totalPaymentMoney.add(orderPaymentInfo.getPayMoney());
            }
            // These rules apply only when the refund type is the refund payment type. Monthly
            // settlement cannot be refunded, and the cash capital must match the payment rows.
            if (PaymentTypeConstants.REFUND.equals(salesReturnDetailDTO.getRefundType())) {
                if (OrderSettleTypeConstants.MONTHLY.equals(salesReturnDetailDTO.getSettleType())) {
                    errorMap.put(salesReturnId, "“结算方式”为“月结”时，不允许退款");
                    errorList.add(salesReturnDetailDTO);
                    continue;
                }
                // The first cash capital must equal the summed REFUND payment rows. Example: cash
                // 100 against rows of 60 and 40 passes; against 60 alone it fails.
                if (!BigDecimalUtils.equal(returnCashMoney, totalPaymentMoney)) {
                    errorMap.put(salesReturnId, "退现金金额不等于退现金金额明细合计");
                    errorList.add(salesReturnDetailDTO);
                    continue;
                }
                // checkReturnMoney has the last say: a non-null response means failure, and its
                // desc becomes the stored message.
                ApiResponse<String> apiResponse = salesReturnRefundBiz.checkReturnMoney(salesReturnDetailDTO.getSalesReturnId(), salesReturnDetailDTO.getType(), salesReturnDetailDTO.getReturnMoney(), refundOrderPaymentInfos);
                if (ObjectUtil.isNotNull(apiResponse)) {
                    errorMap.put(salesReturnId, apiResponse.getDesc());
                    errorList.add(salesReturnDetailDTO);
                }
            }


        }
    }

    /**
     * Submits one customer's refunds as a single OA approval. The point recalculation and the OA
     * creation run inside one try. Any exception there, including Assert failures, surfaces as an
     * OrderException with code 700, and in that case nothing from updateSalesReturnRefundSubmit is
     * written. Statuses and amounts are persisted only after the OA id comes back.
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitOaSalesReturnRefundBatch(List<SalesReturnDetailDTO> salesReturnDetailDTOList, String dingDingDeptId) {
        BatchReturnOrderFromDTO submitOaDTO = new BatchReturnOrderFromDTO();
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnDetailDTOList.get(0);
            // The form header is taken from the first entry only, which is why callers pass a
            // group already split by customer. With an empty list the header stays blank.
            submitOaDTO.setId(salesReturnDetailDTO.getSalesReturnId());
            submitOaDTO.setCusCustomerName(salesReturnDetailDTO.getCusCustomerName());
            submitOaDTO.setAfterSalesType(SalesReturnTypeEnum.getEnum(salesReturnDetailDTO.getType()).getDesc());
        }

        List<OcSalesReturnRefund> updateRefundList = new ArrayList<>();
        List<SalesReturnCapital> updateCapitalList = new ArrayList<>();
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
        String oaId = "";
        try {
            //处理积分
            dealWithPoints(salesReturnDetailDTOList, updateRefundList, updateCapitalList, refundOrderPaymentInfoList);
            //创建OA流程
            oaId = createRefundWorkFlow(submitOaDTO, salesReturnDetailDTOList, dingDingDeptId, updateCapitalList, refundOrderPaymentInfoList);
        } catch (Exception e) {
            log.error("ErrorBiz:提交oa失败" + e);
            throw new OrderException(700, "提交oa失败：" + e.getMessage());
        }

        // Outside the try, so a failure while saving propagates as it is rather than as the
        // code-700 OA error.
        updateSalesReturnRefundSubmit(salesReturnDetailDTOList, oaId, updateRefundList, updateCapitalList, refundOrderPaymentInfoList);

    }

    /**
     * For each refund, recomputes points and the cash refund in memory and collects the changed
     * rows into the three output lists. The only immediate side effect here is oprPoint, called
     * when points are to be frozen. The caller persists the lists later through
     * updateSalesReturnRefundSubmit. The order must exist for every entry, because its currency,
     * integral flag, store and customer feed the point calculation.
     */
    private void dealWithPoints(List<SalesReturnDetailDTO> salesReturnDetailDTOList, List<OcSalesReturnRefund> updateRefundList, List<SalesReturnCapital> updateCapitalList, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            OrderInfo orderInfo = orderInfoService.getById(salesReturnDetailDTO.getOrderInfoId());
            // Exchange rate for the order's currency, passed on to the point calculation.
            BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
            OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
            ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnDetailDTO.getShouldReturnMoney());
            List<SalesReturnCapital> capitals = salesReturnCapitalBiz.getBySalesReturnId(salesReturnDetailDTO.getSalesReturnId());
            BigDecimal returnPoints = new BigDecimal(BigInteger.ZERO);
            if (CollUtil.isNotEmpty(capitals)) {
                // Only the first points (JF) capital row counts, and its useIntegral is the number
                // of points being returned. With no capitals or no JF row, zero is passed.
                List<SalesReturnCapital> jfCapital = capitals.stream().filter(capital -> PayTypeEnum.JF.getCode().equals(capital.getPayWay())).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(jfCapital)) {
                    returnPoints = jfCapital.get(0).getUseIntegral();
                }
            }

            OcSalesReturnRefund updateRefund = new OcSalesReturnRefund();
            updateRefund.setId(salesReturnDetailDTO.getRefundId());
            //调用计算积分
            salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnPoints, orderInfo.getIsIntegralRecorded(), exchangeRate,
                    orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateRefund);
            // Stamps the update audit fields on updateRefund before it is queued.
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(updateRefund);
            //退现金
            BigDecimal returnAmount = new BigDecimal(BigInteger.ZERO);
            BigDecimal subtractReturnMoney = ocSalesReturnRefundDTO.getSubtractReturnMoney();
            subtractReturnMoney = ObjectUtil.isNull(subtractReturnMoney) ? BigDecimal.ZERO : subtractReturnMoney;
            BigDecimal subtractReturnMoneyAbs = subtractReturnMoney.abs();
            // Every cash (XJ) capital gets returnAmount = shouldReturnMoney -
            // |subtractReturnMoney|. Example: should-return 100 with subtract -15 sets 85 on the
            // capital. The local returnAmount keeps the unsubtracted 100, and that value is what
            // the payment check below tests.
            for (SalesReturnCapital salesReturnCapital : capitals) {
                if (StringUtils.equals(PayTypeEnum.XJ.getCode(), salesReturnCapital.getPayWay())) {
                    returnAmount = salesReturnDetailDTO.getShouldReturnMoney();
                    salesReturnCapital.setReturnAmount(returnAmount.subtract(subtractReturnMoneyAbs));
                    updateCapitalList.add(salesReturnCapital);
                }
            }
            //支付流水
            RefundOrderPaymentDTO refundOrderPaymentDTO = new RefundOrderPaymentDTO();
            refundOrderPaymentDTO.setBusinessId(salesReturnDetailDTO.getRefundId());
            refundOrderPaymentDTO.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
            // Taken only when a cash capital was found and shouldReturnMoney is non-zero. The
            // first REFUND payment row of this refund then receives the same net amount as the
            // cash capital (100 - 15 = 85 in the example), keeping the capital and the payment row
            // in step.
            if (!BigDecimalUtils.equal(returnAmount,BigDecimal.ZERO)) {
                List<OcRefundOrderPaymentInfo> ocRefundOrderPaymentInfos = refundOrderPaymentInfoBiz.queryByCondition(refundOrderPaymentDTO);
                if (CollUtil.isNotEmpty(ocRefundOrderPaymentInfos)) {
                    OcRefundOrderPaymentInfo refundOrderPaymentInfo = ocRefundOrderPaymentInfos.get(0);
                    refundOrderPaymentInfo.setPayMoney(ocSalesReturnRefundDTO.getShouldReturnMoney().subtract(subtractReturnMoneyAbs));
                    refundOrderPaymentInfoList.add(refundOrderPaymentInfo);
                }
            }
            // Queued for every entry, so each refund in the input gets exactly one point-update
            // row.
            updateRefundList.add(updateRefund);

            //积分资金流水
            BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
            // Points are frozen only when the computed change is negative and the order's points
            // were already recorded. The SalesReturn built here only carries the customer, code,
            // id and type that oprPoint needs.
            if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO) && YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded()) {
                SalesReturn salesReturn = new SalesReturn();
                salesReturn.setCusCustomerId(salesReturnDetailDTO.getCusCustomerId());
                salesReturn.setCusCustomerName(salesReturnDetailDTO.getCusCustomerName());
                salesReturn.setCode(salesReturnDetailDTO.getSalesReturnCode());
                salesReturn.setId(salesReturnDetailDTO.getId());
                salesReturn.setType(salesReturnDetailDTO.getType());
                salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo, actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
            }
        }
    }

    /**
     * Writes the outcome of a refund submission. Each entry gets a status row keyed by
     * getSalesReturnRefundId and one order log. Then the status rows, the point rows from
     * dealWithPoints, the recalculated cash capitals and the payment rows are saved with
     * updateBatchById, and empty lists are skipped. An empty or null oaId (the virtual-refund path
     * passes null) marks the refund checked and to-be-refunded directly. Otherwise the refund is
     * marked checking and the OA id is attached.
     */
    @Transactional(rollbackFor = Exception.class)
    public void updateSalesReturnRefundSubmit(List<SalesReturnDetailDTO> salesReturnDetailDTOList, String oaId, List<OcSalesReturnRefund> updateRefundList, List<SalesReturnCapital> updateCapitalList, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        List<OcSalesReturnRefund> updateList = new ArrayList<>();
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            OcSalesReturnRefund updateSalesReturnRefund = new OcSalesReturnRefund();
            updateSalesReturnRefund.setId(salesReturnDetailDTO.getSalesReturnRefundId());
            updateSalesReturnRefund.setUpdateTime(new Date());
            updateSalesReturnRefund.setCheckTime(new Date());
            if (StringUtil.isEmpty(oaId)) {
                updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.TO_BE_REFUNDED);
            } else {
                updateSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
                updateSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
                updateSalesReturnRefund.setOaId(oaId);
            }
            updateList.add(updateSalesReturnRefund);
            // One log entry per sales return, written before the batch updates below. bizType "2"
            // is the value every order log in this class uses.
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturnDetailDTO.getSalesReturnId()));
            logDTO.setBizType("2");
            logDTO.setValue("批量申请退款");
            orderLogApi.saveLog(logDTO);
        }
        // updateList has one row per input entry, so it is saved without the emptiness check the
        // other three lists get.
        salesReturnRefundService.updateBatchById(updateList);
        if (CollUtil.isNotEmpty(updateRefundList)) {
            salesReturnRefundService.updateBatchById(updateRefundList);
        }
        if (CollUtil.isNotEmpty(updateCapitalList)) {
            salesReturnCapitalService.updateBatchById(updateCapitalList);
        }
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            refundOrderPaymentInfoService.updateBatchById(refundOrderPaymentInfoList);
        }
    }


    /**
     * Builds the OA form and the attached Excel for one refund group, and returns the OA process
     * id from createOaProcessConfig with the OC_SALES_RETURN_REFUND_BATCH template. Assert checks
     * that the logged-in user has a phone number and an OA department before any work is done.
     * Totals and table rows come from getExcelRefundPayment, which reads the pending amounts in
     * updateCapitalList and refundOrderPaymentInfoList.
     */
    private String createRefundWorkFlow(BatchReturnOrderFromDTO dto, List<SalesReturnDetailDTO> salesReturnDetailDTOList, String dingDingDeptId, List<SalesReturnCapital> updateCapitalList, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        String templateType = "OC_SALES_RETURN_REFUND_BATCH";
        //OA流程
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getPhoneNumber()), "用户电话不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getThirdDepartId()), "用户所属OA部门不能为空");
        JSONObject oaFormJSONObj = new JSONObject();
        Map<String, Object> excelMap = new HashMap<>();
        Map map = getExcelRefundPayment(salesReturnDetailDTOList, updateCapitalList, refundOrderPaymentInfoList);
        //订单总金额
        BigDecimal orderTotalMoney = (BigDecimal) map.get("orderTotalMoney");
        orderTotalMoney = ObjectUtil.isNull(orderTotalMoney) ? BigDecimal.ZERO : orderTotalMoney;
        // setScale(2) without a rounding mode: a total of 12.5 becomes 12.50, while a total that
        // needs more than two decimals, such as 12.345, throws ArithmeticException.
        orderTotalMoney = orderTotalMoney.setScale(2);
        //退款总金额
        BigDecimal refundPayMoney = (BigDecimal) map.get("refundPayMoney");
        //退款表格
        List<ReturnCapitalDetails> returnCapitalDetails = (List) map.get("returnCapitalDetailsList");
        List<Map<String, String>> returnCapitalDetailsMap = toListMap(returnCapitalDetails);
        excelMap.put("cusCustomerName", dto.getCusCustomerName());
        excelMap.put("afterSalesType", dto.getAfterSalesType());
        excelMap.put("userName", userInfo.getName());
        excelMap.put("returnCapitalDetails", returnCapitalDetailsMap);
        // The same totals go under both the *Sum keys and the plain keys, so the template can use
        // either name.
        excelMap.put("orderTotalMoneySum", orderTotalMoney);
        excelMap.put("refundPayMoneySum", refundPayMoney);
        excelMap.put("orderTotalMoney", orderTotalMoney);
        excelMap.put("refundPayMoney", refundPayMoney);
        //关联订单总金额
        dto.setOrderTotalMoney(String.valueOf(orderTotalMoney));
        //退款总金额
        dto.setRefundPayMoney(String.valueOf(refundPayMoney));
        //申请人电话
        dto.setUserMobile(userInfo.getPhoneNumber());
        // The form JSON starts as the serialised BatchReturnOrderFromDTO, after its totals and
        // user mobile were set above, and further keys are added to it below.
        String formJson = JSON.toJSONString(dto);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        //OA申请人电话
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnDetailDTOList.get(0);
            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(salesReturnDetailDTO.getOrgSalesmanId());
            SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
            jsonObject.put("phoneNumber", orgUser.getPhone());
        }
        // Local file under the configured upload directory, named from the current time down to
        // milliseconds.
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        // generateRefundExcelFile also puts tableKeyJson into oaFormJSONObj, so it must run before
        // that key is copied into the form on the next lines. The return value is the uploaded
        // file's location.
        String excelPath = generateRefundExcelFile(oaFormJSONObj, excelMap, filePath, userInfo.getUserName());
        jsonObject.put("excelPath", excelPath);
        jsonObject.put("tableKeyJson", oaFormJSONObj.get("tableKeyJson"));
        jsonObject.put("returnCapitalDetails", returnCapitalDetails);
        if (StringUtils.isNotEmpty(dingDingDeptId)) {
            jsonObject.put("dingDingDeptId", dingDingDeptId);
        }
        return oaAdapter.createOaProcessConfig(jsonObject.toJSONString(), templateType);
    }

    /**
     * Walks the refunds in order, collecting Excel rows into one list and threading two running
     * totals through getRefundMsg. Each call receives the totals so far and returns them increased
     * by that refund. Example: two refunds with order amounts 112.50 and 40.00 end with
     * orderTotalMoney 152.50. The returned raw map holds the final totals and the row list under
     * the keys createRefundWorkFlow reads. With an empty input, both totals are zero and the list
     * is empty.
     */
    private Map getExcelRefundPayment(List<SalesReturnDetailDTO> salesReturnDetailDTOList, List<SalesReturnCapital> updateCapitalList, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        BigDecimal orderTotalMoney = new BigDecimal(BigInteger.ZERO);
        BigDecimal refundPayMoney = new BigDecimal(BigInteger.ZERO);
        Map refundMsg = new HashMap<>();
        List<ReturnCapitalDetails> returnCapitalDetailsList = new ArrayList<>();
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            Long id = salesReturnDetailDTO.getRefundId();
            QueryCheckReturnRefundDTO checkReturnRefundDTO = salesReturnRefundService.queryReturnRefund(id);
            //退款方式 退现金 每笔流水的退款金额 ，修改后的数据
            StringBuilder payWayDesc = getCapitalsMsg(checkReturnRefundDTO, updateCapitalList);
            //原支付流水数据
            refundMsg = getRefundMsg(salesReturnDetailDTO, id, checkReturnRefundDTO.getOrderInfoId(), payWayDesc, returnCapitalDetailsList, orderTotalMoney, refundPayMoney, refundOrderPaymentInfoList);
            // refundMsg is replaced by each call's result map. Only the totals are read from it,
            // and the row list is added after the loop.
            BigDecimal orderMoney = (BigDecimal) refundMsg.get("orderTotalMoney");
            orderTotalMoney = orderMoney;
            BigDecimal refundMoney = (BigDecimal) refundMsg.get("refundPayMoney");
            refundPayMoney = refundMoney;
        }
        refundMsg.put("orderTotalMoney", orderTotalMoney);
        refundMsg.put("refundPayMoney", refundPayMoney);
        refundMsg.put("returnCapitalDetailsList", returnCapitalDetailsList);
        return refundMsg;
    }

    /**
     * Builds the multi-line capital summary for the Excel. For each capital of the sales return,
     * the persisted amount (null as zero) is replaced by the pending amount from updateCapitalList
     * when an entry with the same id is there. Zero amounts are left out. Each kept line is "退",
     * then the pay-way description without its first two characters, a full-width colon, and the
     * amount at two decimals; an amount of 85 prints as 85.00.
     */
    private StringBuilder getCapitalsMsg(QueryCheckReturnRefundDTO checkReturnRefundDTO, List<SalesReturnCapital> updateCapitalList) {
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(checkReturnRefundDTO.getOcSalesReturnId());
        StringBuilder payWayDesc = new StringBuilder();
        for (int i = 0; i < salesReturnCapitals.size(); i++) {
            SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
            BigDecimal returnAmount = salesReturnCapital.getReturnAmount();
            returnAmount = ObjectUtil.isNull(returnAmount) ? BigDecimal.ZERO : returnAmount;
            if (CollUtil.isNotEmpty(updateCapitalList)) {
                for (SalesReturnCapital updateSalesReturnCapital : updateCapitalList) {
                    if (updateSalesReturnCapital.getId().equals(salesReturnCapital.getId())) {
                        returnAmount = updateSalesReturnCapital.getReturnAmount();
                        break;
                    }
                }
            }
            returnAmount = returnAmount.setScale(2);
            if (!BigDecimalUtils.equal(returnAmount, BigDecimal.ZERO)) {
                String payWayDescStr = salesReturnCapital.getPayWayDesc();
                payWayDescStr = payWayDescStr.substring(2);
                payWayDescStr = "退" + payWayDescStr + "：" + returnAmount;
                if (i == 0) {
                    payWayDesc.append(payWayDescStr);
                } else {
                    payWayDesc.append("\n").append(payWayDescStr);
                }
            }
        }
        return payWayDesc;
    }

    /**
     * @param salesReturnDetailDTO
     * @param id                        退款单id
     * @param orderInfoId
     * @param payWayDesc
     * @param returnCapitalDetailsList
     * @param orderTotalMoney
     * @param refundPayMoney
     * @param refundOrderPaymentInfoList 修改的流水
     * @return
     */
    private Map<String, BigDecimal> getRefundMsg(SalesReturnDetailDTO salesReturnDetailDTO, Long id, Long orderInfoId,
                                                 StringBuilder payWayDesc, List<ReturnCapitalDetails> returnCapitalDetailsList,
                                                 BigDecimal orderTotalMoney, BigDecimal refundPayMoney, List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList) {
        //获取订单信息
        OrderInfo orderInfo = orderInfoService.getById(orderInfoId);
        // Dictionary label for the order's type. Together with the currency label and the amounts
        // it forms the header columns shared by every row of this refund.
        String sourceOrderType = mdmAdapter.selectDictValue(String.valueOf(orderInfo.getOrderType()), "ordType");
        String currencyType = ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "";
        BigDecimal applyRefundMoney = salesReturnDetailDTO.getApplyRefundMoney();
        applyRefundMoney = null == applyRefundMoney ? BigDecimal.ZERO : applyRefundMoney;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        BigDecimal applyRefundCarriage = salesReturnDetailDTO.getApplyRefundCarriage();
        applyRefundCarriage = null == applyRefundCarriage ? BigDecimal.ZERO : applyRefundCarriage;
        // Order amount of this refund = apply refund money + apply refund carriage (nulls as zero)
        // at two decimals, added to the running total passed in. Example: 100 and 12.5 give a sum
        // of 112.50 and the text "￥112.50（含运费：￥12.5）"; the carriage is printed unscaled.
        BigDecimal sum = applyRefundMoney.add(applyRefundCarriage).setScale(2);
        orderTotalMoney = sum.add(orderTotalMoney.setScale(2));
        String orderTotalMoneyStr = "￥" + sum + "（含运费：￥" + applyRefundCarriage + "）";
        ReturnCapitalDetails returnCapitalDetails = new ReturnCapitalDetails();
        getSalesReturnMsg(salesReturnDetailDTO, payWayDesc, sourceOrderType, currencyType, orderTotalMoneyStr, returnCapitalDetails);
        //支付流水
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(orderInfoId, id);
        // Row count before this refund, used below to tell whether any payment row was added.
        int detailCountBefore = returnCapitalDetailsList.size();
        for (PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO : paymentAndReturnPaymentDTOList) {
            ReturnCapitalDetails returnCapitalDetail = new ReturnCapitalDetails();
            PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();
            if (ObjectUtil.isNull(refundOrderPaymentDTO)) {
                continue;
            }
            BeanConvertUtil.copyProperties(returnCapitalDetails, returnCapitalDetail);
            // The refund-side pay type follows the sales return's pay type. Offline gets a blank
            // refund pay number to be filled in; anything else is labelled online with a fixed
            // note.
            if (PayTypeConstants.OFFLINE.equals(salesReturnDetailDTO.getPayType())) {
                returnCapitalDetail.setPayType("线下支付");
                returnCapitalDetail.setRefundPayNo(" ");
            } else {
                returnCapitalDetail.setPayType("线上支付");
                returnCapitalDetail.setRefundPayNo("无需填写");
            }
            String offlineType = OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType());
            returnCapitalDetail.setOfflineType(offlineType);
            returnCapitalDetail.setPayerName(refundOrderPaymentDTO.getPayerName());
            returnCapitalDetail.setPaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
            returnCapitalDetail.setBank(refundOrderPaymentDTO.getBankName());
            // When recalculated payment rows exist, the amount comes only from the row with the
            // same id, and only that amount is added to refundPayMoney. Otherwise the persisted
            // payMoney of the refund payment is used. Example: a pending row of 85 replaces a
            // stored 100 and adds 85 to the total.
            if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
                for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfoList) {
                    if (refundOrderPaymentInfo.getId().equals(refundOrderPaymentDTO.getId())) {
                        returnCapitalDetail.setRefundPayMoney(String.valueOf(refundOrderPaymentInfo.getPayMoney()));
                        refundPayMoney = refundPayMoney.add(refundOrderPaymentInfo.getPayMoney());
                        break;
                    }
                }
            } else {
                returnCapitalDetail.setRefundPayMoney(String.valueOf(refundOrderPaymentDTO.getPayMoney()));
                refundPayMoney = refundPayMoney.add(refundOrderPaymentDTO.getPayMoney());
            }
            returnCapitalDetail.setFrRegisterCode(paymentInfoDTO.getFcFrRegisterCode());
            // On the original side, the pay type is judged from the original payment record
            // itself, unlike the refund side above.
            if (PayTypeConstants.OFFLINE.equals(paymentInfoDTO.getPayType())) {
                returnCapitalDetail.setOriginalPayType("线下支付");
            } else {
                returnCapitalDetail.setOriginalPayType("线上支付");
            }
            String originalOfflineType = OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType());
            returnCapitalDetail.setOriginalOfflineType(originalOfflineType);
            returnCapitalDetail.setOriginalPayerName(paymentInfoDTO.getPayerName());
            returnCapitalDetail.setOriginalPaymentAccount(paymentInfoDTO.getReceiveAccount());
            returnCapitalDetail.setPayNo(paymentInfoDTO.getPayNo());
            returnCapitalDetail.setPayMoney(paymentInfoDTO.getPayMoney().toString());
            // The SimpleDateFormat is created on each call, so this formatter is never shared
            // between threads.
            returnCapitalDetail.setPayTime(sdf.format(paymentInfoDTO.getPayTime()));
            returnCapitalDetailsList.add(returnCapitalDetail);
        }
        //如果没有支付流水，则记录一条退款信息
        if (returnCapitalDetailsList.size() == detailCountBefore) {
            returnCapitalDetailsList.add(returnCapitalDetails);
        }
        // Returns only the updated running totals; the rows were appended to the caller's list.
        Map<String, BigDecimal> map = new HashMap<>();
        map.put("orderTotalMoney", orderTotalMoney);
        map.put("refundPayMoney", refundPayMoney);
        return map;
    }

    /**
     * Fills the header columns shared by all rows of one refund order. payWayDesc is the capital
     * summary from getCapitalsMsg, and orderTotalMoneyStr is the formatted amount.
     */
    private void getSalesReturnMsg(SalesReturnDetailDTO salesReturnDetailDTO, StringBuilder payWayDesc, String sourceOrderType, String currencyType, String orderTotalMoneyStr, ReturnCapitalDetails returnCapitalDetails) {
        returnCapitalDetails.setOrderType(sourceOrderType);
        returnCapitalDetails.setOrderCustomerName(salesReturnDetailDTO.getCusCustomerName());
        returnCapitalDetails.setBatchCode(salesReturnDetailDTO.getBatchNo());
        returnCapitalDetails.setRefundOrderNo(salesReturnDetailDTO.getSalesReturnCode());
        returnCapitalDetails.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
        returnCapitalDetails.setCurrency(currencyType);
        returnCapitalDetails.setReturnReason(salesReturnDetailDTO.getReasonTypeName());
        returnCapitalDetails.setRefundExplain(salesReturnDetailDTO.getExplanation());
        returnCapitalDetails.setOrderTotalMoney(orderTotalMoneyStr);
        returnCapitalDetails.setCapitalDetail(payWayDesc.toString());
        returnCapitalDetails.setMdmBelongCompany(salesReturnDetailDTO.getMdmBelongCompany());
    }

    /**
     * Entry point for saving new sales returns and submitting them to OA in one go. Results are
     * keyed by order id. checkSalesReturnBatch fills the error and success lists and errorMap, and
     * getBasicsBatchVO turns them into the result, whose data holds the batch numbers and the
     * successful sales return codes. If checkSalesReturnBatch throws, the partly filled lists are
     * still reported, but the batch-number list stays empty because its assignment never
     * completed.
     */
    public OcBasicsBatchVO saveAndSubmitSalesReturnBatch(List<SaveSalesReturnDTO> dtoList) {
        List<Long> errorOrderIdList = new ArrayList<>();
        List<Long> successOrderIdList = new ArrayList<>();
        List<String> successSalesReturnCode = new ArrayList<>();
        Map<Long, String> errorMap = new HashMap<>();
        List<String> batchNoList = new ArrayList<>();
        try {
            batchNoList = checkSalesReturnBatch(dtoList, errorOrderIdList, successOrderIdList, successSalesReturnCode, errorMap);
        } catch (Exception e) {
            OcBasicsBatchVO basicsBatchVO = getBasicsBatchVO(errorOrderIdList, successOrderIdList, "申请失败！", errorMap);
            Map map = new HashMap<>();
            map.put("batchNo", batchNoList);
            map.put("successSalesReturnCode", successSalesReturnCode);
            basicsBatchVO.setData(map);
            return basicsBatchVO;
        }
        OcBasicsBatchVO basicsBatchVO = getBasicsBatchVO(errorOrderIdList, successOrderIdList, "申请失败！", errorMap);
        Map map = new HashMap<>();
        map.put("batchNo", batchNoList);
        map.put("successSalesReturnCode", successSalesReturnCode);
        basicsBatchVO.setData(map);
        return basicsBatchVO;
    }


    /**
     * Submits existing sales returns to OA in batches. The returns must exist, share one type and
     * share one salesman; an Assert failure ends the call with an exception. Already checked or
     * checking returns of any type other than return-money-without-goods block the whole call: the
     * result lists them with a confirmation prompt and nothing is submitted. Otherwise each
     * customer's returns become one OA submission with its own batch number, and a failing
     * customer marks only its own ids.
     */
    public OcBasicsBatchVO submitSalesReturnBatch(List<Long> salesReturnIds, String dingDingDeptId) {
        List<SalesReturn> salesReturnList = salesReturnBiz.querySalesReturns(salesReturnIds);
        Assert.isTrue(CollUtil.isNotEmpty(salesReturnList), "售后单不存在");
        //判断批量提交售后时的条件
        //同种类型
        Map<String, List<SalesReturn>> collect = salesReturnList.stream().collect(Collectors.groupingBy(SalesReturn::getType));
        Assert.isTrue(collect.size() <= 1, "同种类型才可批量提交审核");
        //同一业务员
        Map<Long, List<SalesReturn>> salesmanCollect = salesReturnList.stream().collect(Collectors.groupingBy(SalesReturn::getOrgSalesmanId));
        Assert.isTrue(salesmanCollect.size() <= 1, "同一业务员才允许批量申请");
        Map<Long, String> map = new HashMap<>();
        List<Long> errorSalesReturnIdList = new ArrayList<>();
        for (SalesReturn salesReturn : salesReturnList) {
            if (!SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType())) {
                if (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus()) || SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                    errorSalesReturnIdList.add(salesReturn.getId());
                    map.put(salesReturn.getId(), "“售后类型=退货退款/换货/补货”时，退货审核状态”为“未审核”或“审核驳回”时才可执行此操作");
                }
            }
        }
        if (CollUtil.isNotEmpty(map)) {
            // Early return before anything is submitted. The true flag and the prompt text let the
            // user drop the listed returns and continue with the others.
            return salesReturnBiz.getBasicsBatchVO(errorSalesReturnIdList, salesReturnIds, "批量提交售后申请失败", map, "以下订单无法提交，详细原因如下：" + "点击【确定】将取消以下有问题的订单，并继续提交其他订单，点击【取消】返回订单列表修改订单", true);
        }
        Map<Long, List<SalesReturn>> customerSalesReturn = salesReturnList.stream().collect(Collectors.groupingBy(SalesReturn::getCusCustomerId));
        for (Map.Entry<Long, List<SalesReturn>> entry : customerSalesReturn.entrySet()) {
            String batchNo = getSalesReturnBatchNo();
            List<SalesReturn> salesReturns = entry.getValue();
            List<Long> ids = salesReturns.stream().map(it -> it.getId()).collect(Collectors.toList());
            // Fetched from the context so the call goes through the Spring proxy and the NESTED
            // transaction of submitOaSalesReturnBatch applies; a call on this would bypass it.
            // With no active transaction, NESTED behaves like REQUIRED and starts one for the
            // call.
            BatchSalesReturnBiz bean = ApplicationContextHelper.getBean(BatchSalesReturnBiz.class);
            try {
                bean.submitOaSalesReturnBatch(ids, batchNo, dingDingDeptId);
            } catch (Exception e) {
                // Every id of the failing customer gets the exception message, because the group
                // succeeds or fails as one OA submission.
                errorSalesReturnIdList.addAll(ids);
                for (Long id : ids) {
                    map.put(id, e.getMessage());
                }
            }
        }
        OcBasicsBatchVO mallBasicsBatchVO = salesReturnBiz.getBasicsBatchVO(errorSalesReturnIdList, salesReturnIds, "批量提交售后申请失败", map, "", false);
        return mallBasicsBatchVO;
    }

    /**
     * Submits the on-account (ON_ACCOUNT refund type) entries one by one. Entries with any other
     * refund type are filtered out and appear in neither list, so the result totals cover only
     * on-account entries. Ids in the result are order ids. Because no message map is passed, every
     * failure shows the generic message.
     */
    public OcBasicsBatchVO submitOnAccountBatch(List<SalesReturnDetailDTO> salesReturnDetailDTOList) {
        List<SalesReturnDetailDTO> onAccountList = salesReturnDetailDTOList.stream().filter(x -> RefundTypeEnum.ON_ACCOUNT.getCode().equals(x.getRefundType())).collect(Collectors.toList());
        List<Long> errorOrderIdList = new ArrayList<>();
        List<Long> successOrderIdList = new ArrayList<>();
        List<String> successSalesReturnCode = new ArrayList<>();
        submitOnAccountBatch(onAccountList, errorOrderIdList, successOrderIdList, successSalesReturnCode);

        OcBasicsBatchVO basicsBatchVO = getBasicsBatchVO(errorOrderIdList, successOrderIdList, "申请失败！", null);
        return basicsBatchVO;
    }

    /**
     * For each entry: loads the refund row of the sales return, builds the DTO that checkOnAccount
     * needs, and passes the first points capital's useIntegral (absent or null as zero). A
     * non-null response from checkOnAccount marks failure; null marks success, and the sales
     * return code is collected. Any exception, for example a missing refund row, marks only that
     * entry as failed and the loop moves on.
     */
    private void submitOnAccountBatch(List<SalesReturnDetailDTO> onAccountList, List<Long> errorOrderIdList, List<Long> successOrderIdList, List<String> successSalesReturnCode) {
        for (SalesReturnDetailDTO salesReturnDTO : onAccountList) {
            ApiResponse<String> apiResponse = null;
            try {
                Long salesReturnId = salesReturnDTO.getSalesReturnId();
                OcSalesReturnRefund salesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
                OcSalesReturnRefundDTO ocSalesReturnRefundDTO = new OcSalesReturnRefundDTO();
                ocSalesReturnRefundDTO.setOcOrderInfoId(salesReturnRefund.getOcOrderInfoId());
                ocSalesReturnRefundDTO.setOcSalesReturnId(salesReturnId);
                ocSalesReturnRefundDTO.setId(salesReturnRefund.getId());
                ocSalesReturnRefundDTO.setShouldReturnMoney(salesReturnRefund.getShouldReturnMoney());
                List<SalesReturnCapital> returnCapitalList = salesReturnCapitalBiz.getBySalesReturnId(salesReturnId);
                /**
                 * 退积分抵扣
                 */
                BigDecimal returnApointMoney = new BigDecimal(BigInteger.ZERO);
                if (CollUtil.isNotEmpty(returnCapitalList)) {
                    //退积分兑换抵扣
                    List<BigDecimal> returnApointList = returnCapitalList.stream().filter(x -> StringUtils.equals(x.getPayWay(),
                            PayTypeEnum.JF.getCode())).map(SalesReturnCapital::getUseIntegral).collect(Collectors.toList());
                    if (CollUtil.isNotEmpty(returnApointList)) {
                        returnApointMoney = returnApointList.get(0) == null ? BigDecimal.ZERO : returnApointList.get(0);
                    }
                }
                apiResponse = salesReturnRefundBiz.checkOnAccount(ocSalesReturnRefundDTO, returnApointMoney, true);
                // The log is written after checkOnAccount whatever its outcome, but not when an
                // exception was thrown before this point.
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setIdName(String.valueOf(salesReturnId));
                logDTO.setBizType("2");
                logDTO.setValue("批量申请挂账");
                orderLogApi.saveLog(logDTO);
                if (ObjectUtil.isNotNull(apiResponse)) {
                    errorOrderIdList.add(salesReturnDTO.getOrderInfoId());
                } else {
                    successOrderIdList.add(salesReturnDTO.getOrderInfoId());
                    SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
                    successSalesReturnCode.add(salesReturn.getCode());
                }
            } catch (Exception e) {
                errorOrderIdList.add(salesReturnDTO.getOrderInfoId());
            }
        }
    }


    /**
     * Splits new sales returns by customer. Each customer gets a fresh batch number, even if its
     * group then fails, and is saved and submitted through the proxied saveBatchAndSubmit, so each
     * group runs in its own transaction. saveBatchAndSubmit records failures by order id; an
     * exception thrown out of it just skips the group. Successful groups add their order ids,
     * codes and batch number, and the list of batch numbers is returned.
     */
    private List<String> checkSalesReturnBatch(List<SaveSalesReturnDTO> dtoList, List<Long> errorOrderIdList, List<Long> successOrderIdList, List<String> successSalesReturnCode, Map<Long, String> errorMap) {
        Map<Long, List<SaveSalesReturnDTO>> customerSalesReturn = dtoList.stream().collect(Collectors.groupingBy(SaveSalesReturnDTO::getCusCustomerId));
        List<String> batchNoList = new ArrayList<>();
        List<Long> ids = new ArrayList<>();
        // Self-lookup through the context so the @Transactional on saveBatchAndSubmit takes
        // effect; a plain call on this would skip it.
        BatchSalesReturnBiz bean = ApplicationContextHelper.getBean(BatchSalesReturnBiz.class);

        for (Map.Entry<Long, List<SaveSalesReturnDTO>> entry : customerSalesReturn.entrySet()) {
            String batchNo = getSalesReturnBatchNo();
            List<SaveSalesReturnDTO> salesReturns = entry.getValue();
            try {
                List<Long> idList = bean.saveBatchAndSubmit(salesReturns, batchNo, errorMap, errorOrderIdList);
                // A group with a failed save or OA submission was not submitted, so it gets no
                // success entry and no batch number.
                if (salesReturns.stream().anyMatch(o -> errorOrderIdList.contains(o.getOrderInfoId()))) {
                    continue;
                }
                ids.addAll(idList);
            } catch (Exception e) {
                continue;
            }
            successOrderIdList.addAll(salesReturns.stream().map(SaveSalesReturnDTO::getOrderInfoId).collect(Collectors.toList()));
            List<SalesReturn> salesReturnList = salesReturnService.listByIds(ids);
            successSalesReturnCode.addAll(salesReturnList.stream().map(SalesReturn::getCode).collect(Collectors.toList()));
            batchNoList.add(batchNo);
        }
        return batchNoList;
    }

    /**
     * Saves one customer's sales returns in one transaction, then submits them to OA together.
     * Each save has its own try: a failure is logged, recorded by order id in errorMap and
     * errorOrderIdList, and the loop continues. The OA step runs only when every return in the
     * group was saved. It goes through the proxy with NESTED propagation, so a failing submission
     * rolls back to a savepoint while the saved returns stay in this transaction, and all the
     * group's order ids are marked failed. The list must be non-empty, because get(0) supplies
     * dingDingDeptId.
     */
    @Transactional(rollbackFor = Exception.class)
    public List<Long> saveBatchAndSubmit(List<SaveSalesReturnDTO> salesReturns, String batchNo, Map<Long, String> errorMap, List<Long> errorOrderIdList) {
        String dingDingDeptId = salesReturns.get(0).getDingDingDeptId();
        List<Long> salesReturnIds = new ArrayList<>();
        for (SaveSalesReturnDTO saveSalesReturnDTO : salesReturns) {
            OrderInfo orderInfo = orderInfoBiz.getById(saveSalesReturnDTO.getOrderInfoId());
            // Marks each DTO as batch-created before it is saved.
            saveSalesReturnDTO.setIsBatch(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());
            try {
                //未传退款选项时，查询订单的全部退款选项，应退金额置0
                if (saveSalesReturnDTO.getOcSalesReturnRefundDTO() != null && CollectionUtils.isEmpty(saveSalesReturnDTO.getOcSalesReturnRefundDTO().getReturnCapitalDTOList())) {
                    OcSalesReturnRefundDTO returnRefundDTO = new OcSalesReturnRefundDTO();
                    returnRefundDTO.setOcSalesReturnId(null);
                    returnRefundDTO.setOcOrderInfoId(saveSalesReturnDTO.getOrderInfoId());
                    // queryRefund without a sales return id asks for the order's full set of
                    // refund options. If the response is not a success, the DTO is left unchanged
                    // and saved as it is.
                    ApiResponse<OcSalesReturnRefundVO> returnRefundVOApiResponse = queryRefundBiz.queryRefund(returnRefundDTO);
                    if (returnRefundVOApiResponse.isSuccess()) {
                        List<SalesReturnCapitalDTO> capitalDTOList = new ArrayList<>();
                        if (CollectionUtils.isNotEmpty(returnRefundVOApiResponse.getContent().getSalesReturnCapitalVOList())) {
                            for (SalesReturnCapitalVO capitalVO : returnRefundVOApiResponse.getContent().getSalesReturnCapitalVOList()) {
                                SalesReturnCapitalDTO capitalDTO = new SalesReturnCapitalDTO();
                                BeanUtils.copyProperties(capitalVO, capitalDTO);
                                capitalDTOList.add(capitalDTO);
                            }

                        }
                        saveSalesReturnDTO.getOcSalesReturnRefundDTO().setShouldReturnMoney(BigDecimal.ZERO);
                        saveSalesReturnDTO.getOcSalesReturnRefundDTO().setReturnCapitalDTOList(capitalDTOList);

                    }
                }
                // The response content is parsed as the new sales return id. Null or non-numeric
                // content throws, and the catch below treats it like a failed save.
                ApiResponse<String> apiResponse = salesReturnBiz.saveSalesReturn(saveSalesReturnDTO, orderInfo);
                String content = apiResponse.getContent();
                salesReturnIds.add(Long.valueOf(content));
            } catch (Exception e) {
                log.error("saveSalesReturn.Error", e);
                errorMap.put(saveSalesReturnDTO.getOrderInfoId(), e.getMessage());
                errorOrderIdList.add(saveSalesReturnDTO.getOrderInfoId());
            }
        }
        // errorMap is shared across all customer groups in checkSalesReturnBatch, so only this
        // group's own saves decide whether it is submitted to OA.
        if (salesReturnIds.size() == salesReturns.size()) {
            BatchSalesReturnBiz bean = ApplicationContextHelper.getBean(BatchSalesReturnBiz.class);
            try {
                bean.submitOaSalesReturnBatch(salesReturnIds, batchNo, dingDingDeptId);
            } catch (Exception e) {
                log.error("submitOaSalesReturnBatch.Error", e);
                for (SaveSalesReturnDTO salesReturn : salesReturns) {
                    errorMap.put(salesReturn.getOrderInfoId(), e.getMessage());
                    errorOrderIdList.add(salesReturn.getOrderInfoId());
                }
            }
        }
        return salesReturnIds;
    }

    /**
     * Creates one OA process for a group of saved sales returns and stamps each of them with the
     * batch number and the OA id. Every return must have its order and at least one goods or gift
     * line; otherwise the whole group fails before OA is called, and code 5000 carries the
     * offending id. The OA form header is overwritten on each iteration, so it ends up describing
     * the last return. NESTED propagation lets an enclosing transaction roll back just this part.
     */
    @Transactional(rollbackFor = Exception.class, propagation = Propagation.NESTED)
    public void submitOaSalesReturnBatch(List<Long> salesReturnIds, String batchNo, String dingDingDeptId) {
        // Detail rows joined with their orders. These DTOs are later converted into SalesReturn
        // entities for the update, so the fields createNewWorkFlow sets on them are saved too.
        List<SalesReturnDetailDTO> salesReturnDetailDTOList = salesReturnService.querySalesReturnAndOrderList(salesReturnIds);
        List<SalesReturnGoods> allGoodsList = new ArrayList<>();
        List<SalesReturnGift> allGiftList = new ArrayList<>();
        BatchSalesReturnSubmitOaDTO submitOaDTO = new BatchSalesReturnSubmitOaDTO();
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            Long salesReturnId = salesReturnDetailDTO.getId();
            OrderInfo orderInfo = orderInfoService.getById(salesReturnDetailDTO.getOrderInfoId());
            // Spring's Assert throws IllegalArgumentException, which ends the whole group.
            Assert.isTrue(ObjectUtil.isNotNull(orderInfo), "订单数据不存在");
            List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
            allGoodsList.addAll(goodsList);
            List<SalesReturnGift> giftList = salesReturnGiftService.selectReturnGiftBySalesReturnId(salesReturnId);
            allGiftList.addAll(giftList);
            if (CollUtil.isEmpty(goodsList) && CollUtil.isEmpty(giftList)) {
                throw new OrderException(5000, "请至少添加一条商品或赠品数据", salesReturnId);
            }
            submitOaDTO.setSalesReturnId(salesReturnId);
            submitOaDTO.setSalesReturnCode(salesReturnDetailDTO.getSalesReturnCode());
            submitOaDTO.setOrderNo(orderInfo.getTradeOrderNo());
            submitOaDTO.setOrderType(String.valueOf(orderInfo.getOrderType()));
            submitOaDTO.setReturnReason(salesReturnDetailDTO.getReasonTypeName());
            submitOaDTO.setExplanation(salesReturnDetailDTO.getExplanation());
            submitOaDTO.setCusCustomerName(orderInfo.getCusCustomerName());
            submitOaDTO.setSalesReturnType(SalesReturnTypeEnum.getEnum(salesReturnDetailDTO.getType()).getDesc());
            submitOaDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
            submitOaDTO.setSalesman(salesReturnDetailDTO.getOrgSalesmanName());
            submitOaDTO.setDingDingDeptId(dingDingDeptId);
        }
        String oaId = "";
        try {
            // Any failure here, including the Assert checks on the user, becomes an OrderException
            // with code 700 before any sales return is updated.
            oaId = createNewWorkFlow(submitOaDTO, salesReturnDetailDTOList);
        } catch (Exception e) {
            log.error("ErrorBiz:提交oa失败" + e);
            throw new OrderException(700, "提交oa失败：" + e.getMessage());
        }
        // The conversion runs after createNewWorkFlow, so the checking and return-checking
        // statuses it set on the DTOs are carried into the entities. Converting earlier would lose
        // them.
        List<SalesReturn> salesReturnList = BeanConvertUtil.convertList(salesReturnDetailDTOList, SalesReturn.class);
        for (SalesReturn salesReturn : salesReturnList) {
            salesReturn.setUpdateTime(new Date());
            salesReturn.setSubmitTime(new Date());
            salesReturn.setBatchNo(batchNo);
            salesReturn.setOaId(oaId);
            // One update and one order log per return. All returns in the group share the same
            // batch number and OA id.
            salesReturnService.updateById(salesReturn);
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturn.getId()));
            logDTO.setBizType("2");
            logDTO.setValue("批量申请售后");
            orderLogApi.saveLog(logDTO);
        }

    }

    /**
     * Builds the OA form and the Excel for a goods-return batch and returns the OA id from the
     * OC_SALES_RETURN_BATCH template. The logged-in user must have a phone and an OA department.
     * Each return adds its rows through getExcelGoodsMap, which also appends its goods and
     * converted gifts to allGoodsList; the totals and the goodsList in the form come from that
     * combined list. As a side effect, each detail DTO is set to checking, and return-goods and
     * exchange returns also to return-checking.
     */
    private String createNewWorkFlow(BatchSalesReturnSubmitOaDTO dto, List<SalesReturnDetailDTO> salesReturnDetailDTOList) {
        String templateCode = "OC_SALES_RETURN_BATCH";
        //OA流程
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getPhoneNumber()), "用户电话不能为空");
        Assert.isTrue(ObjectUtil.isNotNull(userInfo.getThirdDepartId()), "用户所属OA部门不能为空");
        String formJson = JSON.toJSONString(dto);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        List<SalesReturnGoodsDTO> allGoodsList = new ArrayList<>();
        // Shared across all returns. Header keys that getExcelGoodsMap writes for each return are
        // written again by the next one, so the values from the last return remain.
        Map<String, Object> map = new HashMap<>();
        List<Map<String, String>> allGoodsMap = new ArrayList<>();

        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            List<Map<String, String>> goodsMap = getExcelGoodsMap(dto, salesReturnDetailDTO, userInfo.getName(), map, allGoodsList);
            allGoodsMap.addAll(goodsMap);
            salesReturnDetailDTO.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
            if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturnDetailDTO.getType()) || SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturnDetailDTO.getType())) {
                salesReturnDetailDTO.setStatus(SalesReturnStatusConstants.RETURN_CHECKING);
            }
        }

        //订单总金额
        BigDecimal totalMoney = new BigDecimal(0);
        for (SalesReturnGoodsDTO goods : allGoodsList) {
            totalMoney = totalMoney.add(goods.getReturnMoney());
        }
        int goodsCount = allGoodsList.stream().mapToInt(SalesReturnGoodsDTO::getApplyReturnQty).sum();
        int totalOrderQty = allGoodsList.stream().mapToInt(SalesReturnGoodsDTO::getSkuQty).sum();
        int totalAvailableReturnQty = allGoodsList.stream().mapToInt(SalesReturnGoodsDTO::getAvailableReturnQty).sum();
        dto.setGoodsCount(goodsCount);
        dto.setTotalMoney(totalMoney);

        //OA申请人电话
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnDetailDTOList.get(0);
            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
            salesmanDetailDTO.setId(salesReturnDetailDTO.getOrgSalesmanId());
            SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
            jsonObject.put("phoneNumber", orgUser.getPhone());
        }

        jsonObject.put("goodsCount", goodsCount);
        jsonObject.put("totalMoney", totalMoney);
        map.put("goodsCount", goodsCount);
        map.put("totalMoney", totalMoney);
        map.put("totalOrderQty", totalOrderQty);
        map.put("totalAvailableReturnQty", totalAvailableReturnQty);
        map.put("goodsMap", allGoodsMap);

        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        // Returns the uploaded location, which is put into the form as excelPath.
        String excelPath = generateExcelFile(map, filePath, userInfo.getUserName());

        jsonObject.put("excelPath", excelPath);
        jsonObject.put("goodsList", allGoodsList);
        return oaAdapter.createOaProcessConfig(jsonObject.toJSONString(), templateCode);
    }

    /**
     * Downloads the goods template to filePath, fills it with the easypoi template export from
     * map, and writes the result over the same file. The file is then uploaded under "oc/" with
     * the user's name reduced to pinyin initials joined by "-". Errors while filling or writing
     * are logged and not rethrown, so the upload still runs with whatever file is at filePath.
     */
    private String generateExcelFile(Map<String, Object> map, String filePath, String userName) {
        try {
            //下载模板文件 临时文件夹
            String sourceFileName = ocConfig.getOcSalesReturnBatchTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成退货单Excel表格出错", e);
        }
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }

    /**
     * Refund counterpart of generateExcelFile, using the batch-refund template. Before the
     * template work, it stores the column-label DTO from setBatchTableKey in oaFormJSONObj under
     * tableKeyJson, which createRefundWorkFlow copies into the OA form. Errors are logged and
     * swallowed, and the upload is still attempted.
     */
    private String generateRefundExcelFile(JSONObject oaFormJSONObj, Map<String, Object> map, String filePath, String userName) {
        try {
            BatchReturnOrderTableKeyDTO batchReturnOrderTableKeyDTO = setBatchTableKey();
            oaFormJSONObj.put("tableKeyJson", batchReturnOrderTableKeyDTO);
            //下载模板文件 临时文件夹
            String sourceFileName = ocConfig.getBatchRefundTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成退货单Excel表格出错", e);
        }
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }

    /**
     * Produces the Excel rows for one sales return and updates the shared header map. Goods and
     * gifts come from dealSalesReturnGoods, which also appends them to allGoodsList. Each line
     * starts as not invoiced with zero stock. Invoice state is then looked up from the invoice
     * adapter through the order's logistics lines, and stock from the configured warehouses. One
     * string map per line is returned.
     */
    private List<Map<String, String>> getExcelGoodsMap(BatchSalesReturnSubmitOaDTO dto, SalesReturnDetailDTO salesReturnDetailDTO, String userName, Map<String, Object> map, List<SalesReturnGoodsDTO> allGoodsList) {
        //导出数据
        String code = salesReturnDetailDTO.getSalesReturnCode();
        map.put("cusCustomerName", dto.getCusCustomerName());
        map.put("salesReturnType", dto.getSalesReturnType());
        map.put("userName", userName);
        Map<String, List> stringListMap = dealSalesReturnGoods(dto, salesReturnDetailDTO, allGoodsList);
        List<SalesReturnGoodsDTO> goodsList = stringListMap.get("goodsList");
        //需要查询能给开票状态
        String isInvoice = "否";
        Set<String> invoiceLine = new HashSet<>();
        Set<Long> allSkuIds = new HashSet<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            // Defaults that stay when no invoice result or stock row matches the line.
            goodsList.forEach(good -> {
                allSkuIds.add(good.getPsSkuId());
                good.setIsInvoice("否");
                good.setQtyStorage(BigDecimal.ZERO);
            });
        }
        List<InvoiceQueryOrderSkuDTO> invoiceQueryOrderSkuDTOS = new ArrayList<>();
        // Logistics detail ids, keyed by order item id for non-gift lines and by order gift id for
        // gift lines. The invoice query identifies each line by the fixed prefix plus the
        // logistics detail id.
        Map<Long, Long> itemIdToLogisticsDetailIdMap = new HashMap<>();
        Map<Long, Long> giftIdToLogisticsDetailIdMap = new HashMap<>();
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetails = orderInfoLogisticsDetailsService.queryLogisticsDetailListByOrderId(salesReturnDetailDTO.getOrderInfoId());
        if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)) {
            InvoiceQueryOrderSkuDTO invoiceQueryOrderSkuDTO;
            for (OrderInfoLogisticsDetails infoLogisticsDetails : orderInfoLogisticsDetails) {
                invoiceQueryOrderSkuDTO = new InvoiceQueryOrderSkuDTO();
                invoiceQueryOrderSkuDTO.setIsGift(String.valueOf(infoLogisticsDetails.getIsGift()));
                invoiceQueryOrderSkuDTO.setIsCompositionDetails(infoLogisticsDetails.getIsDetails());
                invoiceQueryOrderSkuDTO.setItemsId("PFDDYSHK" + infoLogisticsDetails.getId());
                invoiceQueryOrderSkuDTOS.add(invoiceQueryOrderSkuDTO);
                if (ObjectUtil.equals(infoLogisticsDetails.getIsGift(), YesOrNoEnum.YesOrNoForIntEnum.NO.getCode())) {
                    itemIdToLogisticsDetailIdMap.put(infoLogisticsDetails.getOid(), infoLogisticsDetails.getId());
                } else {
                    giftIdToLogisticsDetailIdMap.put(infoLogisticsDetails.getOid(), infoLogisticsDetails.getId());
                }
            }
        }
        if (CollUtil.isNotEmpty(invoiceQueryOrderSkuDTOS)) {
            InvoiceQueryOrderDTO invoiceQueryOrderDTO = new InvoiceQueryOrderDTO();
            invoiceQueryOrderDTO.setTradeOrderNo(salesReturnDetailDTO.getTradeOrderNo());
            invoiceQueryOrderDTO.setSkuList(invoiceQueryOrderSkuDTOS);
            // Only the first result's sku list is read, matching the single order that was
            // queried.
            List<InvoiceOrderResultVO> invoiceOrderResultVOS = fcOutputInvoiceAdapter.selectByOrder(Collections.singletonList(invoiceQueryOrderDTO));
            if (CollUtil.isNotEmpty(invoiceOrderResultVOS)) {
                for (InvoiceOrderSkuVO invoiceOrderSkuVO : invoiceOrderResultVOS.get(0).getSkuInvoiceList()) {
                    //需要退换货申请补充字段 is_invoice
                    if (CollUtil.isNotEmpty(goodsList)) {
                        // && binds tighter than ||. A line therefore matches when it is a non-gift
                        // with the same composition flag whose item's logistics id matches, or
                        // when it is a gift whose gift id's logistics id matches; the composition
                        // flag is not compared for gifts. Only the first matching line gets the
                        // invoice flag and invoice line.
                        goodsList.stream().filter(good -> StringUtils.equals(good.getIsCompositionDetails(), invoiceOrderSkuVO.getIsCompositionDetails())
                                && YesOrNoEnum.YesOrNoNumbersEnum.NO.getDesc().equals(good.getIsGift())
                                && StringUtils.equals("PFDDYSHK" + itemIdToLogisticsDetailIdMap.get(good.getOcOrderInfoItemsId()), invoiceOrderSkuVO.getItemsId())
                                || YesOrNoEnum.YesOrNoNumbersEnum.YES.getDesc().equals(good.getIsGift())
                                && StringUtils.equals("PFDDYSHK" + giftIdToLogisticsDetailIdMap.get(good.getOcOrderInfoItemsId()), invoiceOrderSkuVO.getItemsId())).findFirst().ifPresent(good -> {
                            good.setIsInvoice(invoiceOrderSkuVO.getIsInvoice());
                            good.setInvoiceLine(invoiceOrderSkuVO.getInvoiceLine());
                        });
                    }
                    // Distinct invoice lines across the order, later joined with commas in HashSet
                    // order. Any sku invoiced as "是" makes the header flag "是".
                    if (StringUtils.isNotBlank(invoiceOrderSkuVO.getInvoiceLine())) {
                        invoiceLine.add(invoiceOrderSkuVO.getInvoiceLine());
                    }
                    if (StringUtils.equals(invoiceOrderSkuVO.getIsInvoice(), "是")) {
                        isInvoice = "是";
                    }
                }
            }
        }
        map.put("isInvoice", isInvoice);
        if (CollUtil.isNotEmpty(invoiceLine)) {
            map.put("invoiceLine", String.join(",", invoiceLine));
        } else {
            map.put("invoiceLine", "");
        }
        //查询仓库库存
        String warehousrIds = mdmAdapter.selectMdmSystemConfig("SALESRETURN_WAREHOUSE_IDS");
        if (StringUtils.isNotEmpty(warehousrIds)) {
            List<Long> warehouseList = StrUtil.split(warehousrIds, ',').stream().map(Long::valueOf).collect(Collectors.toList());
            List<SgBStorageQueryVo> sgBStorageQueryVos = sgStorageQueryAdapter.queryStorageByRange(warehouseList, new ArrayList<>(allSkuIds));
            if (CollUtil.isNotEmpty(sgBStorageQueryVos) && CollUtil.isNotEmpty(goodsList)) {
                for (SalesReturnGoodsDTO salesReturnGoodsDTO : goodsList) {
                    // The first storage row with the same sku id wins.
                    sgBStorageQueryVos.stream().filter(sgBStorageQueryVo -> ObjectUtil.equals(sgBStorageQueryVo.getPsCSkuId(), salesReturnGoodsDTO.getPsSkuId())) .findFirst().ifPresent(sgBStorageQueryVo -> salesReturnGoodsDTO.setQtyStorage(sgBStorageQueryVo.getQtyStorage()));
                }
            }
        }
        List<Map<String, String>> goodsMap = new ArrayList<>();
        //导出数据
        if (CollUtil.isNotEmpty(goodsList)) {
            for (SalesReturnGoodsDTO goods : goodsList) {
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("salesReturnCode", code);
                goodMap.put("orderNo", salesReturnDetailDTO.getTradeOrderNo());
                // The dictionary lookups run once per line, although the labels are the same for
                // every line of this return.
                goodMap.put("orderType", ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                goodMap.put("currency", ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                goodMap.put("returnReason", salesReturnDetailDTO.getReturnReason());
                goodMap.put("explanation", salesReturnDetailDTO.getExplanation());
                goodMap.put("isGift", goods.getIsGift());
                // dealSalesReturnGoods sets this to a blank for goods and to the activity-type
                // label for gifts.
                goodMap.put("mcType", String.valueOf(goods.getMcTypeStr()));
                goodMap.put("psBrandName", goods.getPsBrandName());
                goodMap.put("psSpuClassify", ObjectUtil.isNotNull(goods.getPsSpuClassify().toString()) ? mdmAdapter.selectDictValue(goods.getPsSpuClassify().toString(), "newcCassify") : "");
                goodMap.put("psSpuName", goods.getPsSpuName());
                goodMap.put("psSpuCode", goods.getPsSpuCode());
                goodMap.put("psSkuName", goods.getPsSkuName());
                goodMap.put("psSkuCode", goods.getPsSkuCode());
                goodMap.put("psBarCode", goods.getPsBarCode());
                goodMap.put("outEffectives", goods.getOutEffectives());
                goodMap.put("skuQty", String.valueOf(goods.getSkuQty()));
                goodMap.put("availableReturnQty", String.valueOf(goods.getAvailableReturnQty()));
                goodMap.put("applyReturnQty", String.valueOf(goods.getApplyReturnQty()));
                goodMap.put("psUnit", goods.getPsUnit());
                goodMap.put("psCounterPrice", String.valueOf(goods.getPsCounterPrice()));
                goodMap.put("psSupplyPrice", String.valueOf(goods.getPsSupplyPrice()));
                goodMap.put("returnPrice", String.valueOf(goods.getReturnPrice()));
                goodMap.put("returnMoney", String.valueOf(goods.getReturnMoney()));
                goodMap.put("salesman", dto.getSalesman());
                // isInvoice is put only when it is non-empty. invoiceLine is always put, with null
                // turned into an empty string.
                if (StringUtils.isNotEmpty(goods.getIsInvoice())) {
                    goodMap.put("isInvoice", String.valueOf(goods.getIsInvoice()));
                }
                goodMap.put("invoiceLine", StringUtils.defaultString(goods.getInvoiceLine()));
                BigDecimal qtyStorage = goods.getQtyStorage();
                qtyStorage = ObjectUtil.isNull(qtyStorage) ? BigDecimal.ZERO : qtyStorage;
                // Stock is cut to its integer part, so 3.7 shows as 3.
                goodMap.put("qtyStorage", String.valueOf(qtyStorage.intValue()));
                goodsMap.add(goodMap);
            }
        }
        return goodsMap;
    }

    /**
     * Loads the goods and gifts of one sales return, each in plain and composition form, and
     * prepares them for export. It sets the available quantity, prices defaulted through
     * BigDecimalUtils.getValue, the order number, the order type and currency labels, the reason
     * and the gift flag. Gifts are then copied into SalesReturnGoodsDTO and appended to goodsList,
     * so the returned goodsList covers both and is added to allGoodsList. setOutEffectiveDTO
     * attaches the order's outEffective records for the collected sku ids when there are any.
     */
    private Map<String, List> dealSalesReturnGoods(BatchSalesReturnSubmitOaDTO dto, SalesReturnDetailDTO salesReturnDetailDTO, List<SalesReturnGoodsDTO> allGoodsList) {
        Long salesReturnId = salesReturnDetailDTO.getId();
        String code = salesReturnDetailDTO.getSalesReturnCode();
        List<SalesReturnGoodsDTO> goodsNoComList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
        List<Long> psSkuIds = new ArrayList<>();
        if (CollUtil.isNotEmpty(goodsNoComList)) {
            psSkuIds.addAll(goodsNoComList.stream().map(SalesReturnGoodsDTO::getPsSkuId).collect(Collectors.toList()));
        }
        List<SalesReturnGoodsDTO> goodsList = new ArrayList<>();
        List<SalesReturnGoodsDTO> goodsComList = salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(goodsComList)) {
            psSkuIds.addAll(goodsComList.stream().map(SalesReturnGoodsDTO::getPsSkuId).collect(Collectors.toList()));
        }
        // Carries this sales return's id into the applied-quantity lookups below.
        OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();
        queryDTO.setSalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(goodsNoComList) || CollUtil.isNotEmpty(goodsComList)) {
            List<Long> goodsNoComIdList = goodsNoComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            // Applied quantities per order item: "0" queries plain goods and "1" queries
            // composition goods.
            List<SalesReturnGoodsDTO> goodsDTONoComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsNoComIdList, "0");
            List<Long> goodsComIdList = goodsComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            List<SalesReturnGoodsDTO> goodsDTOComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsComIdList, "1");
            //组合商品 售后商品（普通商品）
            if (CollUtil.isNotEmpty(goodsDTONoComList)) {
                goodsNoComList.forEach(goods -> {
                    goodsDTONoComList.forEach(detail -> {
                        if (goods.getOcOrderInfoItemsId().equals(detail.getOcOrderInfoItemsId())) {
                            // Available = shipped minus the applied quantity the lookup returns
                            // for the same order item; 10 shipped and 3 applied give 7. An item
                            // without a match keeps whatever availableReturnQty it already had.
                            goods.setAvailableReturnQty(goods.getShipSkuQty() - detail.getApplyReturnQty());
                        }
                    });
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setSalesReturnCode(code);
                    goods.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    goods.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    goods.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    goods.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
                    goods.setMcTypeStr(" ");
                    goods.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    goods.setExplanation(salesReturnDetailDTO.getExplanation());
                    goodsList.add(goods);
                });
            } else {
                goodsNoComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    // Without any lookup result, the whole shipped quantity counts as available.
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goods.setSalesReturnCode(code);
                    goods.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    goods.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    goods.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    goods.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
                    goods.setMcTypeStr(" ");
                    goods.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    goods.setExplanation(salesReturnDetailDTO.getExplanation());
                    goodsList.add(goods);
                });
            }
            //组合 售后商品（普通商品）
            if (CollUtil.isNotEmpty(goodsDTOComList)) {
                // Composition goods follow the same two paths as plain goods, with the same
                // available-quantity rule.
                goodsComList.forEach(goods -> {
                    goodsDTOComList.forEach(detail -> {
                        if (goods.getOcOrderInfoItemsId().equals(detail.getOcOrderInfoItemsId())) {
                            goods.setAvailableReturnQty(goods.getShipSkuQty() - detail.getApplyReturnQty());
                        }
                    });
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setSalesReturnCode(code);
                    goods.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    goods.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    goods.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    goods.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
                    goods.setMcTypeStr(" ");
                    goods.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    goods.setExplanation(salesReturnDetailDTO.getExplanation());
                    goodsList.add(goods);
                });
            } else {
                goodsComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goods.setSalesReturnCode(code);
                    goods.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    goods.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    goods.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    goods.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
                    goods.setMcTypeStr(" ");
                    goods.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    goods.setExplanation(salesReturnDetailDTO.getExplanation());
                    goodsList.add(goods);
                });
            }
        }

        List<SalesReturnGiftDTO> giftList = new ArrayList<>();
        //售后单赠品数据（普通商品）
        List<SalesReturnGiftDTO> giftNoComList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(giftNoComList)) {
            psSkuIds.addAll(giftNoComList.stream().map(SalesReturnGiftDTO::getPsSkuId).collect(Collectors.toList()));
        }
        //售后单赠品数据（组合）
        List<SalesReturnGiftDTO> giftComList = salesReturnGiftService.selectCompositionBySalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(giftComList)) {
            psSkuIds.addAll(giftComList.stream().map(SalesReturnGiftDTO::getPsSkuId).collect(Collectors.toList()));
        }
        // Gifts use the same available-quantity rule through salesReturnGiftBiz, matched on order
        // gift id. They get the activity-type label as mcType text and the gift flag.
        if (CollUtil.isNotEmpty(giftNoComList) || CollUtil.isNotEmpty(giftComList)) {
            List<Long> giftNoComIdList = giftNoComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftNoComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftNoComIdList, "0");
            List<Long> giftComIdList = giftComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftComIdList, "1");
            //赠品普通赠品 售后赠品
            if (CollUtil.isNotEmpty(giftNoComDTOList)) {
                giftNoComList.forEach(gift -> {
                    giftNoComDTOList.forEach(detail -> {
                        if (gift.getOcOrderInfoGiftId().equals(detail.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty() - detail.getApplyReturnQty());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setSalesReturnCode(code);
                    gift.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    gift.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    gift.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    gift.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    gift.setExplanation(salesReturnDetailDTO.getExplanation());
                    gift.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.YES.getDesc());
                    gift.setMcTypeStr(mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType"));
                    gift.setReturnPrice(BigDecimalUtils.getValue(gift.getReturnPrice()));
                    gift.setReturnMoney(BigDecimalUtils.getValue(gift.getReturnMoney()));
                    giftList.add(gift);
                });
            } else {
                giftNoComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    gift.setSalesReturnCode(code);
                    gift.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    gift.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    gift.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    gift.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    gift.setExplanation(salesReturnDetailDTO.getExplanation());
                    gift.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.YES.getDesc());
                    gift.setMcTypeStr(mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType"));
                    gift.setReturnPrice(BigDecimalUtils.getValue(gift.getReturnPrice()));
                    gift.setReturnMoney(BigDecimalUtils.getValue(gift.getReturnMoney()));
                    giftList.add(gift);
                });
            }
            //赠品组合赠品 售后赠品
            if (CollUtil.isNotEmpty(giftComDTOList)) {
                giftComList.forEach(gift -> {
                    giftComDTOList.forEach(detail -> {
                        if (gift.getOcOrderInfoGiftId().equals(detail.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty() - detail.getApplyReturnQty());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setSalesReturnCode(code);
                    gift.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    gift.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    gift.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    gift.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    gift.setExplanation(salesReturnDetailDTO.getExplanation());
                    gift.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.YES.getDesc());
                    gift.setMcTypeStr(mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType"));
                    gift.setReturnPrice(BigDecimalUtils.getValue(gift.getReturnPrice()));
                    gift.setReturnMoney(BigDecimalUtils.getValue(gift.getReturnMoney()));
                    giftList.add(gift);
                });
            } else {
                giftComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    gift.setSalesReturnCode(code);
                    gift.setOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                    gift.setOrderType(ObjectUtil.isNotNull(salesReturnDetailDTO.getOrderType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getOrderType(), "ordType") : "");
                    gift.setCurrency(ObjectUtil.isNotNull(salesReturnDetailDTO.getCurrencyType()) ? mdmAdapter.selectDictValue(salesReturnDetailDTO.getCurrencyType(), "currencyType") : "");
                    gift.setReturnReason(salesReturnDetailDTO.getReturnReason());
                    gift.setExplanation(salesReturnDetailDTO.getExplanation());
                    gift.setIsGift(YesOrNoEnum.YesOrNoLettersEnum.YES.getDesc());
                    gift.setMcTypeStr(mdmAdapter.selectDictValue(String.valueOf(gift.getMcType()), "activityType"));
                    gift.setReturnPrice(BigDecimalUtils.getValue(gift.getReturnPrice()));
                    gift.setReturnMoney(BigDecimalUtils.getValue(gift.getReturnMoney()));
                    giftList.add(gift);
                });
            }
        }

        if (CollUtil.isNotEmpty(giftList)) {
            // Classification names are set on the gift DTOs before they are copied, so the copies
            // carry them. Goods get the same label after the merge below.
            giftList.forEach(salesReturnGiftDTO1 -> salesReturnGiftDTO1.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGiftDTO1.getPsSpuClassify()), "newcCassify")));
            for (SalesReturnGiftDTO salesReturnGiftDTO : giftList) {
                SalesReturnGoodsDTO salesReturnGoodsDTO = new SalesReturnGoodsDTO();
                BeanConvertUtil.copyProperties(salesReturnGiftDTO, salesReturnGoodsDTO);
                // Gift lines have no order item id, so the order gift id fills it.
                // getExcelGoodsMap relies on this to find the gift's logistics line.
                salesReturnGoodsDTO.setOcOrderInfoItemsId(salesReturnGiftDTO.getOcOrderInfoGiftId());
                goodsList.add(salesReturnGoodsDTO);
            }
        }
        // Adds the same objects, so the invoice flags and stock set later by getExcelGoodsMap also
        // show in allGoodsList.
        allGoodsList.addAll(goodsList);
        goodsList.forEach(salesReturnGoodsDTO1 -> salesReturnGoodsDTO1.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGoodsDTO1.getPsSpuClassify()), "newcCassify")));
        if (CollUtil.isNotEmpty(psSkuIds)) {
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(psSkuIds, salesReturnDetailDTO.getOrderInfoId());
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                salesReturnSubmitBiz.setOutEffectiveDTO(goodsList, giftList, orderInfoOutEffectives);
            }
        }
        Map<String, List> map = new HashMap<>();
        map.put("goodsList", goodsList);
        map.put("giftList", giftList);
        return map;
    }

    /**
     * Maps each ReturnCapitalDetails field to the column label the OA form shows for it.
     * createRefundWorkFlow sends this under tableKeyJson, with the row data under
     * returnCapitalDetails.
     */
    private BatchReturnOrderTableKeyDTO setBatchTableKey() {
        BatchReturnOrderTableKeyDTO tableKeyDTO = new BatchReturnOrderTableKeyDTO();
        ReturnCapitalDetailsTabkeKey batchRefundDTO = ReturnCapitalDetailsTabkeKey.builder()
                .batchCode("申请批次号(退款申请单信息)")
                .refundOrderNo("退款申请单号(退款申请单信息)")
                .orderNo("关联订单(退款申请单信息)")
                .orderType("关联订单类型(退款申请单信息)")
                .orderCustomerName("订单客户(退款申请单信息)")
                .currency("币别(退款申请单信息)")
                .returnReason("退货原因(退款申请单信息)")
                .originalOfflineType("原订单支付类型(退款申请单信息)")
                .refundExplain("申请说明(退款申请单信息)")
                .orderTotalMoney("退款订单总金额(退款申请单信息)")
                .capitalDetail("退款明细(退款申请单信息)")
                .payType("退款付款方式(退款信息)")
                .payType("退款支付方式(退款信息)")
                .payerName("收款人姓名/公司(退款信息)")
                .paymentAccount("收款账号(退款信息)")
                .bank("开户行(退款信息)")
                .refundPayMoney("退款金额(退款信息)")
                .frRegisterCode("实收编号(原支付流水)")
                .originalPayType("付款方式(原支付流水)")
                .offlineType("支付方式(原支付流水)")
                .originalPayerName("付款人姓名/公司(原支付流水)")
                .originalPaymentAccount("客户付款账号(原支付流水)")
                .payNo("支付流水(原支付流水)")
                .payMoney("支付金额(原支付流水)")
                .payTime("支付时间(原支付流水)").build();
        tableKeyDTO.setReturnCapitalDetails(batchRefundDTO);
        return tableKeyDTO;
    }

    /**
     * Draws the next batch number from the distributed sequence oc_sales_return_batch_no. The
     * number is a fixed letter prefix, the current year and month as yyyyMM, and the counter
     * zero-padded to 8 digits. The counter starts at 1, steps by 1, is capped at 99999999 and
     * cycles monthly, so the fifth number of a month ends in 00000005. Each customer group takes
     * one number whether or not it later succeeds.
     */
    public String getSalesReturnBatchNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_batch_no");
        sequenceInfo.setSequenceRegex("TKLOT[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * Builds the batch result keyed by order. Each order in the error list that exists gets a row
     * with its trade order number and a message: from map when map is non-empty, otherwise msg.
     * The total is the error list size plus the success list size, the error total counts distinct
     * existing orders, and the success total is the difference. Example: errors [5, 7] and
     * successes [9, 11, 12] give total 5, error 2, success 3. Two columns show the order number
     * and the result.
     */
    private OcBasicsBatchVO getBasicsBatchVO(List<Long> errorOrderIdList, List<Long> successOrderIdList, String msg, Map<Long, String> map) {
        List<OcBasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        Set set = new HashSet();
        Integer errorSize = new Integer(0);
        if (CollUtil.isNotEmpty(errorOrderIdList)) {
            List<OrderInfo> errorOrderInfoList = orderInfoService.listByIds(errorOrderIdList);
            for (OrderInfo orderInfo : errorOrderInfoList) {
                OcBasicsBatchVO.ErrorMessage errorMessage = new OcBasicsBatchVO.ErrorMessage();
                set.add(orderInfo.getId());
                if (CollUtil.isNotEmpty(map)) {
                    // With a non-empty map, an order that has no entry in it gets a null message
                    // rather than msg.
                    String s = map.get(orderInfo.getId());
                    errorMessage.setMessage(s);
                } else {
                    errorMessage.setMessage(msg);
                }
                errorMessage.setId(orderInfo.getId());
                errorMessage.setBillNo(orderInfo.getTradeOrderNo());
                errorMessageList.add(errorMessage);
            }
            errorSize = errorOrderIdList.size();
        }

        Integer successSize = successOrderIdList.size();
        List<Long> errorIds = new ArrayList<>(set);
        OcBasicsBatchVO basicsBatchVO = new OcBasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(errorSize + successSize);
        basicsBatchVO.setErrorTotal(errorIds.size());
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);

        List<OcBasicsBatchVO.Column> columnList = new ArrayList<>();
        OcBasicsBatchVO.Column column = new OcBasicsBatchVO.Column();
        column.setLabel("订单号");
        column.setProp("billNo");
        columnList.add(column);
        OcBasicsBatchVO.Column column2 = new OcBasicsBatchVO.Column();
        column2.setLabel("执行结果");
        column2.setProp("message");
        columnList.add(column2);

        basicsBatchVO.setColumnList(columnList);
        return basicsBatchVO;
    }

    /**
     * 提交审核
     *
     * @param salesReturnList
     */
    public Map<Long, String> submitCheckBatch(List<SalesReturnDetailDTO> salesReturnList) {
        // Checks each return against the submit-for-check rules and returns id → reason for those
        // that fail; an empty map means all passed. Nothing is written. Types other than the two
        // refund-only types need status returned. Return-goods and exchange returns with that
        // status need a refund check status of unchecked or rejected, and so do the refund-only
        // types. Every type except refund-money needs at least one goods or gift line.
        Map<Long, String> errorSalesReturnMap = new HashMap<>();
        for (SalesReturnDetailDTO salesReturn : salesReturnList) {
            if (!SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()) && !SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType()) && !SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus())) {
                errorSalesReturnMap.put(salesReturn.getId(), "“退货状态”为“退货完成”才可执行此操作");
                continue;
            }
            if (SalesReturnTypeEnum.RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(salesReturn.getType())) {
                if (SalesReturnStatusConstants.RETURNED.equals(salesReturn.getStatus()) && (!SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturn.getRefundCheckStatus()) && !SalesReturnCheckStatusConstants.REJECT.equals(salesReturn.getRefundCheckStatus()))) {
                    errorSalesReturnMap.put(salesReturn.getId(), "“退款审核状态”为“未审核”或“审核驳回”时才可执行此操作");
                    continue;
                }
            } else if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType())) {
                if (!SalesReturnCheckStatusConstants.UNCHECK.equals(salesReturn.getRefundCheckStatus()) && !SalesReturnCheckStatusConstants.REJECT.equals(salesReturn.getRefundCheckStatus())) {
                    errorSalesReturnMap.put(salesReturn.getId(), "“售后审核状态”为“未审核”或“审核驳回”时才可执行此操作");
                    continue;
                }
            }

            Long id = salesReturn.getId();
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(id);
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(id);
            // Reached only when the status rules passed. Refund-money returns may have no lines at
            // all.
            if (CollUtil.isEmpty(salesReturnGoods) && CollUtil.isEmpty(salesReturnGifts) && !StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())) {
                errorSalesReturnMap.put(salesReturn.getId(), "【售后订单】提交时，商品或赠品记录的退货数量>0 时，才允许操作");
            }
        }
        return errorSalesReturnMap;
    }

    /**
     * Converts each row to a string map by a fastjson round trip, because the template export
     * takes maps. Fastjson leaves out null fields by default, so a row has no keys for its null
     * fields, and numbers become their text.
     */
    public List<Map<String, String>> toListMap(List<ReturnCapitalDetails> returnCapitalDetailsList) {
        List<Map<String, String>> result = new ArrayList<>();
        for (ReturnCapitalDetails capitalDetails : returnCapitalDetailsList) {
            Map<String, String> map = JSONObject.parseObject(JSONObject.toJSONString(capitalDetails), new TypeReference<Map<String, String>>() {
            });
            result.add(map);
        }
        return result;
    }

    /**
     * Submits refund applications. Virtual refunds, recognised by their reason name, skip OA:
     * their points and amounts are recalculated, they are marked checked and to-be-refunded at
     * once, and they are removed from the caller's list, which is therefore modified. The
     * remaining entries are grouped by customer, and each group goes through
     * submitOaSalesReturnRefundBatch. A failing group adds all its members to errorList and
     * errorMap, keyed by sales return id, and the other groups continue.
     */
    public void submitBatchHandler(List<SalesReturnDetailDTO> salesReturnDetailDTOList, List<SalesReturnDetailDTO> errorList, Map<Long, String> errorMap, String dingDingDeptId) {
        List<SalesReturnDetailDTO> virtualList = salesReturnDetailDTOList.stream().filter(salesReturnDetailDTO -> StringUtils.equals(VIRTUAL_REFUND, salesReturnDetailDTO.getReasonTypeName())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(virtualList)) {
            List<OcSalesReturnRefund> updateRefundList = new ArrayList<>();
            List<SalesReturnCapital> updateCapitalList = new ArrayList<>();
            List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = new ArrayList<>();
            //虚拟退款不走OA，直接更新为已审核
            dealWithPoints(virtualList, updateRefundList, updateCapitalList, refundOrderPaymentInfoList);
            // A null oaId selects the checked and to-be-refunded branch of
            // updateSalesReturnRefundSubmit.
            updateSalesReturnRefundSubmit(virtualList, null, updateRefundList, updateCapitalList, refundOrderPaymentInfoList);
            // removeAll relies on equals. The entries were taken from this same list, so they
            // match.
            salesReturnDetailDTOList.removeAll(virtualList);
        }
        if (CollUtil.isEmpty(salesReturnDetailDTOList)) {
            return;
        }
        Map<Long, List<SalesReturnDetailDTO>> customerSalesReturn = salesReturnDetailDTOList.stream().collect(Collectors.groupingBy(salesReturnDetailDTO -> salesReturnDetailDTO.getCusCustomerId()));
        for (Map.Entry<Long, List<SalesReturnDetailDTO>> entry : customerSalesReturn.entrySet()) {
            List<SalesReturnDetailDTO> salesReturns = entry.getValue();
            try {
                submitOaSalesReturnRefundBatch(salesReturns, dingDingDeptId);
            } catch (Exception e) {
                for (SalesReturnDetailDTO salesReturn : salesReturns) {
                    errorMap.put(salesReturn.getSalesReturnId(), e.getMessage());
                    errorList.add(salesReturn);
                }
            }
        }
    }
}
