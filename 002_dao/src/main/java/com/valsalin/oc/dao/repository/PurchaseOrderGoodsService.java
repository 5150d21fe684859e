package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.api.model.vo.purchase.OcPurchaseGoodsPriceVO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;

import java.util.List;

/**
 * <p>
 * 采购单商品项 服务类
 * </p>
 *
 */
public interface PurchaseOrderGoodsService extends IService<PurchaseOrderGoods> {

    /**
     * 查找上一条采购商品信息
     *
     * @param skuId skuId
     * @return
     */
    PurchaseOrderGoods queryLatestSkuId(Long skuId);

    /**
     * 查询采购最新价
     *
     * @param recManufacturer 供应商编码
     * @param goodsNo         商品编码
     */
    List<OcPurchaseGoodsPriceVO> selectPurchasePrice(String recManufacturer, List<String> goodsNo);

    /**
     * 查询采购单商品信息
     *
     * @param id
     * @return
     */
    List<PurchaseOrderGoods> queryPurchaseGiftByWithoutIds(Long id, List<Long> withOutGoCodeId);

    /**
     * 删除采购单商品详情
     *
     * @param purchaseOrder 采购单信息
     * @param ids           商品详情id
     */
    void delGoodsAndUpdatePurchaseOrder(PurchaseOrder purchaseOrder, List<Long> ids);

    void deleteBatchByPurchaseOrderId(Long purchaseOrderId);

    List<PurchaseOrderGoods> selectByPurchaseOrderId(Long purchaseOrderId);

    List<PurchaseOrderGoods> selectGoodsByParams(PurchaseOrderQueryDTO purchaseOrderQueryDTO);
}
