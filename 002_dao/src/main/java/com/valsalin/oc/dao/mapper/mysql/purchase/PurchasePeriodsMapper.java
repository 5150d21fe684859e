/*
 * Maps purchase-period rows and adds four custom queries on top of the generic operations
 * inherited from ExtensionMapper. The @Param names purchasePeriodsId, page and dto are the names
 * the query text uses to reach each argument, so renaming one breaks that binding.
 */
package com.valsalin.oc.dao.mapper.mysql.purchase;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface PurchasePeriodsMapper extends ExtensionMapper<PurchasePeriods> {

    /**
     * Looks up one period by its id and returns a DTO rather than the PurchasePeriods entity.
     */
    PurchasePeriodsDTO queryPurchasePeriods(@Param("purchasePeriodsId") Long purchasePeriodsId);

    /**
     * 列表分页查询
     * @param iPage
     * @param param
     * @return
     */
    IPage<PurchasePeriodsQueryPageDTO> queryPage(@Param("page") Page<PurchasePeriods> iPage, @Param("dto") PurchasePeriodsQueryPageDTO param);

    /**
     * Takes the same filter DTO as queryPage but returns export rows, paged through the Page
     * argument.
     */
    IPage<PurchasePeriodsExportDTO> exportPagePurchasePeriods(@Param("page") Page<PurchasePeriods> iPage, @Param("dto") PurchasePeriodsQueryPageDTO purchasePeriodsQueryPageDTO);

    List<PurchasePeriods> selectPurchasePeriodsByCondition(@Param("dto") PurchasePeriodsQueryPageDTO dto);
}
