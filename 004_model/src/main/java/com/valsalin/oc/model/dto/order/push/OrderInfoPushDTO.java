/*
 * Holds one order's header for pushing: Integer invoice and stock-occupancy flags, a receiver
 * address split into province, city and district with mobile and landline, salesman, store,
 * customer and department codes, review remarks, and a detail list of SkuPushDTO lines. Order
 * time, creation time and postage are held as plain String, so whoever fills the object fixes
 * their format.
 */
package com.valsalin.oc.model.dto.order.push;

import lombok.Data;

import java.util.List;

@Data
public class OrderInfoPushDTO {


    /**
     * 是否需要开票
     */
    private Integer hasinvoice;

    /**
     * 是否库存占用
     */
    private Integer isoccupancy;


    /**
     * 备注
     */
    private String note;

    /**
     * 订单类型
     */
    private String ordertypecode;

    /**
     * 收货人地址
     */
    private String receiveraddress;

    /**
     * 收货人市
     */
    private String receivercity;

    /**
     * 收货人区
     */
    private String receiverdistrict;

    /**
     * 收货人
     */
    private String receivername;

    /**
     * 收货人手机
     */
    private String receivermobile;

    /**
     * 收货人座机
     */
    private String receiverphone;

    /**
     * 收货人省
     */
    private String receiverstate;

    /**
     * 付款人
     */
    private String remitter;

    /**
     * 业务员
     */
    private String salesman;

    /**
     * 业务员编号
     */
    private String salesmancode;

    /**
     * 档口编号
     */
    private String storecode;

    /**
     * 原始订单号
     */
    private String tid;

    /**
     * 下单时间
     */
    private String transdate;


    /**
     * 客户编号
     */
    private String customercode;


    /**
     * 订单审核备注
     */
    private String ordercheckremark;


    /**
     * 财务审核备注
     */
    private String financecheckremark;

    /**
     * 明细
     */
    private List<SkuPushDTO> detail;

    /**
     * 创建时间
     */
    private String createdate;

    /**
     * 创建人账号
     */
    private String createuser;


    /**
     * 部门编号
     */
    private String departmentcode;

    /**
     * 邮费
     */
    private String logisticsprice;


}
