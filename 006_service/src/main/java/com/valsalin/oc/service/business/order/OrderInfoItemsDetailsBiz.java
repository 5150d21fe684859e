/*
 * Attaches combination-product detail rows to the order item and gift item views used on an order
 * detail page. The detail entities are converted to VOs, and each VO's spec value has its leading
 * code rewritten into a text label. Each item then receives the details flagged "0" whose item id
 * matches its own, and each gift receives the details flagged "1". Unshipped quantity and compose
 * number are filled in along the way. The views passed in are changed in place, and nothing is
 * returned.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.oc.api.model.vo.OrderInfoItemsDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.framework.util.BeanConvertUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * <p>
 * 组合商品明细业务类
 * </p>
 **/
@Service
public class OrderInfoItemsDetailsBiz {


    private static final Logger log = LoggerFactory.getLogger(OrderInfoItemsDetailsBiz.class);

    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;

    /**
     * 查询组合商品明细
     */
    public void selectOrderInfoItemsDetailsForOrderDetails(List<OrderInfoItemsVO> orderInfoItemsVOS, List<OrderInfoItemsGiftVO> orderInfoItemsGiftVOS, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {

        // With no details, the items' and gifts' composeSkuList values are left as they were, not
        // set to empty lists.
        if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {

            List<OrderInfoItemsDetailsVO> orderInfoItemsVOList = BeanConvertUtil.convertList(orderInfoItemsDetailsList, OrderInfoItemsDetailsVO.class);

            // The spec labels are rewritten once, before matching, so items and gifts both see the
            // rewritten text.
            orderInfoItemsVOList.stream().forEach(a -> getSkuSpecValue(a));

            if (CollUtil.isNotEmpty(orderInfoItemsVOS)) {
                // Each item gets a fresh list, which stays empty when no detail matches. Every
                // detail is scanned for every item.
                orderInfoItemsVOS.stream().forEach(items -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.stream().forEach(details -> {
                        if ("0".equalsIgnoreCase(details.getIsGift()) && items.getId().equals(details.getOcOrderInfoItemsId())) {
                            // Unshipped quantity is ordered minus shipped: 5 ordered and 2 shipped
                            // gives 3. A shipped count of 0 takes the ordered quantity directly.
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            // The compose number is copied from the detail's psSkuQty.
                            details.setComposeNumber(details.getPsSkuQty());
                            list.add(details);
                        }
                    });
                    items.setComposeSkuList(list);
                });
            }

            if (CollUtil.isNotEmpty(orderInfoItemsGiftVOS)) {
                orderInfoItemsGiftVOS.stream().forEach(gift -> {
                    List<OrderInfoItemsDetailsVO> list = new ArrayList<>();
                    orderInfoItemsVOList.stream().forEach(details -> {
                        // Gifts match only details flagged "1", so a detail can never land under
                        // both an item and a gift.
                        if ("1".equalsIgnoreCase(details.getIsGift()) && gift.getId().equals(details.getOcOrderInfoItemsId())) {
                            if (!Integer.valueOf(0).equals(details.getShipSkuQty())) {
                                details.setNoShipSkuQty(details.getSkuQty() - details.getShipSkuQty());
                            } else {
                                details.setNoShipSkuQty(details.getSkuQty());
                            }
                            details.setComposeNumber(details.getPsSkuQty());
                            list.add(details);
                        }
                    });
                    gift.setComposeSkuList(list);
                });
            }
        }
    }

    /**
     * Checks the prefixes in the order written and replaces only the first match, and only at the
     * start of the value. For example, "TJ01X" becomes "特价X" and "05X" becomes "特采特特价X". A value
     * matching no prefix is left unchanged.
     */
    private void getSkuSpecValue(OrderInfoItemsDetailsVO infoItemsVO) {
        if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("01", "特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TC01")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TC01", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("03")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("03", "特采"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("TJ02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("TJ02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("02")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("02", "特特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("04")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("04", "特采特价"));
        } else if (infoItemsVO.getPsSkuSpecValue().startsWith("05")) {
            infoItemsVO.setPsSkuSpecValue(infoItemsVO.getPsSkuSpecValue().replaceFirst("05", "特采特特价"));
        }
    }
}
