// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.api.model.vo;

import lombok.Data;

@Data
public class SgWarehouseVo {
    private String code;
    private String name;
    private Long id;
    private String contactName;
    private String mobilePhoneNum;
    private Long sellerProvinceId;
    private String sellerProvinceName;
    private Long sellerCityId;
    private String sellerCityName;
    private Long sellerAreaId;
    private String sellerAreaName;
    private String sendAddress;
    private String isPermPickup;
    private String phoneNum;
    private String sellerZip;
    private String sellerProvinceCode;
    private String sellerCityCode;
    private String sellerAreaCode;
}
