// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.store.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillQueryVO;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillSaveVo;
import com.valsalin.sg.store.model.dto.send.SgBatchSendOccupyDto;
import com.valsalin.sg.store.model.dto.send.SgSendBillVoidDto;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;
import java.util.List;

public interface SgSendApi {
    ApiResponse<List<SgSendBillSaveVo>> batchOccupy(SgBatchSendOccupyDto request);
    ApiResponse<SgSendBillSaveVo> occupySend(SgSendOccupyDto request);
    ApiResponse<SgSendBillQueryVO> queryEffectiveSend(SgSendBillVoidDto request);
}
