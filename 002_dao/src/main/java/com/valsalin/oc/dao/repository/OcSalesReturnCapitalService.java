/*
 * Serves after-sales amount breakdown rows. They are read by one sales return id, through
 * queryCapitalGroupByPayType over a list of ids, or as DTOs for a list of order ids.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.util.List;

/**
 * <p>
 * 售后金额分解表 服务类
 * </p>
 *
 */
public interface OcSalesReturnCapitalService extends IService<SalesReturnCapital> {

    List<SalesReturnCapital> queryBySalesReturnId(Long id);

    List<SalesReturnCapital> queryCapitalGroupByPayType(List<Long> ids);

    List<SalesReturnCapitalDTO> queryByOrderInfoIds(List<Long> ocOrderInfoIds);
}
