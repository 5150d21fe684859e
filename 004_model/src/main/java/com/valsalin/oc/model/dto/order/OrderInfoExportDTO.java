/*
 * A serializable, Lombok-generated data holder for one order row in a spreadsheet export. The
 * EasyPoi @Excel annotations pick which fields become columns and give their header, width and
 * position, orderNum 1 to 17. Fields without @Excel are carried with the row but are not columns.
 * Several values are kept twice, once typed (BigDecimal, Date, Integer) and once as a String. For
 * each such pair, only the form that carries @Excel is written to the sheet.
 */
package com.valsalin.oc.model.dto.order;

import cn.afterturn.easypoi.excel.annotation.Excel;

import com.alibaba.fastjson.annotation.JSONField;
import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class OrderInfoExportDTO implements Serializable {

    /**
     * id
     */
    private Long orderInfoId;
    /**
     * createTime has no column, and neither does its string form createTimeStr further down.
     */
    private Date createTime;

    /**
     * 售后状态
     */
    private String afterSalesStatus;
    /**
     * 订单状态
     */
    private String status;

    /**
     * 审核状态
     */
    private String checkStatus;

    /**
     * cusCustomerName is held for the row but is not exported as a column.
     */
    private String cusCustomerName;
    /**
     * 物流单号
     */
    @Excel(name = "物流单号", width = 25, orderNum = "1")
    private String expressNo;

    /**
     * 物流公司
     */
    @Excel(name = "物流公司", width = 25, orderNum = "2")
    private String expressName;

    /**
     * 订单号
     */
    @Excel(name = "订单号", width = 25, orderNum = "3")
    private String tradeOrderNo;

    /**
     * batchNo is held for the row but has no spreadsheet column.
     */
    private String batchNo;
    /**
     * 客户订单号
     */
    @Excel(name = "客户订单号", width = 25, orderNum = "4")
    private String customerOrderCode;

    /**
     * 收货人姓名
     */
    @Excel(name = "收货人姓名", width = 25, orderNum = "5")
    private String receiverName;

    /**
     * 收货人电话（手机）
     */
    @Excel(name = "收货人电话", width = 25, orderNum = "6")
    @EnDecryptField
    private String receiverPhone;

    /**
     * 收货地址（省/直辖市）
     */
    @Excel(name = "收货人地址（省）", width = 25, orderNum = "7")
    private String receiverProvince;

    /**
     * 收货人地址（市）
     */
    @Excel(name = "收货人地址（市）", width = 25, orderNum = "8")
    private String receiverCity;
    /**
     * 收货人地址（区）
     */
    @Excel(name = "收货人地址（区）", width = 25, orderNum = "9")
    private String receiverArea;

    /**
     * 收货人地址（详细地址）
     */
    @Excel(name = "收货人地址（详细地址）", width = 25, orderNum = "10")
    @EnDecryptField
    private String receiverAddress;

    /**
     * 发货人姓名
     */
    @Excel(name = "发货人姓名", width = 25, orderNum = "11")
    private String senderName;

    /**
     * 发货人电话
     */
    @Excel(name = "发货人电话", width = 25, orderNum = "12")
    @EnDecryptField
    private String senderPhone;

    /**
     * 发货人省
     */
    private String senderRegionProvinceName;
    /**
     * 发货人市
     */
    private String senderRegionCityName;
    /**
     * 发货人区
     */
    private String senderRegionAreaName;
    /**
     * 发货人地址（详细）
     */
    private String senderAddress;

    /**
     * 商品名
     */
    private String psSpuName;
    /**
     * psSkuSpecValue and the other product fields after it have no column. Product detail rides
     * along with the row without being written to the sheet.
     */
    private String psSkuSpecValue;
    //规格编码
    private String psSkuCode;

    /**
     * 商品条码
     */
    private String psBarCode;

    //商品单价
    private BigDecimal pcShowUnitPrice;
    /**
     * pcShowUnitPriceStr is the string twin of pcShowUnitPrice, and neither of them is exported.
     */
    private String pcShowUnitPriceStr;

    //商品总价
    private BigDecimal pcShowTotalMoney;
    /**
     * pcShowTotalMoneyStr is the string twin of pcShowTotalMoney, and neither of them is exported.
     */
    private String pcShowTotalMoneyStr;

    //商品数量
    private Integer skuQty;
    //直接存入String的属性
    private String skuQtyStr;
    /**
     * 订单总箱数
     */
    private String totalSkuQtyStr;

    /**
     * 运费金额
     */
    private BigDecimal logisticsMoney;
    /**
     * Freight is column 13, taken from this String rather than from logisticsMoney. The cell shows
     * whatever text is put here, and an unset string leaves the column without a value.
     */
    @Excel(name = "运费金额", width = 25, orderNum = "13")
    private String logisticsMoneyStr;

    /**
     * 商品金额
     */
    @Excel(name = "商品金额", width = 25, orderNum = "14")
    private BigDecimal commodityMoney;
    /**
     * For goods money it is the other way round: the BigDecimal above is column 14, and this
     * string form is not exported.
     */
    private String commodityMoneyStr;

    /**
     * 优惠
     */
    private String pcShowDiscountMoneyStr;

    /**
     * 结算方式
     */
    private String settleTypeStr;

    /**
     * 实付单价
     */
    private String actualSingle;

    /**
     * 订单金额
     */
    @Excel(name = "订单金额", width = 25, orderNum = "15")
    private BigDecimal orderTotalMoney;

    /**
     * orderTotalMoney (column 15) is the exported value. This string form is not written to the
     * sheet.
     */
    private String orderTotalMoneyStr;

    /**
     * payTime has no column; the pay-time column 16 comes from payTimeStr instead.
     */
    private Date payTime;
    /**
     * 支付时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    @Excel(name = "支付时间", width = 25, orderNum = "16")
    private String payTimeStr;
    /**
     * 创建时间
     */
    @JSONField(format = "yyyy-MM-dd HH:mm:ss")
    private String createTimeStr;

    /**
     * remark is not exported. The order-remark column 17 is filled from customerRemark.
     */
    private String remark;

    /**
     * 赠品详情
     */
    private String giftDetails;

    /**
     * 订单备注
     */
    @Excel(name = "订单备注", width = 25, orderNum = "17")
    private String customerRemark;

    /**
     * 商品+规格
     */
    private String spuNameAndSkuSpec;

    /**
     * 供货价
     */
    private BigDecimal psUnifySupplyPrice;

    /**
     * 实付单价
     */
    private BigDecimal unitPrice;

    /**
     * 结算方式
     */
    private Integer settleType;

    /**
     * 商品别名
     */
    private String spuAlias;
}
