// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.model.dto.customer;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;

@Data
public class AddressProcessDTO implements Serializable {

    private Long cusAddressInfoId;
    private Long cusReceiverProvinceId;
    private String receiverProvince;
    private Long cusReceiverCityId;
    private String receiverCity;
    private Long cusReceiverAreaId;
    private String receiverArea;
    private String receiverAddress;
    private String receiverName;
    private String receiverPhone;
    private Long customerId;
    private Date createTime;
}
