// Stand-in for the maker's nc service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.nc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.nc.model.dto.MessageRecordDTO;

public interface NcMessageRecordApi {
    ApiResponse<Void> sendMessage(ApiRequest<MessageRecordDTO> request);
}
