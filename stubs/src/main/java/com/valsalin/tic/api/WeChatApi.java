// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.tic.model.dto.wechat.MiniQrDTO;

public interface WeChatApi {

    ApiResponse<String> getMiniQr(ApiRequest<MiniQrDTO> request);
}
