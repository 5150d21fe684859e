package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 退单退款支付信息表 Mapper 接口
 * </p>

 */
public interface OcRefundOrderPaymentInfoMapper extends BaseMapper<OcRefundOrderPaymentInfo> {

    /**
     * 根据退款单id 和支付单 id 获取退款单支付情况
     *
     * @param paymentId
     * @return
     */
    List<OcRefundOrderPaymentInfo> getByOrderInfoPaymentInfoIdAndNotCancel(@Param("paymentId") Long paymentId,
                                                                           @Param("refundPaymentId") Long refundPaymentId);

    /**
     * 根据退款单 id 获退款单支付情况
     *
     * @param refundId
     * @param refundType
     * @return
     */
    List<OcRefundOrderPaymentInfo> getRefundPaymentAndOrderPayment(@Param("refundId") Long refundId, @Param("refundType") Integer refundType);
}
