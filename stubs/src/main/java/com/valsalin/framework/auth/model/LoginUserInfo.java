// Stand-in for the maker's framework class (the framework can't be had): the signed-in user.
package com.valsalin.framework.auth.model;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;

import java.io.Serializable;

@Data
public class LoginUserInfo implements Serializable {

    private Long id;
    private long userId;
    private String userName;
    private String name;
    private String fullName;
    private String nickName;
    private String phoneNumber;
    private int type;
    private LoginFrom loginFrom;
    private boolean admin;
    private Long customerId;
    private String customerCode;
    private String customerName;
    private Long companyId;
    private Long departId;
    private String departName;
    private String thirdDepartId;
    private JSONObject internalPurchaseCustomer = new JSONObject();
}
