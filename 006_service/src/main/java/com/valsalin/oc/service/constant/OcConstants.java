package com.valsalin.oc.service.constant;

import com.google.common.collect.Lists;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;

import java.util.List;

/**
 * 订单中心通用基础常量值
 */
public class OcConstants {

    /**
     * 修改单据公司权益key
     */
    public static final String RESET_ORDER_COMPANY_KEY = "oc:resetOrderCompanyKey";

    /**
     * OC 订单Redis, 前缀
     */
    public static final String OC_ORDER_INFO = "oc:oc_order_info";


    /**
     * OC 退货单Redis, 前缀
     */
    public static final String OC_SALES_RETURN = "oc:oc_sales_return";

    /**
     * OC 退款单Redis, 前缀
     */
    public static final String OC_SALES_RETURN_REFUND = "oc:oc_sales_return_refund";


    /**
     * OC 保存退货单Redis, 前缀
     */
    public static final String OC_SAVE_SALES_RETURN = "oc:oc_save_sales_return";


    /**
     * 采购订单缓存
     */
    public static final String OC_PURCHASE_ORDER_BACK = "oc:oc_purchase_order";

    /**
     * 采购退货订单缓存
     */
    public static final String OC_PURCHASE_RETURN_ORDER_BACK = "oc:oc_purchase_return_order";

    /**
     * 货退款单缓存
     */
    public static final String OC_REFUND_ORDER_INFO = "oc:oc_refund_order_info";

    /**
     * 正波颜色
     */
    public static final String COLOR_RED = "#eb493a";

    /**
     * 负波颜色
     */
    public static final String COLOR_BLUE = "#007aff";

    /**
     * SPU 编码
     */
    public static final String SPU_CODE = "spuCode";

    /**
     * SPU 名称
     */
    public static final String SPU_NAME = "spuName";

    /**
     * SKU 编码
     */
    public static final String SKU_CODE = "skuCode";

    /**
     * SKU 名称
     */
    public static final String SKU_NAME = "skuName";

    /**
     * 第三方SKU编码
     */
    public static final String WMS_SKU_THIRD_CODE = "wmsSkuThirdCode";

    /**
     * 今日退货退款费用 的 累计退货退款商品总量状态, 退货退款的生效实效状态范围
     */
    public static final List<Integer> SALES_REFUND_STATUS_EXPENSE = Lists.newArrayList(
        SalesReturnStatusEnum.RETURN_FOR_STORAGE.getCode(),
        SalesReturnStatusEnum.FINISHED.getCode()
    );

    /**
     * 客户分析： 累计购买的订单状态范围
     */
    public static final List<Integer> ORDER_STATUS_OMS = Lists.newArrayList(
        OrderStatusEnum.READY_TO_DELIVERY.getStatus(),
        OrderStatusEnum.PART_DELIVERY.getStatus(),
        OrderStatusEnum.ALREADY_DELIVERYED.getStatus(),
        OrderStatusEnum.COMOLETED.getStatus()
    );

    /**
     * 今日销售费用 的 累计销售商品总量状态, 订单的生效实效状态范围
     */
    public static final List<Integer> ORDER_STATUS_EXPENSE = Lists.newArrayList(
        OrderStatusEnum.PART_DELIVERY.getStatus(),
        OrderStatusEnum.ALREADY_DELIVERYED.getStatus(),
        OrderStatusEnum.COMOLETED.getStatus()
    );

    /**
     * 待发货、已取消和已失效, 不能保存追加订单
     */
    public static final List<Integer> ADDITIONAL_ORDER_END = Lists.newArrayList(
        OrderStatusEnum.READY_TO_DELIVERY.getStatus(),
        OrderStatusEnum.CANCLE.getStatus(),
        OrderStatusEnum.INVALID.getStatus()
    );

    /**
     * 拨下单确权限id
     */
    public static final Long PF_SUB_ACCOUNT_ACTION_ID = 4090L;

    /**
     * 拨下单确权限id
     */
    public static final Long PF_MINI_SUB_ACCOUNT_ACTION_ID = 4169L;

    /**
     * 拨退货到仓确下权限id
     */
    public static final Long PF_SALES_RETURN_SUB_ACCOUNT_ACTION_ID = 4095L;

    /**
     * 拨退货到仓确下权限id
     */
    public static final Long PF_SALES_RETURN_mini_SUB_ACCOUNT_ACTION_ID = 4172L;

    /**
     * 拨数据脱敏权限id
     */
    public static final Long PF_DATA_SEN_ACTION_ID = 4096L;


    /**
     * 拨数据脱敏权限id
     */
    public static final Long PF_MINI_DATA_SEN_ACTION_ID = 4164L;

    /**
     * 订单数据脱敏
     */
    public static final String DATA_SENSITIVE_VALUE = "*";

}
