/*
 * Holds one sales-return refund: its order, return, customer, department, company, payment,
 * exchange, after-sales, SKU and warehouse fields. It also holds filter-style values: a minimum
 * and maximum refund amount and a list for the exchange-goods dropdown. These sit beside the
 * single-record refund amount, so one type can carry both search criteria and result rows. It has
 * no behaviour of its own; Lombok supplies every accessor, and Jackson reads and writes the fields
 * by those accessors.
 */
package com.valsalin.oc.api.model.vo.refund;

import com.fasterxml.jackson.databind.annotation.JsonSerialize;
import com.fasterxml.jackson.databind.ser.std.ToStringSerializer;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

@Data
public class SalesReturnRefundQueryVO {

    /**
     * id
     */
    private Long id;

    /**
     * 订单id
     */
    private Long order_info_id;

    /**
     * oa单号
     */
    private String oa_id;

    /**
     * 类型
     */
    private String type;

    /**
     * 退货单id
     */
    private Long sales_return_id;

    /**
     * 退货单号
     */
    private String sales_return_code;

    /**
     * 销售订单退货单状态
     */
    private Integer sales_return_status;

    /**
     * 原订单编号
     */
    private String trade_order_no;

    /**
     * 客户名称
     */
    private String order_customer_name;

    /**
     * 客户代码
     */
    private String order_customer_code;

    /**
     * 退款方式 1按退货单退款 2按nc出库单退款
     */
    private Integer refund_type;

    /**
     * 销售订单退货退款单审核状态
     */
    private Integer sales_return_refund_check_status;

    /**
     * 退款金额最小值
     */
    private BigDecimal return_money_min;

    /**
     * 退款金额最大值
     */
    private BigDecimal return_money_max;

    /**
     * 支付方式
     */
    private Integer pay_type;

    /**
     * 业务员
     */
    private String salesman_name;

    /**
     * 销售部门id
     */
    private Integer dept_id;

    /**
     * 销售部门名称
     */
    private String dept_name;

    /**
     * 归属公司id
     */
    private Integer belong_company_id;

    /**
     * 归属公司名称
     */
    private String belong_company_name;

    /**
     * 退款单状态
     */
    private Integer sales_return_refund_status;

    /**
     * 退换货原因
     */
    private Integer reason_type;

    /**
     * 退货金额
     */

    @JsonSerialize(using= ToStringSerializer.class)
    private BigDecimal return_money;

    /**
     * 币种
     */
    private Integer currency_type;

    /**
     * 确认人
     */
    private String confirmation_person;

    /**
     * 确认时间
     */
    private Date confirmation_time;

    /** 换货订单号 */
    private String exchange_order_no;

    /** 是否存在换货(0无 1是) */
    private String is_exchange_goods;

    /** 订单类型下拉框加入是否换货 */
    private List<String>  is_exchange_goods_list;

    /**
     * 售后单编号
     */
    private String after_sales_order_info_no;

    /**
     * 售后单id
     */
    private Long after_sales_order_info_id;

    /**
     * 创建人
     */
    private String create_user_name;

    /**
     * 创建时间
     */
    private Date create_time;

    /**
     * sku 名称
     */
    private String sku_name;

    /**
     * sku代码
     */
    private String sku_code;

    /**
     * sku 条码
     */
    private String ps_bar_code;

    /**
     *网店平台订单号
     */
    private String customer_order_code;

    /**
     * 仓库id
     */
    private Long ps_store_id;

    /**
     * 仓库名称
     */
    private String ps_store_name;
}
