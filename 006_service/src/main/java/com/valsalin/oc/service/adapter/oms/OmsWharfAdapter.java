/*
 * Passes a platform data-pull request through to the wharf pull API, which is used here to push
 * wholesale orders to B2C outbound. Unlike the other adapters, it logs the request and response as
 * JSON at info level rather than debug. It returns the response as received, without checking
 * success, so the caller must inspect it.
 */
package com.valsalin.oc.service.adapter.oms;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oms.wharf.api.pull.StdpDataCommonPullApi;
import com.valsalin.oms.wharf.model.dto.pull.PlatformDataPullDto;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @ClassName OmsWharfAdapter
 */
@Component
public class OmsWharfAdapter {

    private static final Logger log = LoggerFactory.getLogger(OmsWharfAdapter.class);


    @Autowired
    private StdpDataCommonPullApi stdpDataCommonPullApi;

    /**
     * @param platformDataPullDto
     * @return
     * @Description: 批发订单推送出库B2C
     */
    public ApiResponse<String> pushOrderToOms(PlatformDataPullDto platformDataPullDto) {
        if (log.isInfoEnabled()) {
            log.info("批发订单推送出库B2C入参:{}", JSON.toJSONString(platformDataPullDto));
        }
        ApiResponse<String> pushOcApiResponse = stdpDataCommonPullApi.pull(platformDataPullDto);
        if (log.isInfoEnabled()) {
            log.info("批发订单推送出库B2C出参:{}", JSON.toJSONString(pushOcApiResponse));
        }
        return pushOcApiResponse;
    }

}
