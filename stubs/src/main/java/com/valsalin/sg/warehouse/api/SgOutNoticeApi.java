// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.warehouse.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillSaveVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillVoidVo;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillQueryDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillVoidDto;

public interface SgOutNoticeApi {
    ApiResponse<SgPhyOutNoticesBillSaveVo> createOutNotice(SgPhyOutNoticesBillSaveDto request);
    ApiResponse<SgPhyOutNoticesBillDetailVo> queryOutNotice(SgPhyOutNoticesBillQueryDto request);
    ApiResponse<SgPhyOutNoticesBillVoidVo> voidOutNotice(SgPhyOutNoticesBillVoidDto request);
}
