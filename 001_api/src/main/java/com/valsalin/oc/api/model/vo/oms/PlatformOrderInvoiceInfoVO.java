package com.valsalin.oc.api.model.vo.oms;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.math.BigDecimal;

/**
 * 平台订单发票信息
 */
@Data
public class PlatformOrderInvoiceInfoVO {

    /**
     * 发票类型
     */
    private String invoiceType;
    /**
     * 发票号
     */
    private String invoiceCode;
    /**
     * 发票金额
     */
    private BigDecimal invoiceAmount;
    /**
     * 发票抬头
     */
    private String invoiceName;
    /**
     * 发票内容
     */
    private String invoiceDetail;
    /**
     * 纳税人识别号
     */
    private String invoiceIdentifier;
    /**
     * 开户银行
     */
    private String invoiceBank;
    /**
     * 注册地址
     */
    private String invoiceCompany;
    /**
     * 物流类型
     */
    private String logisticsType;
    /**
     * 物流公司编码
     */
    private String logisticsCompany;
    /**
     * 物流单号
     */
    private String logisticsCode;
    /**
     * 发票备注
     */
    private String invoiceMemo;
    /**
     * 开票时间
     */
    private String invoiceSendTime;
    /**
     * 扩展字段
     */
    private JSONObject extendProps;
}
