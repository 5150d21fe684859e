/*
 * Gives read-only access to sales-return capital rows. Lookups by a single sales return id go
 * through the generic MyBatis-Plus list. The per-pay-type grouping and the order-id query are
 * passed to custom SQL on the mapper.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcSalesReturnCapitalMapper;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OcSalesReturnCapitalServiceImpl extends ServiceImpl<OcSalesReturnCapitalMapper, SalesReturnCapital> implements OcSalesReturnCapitalService {

    /**
     * Injected separately from baseMapper so that the custom SQL methods can be called.
     */
    @Autowired
    private OcSalesReturnCapitalMapper salesReturnCapitalMapper;

    @Override
    public List<SalesReturnCapital> queryBySalesReturnId(Long ocSalesReturnId) {
        // Returns every capital row of the sales return, or an empty list when there are none.
        return this.list(new QueryWrapper<SalesReturnCapital>().lambda().eq(SalesReturnCapital::getOcSalesReturnId,ocSalesReturnId));
    }

    @Override
    public List<SalesReturnCapital> queryCapitalGroupByPayType(List<Long> salesReturnIdList) {
        // The grouping is done entirely in the mapper's SQL.
        return salesReturnCapitalMapper.queryCapitalGroupByPayType(salesReturnIdList);
    }

    @Override
    public List<SalesReturnCapitalDTO> queryByOrderInfoIds(List<Long> orderIds ){
        // Returns DTOs rather than entities, mapped by the custom query.
        return salesReturnCapitalMapper.queryByOrderInfoIds(orderIds);
    }

}
