package com.valsalin.oc.model.dto.order.info;

import com.alibaba.fastjson.annotation.JSONField;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * @description: 根据批次号查询订单详情 DTO
 */
@Data
public class OrderInfoDetailsByBatchNoDTO {

    /**
     * 创建时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date createTime;

    /**
     * 批次号
     */
    private String batchNo;

    /**
     * 实际发货单据
     */
    private String actualSingle;

    /**
     * 下单时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private Date orderInfoDate;

    /**
     * 备注
     */
    private String remark;

    /**
     * 合计金额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal totalMoney;

    /**
     * 折后总额
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal discountMoney;

    /**
     * 物流费
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal logisticsMoney;

    /**
     * 优惠合计
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal creditDiscountMoney;

    /**
     * 终端销售金额合计
     */
    @JsonSerialize(using = ToStringSerializer.class)
    private BigDecimal pcShowCommodityMoney;

    /**
     * 成本合计(供货价)
     */
    private BigDecimal supplyPriceMoney;

    /**
     * 成本合计(统一价)
     */
    private BigDecimal unifySupplyPriceMoney;
}
