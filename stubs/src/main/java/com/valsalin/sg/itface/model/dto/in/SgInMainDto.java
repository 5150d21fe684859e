// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import java.util.Date;
import lombok.Data;

@Data
public class SgInMainDto {
    private Long sourceBillId;
    private String sourceBillNo;
    private Integer sourceBillType;
    private Integer serviceNode;
    private Integer inType;
    private Date estimateInTime;
    private String remark;
    private Long supplierId;
    private String supplierName;
    private Long ocMdmBelongCompanyId;
    private String ocMdmBelongCompanyName;
}
