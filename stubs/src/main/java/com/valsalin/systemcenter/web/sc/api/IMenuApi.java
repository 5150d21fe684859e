// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.systemcenter.web.sc.model.dto.permission.UserFunctionPermissionDTO;
import java.util.List;

public interface IMenuApi {
    ApiResponse<List<UserFunctionPermissionDTO>> checkPermission(ApiRequest<List<UserFunctionPermissionDTO>> request);
}
