/*
 * Lombok data holder for one ertificate entry: its type, code, effective time and a list of file
 * strings.
 */
package com.valsalin.oc.model.dto.supplier;

import lombok.Data;

import java.util.Date;
import java.util.List;

@Data
public class SupplierErtificateDTO {

    private String ertificateType;
    private String ertificateCode;
    private Date ertificateEffectiveTime;
    private List<String> ertificateFileList;
}
