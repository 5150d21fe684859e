// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.model.dto.user;

import java.util.List;
import lombok.Data;

@Data
public class UserCustomerReqDTO {
    private List<Long> customerIdList;
}
