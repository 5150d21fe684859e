/*
 * Supplier with its type, principal document number, licence expiry date, ID card image URLs,
 * licence file list and linked brand ids. It also holds lists of contacts, receiving accounts,
 * addresses and certificates, each made of child DTOs, so one object carries the whole supplier.
 */
package com.valsalin.oc.model.dto.supplier;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class SupplierDTO {

    private Long id;
    private String supplierName;
    private String supplierType;
    private String principalDocumentNumber;
    private Date businessLicenseEffectiveTime;
    private String idCardFrontUrl;
    private String idCardBackUrl;
    private List<String> businessLicenseFileList;
    private List<Long> brandIdList;
    private List<SupplierContactDTO> supplierContactList;
    private List<SupplierReceivePaymentDTO> supplierReceivePaymentList;
    private List<SupplierAddressDTO> supplierAddressList;
    private List<SupplierErtificateDTO> supplierErtificateList;
}
