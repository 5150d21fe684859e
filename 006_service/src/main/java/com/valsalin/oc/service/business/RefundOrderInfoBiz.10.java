package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.BatchReturnOrderFromDTO;
import com.valsalin.oc.model.dto.oa.ReturnCapitalDetails;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class RefundOrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final FileUploadUtil fileUploadUtil;
    private final MdmAdapter mdmAdapter;
    private final OcConfig ocConfig;
    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;
    private final RefundOrderInfoTransactionBiz refundOrderInfoTransactionBiz;

    /**
     * The header total is the sum of every refund order's order total, counted once per refund
     * order even when it yields several detail rows; a null order total in the list fails the sum
     * with a NullPointerException.
     */
    public void mergeSubmitOa(List<OcRefundOrderInfo> refundOrderInfoList, LoginUserInfo userInfo, String customerName, Integer refundType) {

        BatchReturnOrderFromDTO componentForm = new BatchReturnOrderFromDTO();
        componentForm.setCusCustomerName(customerName);
        componentForm.setAfterSalesType("仅退款（发货前）");
        componentForm.setUserName(userInfo.getName());

        BigDecimal orderTotalMoney = refundOrderInfoList.stream().map(OcRefundOrderInfo::getOrderTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal refundPayMoney = BigDecimal.ZERO;

        componentForm.setOrderTotalMoney(String.valueOf(BigDecimalUtils.getValue(orderTotalMoney, "2")));
        // Starts at "0.00" so a batch with no full-refund payment lines still shows a formatted
        // zero.
        componentForm.setRefundPayMoney("0.00");

        List<ReturnCapitalDetails> returnCapitalDetails = new ArrayList<>();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        for (OcRefundOrderInfo refundOrderInfo : refundOrderInfoList) {
            OrderInfo orderInfo = orderInfoService.getById(refundOrderInfo.getOcOrderInfoId());
            // Only payment lines of the full-refund type decide the branch: with any, one detail
            // row is produced per payment line; with none, a single row without payment columns is
            // produced for the refund order.
            List<OcRefundOrderPaymentInfo> refundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(refundOrderInfo.getId(), RefundPaymentTypeEnum.FULL_REFUND.getCode());
            if (CollUtil.isNotEmpty(refundPaymentList)) {
                BigDecimal sumPays = refundPaymentList.stream().map(OcRefundOrderPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                // The running refund total accumulates across refund orders and the header field
                // is rewritten after each, so it ends holding the batch total.
                refundPayMoney = refundPayMoney.add(sumPays);
                componentForm.setRefundPayMoney(String.valueOf(BigDecimalUtils.getValue(refundPayMoney, "2")));

                for (OcRefundOrderPaymentInfo refundPayment : refundPaymentList) {
                    ReturnCapitalDetails capitalDetail = new ReturnCapitalDetails();
                    // Online payments need no refund payment number, so the cell is prefilled;
                    // offline ones are left blank for manual entry.
                    if (ObjectUtil.equal(PayTypeConstants.ONLINE_PAY, refundOrderInfo.getPayType())) {
                        capitalDetail.setRefundPayNo("无需填写");
                    } else {
                        capitalDetail.setRefundPayNo("");
                    }
                    capitalDetail.setBatchCode(refundOrderInfo.getBatchNo());
                    capitalDetail.setMdmBelongCompany(refundOrderInfo.getMdmBelongCompany());
                    capitalDetail.setRefundOrderNo(refundOrderInfo.getRefundOrderNo());
                    capitalDetail.setOrderNo(refundOrderInfo.getTradeOrderNo());
                    // orderInfo must exist and have an order type, otherwise toString throws; the
                    // same holds in the else branch.
                    capitalDetail.setOrderType(mdmAdapter.selectDictValue(orderInfo.getOrderType().toString(), "ordType"));
                    capitalDetail.setOrderCustomerName(refundOrderInfo.getCusCustomerName());
                    capitalDetail.setCurrency(ObjectUtil.isNotNull(refundOrderInfo.getCurrency()) ? mdmAdapter.selectDictValue(refundOrderInfo.getCurrency(), "currencyType") : "");
                    capitalDetail.setReturnReason(refundOrderInfo.getRefundReasonDesc());
                    capitalDetail.setRefundExplain(refundOrderInfo.getRefundExplain());

                    String currencySign;
                    // Currency codes 2 and 3 map to "$" and "HK$"; any other value, including
                    // null, falls back to "￥".
                    if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 2)) {
                        currencySign = "$";
                    } else if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 3)) {
                        currencySign = "HK$";
                    } else {
                        currencySign = "￥";
                    }

                    // Example: total 100 and freight 8 in currency 3 gives
                    // "HK$100.00（含运费：HK$8.00）".
                    String orderTotalMoneyStr = currencySign + BigDecimalUtils.getValue(refundOrderInfo.getOrderTotalMoney(), "2") + "（含运费：" + currencySign + BigDecimalUtils.getValue(refundOrderInfo.getLogisticsMoney(), "2") + "）";
                    capitalDetail.setOrderTotalMoney(orderTotalMoneyStr);

                    // The capital breakdown is reloaded and rebuilt for each payment line, so
                    // every row of the same refund order carries identical capital text.
                    List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(refundOrderInfo.getOcOrderInfoId());
                    List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);

                    if (CollUtil.isEmpty(capitals)) {
                        capitals = new ArrayList<>();
                    }
                    // 查询已支付的支付信息
                    List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                    // 在[支付方式]前加上“退”字
                    capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));

                    if (CollUtil.isNotEmpty(paymentInfoList)) {
                        // 退款金额，为支付金额累加
                        BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                        OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
                        capitalVO.setAmount(amount);
                        capitalVO.setPayWayDesc("退现金金额");
                        capitals.add(capitalVO);
                    }
                    StringBuilder stringBuilder = new StringBuilder();
                    capitals.forEach(salesReturnCapitalDTO -> {
                        String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
                        BigDecimal returnAmount = salesReturnCapitalDTO.getAmount();
                        // Entries without an amount are dropped from the text entirely.
                        if (ObjectUtil.isNull(returnAmount)) {
                            return;
                        }
                        returnAmount = BigDecimalUtils.getValue(returnAmount);
                        // 积分扣减时，展示退积分信息
                        BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
                        // The match depends on the prefix added above: a capital whose description
                        // is "积分抵扣" becomes "退积分抵扣" and only then shows its points.
                        if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                            useIntegral = salesReturnCapitalDTO.getUseIntegral();
                            useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
                        }
                        String str = payWayDesc + ":" + returnAmount;
                        stringBuilder.append(str);
                        // Points are appended only when nonzero, e.g. "退积分抵扣:10.00(退积分：500)"
                        // followed by CRLF.
                        if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                            String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                            stringBuilder.append(msg);
                        }
                        stringBuilder.append("\r\n");
                    });
                    capitalDetail.setCapitalDetail(stringBuilder.toString());

                    capitalDetail.setPayType(ObjectUtil.isNotNull(refundPayment.getPayType()) ? mdmAdapter.selectDictValue(String.valueOf(refundPayment.getPayType()), "refundPayType") : "");
                    capitalDetail.setOfflineType(OfflineTypeEnum.getDescByCode(refundPayment.getOfflineType()));
                    capitalDetail.setPayerName(refundPayment.getPayerName());
                    capitalDetail.setPaymentAccount(refundPayment.getPaymentAccount());
                    capitalDetail.setBank(refundPayment.getBankName());
                    capitalDetail.setRefundPayMoney(String.valueOf(BigDecimalUtils.getValue(refundPayment.getPayMoney(), "2")));
                    // The referenced original payment must exist; a missing record causes a
                    // NullPointerException on the following reads.
                    OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(refundPayment.getOcOrderInfoPaymentInfoId());
                    capitalDetail.setFrRegisterCode(orderInfoPayment.getFcFrRegisterCode());
                    capitalDetail.setOriginalPayType(PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()));
                    capitalDetail.setOriginalOfflineType(OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()));
                    capitalDetail.setOriginalPayerName(orderInfoPayment.getPayerName());
                    capitalDetail.setOriginalPaymentAccount(orderInfoPayment.getPayAccount());

                    capitalDetail.setPayNo(orderInfoPayment.getPayNo());
                    capitalDetail.setPayMoney(String.valueOf(BigDecimalUtils.getValue(orderInfoPayment.getPayMoney(), "2")));
                    // A null pay time makes SimpleDateFormat throw; the formatter is local to this
                    // call, so no sharing between threads arises.
                    capitalDetail.setPayTime(sdf.format(orderInfoPayment.getPayTime()));

                    returnCapitalDetails.add(capitalDetail);
                }

            } else {
                // This row mirrors the one above but leaves batch code, company, refund pay number
                // and all payment columns unset.
                ReturnCapitalDetails capitalDetail = new ReturnCapitalDetails();
                capitalDetail.setRefundOrderNo(refundOrderInfo.getRefundOrderNo());
                capitalDetail.setOrderNo(refundOrderInfo.getTradeOrderNo());
                capitalDetail.setOrderType(mdmAdapter.selectDictValue(orderInfo.getOrderType().toString(), "ordType"));
                capitalDetail.setOrderCustomerName(refundOrderInfo.getCusCustomerName());
                capitalDetail.setCurrency(ObjectUtil.isNotNull(refundOrderInfo.getCurrency()) ? mdmAdapter.selectDictValue(refundOrderInfo.getCurrency(), "currencyType") : "");
                capitalDetail.setReturnReason(refundOrderInfo.getRefundReasonDesc());
                capitalDetail.setRefundExplain(refundOrderInfo.getRefundExplain());

                String currencySign;
                if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 2)) {
                    currencySign = "$";
                } else if (ObjectUtil.equals(refundOrderInfo.getCurrency(), 3)) {
                    currencySign = "HK$";
                } else {
                    currencySign = "￥";
                }

                String orderTotalMoneyStr = currencySign + BigDecimalUtils.getValue(refundOrderInfo.getOrderTotalMoney(), "2") + "（含运费：" + currencySign + BigDecimalUtils.getValue(refundOrderInfo.getLogisticsMoney(), "2") + "）";
                capitalDetail.setOrderTotalMoney(orderTotalMoneyStr);

                List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(refundOrderInfo.getOcOrderInfoId());
                List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);

                if (CollUtil.isEmpty(capitals)) {
                    capitals = new ArrayList<>();
                }
                // 查询已支付的支付信息
                List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(refundOrderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
                // 在[支付方式]前加上“退”字
                capitals.forEach(capital -> capital.setPayWayDesc("退" + capital.getPayWayDesc()));

                if (CollUtil.isNotEmpty(paymentInfoList)) {
                    // 退款金额，为支付金额累加
                    BigDecimal amount = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
                    OrderInfoCapitalVO capitalVO = new OrderInfoCapitalVO();
                    capitalVO.setAmount(amount);
                    capitalVO.setPayWayDesc("退现金金额");
                    capitals.add(capitalVO);
                }
                StringBuilder stringBuilder = new StringBuilder();
                capitals.forEach(salesReturnCapitalDTO -> {
                    String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
                    BigDecimal returnAmount = salesReturnCapitalDTO.getAmount();
                    if (ObjectUtil.isNull(returnAmount)) {
                        return;
                    }
                    returnAmount = BigDecimalUtils.getValue(returnAmount);
                    // 积分扣减时，展示退积分信息
                    BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
                    if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                        useIntegral = salesReturnCapitalDTO.getUseIntegral();
                        useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
                    }
                    String str = payWayDesc + ":" + returnAmount;
                    stringBuilder.append(str);
                    if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                        String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                        stringBuilder.append(msg);
                    }
                    stringBuilder.append("\r\n");
                });
                capitalDetail.setCapitalDetail(stringBuilder.toString());
                returnCapitalDetails.add(capitalDetail);
            }
        }

        componentForm.setReturnCapitalDetails(returnCapitalDetails);
        // Totals are passed separately because the form only keeps their rounded string forms.
        String excelPath = createBatchReturnExcelV2(componentForm, orderTotalMoney, refundPayMoney);
        componentForm.setExcelPath(excelPath);
        //保存审批单
        refundOrderInfoTransactionBiz.createBatchReturnOaTemplateV2(componentForm, refundOrderInfoList, refundType);
    }

    /**
     * The template is first downloaded to filePath and then overwritten in place with the filled
     * workbook, so the same path is both template input and export output; the timestamp with
     * milliseconds keeps concurrent calls from sharing a file.
     */
    private String createBatchReturnExcelV2(BatchReturnOrderFromDTO componentForm, BigDecimal orderTotalMoneySum, BigDecimal refundPayMoneySum) {
        // 生成excel
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";

        Map<String, Object> map = new HashMap<>();
        map.put("cusCustomerName", componentForm.getCusCustomerName());
        map.put("afterSalesType", componentForm.getAfterSalesType());
        map.put("userName", componentForm.getUserName());
        map.put("orderTotalMoney", componentForm.getOrderTotalMoney());
        map.put("refundPayMoney", componentForm.getRefundPayMoney());
        // At this point excelPath on the form is still unset, since the caller assigns it only
        // after this method returns, so the template receives whatever the form held before.
        map.put("excelPath", componentForm.getExcelPath());

        List<ReturnCapitalDetails> list = componentForm.getReturnCapitalDetails();
        // The sums are written with toString and no fixed scale, unlike the header totals above
        // which are rounded to two places.
        map.put("orderTotalMoneySum", String.valueOf(orderTotalMoneySum.toString()));
        map.put("refundPayMoneySum", String.valueOf(refundPayMoneySum.toString()));

        List<Map<String, String>> returnCapitalDetailsMap = new ArrayList<>();
        // Every detail row must convert to a map; one failure aborts the whole export with an
        // IllegalArgumentException.
        for (ReturnCapitalDetails detail : list) {
            Map<String, String> convertMap = null;
            try {
                //实体对象转成MAP对象
                convertMap = BeanConvertUtil.objectConvertMap(detail);

            } catch (Exception e) {
                e.printStackTrace();
                throw new IllegalArgumentException("Map转换失败");
            }
            returnCapitalDetailsMap.add(convertMap);
        }
        map.put("returnCapitalDetails", returnCapitalDetailsMap);

        try {
            String sourceFileName = ocConfig.getBatchRefundTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);

            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }

        // The third argument is the user's name reduced to pinyin initials joined by "-", passed
        // to the upload call alongside the "mall-oc/" prefix.
        return fileUploadUtil.uploadOAExcelFile("mall-oc/", filePath, PinyinUtil.getFirstLetter(componentForm.getUserName(), "-"));
    }

    private void suppErrorMessage(List<Long> errorIds, List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg) {
        errorIds.add(id);
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        errorMessageList.add(errorMessage);
    }

}
