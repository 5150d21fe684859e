package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderInfoCapitalServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.oa.ReturnOrderDingDingFromDTO;
import com.valsalin.oc.model.dto.oa.ReturnOrderPaymentsFormDTO;
import com.valsalin.oc.model.dto.order.refund.RefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.RefundStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;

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
import org.springframework.util.Assert;

@Slf4j
@Service
@RequiredArgsConstructor
public class RefundOrderInfoBiz  {

    private final OrderInfoServiceImpl orderInfoService;
    private final OcRefundOrderInfoService refundOrderInfoService;
    private final GateWayWebAuthService gateWayWebAuthService;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    private final OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    private final BaseDaoInitialService baseDaoInitialService;
    private final OrgAdapter orgAdapter;
    private final FileUploadUtil fileUploadUtil;
    private final MdmAdapter mdmAdapter;
    private final OcConfig ocConfig;
    private final OaAdapter oaAdapter;

    private final OcOrderInfoCapitalServiceImpl ocOrderInfoCapitalService;


    /**
     * 创建退款审批流
     */
    private String createNewWorkFlow(RefundOrderDTO dto, LoginUserInfo userInfo, String dingDingDeptId) {
        OrderInfo orderInfo = orderInfoService.getById(dto.getOcOrderInfoId());
        String templateType = "REFUND_ONLY";
        Assert.isTrue(null != userInfo, "当前登陆人获取失败");
        ReturnOrderDingDingFromDTO dingDingFromDTO = new ReturnOrderDingDingFromDTO();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

        dingDingFromDTO.setIsAutoPass("否");
        dingDingFromDTO.setRefundReasonDesc(dto.getRefundReasonDesc());
        dingDingFromDTO.setRefundOrderNo(dto.getRefundOrderNo()); //售后申请单编号
        // The order must exist; a missing order or a null order date makes this line throw.
        dingDingFromDTO.setOrderInfoDate(dateFormat.format(orderInfo.getOrderInfoDate())); //订单创建日期
        dingDingFromDTO.setTradeOrderNo(dto.getTradeOrderNo()); //订单编号
        dingDingFromDTO.setCusCustomerName(dto.getCusCustomerName()); //客户名称
        // 币种字典项替换
        dingDingFromDTO.setCurrencyName(ObjectUtil.isNotNull(dto.getCurrency()) ? mdmAdapter.selectDictValue(dto.getCurrency(), "currencyType") : "");
        // 订单类型字典项替换
        dingDingFromDTO.setOrderTypeStr(ObjectUtil.isNotNull(dto.getOrderType()) ? mdmAdapter.selectDictValue(dto.getOrderType().toString(), "ordType") : "");
        // 退款方式字典项替换
        dingDingFromDTO.setPayTypeName(ObjectUtil.isNotNull(dto.getPayType()) ? mdmAdapter.selectDictValue(String.valueOf(dto.getPayType()), "refundPayType") : "");
        dingDingFromDTO.setRefundPayMoney(BigDecimalUtils.getValue(dto.getRefundPayMoney())); //退款总金额
        // The description pairs the total refund amount with the order's receivable money, shown
        // as the cash refund part.
        dingDingFromDTO.setRefundPayMoneyDesc(BigDecimalUtils.getValue(dto.getRefundPayMoney()) + "（退现金金额：" + BigDecimalUtils.getValue(orderInfo.getReceivableMoney()) + "）");
        dingDingFromDTO.setRefundReasonType(dto.getRefundReason()); //退款原因
        dingDingFromDTO.setRefundExplain(dto.getRefundExplain()); //说明
        dingDingFromDTO.setMdmBelongCompany(orderInfo.getMdmBelongCompany()); //公司主体
        // A null PC flag counts as not PC, so the login user's mobile number is set.
        boolean bool = ObjectUtil.isNull(dto.getIsPc()) ? false : dto.getIsPc();
        if (!bool) {
            dingDingFromDTO.setUserMobile(userInfo.getPhoneNumber());
        }
        // Without a freight amount the form carries the text "0" rather than an empty value.
        dingDingFromDTO.setLogisticsMoney(ObjectUtil.isNotNull(dto.getLogisticsMoney()) ? String.valueOf(BigDecimalUtils.getValue(dto.getLogisticsMoney())) : "0"); //含运费的金额(原单退款金额)


        List<OrderInfoCapital> capitalsList = ocOrderInfoCapitalService.queryByOrderId(dto.getOcOrderInfoId());
        List<OrderInfoCapitalVO> capitals = BeanConvertUtil.convertList(capitalsList, OrderInfoCapitalVO.class);
        // Treat a missing conversion result as an empty list so the cash row can still be
        // appended.
        if (CollUtil.isEmpty(capitals)) {
            capitals = new ArrayList<>();
        }
        List<OrderInfoPaymentInfo> paymentInfoList = orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId(), OrderPaymentInfoStatusEnum.PAID.getCode(), null);
        capitals.forEach(capital -> {
            // Each capital row description gets the refund prefix before the summary is built;
            // this must run before the points check below, which compares against the prefixed
            // text.
            capital.setPayWayDesc("退" + capital.getPayWayDesc());
        });
        if (CollUtil.isNotEmpty(paymentInfoList)) {
            // All paid payment records of the order are summed into one extra row labeled as
            // refunded cash, added after the capital rows. A null pay money in any record would
            // make this sum throw.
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
            // Rows without an amount are skipped entirely and produce no line in the summary.
            if (ObjectUtil.isNull(returnAmount)) {
                return;
            }
            returnAmount = BigDecimalUtils.getValue(returnAmount);
            BigDecimal useIntegral = new BigDecimal(BigInteger.ZERO);
            // Only the capital row whose description reads "退积分抵扣" carries points; since every
            // description was prefixed with "退" above, this matches a row originally described as
            // "积分抵扣".
            if (StringUtils.equals("退积分抵扣", salesReturnCapitalDTO.getPayWayDesc())) {
                useIntegral = salesReturnCapitalDTO.getUseIntegral();
                useIntegral = (useIntegral == null) ? BigDecimal.ZERO : useIntegral;
            }
            String str = payWayDesc + ":" + returnAmount;
            stringBuilder.append(str);
            // The points note is appended only when a nonzero point amount was found, for example
            // "退积分抵扣:10.00(退积分：500)".
            if (!BigDecimalUtils.equal(useIntegral, BigDecimal.ZERO)) {
                String msg = "(退积分：" + BigDecimalUtils.getValue(useIntegral) + ")";
                stringBuilder.append(msg);
            }
            stringBuilder.append("\r\n");
        });
        dingDingFromDTO.setReturnCapitalDetails(stringBuilder.toString());

        List<ReturnOrderPaymentsFormDTO> refundPayments = new ArrayList<>();
        //原支付方式
        List<OcRefundOrderPaymentInfo> list = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType
                (dto.getRefundOrderInfoId(), 1);
        for (OcRefundOrderPaymentInfo paymentInfo : list) {
            // Each refund payment row must point to an existing order payment; a missing one
            // throws when its fields are read.
            OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(paymentInfo.getOcOrderInfoPaymentInfoId());
            ReturnOrderPaymentsFormDTO paymentsForm = ReturnOrderPaymentsFormDTO.builder()
                    //原支付信息
                    .ocOrderInfoPaymentInfoId(orderInfoPayment.getId())
                    .prePayType(PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()))
                    .preOfflineType(ObjectUtil.isNotNull(orderInfoPayment.getOfflineType()) ? OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()) : "")
                    .prePayerName(orderInfoPayment.getPayerName()).prePayNo(orderInfoPayment.getPayNo()).prePayMoney(String.valueOf(orderInfoPayment.getPayMoney())).prePayTime(sdf.format(orderInfoPayment.getPayTime()))
                    .prePayAccount(orderInfoPayment.getPayAccount())
                    //退款单支付信息
                    .payType(PaymentPayTypeEnum.getCodeByDesc(paymentInfo.getPayType())).sourceRegisterCode(paymentInfo.getSourceRegisterCode())
                    .offlineType(ObjectUtil.isNotNull(paymentInfo.getOfflineType()) ? OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()) : "")
                    .payerName(paymentInfo.getPayerName()).payMoney(String.valueOf(paymentInfo.getPayMoney()))
                    //退款账户信息
                    .bankName(paymentInfo.getBankName()).paymentAccount(paymentInfo.getPaymentAccount())
                    .mdmBelongCompany(orderInfo.getMdmBelongCompany())
                    .build();
            if (paymentInfo.getPayType().equals(1)) {
                // Refunds whose pay type is 1 get a fixed placeholder text as the payment number
                // instead of a value from the payment record.
                paymentsForm.setPayNo("无需填写");
            }
            refundPayments.add(paymentsForm);
        }
        dingDingFromDTO.setRefundPayments(refundPayments); //退款方式详情

        //上传审核附件信息
        String excelPath = this.uploadFile(userInfo.getUserName(), dingDingFromDTO); //生成Excel并上传
        dingDingFromDTO.setExcelPath(excelPath); //审批单拼装ExcelPath
        //非代下单时不传手机号
        if (YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode().equals(dto.getIsAgencyOrder())) {
            // Runs after the Excel upload, so the attachment was generated while the mobile number
            // was still set; only the form sent to the approval flow loses it when the order is
            // not an agency order.
            dingDingFromDTO.setUserMobile(null);
        }
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(dto.getOrgSalesmanId());
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);
        //业务员的电话
        dingDingFromDTO.setPhoneNumber(orgUser.getPhone());
        dingDingFromDTO.setDingDingDeptId(dingDingDeptId);
        String formJson = JSON.toJSONString(dingDingFromDTO);
        // Returns whatever the OA adapter returns for the created approval process using the
        // refund-only template.
        return oaAdapter.createOaProcessConfig(formJson, templateType);
    }

    private String uploadFile(String userName, ReturnOrderDingDingFromDTO dingDingFromDTO) {
        // The file name uses the current time down to milliseconds, for example
        // Sheet-20240101120000123.xlsx, so two calls in the same millisecond would write the same
        // file.
        String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
        this.generateExcelFile(filePath, dingDingFromDTO);
        // The upload folder suffix is built from the first letters of the user name's pinyin,
        // joined by hyphens.
        return fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getFirstLetter(userName, "-"));
    }

    /**
     * 生成审批附件Excel：售后申请单详情及退款方式
     */
    private void generateExcelFile(String filePath, ReturnOrderDingDingFromDTO dingDingFromDTO) {
        List<ReturnOrderPaymentsFormDTO> list = dingDingFromDTO.getRefundPayments();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("refundOrderNo", dingDingFromDTO.getRefundOrderNo());
        map.put("orderInfoDate", dingDingFromDTO.getOrderInfoDate()); //订单创建日期
        map.put("tradeOrderNo", dingDingFromDTO.getTradeOrderNo());
        map.put("cusCustomerName", dingDingFromDTO.getCusCustomerName());
        map.put("currencyName", dingDingFromDTO.getCurrencyName());
        map.put("refundReasonName", dingDingFromDTO.getRefundReasonDesc()); //退款原因
        map.put("refundPayMoney", dingDingFromDTO.getRefundPayMoney());
        map.put("refundExplain", dingDingFromDTO.getRefundExplain());
        map.put("payTypeName", dingDingFromDTO.getPayTypeName()); //退款方式
        map.put("orderTypeStr", dingDingFromDTO.getOrderTypeStr());
        map.put("logisticsMoney", "（含运费：￥" + dingDingFromDTO.getLogisticsMoney() + "）"); //含运费的金额(原单退款金额)
        map.put("mdmBelongCompany", dingDingFromDTO.getMdmBelongCompany());
        map.put("returnCapitalDetails", dingDingFromDTO.getReturnCapitalDetails());
        List<Map<String, String>> refundPaymentsMap = new ArrayList<Map<String, String>>();
        for (ReturnOrderPaymentsFormDTO paymentInfo : list) {
            OrderInfoPaymentInfo orderInfoPayment = orderInfoPaymentInfoService.getById(paymentInfo.getOcOrderInfoPaymentInfoId());
            Map<String, String> paymentsMap = new HashMap<String, String>();
            paymentsMap.put("sourceRegisterCode", paymentInfo.getSourceRegisterCode());
            //原支付信息

            paymentsMap.put("prePayType", PaymentPayTypeEnum.getCodeByDesc(orderInfoPayment.getPayType()));
            //原支付方式为微信或支付宝
            if (orderInfoPayment.getPayType().equals(PayTypeEnums.WX_PAY.getCode()) || orderInfoPayment.getPayType().equals(PayTypeEnums.ALI_PAY.getCode())) {
                // For WeChat and Alipay payments the offline-type description is looked up with
                // the pay type itself rather than the offline type field, so these two channels
                // show their channel name.
                paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(orderInfoPayment.getPayType()));
            } else {
                //原支付信息
                paymentsMap.put("preOfflineType", OfflineTypeEnum.getDescByCode(orderInfoPayment.getOfflineType()));
            }

            paymentsMap.put("prePayerName", orderInfoPayment.getPayerName());
            paymentsMap.put("prePayAccount", orderInfoPayment.getPayAccount());
            paymentsMap.put("prePayNo", orderInfoPayment.getPayNo());
            paymentsMap.put("prePayMoney", String.valueOf(orderInfoPayment.getPayMoney()));
            paymentsMap.put("prePayTime", sdf.format(orderInfoPayment.getPayTime()));
            //退款单支付信息
            paymentsMap.put("payType", paymentInfo.getPayType());
            paymentsMap.put("offlineType", paymentInfo.getOfflineType());
            paymentsMap.put("payerName", paymentInfo.getPayerName());
            paymentsMap.put("payNo", paymentInfo.getPayNo());
            paymentsMap.put("payMoney", String.valueOf(paymentInfo.getPayMoney()));
            // Empty bank details become empty strings so template cells are filled rather than
            // left unresolved.
            if (ObjectUtil.isNotEmpty(paymentInfo.getBankName())) {
                paymentsMap.put("bankName", paymentInfo.getBankName());
            } else {
                paymentsMap.put("bankName", "");
            }
            if (ObjectUtil.isNotEmpty(paymentInfo.getPaymentAccount())) {
                paymentsMap.put("paymentAccount", paymentInfo.getPaymentAccount());
            } else {
                paymentsMap.put("paymentAccount", "");
            }
            refundPaymentsMap.add(paymentsMap);
        }
        map.put("refundPayments", refundPaymentsMap);
        try {
            //附件上传模板
            String sourceFileName = ocConfig.getRefundOrderAuditTemplateFile();
            // The template is first downloaded onto the target path, then read as the export
            // template, then overwritten in place by the filled workbook; the three steps must
            // share the same path in this order.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook book = ExcelExportUtil.exportExcel(params, map);
            // The stream is closed only on success; if writing throws, it is left open until
            // collected.
            FileOutputStream fos = new FileOutputStream(filePath);
            book.write(fos);
            fos.close();
        } catch (Exception e) {
            log.error("OA提交生成订单商品Excel表格出错", e);
        }
    }


    /**
     * 取消售后申请订单
     */
    public void cancelAfterSales(long refundOrderInfoId) {
        // 状态为待提交，订单可以取消
        OcRefundOrderInfo refundOrderInfo = refundOrderInfoService.findById(refundOrderInfoId);
        // Only refund orders still waiting for submission can be cancelled; any other status fails
        // this assertion, and nothing is changed before it. A null id lookup result makes the
        // status read throw before the assertion runs.
        Assert.isTrue(refundOrderInfo.getStatus().equals(RefundStatusEnum.WAIT_SUBMIT.getCode()), "只有待提交的退款单才能进行取消售后");

        refundOrderInfo.setStatus(RefundStatusEnum.HAS_CANCELLED.getCode());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderInfo);
        refundOrderInfoService.saveOrUpdate(refundOrderInfo);

        //查询退款单-退款支付方式表数据
        List<OcRefundOrderPaymentInfo> orderRefundPaymentList = refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType
                (refundOrderInfoId, RefundPaymentTypeEnum.FULL_REFUND.getCode());
        for (OcRefundOrderPaymentInfo orderRefundPayment : orderRefundPaymentList) {
            // Payment rows are soft-deleted by flag rather than removed, so they stay readable for
            // history; only rows of the full-refund payment type are marked here.
            orderRefundPayment.setIsDelete(1);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(orderRefundPayment);
        }
        refundOrderPaymentInfoService.saveOrUpdateBatch(orderRefundPaymentList);

        //将订单表标记为无售后
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Clears the after-sales status on the parent order by setting it to null, so the order no
        // longer shows an open after-sales request. The update user comes from the current login,
        // which must be present or this call throws.
        orderInfoService.update(Wrappers.<OrderInfo>lambdaUpdate()
                .set(OrderInfo::getUpdateUserId, userInfo.getUserId())
                .set(OrderInfo::getUpdateUserName, userInfo.getName())
                .set(OrderInfo::getUpdateTime, new Date())
                .set(OrderInfo::getAfterSalesStatus, null)
                .eq(OrderInfo::getId, refundOrderInfo.getOcOrderInfoId()));
    }
}
