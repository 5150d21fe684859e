package com.valsalin.oc.model.dto.purchase;

import jakarta.validation.constraints.DecimalMin;
import jakarta.validation.constraints.Min;
import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;

/**
 * <p>
 * 采购退货单(商品)
 * </p>
 */
@Data
public class PurchaseReturnOrderGoodsDTO {


    //采购退货单(商品)id
    private Long id;

    //采购退货单ID
    private Long purchaseReturnOrderId;

    //品牌主键id
    private Long psBrandId;

    //品牌编码
    private String psBrandCode;

    //品牌名称
    private String psBrandName;

    //品牌LOGO
    private String psBrandLogo;

    //商品spuId
    private Long psSpuId;

    //商品spu编码
    private String psSpuCode;

    //商品spu名称
    private String psSpuName;

    //商品类型buy_ps_classify)
    private Integer psSpuType;

    //商品分类枚举值
    private Integer psSpuClassify;

    //商品skuId
    private Long psSkuId;

    //商品sku编码
    private String psSkuCode;

    //商品sku外部编码(ERP编码)
    private String psSkuThirdCode;

    //商品sku外部编码(WMS编码)
    private String psWmsSkuThirdCode;

    //商品sku名称
    private String psSkuName;

    //sku规格
    private String psSkuSpecValue;

    //商品条码
    private String psBarCode;

    //商品单位
    private String psUnit;

    //商品图片
    private String psMainImgUrl;

    //商品分类名称
    private String psCategoryName;

    //商品吊牌价
    private BigDecimal psCounterPrice;

    //商品成本价
    private BigDecimal psCostPrice;

    //商品供货价
    private BigDecimal psSupplyPrice;

    //商品采购价
    private BigDecimal purchasePrice;

    //退货折扣
    private BigDecimal returnDiscount;

    //退货单价
    @DecimalMin(value="0", message="退货单价大于等于0")
    private BigDecimal returnPrice;

    //申请数量
    @Min(value=1, message="申请数量大于等于1")
    private Integer skuQty;

    //已发货商品数量
    private Integer deliveryQty;

    //金额
    @DecimalMin(value="0", message="金额要大于等于0")
    private BigDecimal totalMoney;

    //备注
    private String remark;

    //公司ID
    private Long sysCompanyId;

    //部门ID
    private Long sysDepartId;

    //创建人user_id
    private Long createUserId;

    //创建人
    private String createUserName;

    //创建人归属员工
    private Long ownerUserId;

    //创建人归属员工姓名
    private String ownerUserName;

    //创建时间
    private Date createTime;

    //修改人user_id
    private Long updateUserId;

    //修改人
    private String updateUserName;

    //修改时间
    private Date updateTime;

    //是否删除
    private Integer isDelete;

}
