/*
 * Wraps the two logistics-tracking calls of the OMS track API so that callers get the list content
 * directly instead of a response envelope. Each method logs its request and response as JSON at
 * debug level. On success it returns the content; otherwise it logs the response description at
 * error level and throws an IllegalArgumentException carrying that description. The class keeps no
 * state beyond the injected API client, so its calls need no particular order.
 */
package com.valsalin.oc.service.adapter.oms;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oms.oc.api.OmsLogisticsTrackApi;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackQueryStatusVo;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackVo;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackDto;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackQueryStatusDto;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class OmsLogisticsAdapter {

    private static final Logger log = LoggerFactory.getLogger(OmsLogisticsAdapter.class);

    @Autowired
    private OmsLogisticsTrackApi omsLogisticsTrackApi;

    /**
     * 查询oms物流跟踪信息
     *
     * @param dtoList
     * @return
     */
    public List<OcLogisticsTrackVo> queryLogistics(List<OcLogisticsTrackDto> dtoList) {
        // The debug guard skips serializing the whole list to JSON when debug logging is off, not
        // just the log call itself.
        if (log.isDebugEnabled()) {
            log.debug("查询oms物流跟踪信息入参:{}", JSON.toJSONString(dtoList));
        }
        ApiResponse<List<OcLogisticsTrackVo>> ocLogisticsTrackVoApiResponse = omsLogisticsTrackApi.query(dtoList);
        if (log.isDebugEnabled()) {
            log.debug("查询oms物流跟踪信息出参:{}", JSON.toJSONString(ocLogisticsTrackVoApiResponse));
        }
        // On success the content is handed back unchanged, with no check for an empty list; only a
        // failed response goes on to the throw below.
        if (ocLogisticsTrackVoApiResponse.isSuccess()) {
            return ocLogisticsTrackVoApiResponse.getContent();
        }
        if (log.isErrorEnabled()) {
            log.error("查询oms物流跟踪信息失败,错误原因为:{}", ocLogisticsTrackVoApiResponse.getDesc());
        }
        // Failure becomes an unchecked exception, so a caller that wants a fallback must catch
        // IllegalArgumentException rather than inspect a response.
        throw new IllegalArgumentException("查询oms物流跟踪信息失败,错误原因为" + ocLogisticsTrackVoApiResponse.getDesc());
    }

    /**
     * 根据物流单号集合查询oms物流跟踪信息
     *
     * @param dto
     * @return
     */
    public List<OcLogisticsTrackQueryStatusVo> queryOrderStatus(OcLogisticsTrackQueryStatusDto dto) {
        if (log.isDebugEnabled()) {
            log.debug("根据物流单号集合查询oms物流跟踪信息入参:{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<OcLogisticsTrackQueryStatusVo>> omsApiResponse = omsLogisticsTrackApi.queryOrderStatus(dto);
        if (log.isDebugEnabled()) {
            log.debug("根据物流单号集合查询oms物流跟踪信息出参:{}", JSON.toJSONString(omsApiResponse));
        }
        if (omsApiResponse.isSuccess()) {
            return omsApiResponse.getContent();
        }
        if (log.isErrorEnabled()) {
            log.error("根据物流单号集合查询oms物流跟踪信息失败,错误原因为:{}", omsApiResponse.getDesc());
        }
        throw new IllegalArgumentException("根据物流单号集合查询oms物流跟踪信息失败,错误原因为" + omsApiResponse.getDesc());
    }
}
