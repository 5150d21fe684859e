// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.salesman;

import java.io.Serializable;
import lombok.Data;

@Data
public class SalesmanVO implements Serializable {
    private Long businessDeptId;
    private String businessDeptName;
    private String code;
    private String deptThirdPlatformCode;
    private Long mdmCauseDeptId;
    private String mdmCauseDeptName;
    private String name;
    private String phone;
    private String psBrandName;
    private String status;
    private String thirdPlatformCode;
}
