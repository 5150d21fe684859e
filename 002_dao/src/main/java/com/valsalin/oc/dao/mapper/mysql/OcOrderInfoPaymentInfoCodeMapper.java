package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcOrderInfoPaymentInfoCode;

/**
 * <p>
 * 虚拟码支付相关信息原始入参 Mapper 接口
 * </p>
 *
 */
public interface OcOrderInfoPaymentInfoCodeMapper extends BaseMapper<OcOrderInfoPaymentInfoCode> {

}
