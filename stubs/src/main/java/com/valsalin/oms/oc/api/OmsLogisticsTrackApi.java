// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackQueryStatusVo;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackVo;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackDto;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackQueryStatusDto;
import java.util.List;

public interface OmsLogisticsTrackApi {

    ApiResponse<List<OcLogisticsTrackVo>> query(List<OcLogisticsTrackDto> request);
    ApiResponse<List<OcLogisticsTrackQueryStatusVo>> queryOrderStatus(OcLogisticsTrackQueryStatusDto request);
}
