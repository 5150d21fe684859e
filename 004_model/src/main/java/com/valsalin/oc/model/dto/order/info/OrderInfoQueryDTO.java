package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

import java.util.List;

/**
 * 订单查询实体
 */
@Data
public class OrderInfoQueryDTO {

    /**
     * 主键ID
     */
    private Long orderInfoId;

    /**
     * 交易订单号
     */
    private String tradeOrderNo;


    /**
     * 多主键ID
     */
    private List<Long> orderInfoIds;

    /**
     * 多交易订单号
     */
    private List<String> tradeOrderNos;

    /**
     * true 搜索正常订单 false 搜索已作废订单
     */
    private String result;
    /**
     * 售后单id
     */
    private Long afterSalesOrderId;
    /**
     * 多售后单id
     */
    private List<Long> afterSalesOrderIdList;
    /**
     * 订单类型 1 销售订单 2 换货订单 3 赠品订单
     */
    private Integer orderType;

    /**
     * 多订单类型
     */
    private List<Integer> orderTypes;

    /**
     * 业务员id
     */
    private Long orgSalesmanId;

    /**
     * 部门id 微商
     */
    private Long mdmDeptId;

    /**
     * 部门id 非微
     */
    private Long oaDeptId;

    /**
     * 是否指定发货仓库 到仓是否需要提货
     */
    private String isAppointWarehouse;

    /**
     * 发货仓库id
     */
    private Long sgWarehouseId;
    /**
     * 多店仓id
     */
    private List<Long> sgStoreIds;
    /**
     * 物流公司id
     */
    private Long mdmLogisticsCompanyId;
    /**
     * 批次号
     */
    private String batchNo;
    /**
     * 渠道店铺id
     */
    private Long cusCustomerId;
    /**
     * 下单方式 PC 还是 其他   N 表示其他渠道 Y表示 PC
     */
    private String isPcCall;
    /**
     * 线下店铺id
     */
    private Long customerId;

    /**
     * 多状态
     */
    private List<Integer> statusList;

    /**
     * 多批次号
     */
    private List<String> batchNoList;

    /**
     * 原订单号
     */
    private String oaId;

    /**
     * 线下零售门店id
     */
    private Long psStoreId;
    /**
     * 创建人Id
     */
    private Long createUserId;

    /**
     * 是否内部员工办事处
     */
    private String isInternalStaff;

    /**
     * 收货人地址
     */
    private String receiverAddress;

    /**
     * 收货人地址摘要
     */
    private String hashReceiverAddress;

    /**
     * 收货人电话
     */
    private String receiverPhone;
}
