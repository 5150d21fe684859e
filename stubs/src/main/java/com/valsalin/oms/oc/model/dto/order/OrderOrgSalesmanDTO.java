// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.order;

import lombok.Data;
import com.valsalin.framework.auth.model.LoginUserInfo;
import java.io.Serializable;

@Data
public class OrderOrgSalesmanDTO implements Serializable {

    private String tid;
    private String orgSalesmanId;
    private String orgSalesmanCode;
    private String orgSalesmanName;
    private LoginUserInfo operateUser;
    private String mdmCauseDeptId;
    private String mdmCauseDeptCode;
    private String mdmCauseDeptName;
}
