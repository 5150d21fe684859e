/*
 * Wraps the remote product-center API clients so order-side code can query units, scenes, stores,
 * SKUs, brands and supply prices, and record add-purchase counts. Each method makes one remote
 * call, logs its input and output as fastjson text, and then does one of three things: returns the
 * unwrapped content, throws an IllegalArgumentException carrying the remote description, or hands
 * back the raw ApiResponse for the caller to check. The injected clients are the only state, and
 * the methods are independent of each other, so they can be called in any order.
 */
package com.valsalin.oc.service.adapter.ps;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.ps.api.BrandApi;
import com.valsalin.ps.api.PsAddPurchaseRecordApi;
import com.valsalin.ps.api.PsCustomerSkuSupplyPriceApi;
import com.valsalin.ps.api.PsSceneApi;
import com.valsalin.ps.api.SkuApi;
import com.valsalin.ps.api.StoreApi;
import com.valsalin.ps.api.UnitApi;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.api.model.vo.PsSceneVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreLogisticCompanyVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.api.model.vo.supplyprice.PsCustomerSkuSupplyPriceQueryVO;
import com.valsalin.ps.api.model.vo.unit.UnitVO;
import com.valsalin.ps.model.dto.addpurchase.PsAddPurchaseRecordDTO;
import com.valsalin.ps.model.dto.brand.BrandDTO;
import com.valsalin.ps.model.dto.scene.PsSceneQueryDTO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.spu.SpuQueryDTO;
import com.valsalin.ps.model.dto.spu.SpuQueryOrderDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.ps.model.dto.unit.UnitQueryDTO;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * @Description 商品
 */
@Component
public class PsAdapter {
    private static final Logger log = LoggerFactory.getLogger(PsAdapter.class);

    /**
     * Remote API clients injected by Spring; each method below uses one of them for a single call.
     */
    @Autowired
    private SkuApi skuApi;

    @Autowired
    private BrandApi brandApi;

    @Autowired
    private PsCustomerSkuSupplyPriceApi psCustomerSkuSupplyPriceApi;

    @Autowired
    private PsAddPurchaseRecordApi psAddPurchaseRecordApi;

    @Autowired
    private PsSceneApi psSceneApi;
    @Autowired
    private StoreApi storeApi;
    @Autowired
    private UnitApi unitApi;

    public List<UnitVO> selectAllUnitList(UnitQueryDTO dto) {
        // The level check means the DTO is only serialized to JSON when debug logging is on, so
        // the cost is skipped in normal runs.
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品单位参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<UnitVO>> res = unitApi.selectAllUnitList(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品单位返回,{}", JSON.toJSONString(res));
        }
        // On success the content is returned as is, which may be null. On failure the remote
        // description is appended to the exception message, for example "…失败" followed by the
        // server's desc text.
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用商品服务,查询商品单位失败" + res.getDesc());
    }

    public PsSceneVO getSceneByCode(PsSceneQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品场景参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<PsSceneVO> res = psSceneApi.getByCode(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品场景返回,{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用商品服务,查询商品场景失败" + res.getDesc());
    }

    public StoreVO queryStoreDetail(StoreDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品场景参数,{}", JSON.toJSONString(dto));
        }
        // The store endpoint takes an ApiRequest envelope rather than the bare DTO, so the DTO is
        // set as its JSON data.
        ApiRequest apiRequest = new ApiRequest();
        apiRequest.setJsonData(dto);
        ApiResponse<StoreVO> res = storeApi.queryStoreDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品场景返回,{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用商品服务,查询商品场景失败" + res.getDesc());
    }

    /**
     * Builds the SKU query itself from the ids and customer, asking for compose SKUs and cost
     * price, so callers only supply those two values.
     */
    public List<QueryInteriorSkuVO> selectProducts(List<Long> skuIdList, Long customerId) {

        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
        // Starts as an empty list so that a successful call with null content returns an empty
        // list rather than null.
        List<QueryInteriorSkuVO> queryInteriorSkuVOList = new ArrayList<>();
        interiorSkuDTO.setCusCustomerId(customerId);
        interiorSkuDTO.setSkuIdList(skuIdList);
        interiorSkuDTO.setIsQueryComposeSku(true);
        interiorSkuDTO.setIsCostPrice(true);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品参数,{}", JSON.toJSONString(interiorSkuDTO));
        }
        ApiResponse<List<QueryInteriorSkuVO>> res = skuApi.selectInteriorSkuList(interiorSkuDTO);


        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，获取商品信息返回,{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                // Serializing the content to JSON and parsing it back means the returned list
                // holds new QueryInteriorSkuVO objects built from that JSON, not the response's
                // own elements.
                queryInteriorSkuVOList = JSON.parseArray(JSON.toJSONString(res.getContent()), QueryInteriorSkuVO.class);
            }
            return queryInteriorSkuVOList;
        }
        // This failure message does not include the remote description.
        throw new IllegalArgumentException("调用商品服务,获取商品信息失败");
    }

    public BrandVO queryByBrandName(BrandDTO brandDTO) {
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务,根据品牌名称查询品牌入参{}", JSON.toJSONString(brandDTO));
        }
        ApiResponse<BrandVO> res = brandApi.queryByBrandName(brandDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务,根据品牌名称查询品牌出参{}", JSON.toJSONString(res));
        }
        // A successful call returns the content, or null when the server sent none; only a failed
        // call throws.
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                return res.getContent();
            }
            return null;
        }
        throw new IllegalArgumentException("调用商品服务,获取品牌信息失败");
    }

    public BrandVO selectBrand(BrandDTO brandDTO) {
        // Pre-set to an empty BrandVO so that a successful call with no content returns an empty
        // object instead of null.
        BrandVO brandVO = new BrandVO();
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询品牌参数,{}", JSON.toJSONString(brandDTO));
        }
        ApiResponse<BrandVO> res = brandApi.selectBrandById(brandDTO);


        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，获取品牌信息返回,{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            if (ObjectUtil.isNotNull(res.getContent())) {
                brandVO = res.getContent();
            }
            return brandVO;
        }
        throw new IllegalArgumentException("调用商品服务,获取品牌信息失败" + res.getDesc());
    }

    /**
     * Sends the caller's DTO unchanged and returns the content as is. Unlike selectProducts, this
     * can return null when the server sends no list.
     */
    public List<QueryInteriorSkuVO> selectSkuList(InteriorSkuDTO interiorSkuDTO) {
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询商品参数,{}", JSON.toJSONString(interiorSkuDTO));
        }
        ApiResponse<List<QueryInteriorSkuVO>> res = skuApi.selectInteriorSkuList(interiorSkuDTO);


        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，获取商品信息返回,{}", JSON.toJSONString(res));
        }
        if (res.isSuccess()) {
            return res.getContent();
        }
        throw new IllegalArgumentException("调用商品服务,获取商品信息失败," + res.getDesc());
    }

    public List<BrandVO> queryBrandList() {
        // An empty BrandDTO is sent, so no filter values are set on the query.
        BrandDTO dto = new BrandDTO();
        ApiResponse<List<BrandVO>> response = brandApi.selectBrandList(dto);
        // Spring's Assert throws IllegalArgumentException, first when the call fails and then when
        // the list is null or empty, so a successful result always has at least one brand.
        Assert.isTrue(response.isSuccess(), response.getDesc());
        List<BrandVO> brandVOS = response.getContent();
        Assert.notEmpty(brandVOS, "品牌信息获取失败,请联系系统管理员！");
        return brandVOS;
    }

    public ApiResponse<Page<QueryInteriorSkuVO>> selectOrderSkuPage(SpuQueryOrderDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单弹窗商品查询入参:{}", JSON.toJSONString(queryDTO));
        }
        // No success check is made here; the caller must inspect the returned response's success
        // flag and description.
        ApiResponse<Page<QueryInteriorSkuVO>> response = skuApi.selectOrderSkuPage(queryDTO);
        if (log.isDebugEnabled()) {
            log.debug("采购订单弹窗商品查询出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    public ApiResponse<List<PsCustomerSkuSupplyPriceQueryVO>> selectCustomerSkuSupplyPriceList(SpuQueryDTO spuQueryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("接单订单查询供货价入参:{}", JSON.toJSONString(spuQueryDTO));
        }
        // Starts as null because it is assigned inside the try block and read after it.
        ApiResponse<List<PsCustomerSkuSupplyPriceQueryVO>> response = null;
        try {
            response = psCustomerSkuSupplyPriceApi.selectCustomerSkuSupplyPriceList(new ApiRequest(spuQueryDTO));
            if (log.isDebugEnabled()) {
                log.debug("接单订单查询供货价出参:{}", JSON.toJSONString(response));
            }
        } catch (Exception e) {
            // Any exception from the remote call is logged with its full text, and its message is
            // passed to AssertUtils.throwMsg.
            log.error("接单订单查询供货价异常:{}", AssertUtils.getExceptionMsg(e));
            AssertUtils.throwMsg(e.getMessage());
        }
        // The success check uses AssertUtils with the remote description as the message.
        AssertUtils.isTrue(response.isSuccess(), response.getDesc());
        return response;
    }

    public void addPurchaseRecord(List<PsAddPurchaseRecordDTO> recordDTOList) {
        // Logged at info rather than debug, so every batch of add-purchase records appears in the
        // normal logs.
        if (log.isInfoEnabled()) {
            log.info("统计加购次数入参:{}", JSON.toJSONString(recordDTOList));
        }
        ApiRequest<List<PsAddPurchaseRecordDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(recordDTOList);
        ApiResponse<Void> apiResponse = psAddPurchaseRecordApi.batchSaveOrUpdate(apiRequest);
        if (log.isInfoEnabled()) {
            log.info("统计加购次数出参:{}", JSON.toJSONString(apiResponse));
        }
        // Nothing is returned; a failed batch is reported only through the exception, which
        // carries the remote description.
        if(!apiResponse.isSuccess()){
            throw new IllegalArgumentException("统计加购次数失败" + apiResponse.getDesc());
        }
    }

    public ApiResponse<StoreLogisticCompanyVO> queryLogisticCompanyByMdmId(QueryStoreLogisticsCompanyDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用商品中心服务，查询物流别称,{}", JSON.toJSONString(dto));
        }
        ApiRequest<QueryStoreLogisticsCompanyDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        // The raw response is returned without a success check, so the caller handles failures.
        return storeApi.queryLogisticCompanyByMdmId(apiRequest);
    }
}
