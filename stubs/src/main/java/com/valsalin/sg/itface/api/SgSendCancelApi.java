// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.itface.api.model.vo.SgSendCancelVo;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgSendCancelDto;
import java.util.List;

public interface SgSendCancelApi {
    ApiResponse<List<SgSendCancelVo>> batchCancelSend(SgBatchSendCancelDto request);
    ApiResponse<SgSendCancelVo> cancelSend(SgSendCancelDto request);
}
