// Stand-in for the maker's framework class (the framework can't be had): the user a business change is done by.
package com.valsalin.framework.business.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class BizOperatorInfo implements Serializable {

    private Long userId;
    private String fullName;
}
