// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.salesman;

import java.io.Serializable;
import lombok.Data;

@Data
public class SalesmanDetailVO implements Serializable {
    private Long causeDeptId;
    private String causeDeptName;
    private String code;
    private Long deptId;
    private String deptName;
    private Long id;
    private String name;
    private String phone;
    private String thirdCauseDeptCode;
    private String thirdDeptCode;
    private String thirdPlatformCode;
}
