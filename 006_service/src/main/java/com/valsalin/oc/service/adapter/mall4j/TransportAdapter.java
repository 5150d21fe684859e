/*
 * Asks a remote freight service over HTTP POST to compute shipping fees. The endpoint is built on
 * every call from two system-config entries fetched through MdmAdapter. The request list is sent
 * as a JSON array, and the JSON array in the reply is parsed into fee results. The single-item
 * method wraps its input in a one-element batch and unwraps the first result.
 */
package com.valsalin.oc.service.adapter.mall4j;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.valsalin.oc.api.model.vo.mall4j.CalculateTransFeeVO;
import com.valsalin.oc.model.dto.mall4j.CalculateTransFeeDTO;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.util.HttpRequestUtil;

import jakarta.annotation.Resource;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class TransportAdapter {

    @Resource
    private HttpRequestUtil httpRequestUtil;
    @Resource
    private MdmAdapter mdmAdapter;

    /**
     * 批量请求计算运费
     *
     * @param calculateTransFeeDTOList 运费入参列表
     * @return List<CalculateTransFeeVO>
     */
    public List<CalculateTransFeeVO> batchCalculateTransFee(List<CalculateTransFeeDTO> calculateTransFeeDTOList) {
        // The address is read again on every call; nothing in this class keeps it between calls.
        String url = getApiUrl();
        if (log.isDebugEnabled()) {
            log.debug("计算运费入参, 地址:{}; 参数:{}", url, JSON.toJSONString(calculateTransFeeDTOList));
        }
        String res = null;
        // Any exception from sending or parsing is logged and swallowed, and the method then
        // returns null, so callers must treat null as a failed call.
        try {
            res = httpRequestUtil.sendPostHttpRequest(url, JSON.toJSONString(calculateTransFeeDTOList));
            if (log.isInfoEnabled()) {
                log.info("计算运费出参:{}", JSON.toJSONString(res));
            }
            return JSON.parseArray(res, CalculateTransFeeVO.class);
        } catch (Exception e) {
            e.printStackTrace();
            log.error("代发单结算运费异常:{}", e.getMessage());
        }
        return null;
    }

    /**
     * 请求计算代发单运费
     *
     * @param dto 运费入参
     * @return CalculateTransFeeVO
     */
    public CalculateTransFeeVO calculateTransFee(CalculateTransFeeDTO dto) {
        List<CalculateTransFeeVO> list = this.batchCalculateTransFee(Lists.newArrayList(dto));
        // Null comes back both when the batch call failed and when the reply held no rows. Only
        // the first element is read, so any further rows in the reply are ignored.
        return CollUtil.isEmpty(list) ? null : list.get(0);
    }

    /**
     * Joins the base-address entry and the path entry by plain string concatenation; neither value
     * is checked.
     */
    private String getApiUrl() {
        String apiIP = mdmAdapter.selectMdmSystemConfig("MALL4J_API_IP");
        String apiPath = mdmAdapter.selectMdmSystemConfig("MALL4J_CALC_TRANSFEE");
        return apiIP + apiPath;
    }

}
