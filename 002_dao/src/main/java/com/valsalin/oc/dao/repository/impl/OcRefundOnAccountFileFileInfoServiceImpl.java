/*
 * Manages attachment records for refunds on account, keyed by refund order id plus business type.
 * The remove method first lists the records with the same two-column filter and deletes only when
 * that list is non-empty.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOnAccountInfoMapper;
import com.valsalin.oc.dao.repository.OcRefundOnAccountFileInfoService;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;

import java.util.List;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class OcRefundOnAccountFileFileInfoServiceImpl extends ServiceImpl<OcRefundOnAccountInfoMapper, OcRefundOnAccountFileInfo> implements OcRefundOnAccountFileInfoService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeByOcRefundOrderInfoId(Long refundOrderInfoId,Integer businessType) {
        // A null refundOrderInfoId throws a NullPointerException here, because it is unboxed to
        // the primitive long parameter of the lookup.
        List<OcRefundOnAccountFileInfo> onAccountFileList = getByOcRefundOrderInfoId(refundOrderInfoId, businessType);
        if(CollUtil.isNotEmpty(onAccountFileList)){
            // Uses the same two conditions as the lookup, so exactly the rows just listed are
            // deleted, inside the method's transaction.
            this.remove(Wrappers.<OcRefundOnAccountFileInfo>lambdaQuery().eq(OcRefundOnAccountFileInfo::getOcRefundOrderInfoId, refundOrderInfoId)
                    .eq(OcRefundOnAccountFileInfo::getBusinessType, businessType));
        }
    }

    @Override
    public List<OcRefundOnAccountFileInfo> getByOcRefundOrderInfoId(long refundOrderInfoId,Integer businessType) {
        // Both filters are ANDed, so records of another business type under the same refund order
        // are not returned.
        return this.list(Wrappers.<OcRefundOnAccountFileInfo>lambdaQuery().eq(OcRefundOnAccountFileInfo::getOcRefundOrderInfoId, refundOrderInfoId)
                .eq(OcRefundOnAccountFileInfo::getBusinessType,businessType));
    }
}
