// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class CustomerAddressVO implements Serializable {

    private Long id;
    private Long areaId;
    private Long cityId;
    private Long provinceId;
    private String address;
    private String area;
    private String city;
    private String province;
    private String receiverName;
    private String receiverPhone;
    private String thirdCode;
}
