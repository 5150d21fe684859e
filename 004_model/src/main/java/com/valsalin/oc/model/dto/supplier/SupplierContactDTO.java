/*
 * Supplier contact person with phone, telephone, email, WeChat number, remark and an Integer
 * default flag.
 */
package com.valsalin.oc.model.dto.supplier;

import lombok.Data;

@Data
public class SupplierContactDTO {

    private String contactName;
    private String contactPhone;
    private String contactTelephone;
    private String email;
    private String wechatNo;
    private String remark;
    private Integer isDefault;
}
