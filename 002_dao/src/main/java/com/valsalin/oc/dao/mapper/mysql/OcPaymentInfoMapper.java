/*
 * Adds payment queries beyond the BaseMapper CRUD methods: lookups by order id, by a list of order
 * ids with offline types and a platform, and by arRegisterId.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcPaymentInfo;

import java.util.List;

import org.apache.ibatis.annotations.Param;

/**
 * <p>
 * 普通支付 Mapper 接口
 * </p>
 */
public interface OcPaymentInfoMapper extends BaseMapper<OcPaymentInfo> {

    List<OcPaymentInfo> selectPayIng(@Param("ocOrderInfoIdList") List<Long> ocOrderInfoIdList, @Param("offlineTypeList") List<Integer> offlineTypeList, @Param("platformType") String platformType);

    List<OcPaymentInfo> selectPayNoArRegisterIdList(Integer arRegisterId);

    /**
     * This and selectSapResponseyOcOrderInfoId return one record each, so their statements must
     * match at most one row.
     */
    OcPaymentInfo findPaySuccessByOcOrderInfoId(@Param("ocOrderInfoId") Long ocOrderInfoId);

    List<OcPaymentInfo> selectSapPayByOrderInfoId(@Param("ocOrderInfoId") Long ocOrderInfoId);

    OcPaymentInfo selectSapResponseyOcOrderInfoId(@Param("ocOrderInfoId") Long ocOrderInfoId);
}
