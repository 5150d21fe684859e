/*
 * Carries a PC-side after-sales save request as a mutable Lombok bean, with @Data generating
 * accessors, equals, hashCode and toString. Bean Validation annotations reject missing required
 * fields when the object is validated, and @Valid cascades those checks into the nested goods,
 * gift, refund and warehouse objects.
 */
package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;
import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * 保存售后 pc端
 */
@Data
public class SaveSalesReturnPcDTO {

    private Long salesReturnId;

    @NotNull(message = "操作类型不能为空")
    private Integer oprType;

    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;

    @NotNull(message = "售后原因不能为空")
    private Integer reasonType;

    /**
     * Unlike reasonType, this field and the following ones up to explanation carry no constraint
     * and may be null.
     */
    private String reasonTypeName;

    /**
     * 售后第一原因
     */
    private String reasonTypeDesc;

    /**
     * 售后第二原因
     */
    private String refundReasonDesc;

    /**
     * 导购员id
     */
    private Long orgSalesmanId;
    private Long orgSalesmanDeptId;

    /**
     * 退款说明
     */
    @NotBlank(message = "售后说明不能为空")
    @Size(min = 1, max = 255, message = "退货说明最大不能超过255字符")
    private String explanation;

    /**
     * 币种
     */
    private String currencyType;

    /**
     * 物流公司
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流单号
     */
    private String logisticsExpressNo;

    /**
     * 售后类型
     */
    @NotBlank(message = "售后类型不能为空")
    private String type;

    /**
     * 渠道
     */
    private Long psStoreId;

    private String dingDingDeptId;

    /**
     * 渠道名称
     */
    private String psStoreName;

    /**
     * 申请退款运费（元）
     */
    private BigDecimal applyRefundCarriage;

    /**
     * 申请退款商品金额（元）
     */
    @NotNull(message = "申请退商品金额不能为空")
    private BigDecimal applyRefundMoney;

    @Valid
    private List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList;

    @Valid
    private List<SaveSalesReturnGiftDTO>  salesReturnGiftDTOList;

    @Valid
    private OcSalesReturnRefundDTO  ocSalesReturnRefundDTO;

    /**
     * 库存-售后收货仓库
     */
    @Valid
    private List<SaveGoDownDTO>  saveGoDownDTOList;

    /**
     * 售后来源
     */
    @NotNull(message = "售后来源不能为空")
    private Integer source;


    /**
     *  附件列表
     */
    private List<String> fileList;

}
