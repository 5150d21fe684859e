package com.valsalin.oc.api.model.vo.order;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import com.valsalin.oc.api.model.vo.OrderInfoAddressVO;
import com.valsalin.oc.api.model.vo.OrderInfoCapitalVO;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * @Description 根据轮次ID获取订单详情
 */
@Data
public class OrderInfoDetailsByBatchNoVO {

    /**
     * 开单时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    /**
     * 轮次号
     */
    private String batchNo;

    /**
     * 提货单号
     */
    private String actualSingle;

    /**
     * 提货单类型
     */
    private String actualSingleType;

    /**
     * 预约到货日期
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date orderInfoDate;

    /**
     * 业务员备注
     */
    private String remark;

    /**
     * 客户备注
     */
    private String customerRemark;

    /**
     * 商品总额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalMoney;

    /**
     * 折扣金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal discountMoney;

    /**
     * 物流费用
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal logisticsMoney;

    /**
     * 信用额抵扣金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal creditDiscountMoney;

    /**
     * 积分抵扣金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal integralDiscountMoney;

    /**
     * 商品应收总额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal commodityMoney;

    /**
     * pc端展示 应收总计
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowReceivableMoney;

    /**
     * 地址信息
     */
    private OrderInfoAddressVO addressVO;

    /**
     * pc端展示 非现金支付
     */
    private List<OrderInfoCapitalVO> pcShowCapitalVOList;

    /**
     * pc端展示 现金支付
     */
    private List<OrderInfoCapitalVO> pcShowCashCapitalVOList;

}
