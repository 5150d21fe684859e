// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.ps.api.model.vo.PsSceneVO;
import com.valsalin.ps.model.dto.scene.PsSceneQueryDTO;

public interface PsSceneApi {

    ApiResponse<PsSceneVO> getByCode(PsSceneQueryDTO request);
}
