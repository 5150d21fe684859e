/*
 * Sends a sales-return refund to the OA system for approval and records the resulting state.
 * checkRefund starts the approval through submitCheck, works out reversal points, freezes points
 * when the result is negative, and then marks the refund record as checking, all in one
 * transaction. submitCheck gathers the refund data, the pairs of original and refund payments, and
 * the refund capital rows, then hands them to createNewWorkFlow. That method first has uploadFile
 * build an Excel sheet from a downloaded template and upload it. This step also fills a shared
 * JSON object with OA payment rows, which createNewWorkFlow then merges into the serialized form
 * it submits under a fixed template code.
 */
package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentFileInfoServiceImpl;
import com.valsalin.oc.model.dto.order.oa.OaAfterSalesPaymentDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.QueryCheckReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.order.OrderIntegralBiz;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.PayTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.RefundPayType;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * @description: 退款信息
 */
@Service
public class SalesReturnRefundSubmitBiz {
    private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundSubmitBiz.class);
    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;
    @Autowired
    GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OaAdapter oaAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private SalesReturnBiz salesReturnBiz;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;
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
    SalesReturnRefundBiz salesReturnRefundBiz;
    @Autowired
    OrderInfoService orderInfoService;
    @Autowired
    SalesReturnAutoOprBiz salesReturnAutoOprBiz;
    @Autowired
    SalesReturnPointOprBiz salesReturnPointOprBiz;
    @Autowired
    SalesReturnCapitalBiz salesReturnCapitalBiz;

    @Autowired
    OrderIntegralBiz orderIntegralBiz;
    /**
     * Refund reason name that, when matched exactly in createNewWorkFlow, sets the form's
     * isAutoPass flag to the YES description; any other reason gets NO.
     */
    private static final String VIRTUAL_REFUND = "虚拟退款";

    /**
     * Rolls back on any exception, including checked ones. submitCheck runs first, so the OA id is
     * already obtained before any points or status change is made here.
     */
    @Transactional(rollbackFor = Exception.class)
    public void checkRefund(OcSalesReturnRefundDTO ocSalesReturnRefundDTO, SalesReturn salesReturn, BigDecimal returnPoints) {

        Long refundId = ocSalesReturnRefundDTO.getId();

        // 发起OA审核
        String oaId = submitCheck(refundId, ocSalesReturnRefundDTO.getDingDingDeptId());
        // Partial entity holding only the id plus the fields set later; calculateChangePoints also
        // receives it and may set more fields before the single updateById at the end.
        OcSalesReturnRefund updateOcSalesReturnRefund = new OcSalesReturnRefund();
        updateOcSalesReturnRefund.setId(refundId);

        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        // The rate is looked up by the order's currency type as text and passed into the points
        // calculation together with the store and customer ids.
        BigDecimal exchangeRate = salesReturnCapitalBiz.getExchangeRate(String.valueOf(orderInfo.getCurrencyType()));
        // 计算冲销积分以及退实付达标积分
        salesReturnPointOprBiz.calculateChangePoints(ocSalesReturnRefundDTO, returnPoints, orderInfo.getIsIntegralRecorded(),
                exchangeRate, orderInfo.getPsStoreId(), orderInfo.getCusCustomerId(), updateOcSalesReturnRefund);
        //执行积分操作
        BigDecimal actualPoints = ocSalesReturnRefundDTO.getPoints();
        // Points are frozen only when the points value is negative and the order's points were
        // recorded (isIntegralRecorded equal to the YES code); zero, positive values or unrecorded
        // orders skip the points operation.
        if (BigDecimalUtils.lessThan(actualPoints, BigDecimal.ZERO)) {
            if (YesOrNoEnum.YesOrNoForIntEnum.YES.getCode() == orderInfo.getIsIntegralRecorded().intValue()) {
                salesReturnPointOprBiz.oprPoint(salesReturn, orderInfo,actualPoints, CreateFtpSceneEnum.SALES_RETURN_FREEZE_POINT.getCode());
            }
        }
        // Status moves to CHECK_REFUND with check status CHECKING and the current time; the OA id
        // links the record to the workflow started above.
        updateOcSalesReturnRefund.setOaId(oaId);
        updateOcSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
        updateOcSalesReturnRefund.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
        updateOcSalesReturnRefund.setCheckTime(new Date());
        salesReturnRefundService.updateById(updateOcSalesReturnRefund);
    }


    /**
     * Assembles the approval data for the given refund id and starts the workflow; the null
     * creator id means the OA initiator comes only from the logged-in user.
     */
    public String submitCheck(Long id, String dingDingDeptId) {
        // 查询退款信息
        QueryCheckReturnRefundDTO checkReturnRefundDTO = salesReturnRefundService.queryReturnRefund(id);

        if (log.isDebugEnabled()) {
            log.debug("退款流水信息{}", checkReturnRefundDTO);
        }
        // Each entry pairs an original order payment with its refund payment; generateExcelFile
        // later reads this list from the DTO, so it must be attached before createNewWorkFlow
        // runs.
        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = salesReturnRefundBiz.queryPaymentAndReturnPaymentList(checkReturnRefundDTO.getOrderInfoId(), id);
        checkReturnRefundDTO.setPaymentAndReturnPaymentDTOList(paymentAndReturnPaymentDTOList);

        // 手动发起退款时，查询退款账户信息DTO
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(checkReturnRefundDTO.getOcSalesReturnId());
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = BeanConvertUtil.convertList(salesReturnCapitals, SalesReturnCapitalDTO.class);
        salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
            String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
            // 去掉前两个字，改为以“退”开头
            payWayDesc = payWayDesc.substring(2, payWayDesc.length());
            payWayDesc = "退" + payWayDesc;
            salesReturnCapitalDTO.setPayWayDesc(payWayDesc);
        });
        // These rewritten descriptions are the ones both the Excel sheet and the OA form text
        // show.
        checkReturnRefundDTO.setSalesReturnCapitalDTOList(salesReturnCapitalDTOList);

        if (log.isDebugEnabled()) {
            log.debug("手动申请退款账户信息{}", salesReturnCapitalDTOList);
        }

        // 按正常流程审核走
        return createNewWorkFlow(checkReturnRefundDTO, dingDingDeptId, null);
    }


    /**
     * 退货模板
     *
     * @param checkReturnRefundDTO
     * @return
     */
    public String createNewWorkFlow(QueryCheckReturnRefundDTO checkReturnRefundDTO, String dingDingDeptId, Long createUserId) {
        // 设置模板编码
        String templateCode = "REFUND_RETURN_ALL";
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        String userName = "";
        if (log.isDebugEnabled()) {
            log.debug("获取当前登录人:{}", userInfo);
        }
        // With a logged-in user, the initiator's name and phone come from the login. Otherwise the
        // creator's phone from the user lookup is used and userName stays empty, and userName
        // feeds the uploaded file's name prefix.
        if (ObjectUtil.isNotNull(userInfo)) {
            userName = userInfo.getUserName();
            checkReturnRefundDTO.setUserMobile(userInfo.getPhoneNumber());
        } else {
            // 自动退款发起人取售后单创建人
            UserVO userVO = scAdapter.selectUser(createUserId);
            if (log.isDebugEnabled()) {
                log.debug("自动退款获取创建人信息:{}", userVO);
            }
            if (ObjectUtil.isNotNull(userVO)) {
                userInfo = new LoginUserInfo();
                userInfo.setPhoneNumber(userVO.getPhone());
            }
        }

        JSONObject oaFormJSONObj = new JSONObject();

        // Resolves the order type code to its dictionary text. It is set on the DTO before
        // uploadFile because generateExcelFile writes it into the sheet.
        String sourceOrderType = mdmAdapter.selectDictValue(String.valueOf(checkReturnRefundDTO.getOrderType()), "ordType");
        // 单据类型
        checkReturnRefundDTO.setSourceOrderType(sourceOrderType);

        // Must run before the form is built: besides returning the uploaded sheet's location, it
        // fills oaFormJSONObj with the OA payment rows read further down. It also sees
        // logisticsMoney before the scaling and defaulting below, so the sheet gets the raw value.
        String excelPath = uploadFile(checkReturnRefundDTO, userName, oaFormJSONObj);

        // 查询退货单售后单
        SalesReturn salesReturn = salesReturnBiz.querySalesReturn(checkReturnRefundDTO.getOcSalesReturnId());
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(salesReturn.getOrgSalesmanId());
        // Looks up the sales return's salesman; that record's phone becomes phoneNumber in the
        // form.
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        // 退款理由名称
        checkReturnRefundDTO.setRefundReasonName(checkReturnRefundDTO.getReasonTypeName());
        // 申请退款金额(含物流费)
        checkReturnRefundDTO.setReturnMoney(checkReturnRefundDTO.getReturnMoney().setScale(2));
        // 物流费用
        BigDecimal returnRefundDTOLogisticsMoney = checkReturnRefundDTO.getLogisticsMoney();
        // A missing logistics fee is sent as 0.00 rather than null.
        returnRefundDTOLogisticsMoney = returnRefundDTOLogisticsMoney == null ? BigDecimal.ZERO.setScale(2) : returnRefundDTOLogisticsMoney.setScale(2);
        checkReturnRefundDTO.setLogisticsMoney(returnRefundDTOLogisticsMoney);
        // excel表格的路径
        checkReturnRefundDTO.setExcelPath(excelPath);
        // 币种类型：
        checkReturnRefundDTO.setCurrencyName(mdmAdapter.selectDictValue(checkReturnRefundDTO.getCurrencyType(), "currencyType"));
        checkReturnRefundDTO.setPayTypeName(RefundPayType.getCodeByDesc(checkReturnRefundDTO.getPayType()));
        // 售后单类型
        checkReturnRefundDTO.setSalesReturnType(SalesReturnTypeEnum.getEnum(salesReturn.getType()).getDesc());
        // isOffLine holds the yes/no text 是 or 否, chosen by whether the refund pay type equals the
        // OFFLINE code.
        if (ObjectUtil.equal(RefundPayType.OFFLINE.getCode(), checkReturnRefundDTO.getPayType())) {
            checkReturnRefundDTO.setIsOffLine("是");
        } else {
            checkReturnRefundDTO.setIsOffLine("否");
        }
        if (StringUtils.equals(VIRTUAL_REFUND, checkReturnRefundDTO.getRefundReasonName())) {
            checkReturnRefundDTO.setIsAutoPass(YesOrNoEnum.YesOrNoLettersEnum.YES.getDesc());
        } else {
            checkReturnRefundDTO.setIsAutoPass(YesOrNoEnum.YesOrNoLettersEnum.NO.getDesc());
        }
        // Serializing and reparsing turns the DTO into a mutable JSON map. Keys put below can then
        // add to it or replace DTO properties of the same name, such as excelPath, userMobile and
        // the two lists.
        String formJson = JSON.toJSONString(checkReturnRefundDTO);
        JSONObject jsonObject = JSONObject.parseObject(formJson);
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = checkReturnRefundDTO.getSalesReturnCapitalDTOList();
        if (log.isDebugEnabled()) {
            log.debug("退现金金额:{}", JSON.toJSONString(salesReturnCapitalDTOList));
        }
        // 特殊处理 - 如果有退现金,在退款金额后面追加'(退现金金额：xx)'
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            // Only the first cash (XJ) capital row counts, and a null amount shows as 0.00. The
            // returnCash value is the returnMoney text followed by the bracketed cash amount; a
            // cash amount of 30 appends (退现金金额：30.00).
            List<SalesReturnCapitalDTO> xjCapitalDTOS = salesReturnCapitalDTOList.stream()
                    .filter(salesReturnCapitalDTO -> StringUtils.equals(salesReturnCapitalDTO.getPayWay(), PayTypeEnum.XJ.getCode()))
                    .collect(Collectors.toList());
            if (CollUtil.isNotEmpty(xjCapitalDTOS)) {
                SalesReturnCapitalDTO salesReturnCapitalDTO = xjCapitalDTOS.get(0);
                BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount();
                returnAmount = ObjectUtil.isNull(returnAmount) ? BigDecimal.ZERO : returnAmount;
                jsonObject.put("returnCash", (String.valueOf(jsonObject.get("returnMoney")) + "(退现金金额：" + returnAmount.setScale(2) + ")"));
            }
        }
        // 退款账户信息
        StringBuilder stringBuilder = new StringBuilder();
        // Builds the same per-capital text the sheet uses; the form's capital list is replaced by
        // this single multi-line string.
        getCapitalDTOStr(salesReturnCapitalDTOList, stringBuilder);

        jsonObject.put("excelPath", excelPath);
        // For manually raised returns the form's userMobile is overwritten with the initiator's
        // phone, which in the no-login case is the creator's phone from the user lookup.
        if (SalesReturnSourceEnum.HANDLER.getStatus().equals(checkReturnRefundDTO.getSource())) {
            jsonObject.put("userMobile", userInfo.getPhoneNumber());
        }
        // Replaces the DTO's payment pairs with the OA row list stored by generateExcelFile, which
        // by then holds at least one row, possibly a placeholder.
        jsonObject.put("paymentAndReturnPaymentDTOList", oaFormJSONObj.get("paymentAndReturnPaymentDTOList"));
        jsonObject.put("salesReturnCapitalDTOList", stringBuilder.toString());
        jsonObject.put("sourceOrderType", checkReturnRefundDTO.getSourceOrderType());
        jsonObject.put("phoneNumber", orgUser.getPhone());
        // The department id is added only when non-empty, so the key is absent otherwise.
        if (StringUtils.isNotEmpty(dingDingDeptId)) {
            jsonObject.put("dingDingDeptId", dingDingDeptId);
        }

        // The returned OA id is what checkRefund stores on the refund record.
        return oaAdapter.createOaProcessConfig(jsonObject.toJSONString(), templateCode);
    }

    /**
     * Appends one line per capital row to the caller's builder, each ended by CRLF. Only points
     * (JF) rows add the refunded points, and only when these are non-zero. Amount 5 with 500
     * points gives "<desc>:5.00  （退积分：500.00）". Amounts go through setScale(2) and follow its
     * rounding rule.
     */
    private void getCapitalDTOStr(List<SalesReturnCapitalDTO> salesReturnCapitalDTOList, StringBuilder stringBuilder) {
        salesReturnCapitalDTOList.forEach(salesReturnCapitalDTO -> {
            String payWayDesc = salesReturnCapitalDTO.getPayWayDesc();
            payWayDesc.replace("可用", "退");
            BigDecimal returnAmount = salesReturnCapitalDTO.getReturnAmount();
            if (ObjectUtil.isNull(returnAmount)) {
                // Returning from the lambda skips only this row, so capital rows with a null
                // amount leave no line at all.
                return;
            }
            returnAmount = returnAmount.setScale(2);
            String payWay = salesReturnCapitalDTO.getPayWay();
            BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);

            // 积分支付时带上退还的积分
            if (StringUtils.equals(PayTypeEnum.JF.getCode(), payWay)) {
                useIntegral = salesReturnCapitalDTO.getUseIntegral();
                useIntegral = useIntegral == null ? BigDecimal.ZERO : useIntegral;
            }
            stringBuilder.append(payWayDesc + ":" + returnAmount);
            if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                stringBuilder.append("  （退积分：" + useIntegral.setScale(2) + "）");
            }
            stringBuilder.append("\r\n");

        });
    }

    private String uploadFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String userName, JSONObject oaFormJSONObj) {
        // The local file sits under the upload directory and is named after the current time down
        // to milliseconds.
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";

        this.generateExcelFile(checkReturnRefundDTO, filePath, oaFormJSONObj);

        // Uploads under oc/ with the pinyin initials of userName joined by "-"; the returned
        // location becomes the form's excelPath.
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }


    /**
     * 生成Excel文件
     *
     * @param checkReturnRefundDTO
     * @param filePath
     */
    private void generateExcelFile(QueryCheckReturnRefundDTO checkReturnRefundDTO, String filePath, JSONObject oaFormJSONObj) {
        // The map's keys are the template's placeholders: refundPayments fills a list of payment
        // rows and salesReturnCapital the account text.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        //初始化excel表
        Map<String, Object> map = new HashMap<>();

        map.put("salesReturnCode", checkReturnRefundDTO.getSalesReturnCode()); //售后单号
        map.put("tradeOrderNo", checkReturnRefundDTO.getTradeOrderNo()); //原单单号
        map.put("customerName", checkReturnRefundDTO.getCusCustomerName()); //客户
        map.put("currencyName", mdmAdapter.selectDictValue(checkReturnRefundDTO.getCurrencyType(), "currencyType")); //币种类型
        map.put("refundReasonName", checkReturnRefundDTO.getReasonTypeName()); //退款原因
        map.put("refundPayMoney", BigDecimalUtils.getValue(checkReturnRefundDTO.getReturnMoney())); //申请退款金额（含物流费）：
        map.put("refundExplain", checkReturnRefundDTO.getExplanation()); //退款说明:
        map.put("logisticsMoney", checkReturnRefundDTO.getLogisticsMoney());  //物流费用
        map.put("sourceOrderType", checkReturnRefundDTO.getSourceOrderType());//单据类型
        map.put("mdmBelongCompany", checkReturnRefundDTO.getMdmBelongCompany());//分公司名称

        //初始化退款支付流水
        List<Map<String, Object>> refundPaymentsMap = new ArrayList<>();

        List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList = checkReturnRefundDTO.getPaymentAndReturnPaymentDTOList();

        //初始化退款支付流水OA DOT
        List<OaAfterSalesPaymentDTO> oaAfterSalesPaymentDTOList = new ArrayList<>();
        // Every payment pair gives one sheet row. Only pairs that have a refund payment also give
        // an OA row, so the two lists can differ in length.
        for (PaymentAndReturnPaymentDTO paymentInfo : paymentAndReturnPaymentDTOList) {
            // 单据支付流水DOT
            PaymentDTO paymentInfoDTO = paymentInfo.getPaymentInfoDTO();
            // 售后单支付流水DOT
            RefundOrderPaymentDTO refundOrderPaymentDTO = paymentInfo.getRefundOrderPaymentDTO();
            Map<String, Object> paymentsMap = new HashMap<>();
            //支付方式：微信、支付宝支付显示为线上退款

            Integer payType = paymentInfoDTO.getPayType();
            // WeChat and Alipay payments show as online refund (线上退款), other types show their enum
            // text, and a null type leaves prePayType out of the row.
            if (ObjectUtil.isNotNull(payType)) {
                if (OrderPaymentInfoTypeEnum.WX_PAY.getCode().equals(payType) || OrderPaymentInfoTypeEnum.ZFB_PAY.getCode().equals(payType)) {
                    paymentsMap.put("prePayType", "线上退款");
                } else {
                    paymentsMap.put("prePayType", OrderPaymentInfoTypeEnum.getCodeByDesc(paymentInfoDTO.getPayType()));
                }
            }
            //线下转账类型
            paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
            //付款人名称
            paymentsMap.put("prePayerName", paymentInfoDTO.getPayerName());
            //支付凭证编号
            paymentsMap.put("prePayNo", paymentInfoDTO.getPayNo());
            //实付金额
            paymentsMap.put("prePayMoney", paymentInfoDTO.getPayMoney());
            //支付时间
            paymentsMap.put("prePayTime", sdf.format(paymentInfoDTO.getPayTime()));
            //支付流水号：
            paymentsMap.put("preFrRegisterCode", paymentInfoDTO.getFcFrRegisterCode());
            // 付款人账号
            paymentsMap.put("prePayAccount", paymentInfoDTO.getPayAccount());

            //售后单退款信息
            if (ObjectUtil.isNotNull(refundOrderPaymentDTO)) {

                //退款方式
                paymentsMap.put("payType", RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
                //退款线下转账类型
                paymentsMap.put("offlineType", OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
                //退款账户名称
                paymentsMap.put("payerName", refundOrderPaymentDTO.getPayerName());
                //退款账号
                paymentsMap.put("paymentAccount", refundOrderPaymentDTO.getPaymentAccount());
                //退款银行
                paymentsMap.put("bankName", refundOrderPaymentDTO.getBankName());
                //退款金额
                paymentsMap.put("payMoney", refundOrderPaymentDTO.getPayMoney());

                //设置OA DOT
                if (log.isDebugEnabled()) {
                    log.debug("支付类型：{}", refundOrderPaymentDTO.getPayType());
                }
                // The refund payment's own pay type is passed in to decide the OA row's refund
                // voucher text.
                OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = this.setOaAfterSalesPaymentDOT(paymentInfoDTO, refundOrderPaymentDTO, refundOrderPaymentDTO.getPayType());
                oaAfterSalesPaymentDTOList.add(oaAfterSalesPaymentDTO);
            }
            refundPaymentsMap.add(paymentsMap);
        }

        //退款账户信息
        List<SalesReturnCapitalDTO> salesReturnCapitalDTOList = checkReturnRefundDTO.getSalesReturnCapitalDTOList();
        StringBuilder stringBuilder = new StringBuilder();
        // The capital text stays empty when there are no capital rows.
        if (CollUtil.isNotEmpty(salesReturnCapitalDTOList)) {
            this.getCapitalDTOStr(salesReturnCapitalDTOList, stringBuilder);
        }

        map.put("refundPayments", refundPaymentsMap);
        map.put("salesReturnCapital", stringBuilder.toString());
        try {
            // With no OA rows, one placeholder whose refund voucher reads 无需填写 (no need to fill)
            // is added, so the list handed to the form is not empty.
            if (CollUtil.isEmpty(oaAfterSalesPaymentDTOList)) {
                OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = new OaAfterSalesPaymentDTO();
                oaAfterSalesPaymentDTO.setRePayNo("无需填写"); //支付凭证号
                oaAfterSalesPaymentDTOList.add(oaAfterSalesPaymentDTO);
            }

            //OA信息
            oaFormJSONObj.put("paymentAndReturnPaymentDTOList", oaAfterSalesPaymentDTOList);

            //excel表载入OA文件模板
            String sourceFileName = ocConfig.getReturnRefundCheckTemplateFile();
            //下载文件到本地
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            // The template was downloaded to filePath; it is read from there and overwritten in
            // place by the filled workbook, so on success the uploaded file is the filled copy.
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            // Any failure is only logged: uploadFile still uploads whatever is at filePath and the
            // workflow continues. The OA rows were stored in oaFormJSONObj before the download, so
            // the form still gets them.
            log.error("OA提交生成订单商品Excel表格出错", e);
        }
    }

    /**
     * 设置OA DOT
     *
     * @param paymentInfoDTO
     * @param refundOrderPaymentDTO
     * @param payType
     * @return
     */
    private OaAfterSalesPaymentDTO setOaAfterSalesPaymentDOT(PaymentDTO paymentInfoDTO, RefundOrderPaymentDTO refundOrderPaymentDTO, Integer payType) {
        // Copies one original payment and its matching refund payment into a single OA row. Unlike
        // the sheet row, the original pay type is mapped through RefundPayType, and WeChat and
        // Alipay are not shown as online refund.
        OaAfterSalesPaymentDTO oaAfterSalesPaymentDTO = new OaAfterSalesPaymentDTO();
        //单据支付流水
        //单据支付方式：
        oaAfterSalesPaymentDTO.setPayType(RefundPayType.getCodeByDesc(paymentInfoDTO.getPayType()));
        //单据支付流水类型：
        oaAfterSalesPaymentDTO.setOfflineType(OfflineTypeEnum.getDescByCode(paymentInfoDTO.getOfflineType()));
        //单据支付流水付款人名称
        oaAfterSalesPaymentDTO.setPayerName(paymentInfoDTO.getPayerName());
        //单据支付流水支付凭证编号
        oaAfterSalesPaymentDTO.setPayNo(paymentInfoDTO.getPayNo());
        //单据支付流水实付金额
        oaAfterSalesPaymentDTO.setPayMoney(paymentInfoDTO.getPayMoney());
        //单据支付流水支付流水号
        oaAfterSalesPaymentDTO.setFrRegisterCode(paymentInfoDTO.getFcFrRegisterCode());
        //单据支付流水付款人账号
        oaAfterSalesPaymentDTO.setPayAccount(paymentInfoDTO.getPayAccount());
        //单据支付流水支付时间
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // Uses the same yyyy-MM-dd HH:mm:ss pattern as the sheet rows, so both show the payment
        // time alike.
        oaAfterSalesPaymentDTO.setPayTime(sdf.format(paymentInfoDTO.getPayTime()));

        //售后支付流水
        //退款方式：
        oaAfterSalesPaymentDTO.setRePayType(RefundPayType.getCodeByDesc(refundOrderPaymentDTO.getPayType()));
        //退款线下支付类型
        oaAfterSalesPaymentDTO.setReOfflineType(OfflineTypeEnum.getDescByCode(refundOrderPaymentDTO.getOfflineType()));
        //退款付款人名称：
        oaAfterSalesPaymentDTO.setRePayerName(refundOrderPaymentDTO.getPayerName());
        //退款账号信息：
        oaAfterSalesPaymentDTO.setRePaymentAccount(refundOrderPaymentDTO.getPaymentAccount());
        //退款账户银行：
        oaAfterSalesPaymentDTO.setReBankName(refundOrderPaymentDTO.getBankName());
        //退款金额：
        oaAfterSalesPaymentDTO.setRePayMoney(refundOrderPaymentDTO.getPayMoney());
        //退款凭证号
        if (PayTypeConstants.ONLINE_PAY.equals(payType)) {
            // Only the ONLINE_PAY refund type gets the 无需填写 voucher text; every other type leaves
            // the voucher empty.
            oaAfterSalesPaymentDTO.setRePayNo("无需填写");
        } else {
            oaAfterSalesPaymentDTO.setRePayNo("");
        }
        return oaAfterSalesPaymentDTO;
    }


}
