/*
 * Stores and looks up refund-order records using MyBatis-Plus ServiceImpl, mixing wrapper-built
 * queries with custom mapper SQL for paging, counting and status summaries. Lookups by order id,
 * OA id, business id and batch number keep only rows whose delete flag is 0, while lookups by id
 * and by a list of order ids do not filter on that flag. The transactional write methods save the
 * refund order together with its parent order, attached files, order items or payment info, and
 * roll all of it back on any exception. Approval handling moves rows between states: mergeSubmitOa
 * stamps a group of refund orders with an OA id, and cancelApproval clears it again.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.api.model.vo.refund.RefundOrderInfoVO;
import com.valsalin.oc.dao.mapper.mysql.OcRefundOrderInfoMapper;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.model.dto.order.refund.QueryRefundOrderDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;

import java.util.Date;
import java.util.List;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.util.Assert;

/**
 * 退款单 服务实现类
 */
@Service
@AllArgsConstructor
public class OcRefundOrderInfoServiceImpl extends ServiceImpl<OcRefundOrderInfoMapper, OcRefundOrderInfo> implements OcRefundOrderInfoService {
    private final OrderInfoServiceImpl orderInfoService;
    private final OrderInfoItemsService orderInfoItemsService;
    private final OcRefundOrderInfoFileService ocRefundOrderInfoFileService;
    /**
     * Paging, status and approval queries go through this injected mapper, while
     * queryAllRefundOrderCount uses the inherited baseMapper.
     */
    private final OcRefundOrderInfoMapper ocRefundOrderInfoMapper;
    private final OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;

    @Override
    public OcRefundOrderInfo queryByOcOrderInfoId(Long ocOrderInfoId) {
        // Passing false to getOne means several matches return one row instead of throwing, and no
        // match returns null. Rows with status 9 are skipped.
        return getOne(new QueryWrapper<OcRefundOrderInfo>().lambda()
                .eq(OcRefundOrderInfo::getOcOrderInfoId, ocOrderInfoId)
                .eq(OcRefundOrderInfo::getIsDelete, 0)
                .ne(OcRefundOrderInfo::getStatus, 9), false);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void saveOrUpdateRefundOrder(OcRefundOrderInfo refundOrderInfo) {
        // saveOrUpdate inserts when the id is null or no row has that id, and updates otherwise.
        this.saveOrUpdate(refundOrderInfo);
    }

    @Override
    public Page<OcRefundOrderInfo> queryRefundOrderPage(Page<OcRefundOrderInfo> page, QueryRefundOrderDTO dto) {
        return ocRefundOrderInfoMapper.queryRefundOrderPage(page, dto);
    }

    @Override
    public OcRefundOrderInfo findById(Long id) {
        // The delete flag is not checked here, so a deleted refund order can still be returned.
        OcRefundOrderInfo refundOrderInfo = getOne(new QueryWrapper<OcRefundOrderInfo>().lambda().eq(BaseDo::getId, id), false);
        // Spring's Assert throws IllegalArgumentException when no row is found, so callers never
        // receive null.
        Assert.notNull(refundOrderInfo, "没有查询该退款单");
        return refundOrderInfo;
    }

    @Override
    public List<OcRefundOrderInfo> findByOaId(String processInstanceId) {
        return list(new QueryWrapper<OcRefundOrderInfo>().lambda()
                .eq(OcRefundOrderInfo::getOaId, processInstanceId)
                .eq(OcRefundOrderInfo::getIsDelete,0));
    }

    @Override
    public void cancelApproval(OcRefundOrderInfo baseInfo) {
        LambdaUpdateWrapper<OcRefundOrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        // Only the row with the given id is updated. The status values come from the caller
        // instead of being fixed here.
        updateWrapper.eq(BaseDo:: getId, baseInfo.getId());
        updateWrapper
                .set(OcRefundOrderInfo:: getCheckStatus, baseInfo.getCheckStatus())
                .set(OcRefundOrderInfo::getStatus, baseInfo.getStatus())
                .set(OcRefundOrderInfo::getBusinessId, null)
                .set(OcRefundOrderInfo::getOaId, null)
                .set(BaseDo::getUpdateTime, baseInfo.getUpdateTime())
                .set(BaseDo::getUpdateUserName, baseInfo.getUpdateUserName())
                .set(BaseDo::getUpdateUserId, baseInfo.getUpdateUserId());
        update(updateWrapper);
    }

    @Override
    public List<OcRefundOrderInfo> fetchStatusAndQty(QueryRefundOrderDTO dto) {
    return ocRefundOrderInfoMapper.fetchStatusAndQty(dto);
    }

    @Override
    public List<OcRefundOrderInfo> queryLatestApproval() {
    return ocRefundOrderInfoMapper.queryLatestApproval();
    }

    @Override
    public List<OcRefundOrderInfo> findByBusinessId(String businessId) {
        return list(new QueryWrapper<OcRefundOrderInfo>().lambda()
                .eq(OcRefundOrderInfo::getBusinessId, businessId)
                .eq(OcRefundOrderInfo::getIsDelete,0));
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void upateOnlineRefund(OcRefundOrderPaymentInfo refundPayment, OcRefundOrderInfo updateRefundOrder) {
        // Both writes share one transaction, so a failure while saving the refund order also
        // undoes the payment-info update.
        refundOrderPaymentInfoService.updateById(refundPayment);
        this.saveOrUpdate(updateRefundOrder);
    }

    @Override
    @Transactional(rollbackFor = Exception.class)
    public void generateRefundOrder(OrderInfo orderInfo, OcRefundOrderInfo refundOrderInfo, List<OcRefundOrderInfoFile> fileList, List<OrderInfoItems> itemsList) {
        // The parent order is optional, and passing null skips its update.
        if (orderInfo != null) {
            orderInfoService.updateById(orderInfo);
        }
        // The refund order is saved before its files so that a newly inserted row already has the
        // generated id used as the file owner key.
        this.saveOrUpdate(refundOrderInfo);
        // Any existing files for this refund order are replaced by fileList. The literal "1" is
        // passed through unchanged.
        this.ocRefundOrderInfoFileService.removeAndSave(fileList, "1", refundOrderInfo.getId());
        // A null or empty item list skips the batch update.
        if (CollUtil.isNotEmpty(itemsList)) {
            orderInfoItemsService.updateBatchById(itemsList);
        }
    }

    @Override
    public List<OcRefundOrderInfo> selectByBatchNoList(List<String> batchNoList) {
        LambdaQueryWrapper<OcRefundOrderInfo> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OcRefundOrderInfo::getBatchNo, batchNoList).eq(OcRefundOrderInfo::getIsDelete, 0);
        return list(wrapper);
    }

    @Override
    public void mergeSubmitOa(List<Long> ids, String oaId, Integer refundType) {
        LambdaUpdateWrapper<OcRefundOrderInfo> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(BaseDo::getId, ids);
        // Every listed id gets check status 2, status 4 and the current time as submit time, and
        // all of them share one OA id.
        updateWrapper
                .set(OcRefundOrderInfo::getCheckStatus, 2)
                .set(OcRefundOrderInfo::getStatus, 4)
                .set(OcRefundOrderInfo::getSubmitTime, new Date())
                .set(refundType != null,OcRefundOrderInfo::getRefundType, refundType)
                .set(OcRefundOrderInfo::getOaId, oaId);
        this.update(updateWrapper);
    }

    @Override
    public List<OcRefundOrderInfo> queryByOcOrderInfoIds(List<Long> orderInfoIds) {
        // Deleted rows are included, because this query has no delete-flag filter.
        return list(new QueryWrapper<OcRefundOrderInfo>().lambda().in(OcRefundOrderInfo::getOcOrderInfoId, orderInfoIds));
    }

    @Override
    public Long queryAllRefundOrderCount(QueryRefundOrderDTO dto) {
        return baseMapper.queryAllRefundOrderCount(dto);
    }

    @Override
    public IPage<RefundOrderInfoVO> selectPageConfigRefundOrder(Page<OcRefundOrderInfo> page, QueryRefundOrderDTO dto) {
        return ocRefundOrderInfoMapper.selectPageConfigRefundOrder(page, dto);
    }

}
