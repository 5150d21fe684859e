/*
 * Business layer for the goods rows of a sales return. It deletes one goods row after confirming a
 * logged-in user and the row, lists the goods rows of one return, and sums the returned quantity
 * for each order item id. Each method goes straight to the injected repository, and the only
 * shared state is the two injected beans.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.entity.SalesReturnGoods;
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
 * 退货单商品 业务类
 * </p>
 *
 */
@Service
public class SalesReturnGoodsBiz {
    private static final Logger log = LoggerFactory.getLogger(SalesReturnGoodsBiz.class);

    /**
     * Only the delete method reads it, so that a call with no resolvable logged-in user is
     * rejected.
     */
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;


    /**
     * 删除退货单商品
     *
     * @param id 主键
     */
    public void deleteSalesReturnGoods(Long id) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        // This check runs after the login check, so a missing session is reported ahead of a null
        // id.
        Assert.isTrue(ObjectUtil.isNotNull(id), "退货单商品id不能为空");
        // The row is fetched before removal so that a nonexistent id fails with a message;
        // removeById then receives this entity rather than the id.
        SalesReturnGoods salesReturnGoods = salesReturnGoodsService.getById(id);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnGoods), "退货单商品数据不存在");
        salesReturnGoodsService.removeById(salesReturnGoods);

    }

    /**
     *  查询商品详情
     * @param salesReturnId 售后单id
     * @return 售后商品明细信息列表
     */
    public List<SalesReturnGoods> getBySalesReturnId(Long salesReturnId) {
        // Matches rows whose sales return id equals the argument, and yields an empty list when
        // none exist.
        return salesReturnGoodsService.list(Wrappers.<SalesReturnGoods>lambdaQuery().eq(SalesReturnGoods::getOcSalesReturnId, salesReturnId));
    }

    /**
     * An empty repository result gives an empty list, whatever itemsIdList holds. Otherwise the
     * result has one DTO for each entry of itemsIdList, in that order, duplicates included, and an
     * item id with no rows gets 0.
     */
    public List<SalesReturnGoodsDTO> selectByItemsIdList(OrderInfoGoodsQueryDTO dto, List<Long> itemsIdList, String isCompositionDetails) {
        List<SalesReturnGoodsDTO> salesReturnGoodsDTOList = new ArrayList<>();
        List<SalesReturnGoodsDTO> goodsDTOList = salesReturnGoodsService.selectByItemsIdList(dto, itemsIdList, isCompositionDetails);
        if (CollUtil.isNotEmpty(goodsDTOList)) {
            for (Long id : itemsIdList) {
                SalesReturnGoodsDTO goodsDTO = new SalesReturnGoodsDTO();
                goodsDTO.setOcOrderInfoItemsId(id);
                goodsDTO.setApplyReturnQty(0);
                // 按售后类型累计数量：退货/换货已完成时取实际退货数量，其余取申请数量
                for (SalesReturnGoodsDTO returnGoodsDTO : goodsDTOList) {
                    // Example for item id 9: a finished exchange row with practical 4 and apply 5
                    // adds 4, an unfinished return row with apply 2 adds 2, and a
                    // refund-without-goods row with apply 1 adds 1, for a total of 7. Type
                    // matching ignores case, and rows of any other type are skipped.
                    if (id.equals(returnGoodsDTO.getOcOrderInfoItemsId())) {
                        if (StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.RETURN_GOODS.getType(), returnGoodsDTO.getType()) || StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), returnGoodsDTO.getType())) {
                            if (SalesReturnStatusEnum.FINISHED.getCode().equals(returnGoodsDTO.getStatus())) {
                                goodsDTO.setApplyReturnQty(goodsDTO.getApplyReturnQty() + returnGoodsDTO.getPracticalReturnQty());
                            }else {
                                goodsDTO.setApplyReturnQty(goodsDTO.getApplyReturnQty() + returnGoodsDTO.getApplyReturnQty());
                            }
                        }else if (StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType(), returnGoodsDTO.getType()) || StringUtils.equalsIgnoreCase(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), returnGoodsDTO.getType())) {
                            goodsDTO.setApplyReturnQty(goodsDTO.getApplyReturnQty() + returnGoodsDTO.getApplyReturnQty());
                        }
                    }
                }
                // Only the item id and the summed quantity are set on this DTO.
                salesReturnGoodsDTOList.add(goodsDTO);
            }
        }
        return salesReturnGoodsDTOList;
    }
}
