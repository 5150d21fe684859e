/*
 * For each requested order id, builds a QueryOrderInfoVO describing what a batch sales return can
 * still take back from that order. Header fields come from the preloaded OrderInfo map, and
 * calcCanRefundBiz supplies the order-level refundable money and freight. The order's goods and
 * gifts are loaded through orderInfoItemsBiz and orderInfoItemsGiftBiz, and calcCanRefundBiz then
 * gives a refundable amount per SKU. Results follow the order of orderInfoIds, and each carries
 * only the goods list.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.oc.api.model.vo.OrderGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderItemsVO;
import com.valsalin.oc.api.model.vo.QueryOrderInfoVO;
import com.valsalin.oc.api.model.vo.QueryOrderVO;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 批量售后退单查询订单信息接口
 */
@Service
public class BatchSalesReturnQueryOrderBiz {

    private static final Logger log = LoggerFactory.getLogger(BatchSalesReturnQueryOrderBiz.class);

    /**
     * Supplies both the order-level refundable amounts and the per-SKU refundable amounts.
     */
    @Autowired
    CalcCanRefundBiz calcCanRefundBiz;

    @Autowired
    OrderInfoItemsBiz orderInfoItemsBiz;

    @Autowired
    OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    /**
     * 查询订单信息
     * @param orderInfoIds
     * @param idOrderMap
     * @return
     */
    public List<QueryOrderInfoVO> selectOrderInfoList(List<Long> orderInfoIds,Map<Long, OrderInfo> idOrderMap) {

        List<QueryOrderInfoVO> queryOrderInfoVOList = new ArrayList<>();
        for (Long orderInfoId : orderInfoIds) {
            // idOrderMap must hold every id in orderInfoIds; a missing entry gives null and fails
            // on the next line.
            OrderInfo orderInfo = idOrderMap.get(orderInfoId);
            //填充订单信息
            QueryOrderVO queryOrderVO = new QueryOrderVO();
            queryOrderVO.setId(orderInfo.getId());
            queryOrderVO.setTradeOrderNo(orderInfo.getTradeOrderNo());//销售订单号
            queryOrderVO.setCusCustomerId(orderInfo.getCusCustomerId());//客户
            queryOrderVO.setCusCustomerName(orderInfo.getCusCustomerName());
            queryOrderVO.setCurrencyType(orderInfo.getCurrencyType());//币种
            queryOrderVO.setOrgSalesmanId(orderInfo.getOrgSalesmanId());//业务员
            queryOrderVO.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
            queryOrderVO.setSettleType(orderInfo.getSettleType());//结算类型
            queryOrderVO.setPayType(orderInfo.getPayType());//支付类型
            queryOrderVO.setCustomerOrderCode(orderInfo.getCustomerOrderCode());//客户订单号
            QueryOrderInfoVO queryOrderInfoVO = new QueryOrderInfoVO();
            queryOrderInfoVO.setQueryOrderVO(queryOrderVO);

            // Read below only through the keys "availReturnMoney" and "availReturnCarriage"; if a
            // key is absent, null is set on the VO.
            Map<String, BigDecimal> stringBigDecimalMap = calcCanRefundBiz.calculateOrderAvailableReturnMoney(orderInfoId,null);

            //查询主订单下的商品和赠品
            OrderInfoGoodsQueryDTO dto = new OrderInfoGoodsQueryDTO();
            // One query object serves both the goods and the gift lookup, so both are scoped to
            // the same order.
            dto.setOrderInfoId(orderInfoId);
            //可退商品
            List<OrderInfoItemsVO> orderInfoItemsVOList = orderInfoItemsBiz.selectOrderInfoItemsByParam(dto);
            List<OrderItemsVO> orderItemsVOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(orderInfoItemsVOList)) {//填充商品集合
                orderItemsVOList = BeanConvertUtil.convertList(orderInfoItemsVOList, OrderItemsVO.class);
                // Goods are tagged isGift NO and gifts (below) YES, so the per-SKU calculation can
                // tell the two lists apart.
                orderItemsVOList.forEach(orderItemsVO -> orderItemsVO.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode()));
            }

            //可退赠品
            List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOList = orderInfoItemsGiftBiz.selectOrderInfoItemsGiftByParam(dto);
            List<OrderGiftVO> orderGiftVOList = new ArrayList<>();
            if (CollUtil.isNotEmpty(orderInfoItemsGiftVOList)) {//填充赠品集合
                orderGiftVOList = BeanConvertUtil.convertList(orderInfoItemsGiftVOList, OrderGiftVO.class);
                orderGiftVOList.forEach(orderGiftVO -> orderGiftVO.setIsGift(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode()));
            }

            //获取每个sku的可退商品金额
            Map<String, BigDecimal> skuAvailReturnMoney = calcCanRefundBiz.calcSkuAvailReturnMoney(orderItemsVOList,orderGiftVOList,orderInfoId,null);

            //填充可退金额与可退运费
            BigDecimal availReturnMoney = stringBigDecimalMap.get("availReturnMoney");
            BigDecimal availReturnCarriage = stringBigDecimalMap.get("availReturnCarriage");
            queryOrderVO.setAvailReturnCarriage(availReturnCarriage);
            queryOrderVO.setAvailReturnMoney(availReturnMoney);

            // Amounts are matched by SKU code. A SKU absent from the map gets null, and two goods
            // lines with the same SKU code receive the same amount.
            orderItemsVOList.forEach(orderItemsVO -> {
                String psSkuCode = orderItemsVO.getPsSkuCode();
                BigDecimal availReturnTotalMoney = skuAvailReturnMoney.get(psSkuCode);
                orderItemsVO.setAvailReturnItemsMoney(availReturnTotalMoney);
            });

            // When the order has no goods, this is an empty list rather than null.
            queryOrderInfoVO.setOrderInfoItemsVOList(orderItemsVOList);
            queryOrderInfoVOList.add(queryOrderInfoVO);
        }
        return queryOrderInfoVOList;
    }
}
