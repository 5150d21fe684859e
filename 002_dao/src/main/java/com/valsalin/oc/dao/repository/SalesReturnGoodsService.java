package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.entity.SalesReturnGoods;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface SalesReturnGoodsService extends IService<SalesReturnGoods> {

    /**
     * Returns goods entities for one return order. selectBySalesReturnId returns DTOs and
     * selectCompositionBySalesReturnId covers composition packages, so pick the query by the shape
     * the caller needs.
     */
    List<SalesReturnGoods> selectSalesReturnGoodsBySalesReturnId(Long salesReturnId);

    /**
     * 查询退货单详情
     * @param salesReturnId 退货单Id
     * @return List<SalesReturnGoodsDTO>
     */
    List<SalesReturnGoodsDTO> selectBySalesReturnId(Long salesReturnId);

    /**
     * 查询组合包退货详情
     * @return List<SalesReturnGoodsDTO>
     */
    List<SalesReturnGoodsDTO> selectCompositionBySalesReturnId(Long salesReturnId);

    /**
     * 查询SalesReturnGoods列表
     * @param salesReturnIds 售后单id
     * @return SalesReturnGoods列表
     */
    List<SalesReturnGoods> getBySalesReturnIds(List<Long> salesReturnIds);


    /**
     * 币岗审核提交 寻源策略有效OMS业务单号
     * @param fromOrderCodes 原订单号(OMS业务单号)
     * @return
     */
    List<SalesReturnGoods> selectByEffectiveIds(List<Long> fromOrderCodes);

    /**
     * 币岗审核提交 寻源策略有效OMS业务单号
     * @param fromOrderCodes 原订单号(OMS业务单号)
     * @param goodIds       商品id
     * @return
     */
    List<SalesReturnGoods> selectByEffectiveIdsNotExistGoodsId(List<Long> fromOrderCodes, List<Long> goodIds);

    /**
     * 业务回传拉取popCode
     * @param fromOrderCodes
     * @return
     */
    List<SalesReturnGoods> selectByOrderItemIds(List<Long> fromOrderCodes,Long operateTime);

    /**
     * 搜索商品
     */
    List<Long> searchBySpuInfo(SalesReturnPageReq pageRequest);

    void deleteBatchBySalesReturnId(Long salesReturnId);

    List<SalesReturnGoodsDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails);

    List<SalesReturnGoods> selectGoodsByBrandIdList(Long salesReturnId, List<Long> brandIdList);
}
