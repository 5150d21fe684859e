/*
 * Wraps remote calls to the inventory center's store, warehouse and storage-cost services behind
 * plain methods. Each method builds or forwards a query DTO, logs the input and the JSON form of
 * the response at debug level, then either unwraps the response or hands it back. Most methods
 * return the content on success and throw IllegalArgumentException carrying the response
 * description on failure. queryInfo instead returns the raw ApiResponse for the caller to check.
 * The three clients are injected once through the constructor, and no per-call state is kept.
 */
package com.valsalin.oc.service.adapter.sg;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageCostVo;
import com.valsalin.sg.basic.model.dto.SgStoreNameQueryDto;
import com.valsalin.sg.basic.model.dto.SgStoreQueryDto;
import com.valsalin.sg.itface.api.SgStoreApi;
import com.valsalin.sg.itface.api.SgWarehouseInfoApi;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.api.storage.SgStorageApi;
import com.valsalin.sg.itface.model.dto.SgWarehouseQueryDTO;
import com.valsalin.sg.itface.model.dto.storage.SgStorageCostDto;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class SgBasicAdapter{

    private final SgStoreApi sgStoreApi;
    private final SgWarehouseInfoApi sgWarehouseInfoApi;
    private final SgStorageApi sgStorageApi;

    public SgBasicAdapter(SgStoreApi sgStoreApi, SgWarehouseInfoApi sgWarehouseInfoApi, SgStorageApi sgStorageApi) {
        this.sgStoreApi = sgStoreApi;
        this.sgWarehouseInfoApi = sgWarehouseInfoApi;
        this.sgStorageApi = sgStorageApi;
    }

    /**
     * 根据实体仓id和skuId查询sku成本价
     */
    public List<SgBStorageCostVo> selectCostByWarehouseAndSku(SgStorageCostDto sgStorageCostDto) {
        // The guard keeps debug-only work from running when debug is off; it matters most on the
        // output side, where JSON.toJSONString would otherwise serialize the whole response for
        // nothing.
        if (log.isDebugEnabled()) {
            log.debug("根据实体仓id和skuId查询sku成本价入参:{}", sgStorageCostDto);
        }
        ApiResponse<List<SgBStorageCostVo>> response = sgStorageApi.selectCostByWarehoseAndSku(sgStorageCostDto);
        if (log.isDebugEnabled()) {
            log.debug("根据实体仓id和skuId查询sku成本价出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            // Serializes the content to JSON and parses it back into a new list of
            // SgBStorageCostVo, so the returned list and its elements are separate objects from
            // the ones held by the response.
            return JSON.parseArray(JSON.toJSONString(response.getContent()), SgBStorageCostVo.class);
        }
        // An unsuccessful response becomes an IllegalArgumentException whose message ends with the
        // service's description, so callers never receive a list from a failed call.
        throw new IllegalArgumentException("根据实体仓id和skuId查询sku成本价失败:" + response.getDesc());
    }

    public List<SgStoreVO> queryStoreByIds(List<Long> ids) {
        if (log.isDebugEnabled()) {
            log.debug("根据id查询逻辑仓入参:{}", ids);
        }
        SgStoreQueryDto queryDto = new SgStoreQueryDto();
        // Only the id filter is set on the query; the other fields of SgStoreQueryDto stay at
        // their defaults.
        queryDto.setIds(ids);
        ApiResponse<List<SgStoreVO>> response = sgStoreApi.queryStoreByIds(queryDto);
        if (log.isDebugEnabled()) {
            log.debug("根据id查询逻辑仓出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return JSON.parseArray(JSON.toJSONString(response.getContent()), SgStoreVO.class);
        }
        throw new IllegalArgumentException("逻辑仓查询失败:" + response.getDesc());
    }

    public List<SgStoreVO> queryStoreByWarehouseIds(List<Long> warehouseIds) {
        if (log.isDebugEnabled()) {
            log.debug("根据实体仓id查询逻辑仓入参:{}", warehouseIds);
        }
        SgStoreQueryDto queryDto = new SgStoreQueryDto();
        // Same DTO type as queryStoreByIds, but filled through setSgWarehouseIds, so the filter is
        // the warehouse ids instead of the store ids.
        queryDto.setSgWarehouseIds(warehouseIds);
        ApiResponse<List<SgStoreVO>> response = sgStoreApi.queryStoreByWarehouseIds(queryDto);
        if (log.isDebugEnabled()) {
            log.debug("根据实体仓id查询逻辑仓出参:{}", JSON.toJSONString(response));
        }
        if(response.isSuccess()){
            // Unlike queryStoreByIds, the content is returned as is, without the JSON copy, so the
            // caller holds the list from the response itself.
            return response.getContent();
        }
        throw new IllegalArgumentException("根据实体仓id查询逻辑仓失败:" + response.getDesc());
    }


    public List<SgWarehouseVo> batchQueryById(List<Long> ids) {
        if (log.isDebugEnabled()) {
            log.debug("根据id查询实体仓入参:{}", ids);
        }
        SgWarehouseQueryDTO queryDTO = new SgWarehouseQueryDTO();
        queryDTO.setIds(ids);
        ApiResponse<List<SgWarehouseVo>> response = sgWarehouseInfoApi.batchQueryById(queryDTO);
        if (log.isDebugEnabled()) {
            log.debug("根据id查询实体仓出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            // Same JSON round trip as in selectCostByWarehouseAndSku, producing fresh
            // SgWarehouseVo objects.
            return JSON.parseArray(JSON.toJSONString(response.getContent()), SgWarehouseVo.class);
        }
        throw new IllegalArgumentException("根据id查询实体仓失败:" + response.getDesc());
    }


    public SgWarehouseVo querySgWarehouseVoInfo(SgWarehouseQueryDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询实体仓入参:{}", queryDTO);
        }
        ApiResponse<SgWarehouseVo> response = sgWarehouseInfoApi.queryInfo(queryDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询实体仓出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return response.getContent();
        }
        throw new IllegalArgumentException("查询实体仓失败:" + response.getDesc());

    }

    public List<SgStoreVO> querySgStoreList(SgStoreNameQueryDto queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询逻辑体仓入参:{}", queryDTO);
        }
        ApiResponse<List<SgStoreVO>> response = sgStoreApi.queryStoreByName(queryDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询逻辑仓出参:{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return response.getContent();
        }
        throw new IllegalArgumentException("查询逻辑仓失败:" + response.getDesc());

    }

    /**
     * Builds the query from id, code and name, passing null ones through as null. It returns the
     * raw response without checking isSuccess, so the caller must test it before reading the
     * content.
     */
    public ApiResponse<SgWarehouseVo> queryInfo(Long id, String code, String name){
        if (log.isDebugEnabled()) {
            log.debug("根据条件查询实体仓入参,id:{},code:{},name:{}",id,code,name);
        }
        SgWarehouseQueryDTO queryDTO = new SgWarehouseQueryDTO();
        queryDTO.setId(id);
        queryDTO.setCode(code);
        queryDTO.setName(name);
        ApiResponse<SgWarehouseVo> response = sgWarehouseInfoApi.queryInfo(queryDTO);
        if(log.isDebugEnabled()){
            log.debug("根据条件查询实体仓出参:{}",response);
        }
        return response;
    }
}
