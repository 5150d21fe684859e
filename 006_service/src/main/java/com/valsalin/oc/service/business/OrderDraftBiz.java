/*
 * Keeps one order draft per account. saveOrderDraft looks up the account's draft and either
 * overwrites its cache data and update time, or inserts a new row with both timestamps and the
 * creating account id. queryOrderDraft reads the draft back after requiring a non-null account id.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;

import com.valsalin.oc.dao.repository.impl.OrderDraftServiceImpl;
import com.valsalin.oc.model.dto.order.OrderDraftSaveDTO;
import com.valsalin.oc.model.entity.OrderDraft;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class OrderDraftBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderDraftBiz.class);

    @Autowired
    private OrderDraftServiceImpl orderDraftService;

    public void saveOrderDraft(OrderDraftSaveDTO dto, Long accountId) {
        // This lookup chooses between update and insert, so the first save for an account creates
        // the row and later saves overwrite its cache data. Unlike queryOrderDraft, this method
        // does not check accountId for null.
        OrderDraft orderDraft = orderDraftService.getOrderDraft(accountId);
        if (ObjectUtil.isNotNull(orderDraft)){
            orderDraft.setCacheData(dto.getCacheData());
            orderDraft.setUpdateTime(new Date());
            orderDraftService.updateById(orderDraft);
        } else {
            orderDraft = new OrderDraft();
            orderDraft.setCacheData(dto.getCacheData());
            orderDraft.setCreateTime(new Date());
            orderDraft.setUpdateTime(new Date());
            orderDraft.setCreateAccountId(accountId);
            orderDraftService.save(orderDraft);
        }
    }

    public OrderDraft queryOrderDraft(Long accountId) {
        // Assert.isTrue throws IllegalArgumentException with this message when accountId is null,
        // so the repository is never queried without an account.
        Assert.isTrue(null != accountId, "用户信息获取失败");
        return orderDraftService.getOrderDraft(accountId);
    }
}
