// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.warehouse.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.model.dto.SgStoreBillBaseDto;
import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInNoticesDetailVo;
import java.util.List;

public interface SgInNoticeApi {
    ApiResponse<List<SgBStoInNoticesDetailVo>> queryInNoticeBySourceBill(ApiRequest<SgStoreBillBaseDto> request);
}
