package com.valsalin.oc.dao.repository.purchase;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;

import java.util.List;

/**
 * <p>
 * 采购期货单 服务类
 * </p>
 */
public interface PurchasePeriodsService extends IService<PurchasePeriods> {

    /**
     * 采购期货单-新增
     *
     * @param currPurchasePeriods
     */
    void savePurchasePeriods(PurchasePeriods currPurchasePeriods);

    /**
     * 采购期货单-删除-批量
     *
     * @param ids
     */
    void deleteBatchPurchasePeriods(List<Long> ids);

    /**
     * 采购期货单-编辑
     *
     * @param purchasePeriods
     * @param demandCollectList
     */
    void updatePurchasePeriods(PurchasePeriods purchasePeriods, List<OcPurchaseDemandCollect> demandCollectList);

    /**
     * 采购期货单-查询-单个
     *
     * @param id
     * @return
     */
    PurchasePeriodsDTO queryPurchasePeriods(Long id);

    /**
     * 采购期货单-查询-分页
     *
     * @param page
     * @param queryPageDTO
     * @return
     */
    IPage<PurchasePeriodsQueryPageDTO> queryPage(Page<PurchasePeriods> page, PurchasePeriodsQueryPageDTO queryPageDTO);

    /**
     * 全部导出
     *
     * @param page
     * @param queryPageDTO
     * @return
     */
    IPage<PurchasePeriodsExportDTO> exportPagePurchasePeriods(Page<PurchasePeriods> page, PurchasePeriodsQueryPageDTO queryPageDTO);

    /**
     * 查询-采购期货单
     *
     * @param purchasePeriodsQueryDTO
     * @return
     */
    List<PurchasePeriods> selectPurchasePeriodsByCondition(PurchasePeriodsQueryPageDTO purchasePeriodsQueryDTO);
}
