// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api.model.vo.user;

import lombok.Data;

@Data
public class UserVO {
    private String phone;
    private Long id;
    private String name;
    private String userName;
    private String openId;
}
