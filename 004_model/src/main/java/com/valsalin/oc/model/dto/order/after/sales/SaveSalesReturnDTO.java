package com.valsalin.oc.model.dto.order.after.sales;

import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundDTO;
import com.valsalin.oc.model.dto.order.refund.PaymentAndReturnPaymentDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

/**
 * @description 保存售后申请对象
 **/
@Data
public class SaveSalesReturnDTO {
    /**
     * 售后id
     */
    private Long salesReturnId;
    /**
     * 售后单id 批量 集合
     */
    private List<Long> salesReturnIds;
    /**
     * 集合售后单编号
     */
    private List<String> salesReturnCodes;
    /**
     * 操作类型
     */
    @NotNull(message = "操作类型不能为空")
    private Integer oprType;

    /**
     * 订单id
     */
    @NotNull(message = "订单id不能为空")
    private Long orderInfoId;
    /**
     * 售后原因
     */
    @NotNull(message = "售后原因不能为空")
    private Integer reasonType;
    /**
     * 售后原因名称
     */
    private String reasonTypeName;
    /**
     * 选择仓库
     */
    private Long mdmWarehouseId;

    /**
     *  销售信息业务员
     */
    @NotNull(message = "业务员不能为空")
    private Long orgSalesmanId;
    /**
     *  销售信息业务员部门
     */
    @NotNull(message = "业务员部门不能为空")
    private Long orgSalesmanDeptId;
    /**
     * 售后说明
     */
    @NotBlank(message = "售后说明不能为空")
    @Size(min = 1,max = 255, message = "退货说明最大不能超过255字符")
    private String explanation;
    /**
     * 币别
     */
    @NotBlank(message = "币别类型不能为空")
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
     * 网店id
     */
    private Long psStoreId;
    /**
     * 钉钉组织id
     */
    private String dingDingDeptId;
    /**
     * 网店名称
     */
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

    /**
     * 退货商品明细
     */
    @Valid
    private List<SaveSalesReturnGoodsDTO> salesReturnGoodsDTOList;
    /**
     * 退货赠品明细
     */
    @Valid
    private List<SaveSalesReturnGiftDTO> salesReturnGiftDTOList;
    /**
     * 售后申请退款信息
     */
    @Valid
    private OcSalesReturnRefundDTO ocSalesReturnRefundDTO;
    /**
     * 关联活动下账
     */
    @Valid
    private List<SaveGoDownDTO> saveGoDownDTOList;
    /**
     * 退货支付方式信息明细关联
     */
    private List<PaymentAndReturnPaymentDTO> paymentAndReturnPaymentDTOList;

    /**
     * 客户id
     */
    private Long cusCustomerId;
    /**
     * 是否批量添加
     */
    private String isBatch;

    /**
     * 售后来源
     */
    @NotNull(message = "售后来源不能为空")
    private Integer source;

    /**
     * 是否WEB售后发起
     */
    private String isPcCall;

    /**
     * 是否是代客售后发起
     */
    private String isEntrust;

    /**
     * 商管售后附件
     */
    private List<String> fileList;
}
