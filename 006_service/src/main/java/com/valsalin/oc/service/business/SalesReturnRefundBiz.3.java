package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.model.dto.order.oa.AfterSalesTableKeyDTO;
import com.valsalin.oc.model.dto.order.oa.OaAfterSalesPaymentDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.RefundPayType;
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

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnRefundBiz {


    private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundBiz.class);


    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;
    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private RefundOrderPaymentInfoBiz refundOrderPaymentInfoBiz;

    @Autowired
    private OcRefundOrderPaymentInfoBiz ocRefundOrderPaymentInfoBiz;


    /**
     * 新增或修改退款支付流水
     *
     * @param paymentAndReturnPaymentDTO 支付单信息和退款支付信息
     * @param businessId                 业务id
     * @return 退款支付流水
     */
    public OcRefundOrderPaymentInfo getRefund(PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO, Long businessId) {
        PaymentDTO paymentInfoDTO = paymentAndReturnPaymentDTO.getPaymentInfoDTO();
        RefundOrderPaymentDTO refundOrderPaymentDTO = paymentAndReturnPaymentDTO.getRefundOrderPaymentDTO();

        // A refund that names no source payment is tied to the payment it is created against.
        if (ObjectUtil.isNull(refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId())) {
            refundOrderPaymentDTO.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        }

        //1.校验付款单的上的可退款
        BigDecimal refundableAmount = this.calculatePayableAmount(paymentInfoDTO, refundOrderPaymentDTO.getId());

        //2.校验交易单号是否是唯一的
        Long ocOrderInfoPaymentInfoId = refundOrderPaymentDTO.getOcOrderInfoPaymentInfoId();
        RefundOrderPaymentDTO queryDto = new RefundOrderPaymentDTO();
        queryDto.setBusinessId(businessId);
        queryDto.setOcOrderInfoPaymentInfoId(ocOrderInfoPaymentInfoId);
        queryDto.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfoList = ocRefundOrderPaymentInfoBiz.queryByCondition(queryDto);
        // One refund row per business and source payment: if one already exists, its id is adopted
        // so the call updates it instead of inserting a second refund.
        if (CollUtil.isNotEmpty(refundOrderPaymentInfoList)) {
            OcRefundOrderPaymentInfo refundOrderPaymentInfo = refundOrderPaymentInfoList.get(0);
            refundOrderPaymentDTO.setId(refundOrderPaymentInfo.getId());
        }
        String payNo = refundOrderPaymentDTO.getPayNo();
        Integer offlineType = refundOrderPaymentDTO.getOfflineType();
        // The payment serial number, scoped by offline type, may only belong to this refund row;
        // any other row holding it fails the assertion. An empty number skips the check.
        if (StringUtils.isNotEmpty(payNo)) {
            RefundOrderPaymentDTO refundPaymentCondition = new RefundOrderPaymentDTO();
            refundPaymentCondition.setPayNo(payNo);
            refundPaymentCondition.setOfflineType(offlineType);
            List<OcRefundOrderPaymentInfo> refundOrderPaymentList = ocRefundOrderPaymentInfoBiz.queryByCondition(refundPaymentCondition);
            // 流水号只允许被当前退款流水自身使用
            Assert.isTrue(CollUtil.isEmpty(refundOrderPaymentList) || refundOrderPaymentList.stream()
                    .allMatch(info -> ObjectUtil.equal(info.getId(), refundOrderPaymentDTO.getId())), "退款支付流水号已存在");
        }
        // The cap comes from calculatePayableAmount, which is given this record's own id so an
        // edit is not blocked by its own earlier refund; a new refund passes a null id there only
        // when no existing row was found above.
        Assert.isTrue(BigDecimalUtils.lessEqual(refundOrderPaymentDTO.getPayMoney(), refundableAmount), "退款金额不能大于可退款金额");

        //3.将数据进行组装
        refundOrderPaymentDTO.setPayCode(refundOrderPaymentInfoBiz.getPayCode());
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);
        ocRefundOrderPaymentInfo.setBusinessId(businessId);
        ocRefundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        // Pay type, source payment id and offline type are always overwritten from the source
        // payment, whatever the caller sent in the refund DTO.
        ocRefundOrderPaymentInfo.setPayType(paymentInfoDTO.getPayType());
        ocRefundOrderPaymentInfo.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        ocRefundOrderPaymentInfo.setOfflineType(paymentInfoDTO.getOfflineType());
        // The id is still null only when no existing refund was matched, so a new id and insert
        // defaults are assigned; otherwise only update defaults are stamped.
        if (ObjectUtil.isNull(ocRefundOrderPaymentInfo.getId())) {
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocRefundOrderPaymentInfo);
            ocRefundOrderPaymentInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
        } else {
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        }
        return ocRefundOrderPaymentInfo;
    }


    /**
     * 修改退款或者售后退货退款
     *
     * @param paymentInfoDTO          付款单信息
     * @param refundOrderPaymentDTO   退款流水信息
     */
    public ApiResponse<Void> updateRefund(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {

        //1.整合退款信息
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo = this.getOcRefundOrderPaymentInfo(paymentInfoDTO, refundOrderPaymentDTO);

        //2.设置退款流水上传文件
        List<OcRefundOrderPaymentFileInfo> paymentFiles = getPaymentFiles(refundOrderPaymentDTO, ocRefundOrderPaymentInfo);

        //3.修改退款或者售后退货退款
        OcSalesReturnRefund ocSalesReturnRefund = new OcSalesReturnRefund();
        // The business id on the refund row is the id of the sales return refund being updated, so
        // both records are changed together in one call.
        ocSalesReturnRefund.setId(ocRefundOrderPaymentInfo.getBusinessId());
        ocSalesReturnRefund.setPayType(ocRefundOrderPaymentInfo.getPayType());

        refundOrderPaymentInfoService.updateRefund(ocRefundOrderPaymentInfo, paymentFiles, ocSalesReturnRefund);
        return ApiResponse.success();
    }

    /**
     * Copies the refund DTO into an entity and stamps insert or update defaults depending on
     * whether the DTO carries an id. Note that this also writes the payment id back into the
     * caller's DTO, not the returned entity.
     */
    private OcRefundOrderPaymentInfo getOcRefundOrderPaymentInfo(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {
        OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo =
                BeanUtil.copyProperties(refundOrderPaymentDTO, OcRefundOrderPaymentInfo.class);
        // A new id is generated here when the DTO has none; getRefund checks the entity's id
        // afterwards, so it sees this id and takes its update branch.
        if (ObjectUtil.isNull(refundOrderPaymentDTO.getId())) {
            ocRefundOrderPaymentInfo.setId(idSequenceGenerator.generateId(OcRefundOrderPaymentInfo.class));
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        } else {
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocRefundOrderPaymentInfo);
        }
        refundOrderPaymentDTO.setOcOrderInfoPaymentInfoId(paymentInfoDTO.getId());
        ocRefundOrderPaymentInfo.setRefundPaymentType(RefundPaymentTypeConstants.REFUND);
        return ocRefundOrderPaymentInfo;
    }


    /**
     * 根据支付信息id重新查询支付信息及其可退款金额
     * @param paymentId 支付信息id
     * @return 支付信息，查不到时为null
     */
    public PaymentAndReturnPaymentDTO newlyQueryRefundDetail(Long paymentId){

        OrderInfoPaymentInfo paymentInfo = orderInfoPaymentInfoService.getOne(new QueryWrapper<OrderInfoPaymentInfo>().lambda()
                .eq(OrderInfoPaymentInfo::getId,paymentId));

        PaymentDTO paymentDTO=null;
        PaymentAndReturnPaymentDTO paymentAndReturnPaymentDTO=null;

        if(ObjectUtil.isNotNull(paymentInfo)){
            paymentAndReturnPaymentDTO=new PaymentAndReturnPaymentDTO();
            paymentDTO=BeanUtil.copyProperties(paymentInfo,PaymentDTO.class);
            BigDecimal  refundableAmount = this.calculatePayableAmount(paymentDTO, null);
            paymentDTO.setRefundableAmount(refundableAmount);
            paymentAndReturnPaymentDTO.setPaymentInfoDTO(paymentDTO);
        }
        return paymentAndReturnPaymentDTO;
    }


    /**
     * Appends one line per capital entry as "description:amount", for example "Cash:12.50".
     * Entries with no return amount are skipped.
     */
    private void getCapitalDTOStr(List<SalesReturnCapitalDTO> salesReturnCapitalDTOList, StringBuilder stringBuilder) {

        salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
            String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
            BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount();
            if (ObjectUtil.isNull(returnAmount)){
                return;
            }
            // setScale(2) without a rounding mode throws if the amount has more than two decimals,
            // so amounts are expected to carry at most two.
            returnAmount = returnAmount.setScale(2);
            String payWay = salesReturnCapitalDTO.getPayWay();
            BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
            // Points refunded are shown only for the points pay way and only when non-zero, e.g. "
            // （退积分：30.00）".
            if (StringUtils.equals(PayTypeEnum.JF.getCode(), payWay)) {
                useIntegral = salesReturnCapitalDTO.getUseIntegral();
                useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
            }
            stringBuilder.append(payWayDesc + ":" + returnAmount);
            if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                stringBuilder.append("  （退积分：" + useIntegral.setScale(2) + "）");
            }
            // Lines end with CRLF so each entry sits on its own line in the Excel cell.
            stringBuilder.append("\r\n");
        });
    }

    /**
     * 生成退货退款Excel表格并上传到OA系统
     *
     * @return 上传结果
     */
    private String uploadFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String userName, JSONObject oaFormJSONObj) {
        // The millisecond timestamp in the name keeps files from concurrent exports apart; the
        // user name is sent as pinyin initials joined by "-".
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        // 将excel文件生成本地文件
        this.generateExcelFile(checkReturnRefundDTO, filePath, oaFormJSONObj);
        // 上传文件到OA系统
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }


    /**
     * Fills the refund template with header fields, one row per payment, and the capital summary,
     * and also puts the OA payment list and table keys into oaFormJSONObj. Any failure in the
     * template step is only logged, so the caller still uploads whatever is at filePath.
     */
    private void generateExcelFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String filePath, JSONObject oaFormJSONObj) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        Map<String, Object> map = new HashMap<>();
        map.put("salesReturnCode", checkReturnRefundDTO.getSalesReturnCode());
        map.put("tradeOrderNo", checkReturnRefundDTO.getTradeOrderNo());
        map.put("customerName", checkReturnRefundDTO.getCusCustomerName());
        // 币种：取currencyType字典值
        map.put("currencyName", mdmAdapter.selectDictValue(checkReturnRefundDTO.getCurrencyType(), "currencyType"));
        map.put("refundReasonName", checkReturnRefundDTO.getReasonTypeName());
        map.put("refundPayMoney", BigDecimalUtils.getValue(checkReturnRefundDTO.getReturnMoney()));
        map.put("refundExplain", checkReturnRefundDTO.getExplanation());
        map.put("logisticsMoney", checkReturnRefundDTO.getLogisticsMoney());
        map.put("sourceOrderType", checkReturnRefundDTO.getSourceOrderType());

        List<Map<String, String>> refundPaymentsMap = new ArrayList<>();
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = checkReturnRefundDTO.getPaymentAndReturnPaymentDTOList();
        List<OaAfterSalesPaymentDTO> oaAfterSalesPaymentDTOList = new ArrayList<>();
        for (PaymentAndReturnPaymentDTO paymentInfo : paymentAndReturnPaymentDTOList) {
            PaymentDTO paymentInfoDTO = paymentInfo.getPaymentInfoDTO();
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentInfo.getRefundOrderPaymentDTO();

            Map<String, String> paymentsMap = new HashMap<>();
            Integer payType = paymentInfoDTO.getPayType();
            if (ObjectUtil.isNotNull(payType)) {
                // WeChat and Alipay payments are both shown as an online refund instead of by
                // their own type name.
                if (OrderPaymentInfoTypeEnum.WX_PAY.getCode().equals(payType) || OrderPaymentInfoTypeEnum.ZFB_PAY.getCode().equals(payType)) {
                    paymentsMap.put("prePayType", "线上退款");
                } else {
                    paymentsMap.put("prePayType", OrderPaymentInfoTypeEnum.getCodeByDesc(paymentInfoDTO.getPayType()));
                }
            }
            paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
            paymentsMap.put("prePayerName", paymentInfoDTO.getPayerName());
            paymentsMap.put("prePayNo", paymentInfoDTO.getPayNo());
            paymentsMap.put("prePayMoney", String.valueOf(paymentInfoDTO.getPayMoney()));
            // Both the payment time and the payment are required here: a null pay time or a null
            // payment DTO throws before the row is added.
            paymentsMap.put("prePayTime", sdf.format(paymentInfoDTO.getPayTime()));
            paymentsMap.put("preFrRegisterCode", paymentInfoDTO.getFcFrRegisterCode());
            paymentsMap.put("prePayAccount", paymentInfoDTO.getPayAccount());
            // Refund columns and the OA payment entry exist only when the payment has a refund;
            // payments without one still get a row with only the original payment columns.
            if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {
                paymentsMap.put("payType", RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
                paymentsMap.put("offlineType", OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
                // String.valueOf turns a missing value into the text "null" in the sheet.
                paymentsMap.put("payerName", String.valueOf(refundOrderPaymentDTO.getPayerName()));
                paymentsMap.put("paymentAccount", String.valueOf(refundOrderPaymentDTO.getPaymentAccount()));
                paymentsMap.put("bankName", String.valueOf(refundOrderPaymentDTO.getBankName()));
                paymentsMap.put("payMoney", String.valueOf(refundOrderPaymentDTO.getPayMoney()));
                //设置传入oa参数信息
                OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = this.setOaAfterSalesPaymentDOT(paymentInfoDTO, refundOrderPaymentDTO);
                oaAfterSalesPaymentDTOList.add(oaAfterSalesPaymentDTO);
            }
            refundPaymentsMap.add(paymentsMap);
        }

        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = checkReturnRefundDTO.getSalesReturnCapitalDTOList();
        StringBuilder stringBuilder = new StringBuilder();
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            this.getCapitalDTOStr(salesReturnCapitalDTOList, stringBuilder);
        }

        map.put("refundPayments", refundPaymentsMap);
        map.put("salesReturnCapital", stringBuilder.toString());


        try {
            // 模板生成EXCEL并保存本地
            AfterSalesTableKeyDTO afterSalesTableKeyDTO = setTableKey();
            // The OA form fields are set before the template download so they are present even if
            // the Excel step fails.
            oaFormJSONObj.put("paymentAndReturnPaymentDTOList", oaAfterSalesPaymentDTOList);
            oaFormJSONObj.put("tableKeyJson", afterSalesTableKeyDTO);

            String sourceFileName = ocConfig.getReturnRefundCheckTemplateFile();
            // The template is first copied to filePath and then overwritten in place by the filled
            // workbook.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();

        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }

    }

    /**
     * Pairs the original payment with its refund for the OA form; the caller only invokes this
     * when a refund exists.
     */
    private OaAfterSalesPaymentDTO setOaAfterSalesPaymentDOT(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO) {
        OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = new OaAfterSalesPaymentDTO();
        oaAfterSalesPaymentDTO.setPayType(RefundPayType.getCodeByDesc(paymentInfoDTO.getPayType()));
        oaAfterSalesPaymentDTO.setOfflineType(OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
        oaAfterSalesPaymentDTO.setPayerName(paymentInfoDTO.getPayerName());
        oaAfterSalesPaymentDTO.setPayNo(paymentInfoDTO.getPayNo());
        oaAfterSalesPaymentDTO.setPayMoney(paymentInfoDTO.getPayMoney());
        oaAfterSalesPaymentDTO.setFrRegisterCode(paymentInfoDTO.getFcFrRegisterCode());
        oaAfterSalesPaymentDTO.setPayAccount(paymentInfoDTO.getPayAccount());
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        oaAfterSalesPaymentDTO.setPayTime(sdf.format(paymentInfoDTO.getPayTime()));

        oaAfterSalesPaymentDTO.setRePayType(RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
        oaAfterSalesPaymentDTO.setReOfflineType(OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
        oaAfterSalesPaymentDTO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        oaAfterSalesPaymentDTO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        oaAfterSalesPaymentDTO.setReBankName(refundOrderPaymentDTO.getBankName());
        oaAfterSalesPaymentDTO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        return oaAfterSalesPaymentDTO;
    }


}
