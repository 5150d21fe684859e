/*
 * Serves purchase demand documents and their goods lines. Writes take the demand header together
 * with its goods lines and stock rows in one call, and reads filter by purchase period, channel,
 * warehouse code or a query DTO. selectDemandPage and selectDemandCount take the same
 * PurchaseDemandQueryDTO, one for the page of rows and one for the total.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;

import java.util.List;

/**
 * <p>
 * 采购需求单表 服务类
 * </p>
 *
 */
public interface OcPurchaseDemandService extends IService<OcPurchaseDemand> {

    /**
     * Saves a demand with its goods lines, a list of Long values named demandGoodsStockStatusList
     * and the stock rows to save, all passed in a single call.
     */
    void save(OcPurchaseDemand purchaseDemand, List<OcPurchaseDemandGoods> demandGoods, List<Long> demandGoodsStockStatusList, List<OcPurchaseDemandGoodsStock> demandGoodsStockSavedList);

    /**
     * @Description //查询采购周期下采购需求单
     * @Param purchasePeriodsId
     * @return
     * @throws
     */
    List<OcPurchaseDemandGoodsDTO> queryGroupByPurchasePeriodsId(Long purchasePeriodsId, Boolean isFactory);

    /**
     * @Description //修改采购需求单列表
     * @Param demandList
     * @return
     * @throws
     */
    void updateDemandList(List<OcPurchaseDemand> demandList, List<OcPurchaseDemandGoods> demandGoodsList);

    /**
     * 查询按照采购周期、渠道汇总后的采购需求详情
     * @param purchasePeriodsId
     * @param channelCode
     * @return
     */
    List<OcPurchaseDemandGoodsDTO> queryPurchaseDemandList(Long purchasePeriodsId, String channelCode);

    /**
     * @Description //根据采购周期Id查询需求单
     * @Param purchasePeriodsIds
     * @return
     * @throws
     */
    List<OcPurchaseDemand> queryByPurchasePeriodsIds(List<Long> purchasePeriodsIds, String channelCode, String bigStoreHouseCode);

    Page<OcPurchaseDemandQueryDTO> selectDemandPage(PurchaseDemandQueryDTO purchaseDemandQueryDTO);

    /**
     * @param ocPurchaseDemandCollect
     * @description: 合并提交需求单需要修改汇总信息
     */
    void updatePurchaseDemandCollectByCode(OcPurchaseDemandCollect ocPurchaseDemandCollect);

    /**
     * Filters by period ids and channel plus an Integer isGiftDemand flag, whereas
     * queryByPurchasePeriodsIds filters by a warehouse code instead.
     */
    List<OcPurchaseDemand> querySpeDemandByPeriodsId(List<Long> purchasePeriodsIds, String channelCode, Integer isGiftDemand);

    /**
     * Returns the row count, as an int, for the same query DTO that selectDemandPage pages.
     */
    int selectDemandCount(PurchaseDemandQueryDTO purchaseDemandQueryDTO);
}
