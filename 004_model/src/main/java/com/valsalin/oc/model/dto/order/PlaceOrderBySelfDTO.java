/*
 * Carries the data for placing a self-operated order (per its own class comment), with Lombok
 * generating accessors, equals, hashCode and toString. When the object is run through Jakarta Bean
 * Validation, it must have a non-blank operation type, an order source, a logistics company id, a
 * non-null list of at least one item and an address, and a remark of at most 500 characters.
 * Items, gifts, the address and capital entries are validated in turn through @Valid; a null gift
 * or capital list is accepted.
 */
package com.valsalin.oc.model.dto.order;

import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;

import jakarta.validation.Valid;
import jakarta.validation.constraints.NotBlank;
import jakarta.validation.constraints.NotNull;
import jakarta.validation.constraints.Size;

import lombok.Data;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 *
 * 自营订单下单
 *
 */
@Data
public class PlaceOrderBySelfDTO {

	/**
	 * 订单id
	 */
	private Long orderInfoId;

    /**
     * 操作类型
     */
    @NotBlank(message = "操作类型不能为空")
    private String oprType;

    /**
     * 订单来源
     */
    @NotNull(message = "订单来源不能为空")
    private Integer orderSource;

    /**
     * 物流公司
     */
    @NotNull(message = "物流公司不能为空")
    private Long mdmLogisticsCompanyTypeId;
	/**
	 * Code and name sit beside the logistics company id with no constraint, so only the id is
	 * required; nothing here checks that the three agree.
	 */
	private String mdmLogisticsCompanyTypeCode;
	private String mdmLogisticsCompanyTypeName;

    /**
     * 物流平台id
     */
    private Long mdmLogisticsPlatformId;
	/**
	 * The platform id and this name are both optional, so either may be null on its own.
	 */
	private String mdmLogisticsPlatformName;

    /**
     * 是否预定下单
     */
    private String isSubscribePlace;

    /**
     * 结算方式
     */
    private Integer settleType;

    /**
     * 客户订单号
     */
    private String customerOrderCode;

    /**
     * 实际单据
     */
    private String actualSingle;

    /**
     * 实际单据id
     */
    private Long actualSingleId;

    /**
     * 是否临时送货
     */
    private Integer isTemporaryDelivery;


    /**
     * 商品
     */
    @Valid
    @NotNull(message = "商品不能为空")
    @Size(min = 1, message = "商品不能为空")
    private List<OrderInfoItemsDTO> orderInfoItems;

    /**
     * 赠品
     */
    @Valid
    private List<OrderInfoItemsGiftDTO> giftDTOS;

    /**
     * 客户备注
     */
    @Size(max = 500, message = "备注不能超过500字符")
    private String customerRemark;

    /**
     * 地址信息
     */
    @Valid
    @NotNull(message = "收货地址不能为空")
    private OrderInfoAddressDTO address;



    /**
     * 是否复制
     */
    private String isCopy;

    /**
     *  是否补件
     */
    private Integer isAdditionalOrder;

    /**
     * 补件订单id
     */
    private Long additionalOrderId;

    /**
     * 使用积分数量
     */
    private BigDecimal useIntegral;

    /**
     * 积分抵扣金额
     */
    private BigDecimal integralAmount;

    /**
     * 订单总金额
     */
    private BigDecimal orderTotalMoney;

    /**
     * 汇率
     */
    private BigDecimal exchangeRate;


    /**
     * 平台账户信息
     */
    private Long fcPlatformAccountId;
    /**
     * Like the id above them, the account code and name carry no constraint and may be null.
     */
    private String fcPlatformAccountCode;
    private String fcPlatformAccountName;

    /**
     * 单据编号
     */
    private String billNo;

    /**
     * 付款方式
     */
    private String payWayDesc;

    /**
     * 运送方式
     */
    private String shippingMethod;


    /**
     * 是否指定仓库
     */
    private String isAppointWarehouse;
    /**
     * 仓库id
     */
    private Long sgWarehouseId;
	/**
	 * Warehouse code and name are unconstrained, and nothing here ties them to the warehouse id,
	 * the appoint-warehouse flag or the selected store ids.
	 */
	private String sgWarehouseCode;
	private String sgWarehouseName;
	/***
	 * 选中的仓库门店
	 */
	private List<Long> sgStoreIds;

	/**
	 * 期望交货日
	 */
	private Date expectDeliveryDate;

	/***
	 * 是否走MOQ
	 */
	private Integer isMoq;


	/**
	 * 资金信息
	 */
	@Valid
	private List<OrderInfoCapitalDTO> capitalDTOList;


}
