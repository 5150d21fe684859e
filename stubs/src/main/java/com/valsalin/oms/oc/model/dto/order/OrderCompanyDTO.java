// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.order;

import lombok.Data;
import com.valsalin.framework.auth.model.LoginUserInfo;
import java.io.Serializable;
import java.util.List;

@Data
public class OrderCompanyDTO implements Serializable {

    private String tid;
    private LoginUserInfo operateUser;
    private List<OrderItemCompanyDTO> orderItemCompanyDTOList;
    private String destMdmCompanyName;
    private String brandMdmCompanyName;
}
