/*
 * Declares SalesReturnGift storage access over the MyBatis-Plus IService generic CRUD. It adds
 * reads keyed by a sales return id, a list of return ids, item ids or brand ids. Some of these
 * return the SalesReturnGift entity and others return SalesReturnGiftDTO.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.entity.SalesReturnGift;

import java.util.List;

/**
 * <p>
 * 服务类
 * </p>
 *
 */
public interface SalesReturnGiftService extends IService<SalesReturnGift> {

    List<SalesReturnGift> selectReturnGiftBySalesReturnId(Long salesReturnId);

    /**
     * 根据退货单Id查询赠品
     */
    List<SalesReturnGiftDTO> selectBySalesReturnId(Long salesReturnId);

    /**
     * 根据退货单Id查询退货组合包
     */
    List<SalesReturnGiftDTO> selectCompositionBySalesReturnId(Long salesReturnId);

    /**
     * 批量查询
     * @param salesReturnIds
     * @return
     */
    List<SalesReturnGift> getBySalesReturnIds(List<Long> salesReturnIds);

    void deleteBatchBySalesReturnId(Long salesReturnId);

    /**
     * isCompositionDetails is typed String rather than boolean, and the item id list is passed
     * separately from the query DTO.
     */
    List<SalesReturnGiftDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails);

    List<SalesReturnGift> selectGiftByBrandIdList(Long salesReturnId, List<Long> brandIdList);
}
