// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ar;

import java.io.Serializable;
import lombok.Data;

@Data
public class UpdateFcArExpenseSalesmanDTO implements Serializable {
    private Long orgSalesmanCauseDeptId;
    private String orgSalesmanCauseDeptName;
    private String orgSalesmanCauseDeptThirdCode;
    private Long orgSalesmanDeptId;
    private String orgSalesmanDeptName;
    private String orgSalesmanDeptThirdCode;
    private Long orgSalesmanId;
    private String orgSalesmanName;
    private String orgSalesmanThirdCode;
    private String sourceBillNo;
}
