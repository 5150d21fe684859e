// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api.out;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.model.dto.out.SgBatchOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import java.util.List;

public interface SgOutApi {
    ApiResponse<List<SgOutBillVo>> batchCreateOut(SgBatchOutBillDto request);
    ApiResponse<SgOutBillVo> createOut(SgOutBillDto request);
}
