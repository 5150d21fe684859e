// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api.storage;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.storage.SgStorageOutChannelQueryVO;
import com.valsalin.sg.basic.api.model.vo.storage.SgStorageOutDepartmentQueryVO;
import com.valsalin.sg.basic.model.dto.storage.SgStorageOutQueryDto;
import java.util.List;

public interface SgStorageOutQueryApi {
    ApiResponse<List<SgStorageOutChannelQueryVO>> queryStorageOutByChannel(ApiRequest<SgStorageOutQueryDto> request);
    ApiResponse<List<SgStorageOutDepartmentQueryVO>> queryStorageOutByDepartment(ApiRequest<SgStorageOutQueryDto> request);
}
