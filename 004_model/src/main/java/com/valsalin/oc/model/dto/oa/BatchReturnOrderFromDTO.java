package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 批量售后单
 */
@Data
public class BatchReturnOrderFromDTO {
    /**
     * 批量数据id 多个订单以","隔开
     */
    private String ids;
    /**
     * 批量数据id
     */
    private Long id;
    /**
     * 客户id
     */
    private Long cusCustomerId;
    /**
     * 客户名称
     */
    private String cusCustomerName;
    /**
     * 售后单号
     */
    private String salesReturnCode;
    /**
     * 售后类型
     */
    private String afterSalesType;
    /**
     * 资金申请类型
     */
    private String type;
    /**
     * 申请人手机号
     */
    private String userMobile;
    /**
     * 申请人姓名
     */
    private String userName;
    /**
     * 原订单实付金额
     */
    private String orderTotalMoney;
    /**
     * 售后申请退款金额
     */
    private String refundPayMoney;
    /**
     * 资金申请明细
     */
    private List<ReturnCapitalDetails> returnCapitalDetails;
    /**
     * excel文件路径
     */
    private String excelPath;
    /**
     * 表格结构
     */
    private BatchReturnOrderTableKeyDTO tableKeyJson;
    /**
     * 原订单id
     */
    private Long orderInfoId;
    /**
     *  应退资金
     */
    private BigDecimal shouldReturnMoney;
    /**
     * 所属公司
     */
    private String mdmBelongCompany;
}
