// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api.in;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.itface.api.model.vo.SgUnqualifiedBillVO;
import com.valsalin.sg.itface.model.dto.in.SgInBillDto;
import com.valsalin.sg.itface.model.dto.in.SgInMainDto;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;

public interface SgInApi {
    ApiResponse<SgInBillVo> cleanIn(SgBPhyInNoticesBillVoidDto request);
    ApiResponse<SgInBillVo> createIn(SgInBillDto request);
    ApiResponse<SgUnqualifiedBillVO> getCreditOrderUnconfirmedBySourceBill(SgInMainDto request);
}
