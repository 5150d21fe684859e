/*
 * Queries and updates OrderSubscribe rows through MyBatis-Plus wrappers. Almost every query is
 * scoped by the creating user, the IsInternalStaff and IsMallOcOperate flags, and the store id, so
 * the same user's rows under different flag or store combinations stay apart. The
 * McBaseInfoId-related columns are written in two ways: in bulk, clearing them and setting
 * IsQueryAct to 1, or row by row, copying values from caller-filled entities. One custom count
 * goes to a mapper method instead of a wrapper.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderSubscribeMapper;
import com.valsalin.oc.dao.repository.OrderSubscribeService;
import com.valsalin.oc.model.dto.order.subscribe.QueryOrderSubscribeDTO;
import com.valsalin.oc.model.entity.OrderSubscribe;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * <p>
 * 供销平台-清单 服务实现类
 * </p>
 *
 */
@Service
public class OrderSubscribeServiceImpl extends ServiceImpl<OrderSubscribeMapper, OrderSubscribe> implements OrderSubscribeService {

    /**
     * This is the same mapper type the base service already holds. It is used only for the custom
     * SKU count query, which no wrapper builds.
     */
    @Autowired
    private OrderSubscribeMapper orderSubscribeMapper;

    /**
     * getOne expects at most one row for this user, SKU, flag and store combination, and it
     * returns null when none exists. A null argument matches nothing, since the generated SQL
     * compares with = rather than IS NULL.
     */
    public OrderSubscribe selectOrderSubscribe(Long createUserId, Long skuId, String isInternalStaff, String isMallOcOperate, Long psStoreId) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        return getOne(query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .eq(OrderSubscribe::getPsSkuId, skuId)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, isMallOcOperate)
                .eq(OrderSubscribe::getPsStoreId, psStoreId));
    }

    /**
     * The four scoping conditions are always applied. The status and id filters are added only
     * when supplied, so a null status returns rows in every status.
     */
    @Override
    public List<OrderSubscribe> queryOrderSubscribeList(Long createUserId, Integer status, String isInternalStaff, String isMallOcOperate, QueryOrderSubscribeDTO dto, Long psStoreId) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, isMallOcOperate)
                .eq(OrderSubscribe::getPsStoreId, psStoreId);
        if (null != status) {
            query.eq(OrderSubscribe::getStatus, status);
        }
        // The id filter applies only when the DTO exists and its id list is non-empty. For
        // example, a null DTO or ids [] leaves the query scoped to user, flags and store only.
        if (ObjectUtil.isNotNull(dto) && CollUtil.isNotEmpty(dto.getOrderSubscribeIds())) {
            query.in(OrderSubscribe::getId, dto.getOrderSubscribeIds());
        }
        // Newest changes come first, since rows are sorted by UpdateTime descending.
        query.orderByDesc(OrderSubscribe::getUpdateTime);
        return list(query);
    }

    /**
     * Returns the scoped rows whose SKU is one of skuIds. Rows are unordered because no sort is
     * set.
     */
    @Override
    public List<OrderSubscribe> querySubscribeForPlaceOrder(String isInternalStaff, Long createUserId, List<Long> skuIds, String isMallOcOperate, Long psStoreId) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, isMallOcOperate)
                .eq(OrderSubscribe::getPsStoreId, psStoreId)
                .in(OrderSubscribe::getPsSkuId, skuIds);
        return list(query);
    }

    /**
     * Same filter as querySubscribeForPlaceOrder, with the arguments in a different order.
     */
    @Override
    public List<OrderSubscribe> selectOrderSubscribeList(Long createUserId, List<Long> skuIdList, String isInternalStaff, String isMallOcOperate, Long psStoreId) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        return list(query.eq(OrderSubscribe::getCreateUserId, createUserId).in(OrderSubscribe::getPsSkuId, skuIdList)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, isMallOcOperate)
                .eq(OrderSubscribe::getPsStoreId, psStoreId));
    }

    /**
     * IsMallOcOperate is fixed to "1" here rather than taken from the caller. Rows are matched on
     * a single GroupGoodsMark.
     */
    @Override
    public List<OrderSubscribe> queryOrderSubscribeGroupList(Long createUserId, String isInternalStaff, Long psStoreId, String groupGoodsMark) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        return list(query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .eq(OrderSubscribe::getGroupGoodsMark, groupGoodsMark)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, "1")
                .eq(OrderSubscribe::getPsStoreId, psStoreId));
    }

    /**
     * Multi-mark form of queryOrderSubscribeGroupList, also fixed to IsMallOcOperate "1".
     */
    public List<OrderSubscribe> querySubscribeGroupList(Long createUserId, String isInternalStaff, Long psStoreId, List<String> groupGoodsMarkList) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        return list(query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .in(OrderSubscribe::getGroupGoodsMark, groupGoodsMarkList)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, "1")
                .eq(OrderSubscribe::getPsStoreId, psStoreId));
    }

    /**
     * Finds the caller's other rows in the same groups by excluding subscribeIds and keeping only
     * rows whose GroupGoodsMark is in groupMarks.
     */
    @Override
    public List<OrderSubscribe> queryUpdateSubscribeForPlaceOrder(String isInternalStaff, Long createUserId, List<Long> skuIds, String isMallOcOperate, Long storeId, List<Long> subscribeIds, List<String> groupMarks) {
        LambdaQueryWrapper<OrderSubscribe> query = new LambdaQueryWrapper<>();
        query.eq(OrderSubscribe::getCreateUserId, createUserId)
                .notIn(OrderSubscribe::getId, subscribeIds)
                .in(OrderSubscribe::getGroupGoodsMark, groupMarks)
                .eq(OrderSubscribe::getIsInternalStaff, isInternalStaff)
                .eq(OrderSubscribe::getIsMallOcOperate, isMallOcOperate)
                .eq(OrderSubscribe::getPsStoreId, storeId);
        return list(query);
    }

    /**
     * Both batches commit or roll back together, and rollbackFor Exception extends the rollback to
     * checked exceptions. Each entity is updated by its id, old list first, then new.
     */
    @Transactional(rollbackFor = Exception.class)
    public void confirmSettleOrderSubscribe(List<OrderSubscribe> oldList, List<OrderSubscribe> newList) {
        this.updateBatchById(oldList);
        this.updateBatchById(newList);
    }

    /**
     * Unlike the list queries, this count takes no store id. The number comes from the mapper's
     * own SQL.
     */
    public Integer getOrderSubscribeSkuQty(Long createUserId, String isInternalStaff, String isMallOcOperate) {
        return orderSubscribeMapper.getOrderSubscribeSkuQty(createUserId, isInternalStaff, isMallOcOperate);
    }

    /**
     * Wrapper set clauses write their values directly, so the nulls below really clear those
     * columns. IsQueryAct 1 is written as well. All rows whose id is in invalidIdList are changed
     * in one UPDATE.
     */
    public void updateActStatusByIds(List<Long> invalidIdList) {
        LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(OrderSubscribe::getId, invalidIdList)
                .set(OrderSubscribe::getGroupGoodsMark, "")
                .set(OrderSubscribe::getNextActDesc, "")
                .set(OrderSubscribe::getPromotionDesc, "")
                .set(OrderSubscribe::getMcGifts, "")
                .set(OrderSubscribe::getActDesc, "")
                .set(OrderSubscribe::getIsQueryAct, 1)
                .set(OrderSubscribe::getMcBaseInfoId, null)
                .set(OrderSubscribe::getActUpdateTime, null)
                .set(OrderSubscribe::getForecastAmount, null);
        update(updateWrapper);
    }

    /**
     * Sets only IsQueryAct to 1 on the given ids and leaves every other column untouched.
     */
    public void updateForIsQueryMc(List<Long> ids) {
        LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
        updateWrapper.in(OrderSubscribe::getId,ids)
                .set(OrderSubscribe::getIsQueryAct, 1);
        update(updateWrapper);
    }

    /**
     * No user, flag or store filter applies here, so rows from every user that point at any of the
     * McBaseInfoIds are returned.
     */
    public List<OrderSubscribe> selectByActIds(List<Long> actIds) {
        LambdaQueryWrapper<OrderSubscribe> wrapper = new LambdaQueryWrapper<>();
        wrapper.in(OrderSubscribe::getMcBaseInfoId, actIds);
        return list(wrapper);
    }

    /**
     * Issues one UPDATE per subscription, so a list of 20 costs 20 statements.
     */
    public void updateForMcGift(List<OrderSubscribe> orderSubscribeList) {
        for (OrderSubscribe subscribe : orderSubscribeList) {
            // Every listed column is set from the entity even when its value is null, so a null
            // field on the entity overwrites the stored value.
            LambdaUpdateWrapper<OrderSubscribe> updateWrapper = new LambdaUpdateWrapper<>();
            updateWrapper.eq(OrderSubscribe::getId, subscribe.getId())
                    .set(OrderSubscribe::getGroupGoodsMark, subscribe.getGroupGoodsMark())
                    .set(OrderSubscribe::getPromotionDesc, subscribe.getPromotionDesc())
                    .set(OrderSubscribe::getNewPromotionDesc, subscribe.getNewPromotionDesc())
                    .set(OrderSubscribe::getNextActDesc, subscribe.getNextActDesc())
                    .set(OrderSubscribe::getMcBaseInfoId, subscribe.getMcBaseInfoId())
                    .set(OrderSubscribe::getForecastAmount, subscribe.getForecastAmount())
                    .set(OrderSubscribe::getActUpdateTime, subscribe.getActUpdateTime())
                    .set(OrderSubscribe::getActDesc, subscribe.getActDesc())
                    .set(OrderSubscribe::getMcGifts, subscribe.getMcGifts())
                    .set(OrderSubscribe::getIsQueryAct, subscribe.getIsQueryAct());
            update(updateWrapper);
        }
    }

}
