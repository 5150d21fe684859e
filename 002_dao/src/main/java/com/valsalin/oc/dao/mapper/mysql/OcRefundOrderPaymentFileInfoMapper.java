package com.valsalin.oc.dao.mapper.mysql;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;

/**
 * <p>
 * 退单退款凭证表 Mapper 接口
 * </p>

 */
public interface OcRefundOrderPaymentFileInfoMapper extends BaseMapper<OcRefundOrderPaymentFileInfo> {

}
