// Stand-in for the maker's systemcenter service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.model.dto.permission;

import lombok.Data;

@Data
public class UserFunctionPermissionDTO {
    private String platform;
    private Long sysActionId;
    private Boolean hasPermission;
    private String menuCode;
}
