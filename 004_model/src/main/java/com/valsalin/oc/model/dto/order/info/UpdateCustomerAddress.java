/*
 * Holds one customer's delivery address as a Lombok data class, with province, city and area each
 * given as an id and a name.
 */
package com.valsalin.oc.model.dto.order.info;

import com.valsalin.framework.model.anntation.EnDecryptField;
import lombok.Data;

import java.util.Date;

/**
 * description: 修改收货地址 dto
 */
@Data
public class UpdateCustomerAddress {

    private Long cusAddressInfoId;
    private Long cusReceiverProvinceId;
    private String receiverProvince;
    private Long cusReceiverCityId;
    private String receiverCity;
    private Long cusReceiverAreaId;
    private String receiverArea;
    /**
     * Only this field and receiverPhone carry EnDecryptField.
     */
    @EnDecryptField
    private String receiverAddress;
    private String receiverName;
    @EnDecryptField
    private String receiverPhone;
    private Long customerId;
    private Date createTime;
}
