/*
 * Manages file rows attached to a refund-order payment record, with deletion and listing both
 * keyed by the payment info id, on top of MyBatis-Plus ServiceImpl.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOrderPaymentFileInfoMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentFileInfoService;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;

import java.util.List;

import org.springframework.stereotype.Service;

/**
 * <p>
 * 退款单付款单回写信息-文件表 服务实现类
 * </p>
 *
 */
@Service
public class OcRefundOrderPaymentFileInfoServiceImpl extends ServiceImpl<OcRefundOrderPaymentFileInfoMapper, OcRefundOrderPaymentFileInfo> implements OcRefundOrderPaymentFileInfoService {

    @Override
    public void removeByOcRefundOrderPaymentInfoId(Long refundOrderPaymentInfoId) {
        // Deletes every file row linked to this payment info id. The boolean result of remove is
        // ignored, so having no matching rows is not reported.
        remove(Wrappers.<OcRefundOrderPaymentFileInfo>lambdaQuery()
                .eq(OcRefundOrderPaymentFileInfo::getOcRefundOrderPaymentInfoId, refundOrderPaymentInfoId));

    }

    @Override
    public List<OcRefundOrderPaymentFileInfo> getByOcRefundOrderPaymentInfoId(Long ocRefundOrderPaymentInfoId) {
        // Returns all file rows for the id, or an empty list when there are none. No delete-flag
        // filter is applied.
        return list(Wrappers.<OcRefundOrderPaymentFileInfo>lambdaQuery()
                .eq(OcRefundOrderPaymentFileInfo::getOcRefundOrderPaymentInfoId, ocRefundOrderPaymentInfoId));
    }

}
