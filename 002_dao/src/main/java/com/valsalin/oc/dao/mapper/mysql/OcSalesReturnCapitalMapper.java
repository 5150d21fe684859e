package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.dto.order.refund.SalesReturnCapitalDTO;
import com.valsalin.oc.model.entity.SalesReturnCapital;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 退单批次资金金额 Mapper 接口
 * </p>
 */
public interface OcSalesReturnCapitalMapper extends BaseMapper<SalesReturnCapital> {

    /**
     * 根据退单id、支付方式id查询资金
     *
     * @param salesReturnIds
     * @return java.util.List<com.valsalin.oc.model.entity.SalesReturnCapital>
     */
    List<SalesReturnCapital> queryCapitalGroupByPayType(@Param("salesReturnIdList") List<Long> salesReturnIds);

    /**
     * 根据订单ID查询批次金额
     */
    List<SalesReturnCapitalDTO> queryByOrderInfoIds(@Param("orderIds") List<Long> orderInfoIds);
}
