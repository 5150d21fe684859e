// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api.model.vo.user;

import lombok.Data;

@Data
public class MiniUserVO {
    private Long customerId;
    private String openId;
}
