/*
 * Reads and writes refund payment records, which are the pay-in and refund entries attached to an
 * after-sales refund, on top of MyBatis-Plus's generic service. Most lookups filter on business
 * id, refund payment type, pay number or offline type. The write methods keep each payment record
 * consistent with its file attachment records, and some also update the linked sales-return refund
 * row. Several of these writes run in one transaction that rolls back on any Exception. Two
 * queries are passed straight to custom SQL on the mapper.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOrderPaymentInfoMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.model.dto.order.refund.RefundOrderPaymentDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * <p>
 * 售后单退款明细(收退款记录) 服务实现类
 * </p>
 *
 */
@Service
public class OcRefundOrderPaymentInfoServiceImpl extends ServiceImpl<OcRefundOrderPaymentInfoMapper, OcRefundOrderPaymentInfo> implements OcRefundOrderPaymentInfoService {
    /**
     * Injected as the concrete implementation class, not as an interface, and used for all
     * attachment deletes and batch saves.
     */
    @Autowired
    OcRefundOrderPaymentFileInfoServiceImpl orderPaymentFileInfoService;
    @Autowired
    OcSalesReturnRefundService returnRefundService;
    /**
     * Kept alongside the inherited baseMapper so that the custom SQL methods declared on this
     * mapper can be called.
     */
    @Autowired
    OcRefundOrderPaymentInfoMapper ocRefundOrderPaymentInfoMapper;

    /**
     * The whole loop runs in one transaction, so a failure on any id also rolls back the deletes
     * already done for earlier ids.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void removeByOcRefundOrderInfoId(List<Long> orderIds, Integer refundPaymentType) {
        // Each element is matched against the payment record's own id, not its business id.
        // Unboxing to long throws NullPointerException on a null element.
        for (long id : orderIds) {
            // Passing false to getOne returns the first match instead of throwing when several
            // rows match. It returns null when nothing matches, and then the loop moves on.
            OcRefundOrderPaymentInfo orderPaymentInfo = super.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>().lambda().eq(OcRefundOrderPaymentInfo::getId, id)
                    .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentType), false);
            if (ObjectUtil.isNotEmpty(orderPaymentInfo)) {
                // Attachments are deleted before their parent record, inside the same transaction.
                orderPaymentFileInfoService.removeByOcRefundOrderPaymentInfoId(orderPaymentInfo.getId());
                //删除本条数据
                super.remove(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery()
                        .eq(OcRefundOrderPaymentInfo::getId, orderPaymentInfo.getId())
                        .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentType));
            }

        }
    }

    @Override
    public List<OcRefundOrderPaymentInfo> getByBusinessIdAndRefundPaymentType(long businessId, Integer refundPaymentType) {
        return super.list(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery().eq(OcRefundOrderPaymentInfo::getBusinessId, businessId)
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentType));
    }

    /**
     * 根据 订单关联售后退款,来源登记单(code) 查询退款 支付流水
     * @param businessId
     * @param refundPaymentType
     * @param sourceRegisterCode
     * @return
     */
    @Override
    public OcRefundOrderPaymentInfo getByBusinessIdAndRefundPaymentTypeAndSourceRegisterCode(Long businessId, Integer refundPaymentType , String sourceRegisterCode) {
        // Returns null when nothing matches, and only the first row when several do.
        return super.getOne(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery()
                .eq(OcRefundOrderPaymentInfo::getBusinessId, businessId)
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentType)
                .eq(OcRefundOrderPaymentInfo::getSourceRegisterCode, sourceRegisterCode), false);
    }

    @Override
    public OcRefundOrderPaymentInfo findByPayNoAndOfflineType(String payNo, Integer offlineType,Long businessId) {
        // The offline type condition is added only when offlineType is non-null, so a null value
        // matches any offline type.
        LambdaQueryWrapper<OcRefundOrderPaymentInfo> eq = Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery()
                .eq(OcRefundOrderPaymentInfo::getPayNo, payNo)
                .eq(ObjectUtil.isNotNull(offlineType), OcRefundOrderPaymentInfo::getOfflineType, offlineType);
        // Excludes rows of the given business, so the result is another business's record that
        // uses the same pay number.
        eq.ne(OcRefundOrderPaymentInfo::getBusinessId, businessId);
        return this.getOne(eq , false);
    }

    /**
     * Replaces the record's attachments as a whole set and then saves both parent rows. Because
     * all four writes share one transaction, a failed updateById also undoes the attachment swap.
     */
    @Transactional(rollbackFor = Exception.class)
    @Override
    public void updateRefund(OcRefundOrderPaymentInfo ocRefundOrderPaymentInfo, List<OcRefundOrderPaymentFileInfo> refundOrderPaymentFileInfo, OcSalesReturnRefund salesReturnRefund) {
        // The old attachments must be deleted before the new batch is saved, or both sets would
        // remain linked to the payment id.
        orderPaymentFileInfoService.removeByOcRefundOrderPaymentInfoId(ocRefundOrderPaymentInfo.getId());
        orderPaymentFileInfoService.saveBatch(refundOrderPaymentFileInfo);
        returnRefundService.updateById(salesReturnRefund);
        this.updateById(ocRefundOrderPaymentInfo);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateRefundOrder(OcRefundOrderPaymentInfo info, List<OcRefundOrderPaymentFileInfo> fileList) {
        // Attachments are written before the payment record. MyBatis-Plus decides per entity
        // whether to insert or update.
        orderPaymentFileInfoService.saveOrUpdateBatch(fileList);
        this.saveOrUpdate(info);
    }

    @Override
    public List<OcRefundOrderPaymentInfo> queryDuringPayment() {
        // Selects records whose status is 1 or 3 and returns them all without paging.
        List<Integer> status = new ArrayList<>();
        // 状态 1、3
        status.add(1);
        status.add(3);
        return this.list(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery().in(OcRefundOrderPaymentInfo::getStatus, status));
    }

    @Override
    public OcRefundOrderPaymentInfo findById(Long id){
        // Unlike the other lookups, a missing record is not returned as null.
        OcRefundOrderPaymentInfo paymentInfo = super.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>().lambda().eq(OcRefundOrderPaymentInfo::getId, id),false);
        // Spring's Assert throws IllegalArgumentException with this message when no row has the
        // id.
        Assert.notNull(paymentInfo,"没有查询该退款支付信息");
        return paymentInfo;
    }

    @Override
    public OcRefundOrderPaymentInfo findByBusinessId(Long id) {
        // Returns null when the business has no payment record, and only the first row when it has
        // several.
        return super.getOne(new QueryWrapper<OcRefundOrderPaymentInfo>().lambda().eq(OcRefundOrderPaymentInfo::getBusinessId, id),false);
    }

    @Override
    public void confirmRefund(List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos, OcSalesReturnRefund ocSalesReturnRefund) {
        // A null or empty list skips the batch update, but the sales-return refund row is still
        // updated.
        if(CollUtil.isNotEmpty(refundOrderPaymentInfos)){
            super.updateBatchById(refundOrderPaymentInfos);
        }
        returnRefundService.updateById(ocSalesReturnRefund);
    }

    @Override
    public List<OcRefundOrderPaymentInfo> getByBusinessIdsAndRefundPaymentType(List<Long> ids, Integer refundPaymentTypeOrderPaymentToPreOrder) {
        return super.list(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery().in(OcRefundOrderPaymentInfo::getBusinessId, ids)
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentTypeOrderPaymentToPreOrder));
    }


    /*
     * @description: 根据businessId和refundPaymentType删除退款支付信息
     */
    @Override
    public void removeByBusinessIdAndRefundPaymentType(long BusinessId, Integer refundPaymentType) {
        // Deletes every row that matches both conditions in a single statement. It does not touch
        // the attachment records, which removeByOcRefundOrderInfoId does delete.
        super.remove(Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery().eq(OcRefundOrderPaymentInfo::getBusinessId, BusinessId)
                .eq(OcRefundOrderPaymentInfo::getRefundPaymentType, refundPaymentType));
    }


    @Override
    public int selectByPayNo(RefundOrderPaymentDTO refundPayments) {
        // Counts how many other records already use this pay number. Excluding the DTO's own id
        // means that re-saving record 10 with its own pay number counts 0 rather than 1.
        LambdaQueryWrapper<OcRefundOrderPaymentInfo> payNoQuery = Wrappers.<OcRefundOrderPaymentInfo>lambdaQuery()
                //支付单号
                .eq(OcRefundOrderPaymentInfo::getPayNo, refundPayments.getPayNo())
                //排除相同id
                .ne(refundPayments.getId() != null,OcRefundOrderPaymentInfo::getId,refundPayments.getId())
                .eq(refundPayments.getOfflineType() != null,OcRefundOrderPaymentInfo::getOfflineType,refundPayments.getOfflineType());
        // count returns a long, which is narrowed to int here.
        return (int) super.count(payNoQuery);
    }

    /**
     * 查询订单支付信息关联的未取消退款支付信息
     */
    @Override
    public List<OcRefundOrderPaymentInfo> getByOrderInfoPaymentInfoIdAndNotCancel(Long paymentId, Long refundPaymentId) {
        return this.ocRefundOrderPaymentInfoMapper.getByOrderInfoPaymentInfoIdAndNotCancel(paymentId,refundPaymentId);
    }

    @Override
    public List<OcRefundOrderPaymentInfo> queryByCondition(OcRefundOrderPaymentInfo orderPaymentInfo) {

        // Each condition applies only when its field is set. For example, payNo "" with a null
        // offlineType and a null id adds no conditions, and every row is returned.
        return this.list(new QueryWrapper<OcRefundOrderPaymentInfo>().lambda()
                .eq(StringUtils.isNotEmpty(orderPaymentInfo.getPayNo()), OcRefundOrderPaymentInfo::getPayNo, orderPaymentInfo.getPayNo())
                .eq(ObjectUtil.isNotNull(orderPaymentInfo.getOfflineType()),OcRefundOrderPaymentInfo::getOfflineType,orderPaymentInfo.getOfflineType())
                .ne(ObjectUtil.isNotNull(orderPaymentInfo.getId()),OcRefundOrderPaymentInfo::getId,orderPaymentInfo.getId())
        );
    }

    @Override
    public List<OcRefundOrderPaymentInfo> getRefundPaymentAndOrderPayment(Long refundId , Integer refundType) {
        // Result rows come entirely from the mapper's custom query.
        return ocRefundOrderPaymentInfoMapper.getRefundPaymentAndOrderPayment(refundId , refundType) ;
    }
}
