// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;

public interface PlatformShopApi {

    ApiResponse<MdmPlatformShopVO> getById(Long dto);

    ApiResponse<MdmPlatformShopVO> getByName(String dto);
}
