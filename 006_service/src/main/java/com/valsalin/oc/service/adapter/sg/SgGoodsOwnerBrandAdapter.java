/*
 * Looks up supply companies and brands from the inventory center's goods-owner API and indexes
 * them by a composite key. getSupplyCompanyMap deduplicates the request items, calls
 * queryCompanyPsBrand, and builds a map keyed by warehouse code, company id and brand id joined
 * with colons.
 */
package com.valsalin.oc.service.adapter.sg;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Maps;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemApi;
import com.valsalin.sg.basic.api.model.vo.SgGoodsOwnerBrandItemRespVO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemQueryDTO;
import com.valsalin.sg.basic.model.dto.SgGoodsOwnerBrandItemReqDTO;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class SgGoodsOwnerBrandAdapter{

    @Autowired
    private SgGoodsOwnerBrandItemApi sgGoodsOwnerBrandItemApi;

    /**
     * 获取供货公司、品牌
     *
     * @param sgGoodsOwnerBrandQueryDTO 查询参数
     * @return key:仓库编码:公司ID:品牌ID
     */
    public Map<String, SgGoodsOwnerBrandItemRespVO> getSupplyCompanyMap(SgGoodsOwnerBrandItemQueryDTO sgGoodsOwnerBrandQueryDTO) {
        // An empty or null request list returns an empty map without any remote call.
        if (CollUtil.isEmpty(sgGoodsOwnerBrandQueryDTO.getReqParam())) {
            return Maps.newHashMap();
        }
        // Replaces the caller's request list with a copy in which items sharing warehouse code,
        // company id and brand id collapse to the first one. For example, two items (W1,10,5) and
        // one item (W1,10,6) leave two items. A null in any of the three fields makes the
        // comparator throw NullPointerException.
        sgGoodsOwnerBrandQueryDTO.setReqParam(sgGoodsOwnerBrandQueryDTO.getReqParam()
                .stream()
                .collect(Collectors.collectingAndThen(
                        Collectors.toCollection(() -> new TreeSet<>(
                                Comparator.comparing(SgGoodsOwnerBrandItemReqDTO::getWarehouseCode)
                                        .thenComparing(SgGoodsOwnerBrandItemReqDTO::getMdmCompanyId)
                                        .thenComparing(SgGoodsOwnerBrandItemReqDTO::getPsBrandId))), ArrayList::new)));
        List<SgGoodsOwnerBrandItemRespVO> supplyCompany = queryCompanyPsBrand(sgGoodsOwnerBrandQueryDTO);
        if (CollUtil.isEmpty(supplyCompany)) {
            return Maps.newHashMap();
        }
        // Produces keys such as W1:10:5; two response items with the same key make
        // Collectors.toMap throw IllegalStateException.
        return supplyCompany.stream().collect(Collectors.toMap(o -> o.getWarehouseCode() + ":" + o.getMdmCompanyId() + ":" + o.getPsBrandId(), Function.identity()));
    }

    public List<SgGoodsOwnerBrandItemRespVO> queryCompanyPsBrand(SgGoodsOwnerBrandItemQueryDTO sgGoodsOwnerBrandQueryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("获取供货公司入参:{}", JSON.toJSONString(sgGoodsOwnerBrandQueryDTO));
        }
        ApiResponse<List<SgGoodsOwnerBrandItemRespVO>> apiResponse = sgGoodsOwnerBrandItemApi.queryCompanyPsBrand(sgGoodsOwnerBrandQueryDTO);
        if (log.isDebugEnabled()) {
            log.debug("获取供货公司出参:{}", JSON.toJSONString(apiResponse));
        }
        // The content is returned without checking isSuccess, so a failed call yields whatever
        // content the response carries; getSupplyCompanyMap treats that as empty when it is null
        // or empty.
        return apiResponse.getContent();
    }

}
