/*
 * Business layer for the gift rows of a sales return. It deletes one gift row once a logged-in
 * user and the row are confirmed, lists the gift rows of one sales return, and totals the quantity
 * already taken back for each order gift id. Each method calls the injected repository directly,
 * and the only state they share is the two injected beans.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 退货单赠品 业务类
 * </p>
 *
 */
@Service
public class SalesReturnGiftBiz {
    private static final Logger log = LoggerFactory.getLogger(SalesReturnGiftBiz.class);

    /**
     * Used only by the delete method, to refuse the call when no logged-in user can be resolved.
     */
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;


    /**
     * 删除退货单赠品
     *
     * @param id 主键
     */
    public void deleteSalesReturnGoods(Long id) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        // The login check runs before the id check, so a caller without a session gets the login
        // error even when the id is also null.
        Assert.isTrue(ObjectUtil.isNotNull(id), "退货单赠品id不能为空");
        // Loading the row first means an unknown id fails the assertion with a message instead of
        // deleting nothing without notice; the loaded entity, not the bare id, is then passed to
        // removeById.
        SalesReturnGift salesReturnGift = salesReturnGiftService.getById(id);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnGift), "退货单赠品数据不存在");
        salesReturnGiftService.removeById(salesReturnGift);

    }

    /**
     *  查询赠品详情
     * @param salesReturnId 售后单id
     * @return 售后商品赠品明细信息列表
     */
    public List<SalesReturnGift> getBySalesReturnId(Long salesReturnId) {
        // Equality filter on the sales return id; when no gift rows belong to that return the list
        // is empty.
        return salesReturnGiftService.list(Wrappers.<SalesReturnGift>lambdaQuery().eq(SalesReturnGift::getOcSalesReturnId, salesReturnId));
    }

    /**
     * When the repository query yields no rows, the result is empty even if itemsIdList is not.
     * Otherwise it holds one DTO per entry of itemsIdList, in that order, with a repeated id
     * giving a repeated DTO and an id with no matching rows totalled as 0.
     */
    public List<SalesReturnGiftDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails) {
        List<SalesReturnGiftDTO> salesReturnGiftDTOList = new ArrayList<>();
        List<SalesReturnGiftDTO> giftDTOList = salesReturnGiftService.selectByItemsIdList(dto, itemsIdList, isCompositionDetails);
        if (CollUtil.isNotEmpty(giftDTOList)) {
            for (Long id : itemsIdList) {
                SalesReturnGiftDTO gift = new SalesReturnGiftDTO();
                gift.setOcOrderInfoGiftId(id);
                gift.setApplyReturnQty(0);
                // 按售后类型累计数量：退货/换货已完成时取实际退货数量，其余取申请数量
                for (SalesReturnGiftDTO giftDTO : giftDTOList) {
                    // Example for gift id 7: a finished return row with practical 2 adds 2, a
                    // pending exchange row with apply 3 adds 3, and a replenishment row with apply
                    // 1 adds 1, for a total of 6. Types are compared ignoring case, and rows of
                    // any other type add nothing.
                    if (id.equals(giftDTO.getOcOrderInfoGiftId())) {
                        if (StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.RETURN_GOODS.getType(), giftDTO.getType()) || StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), giftDTO.getType())) {
                            if (SalesReturnStatusEnum.FINISHED.getCode().equals(giftDTO.getStatus())) {
                                gift.setApplyReturnQty(gift.getApplyReturnQty() + giftDTO.getPracticalReturnQty());
                            }else {
                                gift.setApplyReturnQty(gift.getApplyReturnQty() + giftDTO.getApplyReturnQty());
                            }
                        }else if (StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), giftDTO.getType()) || StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), giftDTO.getType())) {
                            gift.setApplyReturnQty(gift.getApplyReturnQty() + giftDTO.getApplyReturnQty());
                        }
                    }
                }
                // The DTO carries only the gift id and the summed quantity; no other field is set.
                salesReturnGiftDTOList.add(gift);
            }
        }
        return salesReturnGiftDTOList;
    }
}
