package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;

import org.apache.ibatis.annotations.Mapper;

/**
 * <p>
 * 支付单关联订单 Mapper 接口
 * </p>
 */
@Mapper
public interface OcPaymentInfoOrderMapper extends BaseMapper<OcPaymentInfoOrder> {


}
