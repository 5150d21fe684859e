package com.valsalin.oc.dao.mapper.mysql;

import com.valsalin.framework.jdbc.mybatis.extend.ExtensionMapper;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfoReceipt;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 订单主表-收款凭证 Mapper 接口
 * </p>
 *
 */
@Mapper
public interface OrderInfoPaymentInfoReceiptMapper extends ExtensionMapper<OrderInfoPaymentInfoReceipt> {

}
