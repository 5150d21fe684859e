/*
 * Stores and queries purchase period records. Plain saves and deletes go to the inherited
 * MyBatis-Plus service methods, while paged, export and conditional queries go to the mapper's own
 * SQL. Only the update path also writes demand-collect rows, through the injected demand-collect
 * service and inside a single transaction.
 */
package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.PurchasePeriodsMapper;
import com.valsalin.oc.dao.repository.OcPurchaseDemandCollectService;
import com.valsalin.oc.dao.repository.purchase.PurchasePeriodsService;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
* @description 针对表【oc_purchase_periods】的数据库操作Service实现
*/
@Service
public class PurchasePeriodsServiceImpl extends ServiceImpl<PurchasePeriodsMapper, PurchasePeriods>
    implements PurchasePeriodsService{

    /**
     * Field-injected by Spring and used only by updatePurchasePeriods.
     */
    @Autowired
    OcPurchaseDemandCollectService purchaseDemandCollectService;

    /**
     * Serves the custom query methods; basic CRUD goes through the inherited service methods
     * instead.
     */
    @Autowired
    PurchasePeriodsMapper purchasePeriodsMapper;

    @Override
    public void savePurchasePeriods(PurchasePeriods purchasePeriods) {
        // The inherited save inserts one row, and no transaction is declared on this method.
        save(purchasePeriods);
    }

    @Override
    public void deleteBatchPurchasePeriods(List<Long> ids) {
        // Deletes every row whose id is in the list, in one call.
        removeByIds(ids);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updatePurchasePeriods(PurchasePeriods purchasePeriods, List<OcPurchaseDemandCollect> purchaseDemandCollectList) {
        // The period update and the demand-collect batch share one transaction, so a failure in
        // the batch also rolls back this update.
        updateById(purchasePeriods);
        // saveOrUpdateBatch inserts entries that have no id and, for the rest, updates the row
        // with that id or inserts one if none exists.
        purchaseDemandCollectService.saveOrUpdateBatch(purchaseDemandCollectList);
    }

    @Override
    public PurchasePeriodsDTO queryPurchasePeriods(Long purchasePeriodsId) {
        // The lookup by id is delegated to the mapper's own query, which returns a DTO rather than
        // the entity.
        return purchasePeriodsMapper.queryPurchasePeriods(purchasePeriodsId);
    }

    @Override
    public IPage<PurchasePeriodsQueryPageDTO> queryPage(Page<PurchasePeriods> page, PurchasePeriodsQueryPageDTO dto) {
        // The page settings and the filter DTO go straight to the mapper. The export method below
        // takes the same filter type but returns a different row type.
        return purchasePeriodsMapper.queryPage(page,dto);
    }

    @Override
    public IPage<PurchasePeriodsExportDTO> exportPagePurchasePeriods(Page<PurchasePeriods> page, PurchasePeriodsQueryPageDTO dto) {
        return purchasePeriodsMapper.exportPagePurchasePeriods(page,dto);
    }

    @Override
    public List<PurchasePeriods> selectPurchasePeriodsByCondition(PurchasePeriodsQueryPageDTO dto) {
        // Unpaged variant that returns every matching row for the same filter DTO, as entities.
        return purchasePeriodsMapper.selectPurchasePeriodsByCondition(dto);
    }
}
