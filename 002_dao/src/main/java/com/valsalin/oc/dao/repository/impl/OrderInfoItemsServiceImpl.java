/*
 * Reads and deletes the item rows of orders (OrderInfoItems) through the MyBatis-Plus ServiceImpl,
 * using either lambda wrappers or the mapper's own SQL. Most lookups are scoped by order id.
 * queryItemListByOrderIds and selectOrderInfoItemsByParam add their conditions only when the input
 * is present. deleteBatchOrderInfoItems is the one write that spans several tables, and it is the
 * only user of the three injected sibling services. In one transaction it deletes items, writes
 * the order, replaces all of the order's activity rows, and swaps its mcType 1 gift rows.
 */
package com.valsalin.oc.dao.repository.impl;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OrderInfoItemsMapper;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.goods.OrderItemsDetailsDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoDetailsByBatchNoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * 订单明细表服务接口实现类
 */
@Service
public class OrderInfoItemsServiceImpl extends ServiceImpl<OrderInfoItemsMapper, OrderInfoItems> implements OrderInfoItemsService {

    @Autowired
    private OrderInfoItemsMapper orderInfoItemsMapper;

    /**
     * This and the next two services are used only by deleteBatchOrderInfoItems, so their writes
     * share its transaction.
     */
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderInfoActivityServiceImpl orderInfoActivityService;

    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;


    /**
     * 根据订单Id查询订单商品明细
     */
    @Override
    public List<OrderInfoItems> selectOrderInfoItemsByOrderId(Long orderInfoId) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        return this.list(wrapper.eq(OrderInfoItems::getOcOrderInfoId, orderInfoId));
    }

    /**
     * 根据订单Id查询订单商品明细  已优惠后金额不应为0
     */
    public List<OrderInfoItems> selectOrderInfoItemsNoZeroMoneyByOrderId(Long orderInfoId) {
        // Drops rows with psSpuClassify 4 and rows whose totalMoney is zero. The SQL compares
        // numerically, so a stored 0.00 is excluded as well.
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        return this
                .list(wrapper
                        .eq(OrderInfoItems::getOcOrderInfoId, orderInfoId)
                        .ne(OrderInfoItems::getPsSpuClassify,4)
                        .ne(OrderInfoItems::getTotalMoney,BigDecimal.ZERO));
    }

    /**
     * 根据订单Id集合以及skuId集合查询订单商品信息
     *
     * @param orderInfoIds 订单Id集合
     * @param psSkuIds     商品skuId集合
     * @return List<OrderInfoItems>
     */
    @Override
    public List<OrderInfoItems> queryItemListByOrderIds(List<Long> orderInfoIds, List<Long> psSkuIds) {
        // Each IN is added only when its list is non-empty. With orderInfoIds [5] and an empty
        // psSkuIds, the result is every item of order 5. With both empty or null, no condition is
        // added and every item row is returned.
        LambdaQueryWrapper<OrderInfoItems> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.in(CollUtil.isNotEmpty(orderInfoIds), OrderInfoItems::getOcOrderInfoId, orderInfoIds);
        queryWrapper.in(CollUtil.isNotEmpty(psSkuIds), OrderInfoItems::getPsSkuId, psSkuIds);
        return this.list(queryWrapper);
    }

    /**
     * 批量根据订单Id列表查询订单商品明细
     *
     * @param orderInfoIds
     */
    @Override
    public List<OrderInfoItems> selectOrderInfoItemsByOrderIds(List<Long> orderInfoIds) {
        // Unlike queryItemListByOrderIds, the IN here is added unconditionally.
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        return this.list(wrapper.in(OrderInfoItems::getOcOrderInfoId, orderInfoIds));
    }


    /**
     * 删除订单商品明细数据
     *
     * @param orderInfoId
     */
    public void deleteBatchItemsByOrderId(Long orderInfoId) {
        // Removes every item row of the order. Gift and activity rows are left as they are.
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        wrapper.eq(OrderInfoItems::getOcOrderInfoId, orderInfoId);
        this.remove(wrapper);
    }


    /**
     * 根据订单ID查询推送商品数据
     *
     * @param orderInfoId
     */
    public List<OrderItemsDetailsDTO> getSkuPushDTOList(Long orderInfoId) {
        return orderInfoItemsMapper.getSkuPushDTOList(orderInfoId);
    }

    /**
     * 根据spu名称模糊查询
     *
     * @param spuName
     */
    public HashSet<Long> getOrderIdsBySpuName(String spuName) {
        // The mapper returns a HashSet, so an order matching on several items appears once.
        return orderInfoItemsMapper.getOrderIdsBySpuName(spuName);
    }

    /**
     * 删除明细 更新金额相关信息 关联促销商品影响
     *
     * @param idList
     * @param orderInfo
     * @param orderInfoActivities
     * @param mcGiftList
     */
    @Transactional(rollbackFor = Exception.class)
    public void deleteBatchOrderInfoItems(List<Long> idList, OrderInfo orderInfo, List<OrderInfoActivity> orderInfoActivities, List<OrderInfoItemsGift> mcGiftList) {
        //删除商品
        this.removeByIds(idList);
        //更新订单表
        if (ObjectUtil.isNotNull(orderInfo)) {
            // The caller passes an order whose figures are already recalculated; this writes it by
            // primary key.
            orderInfoService.updateById(orderInfo);
        }
        //更新营销优惠表
        orderInfoActivityService.deleteBatchActivityByOrderId(orderInfo.getId());
        // All of the order's activity rows were deleted just before this step. The given list must
        // therefore be the complete set, and an empty list leaves the order with no activity rows.
        if (CollUtil.isNotEmpty(orderInfoActivities)) {
            orderInfoActivityService.saveBatch(orderInfoActivities);
        }
        //更新赠品表
        orderInfoItemsGiftService.deleteBatchComGiftItemsByOrderId(orderInfo.getId());
        // Only the mcType 1 gift rows were deleted above, so the saved list joins the order's
        // other gift types. Because of rollbackFor Exception, a failure in any step, checked
        // exceptions included, also undoes the item delete.
        if (CollUtil.isNotEmpty(mcGiftList)) {
            orderInfoItemsGiftService.saveBatch(mcGiftList);
        }
    }

    public List<OrderInfoItems> selectOrderInfoItemsByParam(OrderInfoGoodsQueryDTO dto) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        // orderInfoId and psSkuCodeList always apply; the brand, sku and spu filters apply only
        // when non-empty. Each name list becomes a nested AND of likes, so every name must appear:
        // ["red","cup"] matches "red cup" but not "red plate". The gt filter applies only when
        // isAvailableReturnQty is 1.
        wrapper.eq(OrderInfoItems::getOcOrderInfoId, dto.getOrderInfoId())
                .in(OrderInfoItems::getPsSkuCode, dto.getPsSkuCodeList())
                .like(StringUtils.isNotEmpty(dto.getPsBrandName()), OrderInfoItems::getPsBrandName, dto.getPsBrandName())
                .like(StringUtils.isNotEmpty(dto.getPsSkuCode()), OrderInfoItems::getPsSkuCode, dto.getPsSkuCode())
                .like(StringUtils.isNotEmpty(dto.getPsSpuCode()), OrderInfoItems::getPsSpuCode, dto.getPsSpuCode())
                .and(CollUtil.isNotEmpty(dto.getSpuNameList()), w -> dto.getSpuNameList().forEach(name -> w.like(OrderInfoItems::getPsSpuName, name)))
                .and(CollUtil.isNotEmpty(dto.getSkuNameList()), w -> dto.getSkuNameList().forEach(name -> w.like(OrderInfoItems::getPsSkuName, name)))
                .gt(ObjectUtil.isNotNull(dto.getIsAvailableReturnQty()) && (1 == dto.getIsAvailableReturnQty()), OrderInfoItems::getAvailableReturnQty, 0)
        ;
        return this.list(wrapper);
    }

    public List<OrderInfoItems> getOrderInfoItems(OrderInfoGoodsQueryDTO dto) {
        return orderInfoItemsMapper.getOrderInfoItems(dto);
    }

    /**
     * 根据WMS商品编码模糊查询订单商品明细
     *
     * @param psWmsSkuThirdCode
     */
    public List<OrderInfoItems> selectByWmsCode(String psWmsSkuThirdCode) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        // like wraps the value in % on both sides, and there is no order-id condition.
        wrapper.like(OrderInfoItems::getPsWmsSkuThirdCode, psWmsSkuThirdCode);
        return this.list(wrapper);
    }

    /**
     * 根据查询条件,动态查询订单明细
     *
     * @param queryOrderInfoDTO
     */
    public List<Long> selectOrderIdListByQueryOrderInfoDTO(QueryOrderInfoDTO queryOrderInfoDTO) {
        return orderInfoItemsMapper.selectOrderIdListByQueryOrderInfoDTO(queryOrderInfoDTO);
    }

    public List<OrderInfoItems> selectItemsByBrandIdList(Long orderInfoId, List<Long> brandIdList) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        // Keeps this order's items whose brand id is not in the list.
        wrapper.eq(OrderInfoItems::getOcOrderInfoId, orderInfoId)
                .notIn(OrderInfoItems::getPsBrandId, brandIdList);
        return this.list(wrapper);
    }

    /**
     * 根据订单id集合删除
     *
     * @param orderInfoIds
     */
    public void deleteBatchItemsByOrderIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        // Removes all item rows of every listed order.
        wrapper.in(OrderInfoItems::getOcOrderInfoId, orderInfoIds);
        this.remove(wrapper);
    }

    /**
     * 查询金额信息
     */
    public OrderInfoDetailsByBatchNoDTO selectMoneyByOrderInfoIds(List<Long> orderInfoIds) {
        // The mapper returns one DTO for the whole id list, not one per order.
        return orderInfoItemsMapper.selectMoneyByOrderInfoIds(orderInfoIds);
    }

    /**
     * 根据订单Id列表查询 - 排除服务类商品
     * @param orderInfoIds
     */
    public List<OrderInfoItems> queryByOrderInfoIds(List<Long> orderInfoIds) {
        LambdaQueryWrapper<OrderInfoItems> wrapper = new LambdaQueryWrapper<>();
        // Same exclusion as queryByOrderInfoIds in the gift service: rows with psSpuClassify 4 or
        // NULL are left out.
        wrapper
                .in(OrderInfoItems::getOcOrderInfoId, orderInfoIds)
                .ne(OrderInfoItems::getPsSpuClassify,4);
        return this.list(wrapper);
    }

}
