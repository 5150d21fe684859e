/*
 * Request object for saving a sales-return application. It holds header fields, checked by Jakarta
 * Bean Validation, and a list of returned goods lines whose own constraints are checked through
 * cascade. It also holds a separate list of id and canReturnQty pairs. Lombok generates all
 * accessors, so the class has no logic of its own.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.io.Serial;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class SaveSalesReturnV2DTO implements Serializable {
    /**
     * Java serialization compares this value on read, so changing it makes previously serialized
     * instances fail to deserialize.
     */
    @Serial
    private static final long serialVersionUID = 3439714851551055377L;

    private Long id;

    private Long cusCustomerId;

    private String cusCustomerCode;

    @NotNull(message = "业务员不能为空")
    private Long orgSalesmanId;

    @NotNull(message = "业务员部门不能为空")
    private Long orgSalesmanDeptId;

    @NotNull(message = "售后原因不能为空")
    private Integer reasonType;

    private String reasonTypeName;

    private String dingDingDeptId;

    /**
     * NotBlank rejects null, empty and whitespace-only text, while Size caps the length at 255
     * characters, so "   " passes Size but still fails.
     */
    @NotBlank(message = "售后说明不能为空")
    @Size(min = 1, max = 255, message = "退货说明最大不能超过255字符")
    private String explanation;

    @NotBlank(message = "币别类型不能为空")
    private String currencyType;

    private Long mdmLogisticsCompanyId;

    private String logisticsExpressNo;

    @NotBlank(message = "售后类型不能为空")
    private String type;

    private Long psStoreId;

    private String psStoreName;

    /**
     * 客户订单号
     */
    private String customerOrderCode;

    /**
     * 申请退运费
     */
    private BigDecimal applyRefundCarriage;

    /**
     * 申请退款金额
     */
    private BigDecimal applyRefundMoney;

    @NotNull(message = "售后来源不能为空")
    private Integer source;

    private List<String> fileList;

    @Valid
    private List<SaveSalesReturnGoodsDTOV2> salesReturnGoodsDTOList;

    @Data
    public static class SaveSalesReturnGoodsDTOV2 {

        private Long id;

        /**
         * 订单出库效期表主键id
         */
        @NotNull(message = "订单出库效期表主键id不能为空")
        private Long ocOrderInfoOutEffectiveId;

        /**
         * 实物出库结果单编号
         */
        private String sgPhyOutResultBillNo;

        private Long sgPhyOutResultBillId;

        /**
         * 销售订单id
         */
        private Long ocOrderInfoId;

        /**
         * 销售交易订单编号
         */
        private String tradeOrderNo;

        /**
         * 主图
         */
        private String psMainImgUrl;

        /**
         * 品牌名称
         */
        private String psBrandName;

        /**
         * 商品名称
         */
        private String psSpuName;

        /**
         * 商品编码
         */
        private String psSpuCode;

        /**
         * 规格ID
         */
        private String psSkuId;

        /**
         * 规格名称
         */
        private String specName;

        /**
         * 规格编码
         */
        private String specCode;

        /**
         * 条形码
         */
        private String barCode;

        /**
         * 批次号
         */
        private String batchCode;

        /**
         * 生产日期
         */
        private String productDate;

        /**
         * 到期日期
         */
        private String expireDate;

        private String psUnitName;

        /**
         * 单价
         */
        private BigDecimal unitPrice;

        /**
         * 可退数量
         */
        private Integer canReturnQty;

        /**
         * 销售公司名称
         */
        private String saleCompanyName;

        /**
         * 申请退货数量
         */
        @NotNull(message = "申请退货数量不能为空")
        private Integer applyReturnQty;

        /**
         * 退货金额
         */
        private BigDecimal returnMoney;

        /**
         * 外部单据编号
         */
        private String externalOrderNum;

        /**
         * 备注
         */
        private String remarks;
    }

    List<OrderInfoOutEffectiveDto> updateEffecktiveList;

    @Data
    public static class OrderInfoOutEffectiveDto {

        private Long id;

        private Integer canReturnQty;
    }
}
