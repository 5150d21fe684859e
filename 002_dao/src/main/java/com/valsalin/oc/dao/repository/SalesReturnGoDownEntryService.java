/*
 * Declares storage access for sales-return go-down entries over MyBatis-Plus IService. It adds
 * reads keyed by sales return id, logistics id or a SaveGoDownDTO, a batch update, and two
 * BigDecimal money totals for a return. Several reads differ only in returning the entity or
 * SalesReturnGoDownEntryDTO.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.after.sales.SaveGoDownDTO;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;

import java.math.BigDecimal;
import java.util.List;

/**
 * <p>
 * 退货入库单 服务类
 * </p>
 *
 *
 */
public interface SalesReturnGoDownEntryService extends IService<SalesReturnGoDownEntry> {

    List<SalesReturnGoDownEntry> queryBySalesReturnId(Long salesReturnId);

    List<SalesReturnGoDownEntryDTO> selectListByLogisticsId(Long logisticsId);

    List<SalesReturnGoDownEntryDTO> selectListBySalesReturnIds(List<Long> salesReturnIds);

    /**
     * 批量更新
     */
    void updateBySaleReturnIdAndSkuCode(List<SalesReturnGoDownEntry> salesReturnGoDownEntries);

    List<SalesReturnGoDownEntry> selectBySalesReturnId(Long salesReturnId);

    /**
     * The money total comes back as a BigDecimal, so amounts keep exact decimal scale;
     * getSalesReturnMoney further down has the same shape.
     */
    BigDecimal getSalesReturnGoodsMoney(Long salesReturnId);

    List<SalesReturnGoDownEntryDTO> selectListBySalesReturnId(Long salesReturnId);

    List<SalesReturnGoDownEntryDTO> selectListBySalesReturn(Long salesReturnId);

    List<SalesReturnGoDownEntry> selectGoDownListByParam(SaveGoDownDTO dto);

    BigDecimal getSalesReturnMoney(Long salesReturnId);

    List<SalesReturnGoDownEntry> selectGoodsBySalesReturnId(Long salesReturnId, int type);
}
