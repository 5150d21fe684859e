package com.valsalin.oc.model.dto.order.info;

import lombok.Data;

/**
 * @功能描述: 订单是否可以加单接口
 * </p>
 */
@Data
public class IsAllowAdditionalDTO {
    /**
     * 订单id
     */
    private Long orderInfoId;

    /**
     * 物流公司id
     */
    private Long mdmLogisticsCompanyId;

    /**
     * 物流公司类型id
     */
    private Long mdmLogisticsCompanyTypeId;

    /**
     * 物流平台
     */
    private Long mdmLogisticsPlatformId;
    /**
     * 省份id
     */
    private Long cusReceiverProvinceId;
    /**
     * 省份
     */
    private String receiverProvince;
    /**
     * 城市id
     */
    private Long cusReceiverCityId;
    /**
     * 区域id
     */
    private Long cusReceiverAreaId;
    /**
     * 区域
     */
    private String receiverArea;
    /**
     * 收货人地址
     */
    private String receiverAddress;
    /**
     * 收货人电话
     */
    private String receiverPhone;
    /**
     * 收货人姓名
     */
    private String receiverName;
    /**
     * 是否换皮发货
     */
    private String isSkinShipping;
    /**
     * 是否是临时提货
     */
    private Integer isTemporaryDelivery;
}
