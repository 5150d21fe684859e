/*
 * Reads and deletes the gift lines of sales returns. Simple lookups by return id are built as
 * MyBatis-Plus lambda wrappers and run through the inherited list and remove calls. The DTO-shaped
 * and composition queries are passed straight to custom methods on SalesReturnGiftMapper. Only
 * some methods filter on the delete flag, so whether rows with a set delete flag appear depends on
 * which method is called.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnGiftMapper;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.entity.SalesReturnGift;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnGiftServiceImpl extends ServiceImpl<SalesReturnGiftMapper, SalesReturnGift> implements SalesReturnGiftService {

    /**
     * Injected mapper used for the custom DTO queries that the inherited CRUD methods do not
     * provide.
     */
    @Autowired
    private SalesReturnGiftMapper salesReturnGiftMapper;

    @Override
    public void deleteBatchBySalesReturnId(Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGift> consigneeQueryWrapper = new LambdaQueryWrapper<>();
        consigneeQueryWrapper.eq(SalesReturnGift::getOcSalesReturnId, salesReturnId);
        this.remove(consigneeQueryWrapper);
    }

    @Override
    public List<SalesReturnGiftDTO> selectBySalesReturnId(Long salesReturnId) {
        return salesReturnGiftMapper.selectBySalesReturnId(salesReturnId);
    }

    @Override
    public List<SalesReturnGiftDTO> selectCompositionBySalesReturnId(Long salesReturnId) {
        return salesReturnGiftMapper.selectCompositionBySalesReturnId(salesReturnId);
    }

    @Override
    public List<SalesReturnGift> getBySalesReturnIds(List<Long> salesReturnIds) {
        // No delete-flag filter, so rows whose delete flag is set are returned too;
        // selectReturnGiftBySalesReturnId keeps only flag 0.
        return list(new QueryWrapper<SalesReturnGift>().lambda()
                .in(SalesReturnGift::getOcSalesReturnId, salesReturnIds));
    }

    @Override
    public List<SalesReturnGift> selectReturnGiftBySalesReturnId(Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGift> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(SalesReturnGift::getOcSalesReturnId, salesReturnId)
                .eq(SalesReturnGift::getIsDelete, 0);
        return list(wrapper);
    }

    @Override
    public List<SalesReturnGiftDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails) {
        // All three arguments reach the mapper unchanged; how isCompositionDetails shapes the
        // query is decided in the mapper.
        return salesReturnGiftMapper.selectByItemsIdList(dto, itemsIdList, isCompositionDetails);
    }

    @Override
    public List<SalesReturnGift> selectGiftByBrandIdList(Long salesReturnId, List<Long> brandIdList) {
        LambdaQueryWrapper<SalesReturnGift> wrapper = new LambdaQueryWrapper<>();
        // Keeps the return's gifts whose brand is outside brandIdList. For example, with brands
        // [1, 2], a gift of brand 3 is kept and gifts of brands 1 and 2 are dropped. Under SQL NOT
        // IN, a gift with a null brand id is dropped too.
        wrapper.eq(SalesReturnGift::getOcSalesReturnId, salesReturnId)
                .notIn(SalesReturnGift::getPsBrandId, brandIdList);
        return list(wrapper);
    }

}
