/*
 * Wraps remote storage-service calls for stock quantities, outbound volumes and cost prices. Each
 * method copies its arguments into the request object that the remote API expects, calls it and
 * hands back the result. queryStorageByRange, queryStoreBySupplyStrategy and
 * selectCostByWarehoseAndSku check for success themselves, throw on failure and return only the
 * content. The other methods return the whole ApiResponse, so their callers must check isSuccess.
 * Only the cost lookup first reads a system setting through mdmAdapter before it builds its
 * request.
 */
package com.valsalin.oc.service.adapter.sg;

import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.toolkit.Assert;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageCostVo;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageQueryVo;
import com.valsalin.sg.basic.api.model.vo.storage.SgStorageOutChannelQueryVO;
import com.valsalin.sg.basic.api.model.vo.storage.SgStorageOutDepartmentQueryVO;
import com.valsalin.sg.basic.model.dto.report.SgBPhyOutResultDeptSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyOutResultDeptSumReportVo;
import com.valsalin.sg.basic.model.dto.storage.SgStorageOcQueryDto;
import com.valsalin.sg.basic.model.dto.storage.SgStorageOutQueryDto;
import com.valsalin.sg.basic.model.dto.storage.SgStorageQueryBySupplyStrategyDto;
import com.valsalin.sg.basic.model.dto.storage.SgStorageQueryDto;
import com.valsalin.sg.itface.api.storage.SgStorageApi;
import com.valsalin.sg.itface.api.storage.SgStorageOutQueryApi;
import com.valsalin.sg.itface.model.dto.storage.SgStorageCostDto;
import com.valsalin.sg.warehouse.api.SgOutReportApi;

import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class SgStorageQueryAdapter {

    private static final Logger log = LoggerFactory.getLogger(SgStorageQueryAdapter.class);
    /**
     * The three remote clients are final and are set once by the constructor. sgStorageApi serves
     * the stock and cost queries, sgStorageOutQueryApi serves the channel and department outbound
     * queries, and sgOutReportApi serves the department summary report.
     */
    private final SgStorageApi sgStorageApi;
    private final SgStorageOutQueryApi sgStorageOutQueryApi;
    private final SgOutReportApi sgOutReportApi;

    public SgStorageQueryAdapter(SgStorageApi sgStorageApi, SgStorageOutQueryApi sgStorageOutQueryApi, SgOutReportApi sgOutReportApi) {
        this.sgStorageApi = sgStorageApi;
        this.sgStorageOutQueryApi = sgStorageOutQueryApi;
        this.sgOutReportApi = sgOutReportApi;
    }

    /**
     * This field is injected after construction, unlike the constructor-set clients, and only
     * selectCostByWarehoseAndSku reads it.
     */
    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * 可用库存总数量
     *
     * @param skuIds            商品id集合
     * @param warehouseIds      逻辑仓id集合
     * @return List<SgBStorageQueryVo> 商品库存
     */
    public List<SgBStorageQueryVo> queryStorageByRange(List<Long> warehouseIds, List<Long> skuIds) {
        // The guard stops the lists from being serialized to JSON unless debug logging is on. Null
        // or empty lists are logged as null rather than as an empty JSON array.
        if (log.isDebugEnabled()) {
            log.debug("查询库存数量入参, warehouseIds:{}, skuIds:{}", CollectionUtils.isEmpty(warehouseIds) ? null : JSON.toJSONString(warehouseIds),
                    CollectionUtils.isEmpty(skuIds) ? null : JSON.toJSONString(skuIds));
        }
        SgStorageOcQueryDto queryDto = new SgStorageOcQueryDto();
        queryDto.setPsSkuIdList(skuIds);
        queryDto.setWarehouseIds(warehouseIds);
        ApiResponse<List<SgBStorageQueryVo>> response = sgStorageApi.queryStorageByRange(queryDto);
        // A failed response stops here with an exception that carries the remote description, so
        // callers receive only content from a successful call. Because the assert comes before the
        // output log, a failed response is never logged by this method.
        Assert.isTrue(response.isSuccess(), "查询库存数量失败，失败原因:{}", response.getDesc());
        if (log.isDebugEnabled()) {
            log.debug("查询库存数量出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }

    /**
     * Same flow as queryStorageByRange, including the success assert, but the request names a
     * department id instead of a list of warehouse ids.
     */
    public List<SgBStorageQueryVo> queryStoreBySupplyStrategy(Long mdmDepartmentId, List<Long> skuIds) {
        if (log.isDebugEnabled()) {
            log.debug("查询库存数量入参, mdmDeptId:{}, skuIds:{}", mdmDepartmentId,
                    CollectionUtils.isEmpty(skuIds) ? null : JSON.toJSONString(skuIds));
        }
        SgStorageQueryBySupplyStrategyDto queryDto = new SgStorageQueryBySupplyStrategyDto();
        queryDto.setMdmDepartmentId(mdmDepartmentId);
        queryDto.setPsSkuIdList(skuIds);
        // The business type is fixed at 1 for every call, and callers cannot pass another value.
        queryDto.setBusinessType(1);
        ApiResponse<List<SgBStorageQueryVo>> response = sgStorageApi.queryStoreBySupplyStrategy(queryDto);
        Assert.isTrue(response.isSuccess(), "查询库存数量失败，失败原因:{}", response.getDesc());
        if (log.isDebugEnabled()) {
            log.debug("查询库存数量出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }

    /**
     * 逻辑仓库存查询
     *
     * @param storeIdList  逻辑仓id集合
     * @param skuCodeList  规格编码集合
     * @return List<SgBStorageQueryVo> 商品库存
     */
    public ApiResponse<List<SgBStorageQueryVo>> queryStorage(List<Long> storeIdList, List<String> skuCodeList) {
        if (log.isDebugEnabled()) {
            log.debug("逻辑仓库存查询入参,逻辑仓集合:{}, 规格编码集合:{}", CollectionUtils.isEmpty(storeIdList) ? null : JSON.toJSONString(storeIdList),
                    CollectionUtils.isEmpty(skuCodeList) ? null : JSON.toJSONString(skuCodeList));
        }
        // Unlike queryStorageByRange, this request selects by SKU code strings and store ids. The
        // response is returned without a success check, so a failure reaches the caller as an
        // unsuccessful ApiResponse rather than as an exception.
        SgStorageQueryDto queryDto = new SgStorageQueryDto();
        queryDto.setSkuEcodes(skuCodeList);
        queryDto.setStoreIds(storeIdList);
        ApiResponse<List<SgBStorageQueryVo>> response = sgStorageApi.queryStorage(queryDto);
        if (log.isDebugEnabled()) {
            log.debug("逻辑仓库存查询入参:{}", JSON.toJSONString(response));
        }
        return response;
    }


    /**
     * 渠道出库量查询
     *
     * @param skuCodeList  规格编码集合
     * @return List<SgStorageOutChannelQueryVO> 渠道出库量
     */
    public ApiResponse<List<SgStorageOutChannelQueryVO>> queryStorageOutByChannel(List<String> skuCodeList) {
        if (log.isDebugEnabled()) {
            log.debug("渠道出库量查询入参:{}", CollectionUtils.isEmpty(skuCodeList) ? null : JSON.toJSONString(skuCodeList));
        }
        SgStorageOutQueryDto queryDto = new SgStorageOutQueryDto();
        queryDto.setSkuCodeList(skuCodeList);
        // The outbound query API takes its DTO wrapped in an ApiRequest, whereas sgStorageApi
        // receives its DTO directly.
        ApiResponse<List<SgStorageOutChannelQueryVO>> response = sgStorageOutQueryApi.queryStorageOutByChannel(new ApiRequest<>(queryDto));
        if (log.isDebugEnabled()) {
            log.debug("渠道出库量查询出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 部门出库量查询
     *
     * @param mdmDeptId    部门id
     * @param skuCodeList  规格编码集合
     * @return List<SgStorageOutDepartmentQueryVO> 部门出库量
     */
    public ApiResponse<List<SgStorageOutDepartmentQueryVO>> queryStorageOutByDepartment(Long mdmDeptId, List<String> skuCodeList) {
        if (log.isDebugEnabled()) {
            log.debug("部门出库量查询入参, mdmDeptId:{}, skuCodeList:{}", mdmDeptId,
                    CollectionUtils.isEmpty(skuCodeList) ? null : JSON.toJSONString(skuCodeList));
        }
        // This builds the same request type as the channel query, with the department id added; a
        // null id is passed through as is.
        SgStorageOutQueryDto queryDto = new SgStorageOutQueryDto();
        queryDto.setMdmDeptId(mdmDeptId);
        queryDto.setSkuCodeList(skuCodeList);
        ApiResponse<List<SgStorageOutDepartmentQueryVO>> response = sgStorageOutQueryApi.queryStorageOutByDepartment(new ApiRequest<>(queryDto));
        if (log.isDebugEnabled()) {
            log.debug("部门出库量查询出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * 部门出库量查询
     *
     * @param mdmDeptId    部门id
     * @param skuCodeList  规格编码集合
     * @return List<SgBPhyOutResultDeptSumReportVo> 部门出库量
     */
    public ApiResponse<List<SgBPhyOutResultDeptSumReportVo>> queryBPhyOutResultDeptSumReport(Long mdmDeptId, List<String> skuCodeList) {
        if (log.isDebugEnabled()) {
            log.debug("部门出库量查询入参, mdmDeptId:{}, skuCodeList:{}", mdmDeptId,
                    CollectionUtils.isEmpty(skuCodeList) ? null : JSON.toJSONString(skuCodeList));
        }
        SgBPhyOutResultDeptSumReportDto queryDto = new SgBPhyOutResultDeptSumReportDto();
        queryDto.setMdmDeptId(mdmDeptId);
        queryDto.setSkuEcodeList(skuCodeList);
        // The department summary comes from the report client rather than sgStorageOutQueryApi,
        // and the response is passed back without a success check.
        ApiResponse<List<SgBPhyOutResultDeptSumReportVo>> response = sgOutReportApi.queryBPhyOutResultDeptSumReport(new ApiRequest<>(queryDto));
        if (log.isDebugEnabled()) {
            log.debug("部门出库量查询出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     *
     * 查询成本价
     *
     * @param skuCodeList  规格编码集合
     * @return List<SgBStorageCostVo> 成本价
     */
    public List<SgBStorageCostVo> selectCostByWarehoseAndSku(List<String> skuCodeList){
        if (log.isDebugEnabled()) {
            log.debug("成本价查询入参, skuCodeList:{}",  CollectionUtils.isEmpty(skuCodeList) ? null : JSON.toJSONString(skuCodeList));
        }
        //成本价指定库存
        String value = mdmAdapter.selectMdmSystemConfig("STORAGE_CODE");
        SgStorageCostDto queryDto = new SgStorageCostDto();
        // A null or blank STORAGE_CODE setting leaves the warehouse code unset, so the request
        // then carries only the SKU codes.
        if(StrUtil.isNotBlank(value)) {
            queryDto.setWarehouseCode(value);
        }
        queryDto.setSkuCodes(skuCodeList);
        ApiResponse<List<SgBStorageCostVo>> response = sgStorageApi.selectCostByWarehoseAndSku(queryDto);
        if (log.isDebugEnabled()) {
            log.debug("成本价查询查询出参:{}", JSON.toJSONString(response));
        }
        // This check runs after the debug log, so a failed response is still logged before the
        // exception is thrown. The exception message is the remote description alone.
        Assert.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    public ApiResponse<List<SgBStorageQueryVo>> queryStorageIncludePriceCostNoPermission(SgStorageOcQueryDto sgStorageQueryDto) {
        // The caller's DTO goes to the remote API unchanged, with no input logging and no success
        // check, so the caller must inspect the returned response.
        ApiResponse<List<SgBStorageQueryVo>> apiResponse = sgStorageApi.queryStorageIncludePriceCostNoPermission(sgStorageQueryDto);
        if(log.isDebugEnabled()){
            log.info("查询商品库存出参:{}",JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }
}
