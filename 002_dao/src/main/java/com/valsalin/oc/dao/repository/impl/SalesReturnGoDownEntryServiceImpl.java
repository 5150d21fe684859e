/*
 * Reads the warehouse entry lines of sales returns and updates their company fields. Filters on
 * return id, logistics id or SKU code are built as MyBatis-Plus lambda wrappers and run through
 * the inherited list and update calls. The DTO lists, the money total and the typed goods query
 * are passed to custom methods on SalesReturnGoDownEntryMapper. Several public methods reach the
 * same query under different names, so callers get identical results from either name.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.SalesReturnGoDownEntryMapper;
import com.valsalin.oc.dao.repository.SalesReturnGoDownEntryService;
import com.valsalin.oc.model.dto.order.after.sales.SaveGoDownDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;

import java.math.BigDecimal;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnGoDownEntryServiceImpl extends ServiceImpl<SalesReturnGoDownEntryMapper, SalesReturnGoDownEntry> implements SalesReturnGoDownEntryService {

    /**
     * Mapper used for the custom queries beyond the inherited CRUD methods.
     */
    @Autowired
    private SalesReturnGoDownEntryMapper salesReturnGoDownEntryMapper;

    @Override
    public List<SalesReturnGoDownEntry> selectBySalesReturnId(Long salesReturnId) {
        LambdaQueryWrapper<SalesReturnGoDownEntry> entryQueryWrapper = new LambdaQueryWrapper<>();
        entryQueryWrapper.eq(SalesReturnGoDownEntry::getOcSalesReturnId, salesReturnId);
        // Returns every entry row of the return with no delete-flag filter; queryBySalesReturnId
        // builds the same condition.
        return this.list(entryQueryWrapper);
    }

    @Override
    public BigDecimal getSalesReturnGoodsMoney(Long salesReturnId) {
        // Calls the same mapper method as getSalesReturnMoney, so both methods return the same
        // value for a given return.
        return salesReturnGoDownEntryMapper.getSalesReturnMoney(salesReturnId);
    }

    @Override
    public List<SalesReturnGoDownEntryDTO> selectListBySalesReturnId(Long salesReturnId) {
        return salesReturnGoDownEntryMapper.selectListBySalesReturnId(salesReturnId);
    }

    @Override
    public List<SalesReturnGoDownEntryDTO> selectListBySalesReturn(Long salesReturnId) {
        return salesReturnGoDownEntryMapper.selectListBySalesReturn(salesReturnId);
    }

    @Override
    public List<SalesReturnGoDownEntry> queryBySalesReturnId(Long salesReturnId) {
        return list(new QueryWrapper<SalesReturnGoDownEntry>().lambda()
                .eq(SalesReturnGoDownEntry::getOcSalesReturnId, salesReturnId));
    }

    @Override
    public List<SalesReturnGoDownEntryDTO> selectListByLogisticsId(Long logisticsId) {
        return salesReturnGoDownEntryMapper.selectListByLogisticsId(logisticsId);
    }

    @Override
    public List<SalesReturnGoDownEntryDTO> selectListBySalesReturnIds(List<Long> salesReturnIds) {
        // Delegates to the mapper's selectGoodsBySalesReturnIds with the list as given.
        return salesReturnGoDownEntryMapper.selectGoodsBySalesReturnIds(salesReturnIds);
    }


    @Override
    public void updateBySaleReturnIdAndSkuCode(List<SalesReturnGoDownEntry> updateGoDownEntryList) {
        // Issues one UPDATE per list element, so an empty list writes nothing. Each UPDATE targets
        // every row matching that element's return id and skuCode. It writes the four sale and
        // supply company fields exactly as they are on the element. If two elements share a return
        // id and skuCode, the later element's values remain.
        for (SalesReturnGoDownEntry salesReturnGoDownEntry : updateGoDownEntryList) {
            LambdaUpdateWrapper<SalesReturnGoDownEntry> wrapper = new LambdaUpdateWrapper<>();
            wrapper.eq(SalesReturnGoDownEntry::getOcSalesReturnId, salesReturnGoDownEntry.getOcSalesReturnId())
                    .eq(SalesReturnGoDownEntry::getSkuCode, salesReturnGoDownEntry.getSkuCode())
                    .set(SalesReturnGoDownEntry::getSaleCompanyId, salesReturnGoDownEntry.getSaleCompanyId())
                    .set(SalesReturnGoDownEntry::getSaleCompanyName, salesReturnGoDownEntry.getSaleCompanyName())
                    .set(SalesReturnGoDownEntry::getSupplyCompanyId, salesReturnGoDownEntry.getSupplyCompanyId())
                    .set(SalesReturnGoDownEntry::getSupplyCompanyName, salesReturnGoDownEntry.getSupplyCompanyName());
            update(wrapper);
        }
    }

    @Override
    public List<SalesReturnGoDownEntry> selectGoDownListByParam(SaveGoDownDTO dto) {
        // All three conditions are ANDed, so a row must match the return, the logistics record and
        // the sgSkuCode together. This method matches on sgSkuCode, while
        // updateBySaleReturnIdAndSkuCode matches on skuCode.
        return list(new QueryWrapper<SalesReturnGoDownEntry>().lambda()
                .eq(SalesReturnGoDownEntry::getOcSalesReturnId, dto.getOcSalesReturnId())
                .eq(SalesReturnGoDownEntry::getOcSalesReturnLogisticsId, dto.getOcSalesReturnLogisticsId())
                .eq(SalesReturnGoDownEntry::getSgSkuCode, dto.getSgSkuCode()));
    }

    @Override
    public BigDecimal getSalesReturnMoney(Long salesReturnId) {
        return salesReturnGoDownEntryMapper.getSalesReturnMoney(salesReturnId);
    }

    @Override
    public List<SalesReturnGoDownEntry> selectGoodsBySalesReturnId(Long salesReturnId, int type) {
        // type is passed to the mapper unchanged; its effect is defined in the mapper query.
        return salesReturnGoDownEntryMapper.selectGoodsBySalesReturnId(salesReturnId, type);
    }
}
