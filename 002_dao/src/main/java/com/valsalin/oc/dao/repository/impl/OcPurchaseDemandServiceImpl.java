/*
 * Stores and queries purchase demands together with their goods rows and stock purchase rows. The
 * save path writes the demand header first, then each goods row, then replaces the stock rows
 * belonging to that demand, all in one transaction that rolls back on any exception. The other
 * methods are thin reads and writes, either through lambda query wrappers on the demand table or
 * by passing arguments straight to custom mapper queries.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcPurchaseDemandMapper;
import com.valsalin.oc.dao.repository.OcPurchaseDemandGoodsService;
import com.valsalin.oc.dao.repository.OcPurchaseDemandService;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseDemandGoodsStockService;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OcPurchaseDemandServiceImpl extends ServiceImpl<OcPurchaseDemandMapper, OcPurchaseDemand> implements OcPurchaseDemandService {

    @Autowired
    private OcPurchaseDemandMapper purchaseDemandMapper;
    @Autowired
    private OcPurchaseDemandGoodsService ocPurchaseDemandGoodsService;
    @Autowired
    private OcPurchaseDemandGoodsStockService ocPurchaseDemandGoodsStockService;


    /**
     * Runs as one transaction, so a failure in the goods or stock writes also rolls back the
     * header. The header goes first so that a newly inserted demand has its generated id before
     * the stock rows are deleted by that id.
     */
    @Override
    @Transactional(rollbackFor = Exception.class)
    public void save(OcPurchaseDemand ocPurchaseDemand, List<OcPurchaseDemandGoods> goods, List<Long> updateIdList, List<OcPurchaseDemandGoodsStock> ocPurchaseDemandGoodsStockList) {
        //保存主表
        saveOrUpdate(ocPurchaseDemand);
        //保存商品行
        if (CollUtil.isNotEmpty(goods)) {
            for (OcPurchaseDemandGoods good : goods) {
                // updateIdList must be non-null whenever goods is non-empty. The special path
                // applies only when the goods id is in updateIdList and the demand type is "1";
                // any other row is inserted or updated by id.
                if (updateIdList.contains(good.getId()) && "1".equals(ocPurchaseDemand.getDemandType())) {
                    LambdaUpdateWrapper<OcPurchaseDemandGoods> oc = new LambdaUpdateWrapper<>();
                    oc.eq(OcPurchaseDemandGoods::getId, good.getId());
                    oc.set(OcPurchaseDemandGoods::getCostPrice, good.getCostPrice());
                    oc.set(OcPurchaseDemandGoods::getTotalCostPrice, good.getTotalCostPrice());
                    // Besides the non-null fields of good, the explicit set calls write cost price
                    // and total cost price for the matching id even when their values are null.
                    ocPurchaseDemandGoodsService.update(good, oc);
                } else {
                    ocPurchaseDemandGoodsService.saveOrUpdate(good);
                }
            }
        }
        //保存现货采购单
        if (CollUtil.isNotEmpty(ocPurchaseDemandGoodsStockList)) {
            // Stock rows are replaced rather than merged: every existing row for this demand is
            // deleted before the new list is written. An empty or null list skips both steps and
            // leaves the old stock rows in place.
            ocPurchaseDemandGoodsStockService.remove(new QueryWrapper<OcPurchaseDemandGoodsStock>().lambda().eq(OcPurchaseDemandGoodsStock::getOcPurchaseDemandId, ocPurchaseDemand.getId()));
            ocPurchaseDemandGoodsStockService.saveOrUpdateBatch(ocPurchaseDemandGoodsStockList);
        }
    }

    @Override
    public List<OcPurchaseDemandGoodsDTO> queryGroupByPurchasePeriodsId(Long purchasePeriodsId, Boolean isZero) {
        // Passes both arguments unchanged to the mapper's period query.
        return purchaseDemandMapper.queryByPurchasePeriodsId(purchasePeriodsId, isZero);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void updateDemandList(List<OcPurchaseDemand> ocPurchaseDemandList, List<OcPurchaseDemandGoods> ocPurchaseDemandGoodsList) {
        // The header update always runs. The goods update runs only for a non-empty list, and both
        // share this transaction.
        this.updateBatchById(ocPurchaseDemandList);
        if (CollUtil.isNotEmpty(ocPurchaseDemandGoodsList)) {
            ocPurchaseDemandGoodsService.updateBatchById(ocPurchaseDemandGoodsList);
        }
    }

    @Override
    public List<OcPurchaseDemandGoodsDTO> queryPurchaseDemandList(Long id, String skuCode) {
        return purchaseDemandMapper.queryPurchaseDemandList(id, skuCode);
    }

    @Override
    public List<OcPurchaseDemand> queryByPurchasePeriodsIds(List<Long> ids, String checkStatus, String confirmStatus) {
        // Matches demands whose period id is in ids and that satisfy (check status = checkStatus
        // OR confirm status = confirmStatus). For example, with ids [1, 2], "1" and "2", a row in
        // period 2 with check status "0" and confirm status "2" is returned.
        return this.list(new QueryWrapper<OcPurchaseDemand>().lambda()
                .in(OcPurchaseDemand::getOcPurchasePeriodsId, ids)
                .and(e -> e.eq(OcPurchaseDemand::getCheckStatus, checkStatus).or()
                        .eq(OcPurchaseDemand::getConfirmStatus, confirmStatus)));
    }

    @Override
    public void updatePurchaseDemandCollectByCode(OcPurchaseDemandCollect purchaseDemandCollect) {
        purchaseDemandMapper.updatePurchaseDemandCollectByCode(purchaseDemandCollect);
    }

    @Override
    public List<OcPurchaseDemand> querySpeDemandByPeriodsId(List<Long> periodsIds, String checkStatus, Integer IsSpec) {
        // All three conditions are joined with AND, so a demand must be in one of the periods and
        // match both the check status and the special flag.
        return this.list(new QueryWrapper<OcPurchaseDemand>().lambda()
                .in(OcPurchaseDemand::getOcPurchasePeriodsId, periodsIds)
                .eq(OcPurchaseDemand::getCheckStatus, checkStatus)
                .eq(OcPurchaseDemand::getIsSpecial,IsSpec));
    }

    @Override
    public int selectDemandCount(PurchaseDemandQueryDTO demandQueryDTO) {
        return baseMapper.selectDemandCount(demandQueryDTO);
    }

    @Override
    public Page<OcPurchaseDemandQueryDTO> selectDemandPage(PurchaseDemandQueryDTO demandQueryDTO) {
        // The page number and size come from the query object, and the mapper fills and returns
        // this same page type.
        Page<OcPurchaseDemandQueryDTO> page = new Page<>(demandQueryDTO.getPageNum(), demandQueryDTO.getPageSize());
        return purchaseDemandMapper.selectDemandPage(page, demandQueryDTO);
    }
}
