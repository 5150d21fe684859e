/*
 * Wraps the remote StoreApi client for store lookups by DTO, by id, as a list, with
 * logistics-company relations, and for a transport template id. Each method puts its DTO into an
 * ApiRequest, logs the input at info level and the output at debug level, and unwraps the content.
 * A failed call raises an IllegalArgumentException, or in one case goes through AssertUtils. The
 * injected client is the only state, so the methods need no call order.
 */
package com.valsalin.oc.service.adapter.ps;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.ps.api.StoreApi;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PsStoreAdapter {
    private static final Logger log = LoggerFactory.getLogger(PsStoreAdapter.class);

    @Autowired
    private StoreApi storeApi;

    public PsStoreVO queryStoreAndLogisticsCompanyRelInternal(QueryStoreLogisticsCompanyDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("调用商品中心服务，根据店铺名称查询店铺入参,{}}", JSON.toJSONString(dto));
        }
        ApiRequest<QueryStoreLogisticsCompanyDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // On success the content is returned even when it is null; a failure throws with the
        // remote description appended.
        ApiResponse<PsStoreVO> res = storeApi.queryStoreAndLogisticsCompanyRelInternal(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，根据店铺名称查询店铺出参,{}}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用商品服务,根据店铺名称查询店铺信息失败" + res.getDesc());
    }


    /**
     * Calls the same store-detail endpoint as PsAdapter.queryStoreDetail, but builds a typed
     * ApiRequest; a success with no content gives null.
     */
    public StoreVO selectStore(StoreDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("调用商品中心服务，查询店铺入参,{}}", JSON.toJSONString(dto));
        }
        ApiRequest<StoreDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        ApiResponse<StoreVO> res = storeApi.queryStoreDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询店铺出参,{}}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return res.getContent();
            }
            return null;
        }
        throw new IllegalArgumentException("调用商品服务,查询店铺信息失败" + res.getDesc());
    }

    public List<StoreVO> selectStoreList(StoreDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("调用商品中心服务，查询店铺入参,{}}", JSON.toJSONString(dto));
        }
        ApiRequest<StoreDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // A success with no content returns null, not an empty list, so callers must null-check
        // before iterating.
        ApiResponse<List<StoreVO>> res = storeApi.queryStoreList(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询店铺出参,{}}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return res.getContent();
            }
            return null;
        }
        // Unlike selectStore, this failure message leaves out the remote description.
        throw new IllegalArgumentException("调用商品服务,查询店铺信息失败");
    }

    public PsStoreVO getStore(StoreDTO dto) {
        if (log.isInfoEnabled()) {
            log.info("调用商品中心服务，查询店铺入参,{}}", JSON.toJSONString(dto));
        }
        ApiRequest<StoreDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // Looks the store up by id and returns it as a PsStoreVO, unlike selectStore, which
        // returns a StoreVO.
        ApiResponse<PsStoreVO> res = storeApi.getById(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询店铺出参,{}}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return res.getContent();
            }
            return null;
        }
        throw new IllegalArgumentException("调用商品服务,查询店铺信息失败");
    }

    public Long queryTransportId(QueryStoreLogisticsCompanyDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("根据店铺和物流公司查询运费模版入参:{}}", JSON.toJSONString(dto));
        }
        // Uses the ApiRequest constructor to wrap the DTO, rather than setJsonData as the other
        // methods do.
        ApiResponse<Long> response = storeApi.queryTransportId(new ApiRequest<>(dto));
        if (log.isDebugEnabled()) {
            log.debug("根据店铺和物流公司查询运费模版出参:{}}", JSON.toJSONString(response));
        }
        // 远程调用校验
        AssertUtils.isTrue(response.isSuccess(), response.getDesc());
        // After the success check the Long is returned unchecked, so it may be null when the
        // server finds no template.
        return response.getContent();
    }


}
