// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;
import com.valsalin.systemcenter.web.sc.model.dto.file.OssFileDTO;
import java.util.List;

public interface OssFileApi {
    ApiResponse<List<OssUrlVO>> generatePreassignedThumbUrl(ApiRequest<OssFileDTO> request);
    ApiResponse<List<OssUrlVO>> generatePreassignedUrl(ApiRequest<List<String>> request);
}
