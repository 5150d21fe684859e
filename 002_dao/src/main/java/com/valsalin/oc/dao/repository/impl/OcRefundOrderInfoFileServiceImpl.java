/*
 * Replaces and removes attachment rows for return and refund orders. removeAndSave deletes the
 * current rows of one order, optionally narrowed by refund type, then batch-inserts the new list
 * in the same transaction. removeByBusinessIdAndBusinessType deletes by order id and type through
 * a lambda wrapper instead of a column map.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOrderInfoFileMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 退货退款单表-附件 服务实现类
 * </p>
 *
 */
@Service
public class OcRefundOrderInfoFileServiceImpl extends ServiceImpl<OcRefundOrderInfoFileMapper, OcRefundOrderInfoFile> implements OcRefundOrderInfoFileService {

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void removeAndSave(List<OcRefundOrderInfoFile> list, String refundType, Long returnRefundId) {
        // With a null returnRefundId nothing is deleted and the list is only inserted.
        if (returnRefundId != null) {
            // 根据returnRefundId删除目前表的数据
            Map<String, Object> map = new HashMap<>();
            // removeByMap takes raw column names, so these keys must match the table's column
            // names.
            map.put("oc_refund_order_info_id", returnRefundId);
            // When refundType is null or empty the type filter is left out, and every attachment
            // of the order is deleted regardless of type.
            if (StringUtils.isNotEmpty(refundType)) {
                map.put("refund_type", refundType);
            }
            this.removeByMap(map);
        }
        // A null or empty list leaves the order with no attachments after the delete above.
        if (CollectionUtils.isNotEmpty(list)) {
            this.saveBatch(list);
        }
    }

    @Override
    public void removeByBusinessIdAndBusinessType(Long businessId, Integer businessType) {
        // The businessType integer is compared against the refund type column, and both conditions
        // must match for a row to be removed.
        this.remove(Wrappers.<OcRefundOrderInfoFile>lambdaQuery().eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId,businessId)
                .eq(OcRefundOrderInfoFile::getRefundType,businessType));
    }
}
