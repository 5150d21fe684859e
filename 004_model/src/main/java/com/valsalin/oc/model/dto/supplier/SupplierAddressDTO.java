/*
 * Supplier shipping address with the consigner contact and the province, city and area, each as
 * both id and name. It also holds the street address and an Integer default flag.
 */
package com.valsalin.oc.model.dto.supplier;

import lombok.Data;

@Data
public class SupplierAddressDTO {

    private String consignerName;
    private String consignerPhone;
    private Long provinceId;
    private String province;
    private Long cityId;
    private String city;
    private Long areaId;
    private String area;
    private String address;
    private Integer isDefault;
}
