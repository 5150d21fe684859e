// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.out;

import java.util.Date;
import lombok.Data;

@Data
public class SgOutMainDto {
    private Long sourceBillId;
    private String sourceBillNo;
    private Integer sourceBillType;
    private Long mdmDepartmentId;
    private Long mdmChildDepartmentId;
    private String remark;
    private Integer serviceNode;
    private String sourceCode;
    private String buyerNick;
    private Long shopId;
    private String shopTitle;
    private Integer businessType;
    private Long cusCustomerId;
    private String cusCustomerCode;
    private String orgSalesmanId;
    private String orgSalesmanCode;
    private Long destMdmCompanyId;
    private Date orderTime;
}
