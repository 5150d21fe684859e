/*
 * Decides whether an order must be sent to OA for special approval, using two independent checks
 * that each return true when approval is needed. The first check uses the order's flags, its order
 * type, the customer whitelist and, for exchange orders, the linked sales return status. The
 * second check applies only to order types 1 and 3 and looks at gift quantity differences and item
 * prices compared with supply price.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;

import com.valsalin.cus.model.dto.customer.CustomerWhitelistDTO;
import com.valsalin.cus.vo.CustomerWhitelistVO;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;

import java.util.List;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * 用来判断订单是否需要推送到OA 进行特批
 *
 */
@Service
@RequiredArgsConstructor
public class OrderInfoOperateVerifyBiz {

    private final CusAdapter cusAdapter;

    private final SalesReturnServiceImpl salesReturnService;

    /**
     * 白名单客户 特殊商品赠品、改价、换货 不需要提交oa审批
     * 已完成的换货单 不再需要审核
     *
     * @param orderInfo 订单信息
     * @return boolean true提交oa审批 false 不需要
     */
    public boolean submitOaByOrderType(OrderInfo orderInfo) {
        boolean flag = false;
        CustomerWhitelistDTO customerWhitelistDTO = new CustomerWhitelistDTO();
        customerWhitelistDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        // The whitelist lookup runs for every order; a null result means the customer is not
        // whitelisted, and only then can approval be required.
        CustomerWhitelistVO customerWhitelistVO = cusAdapter.queryWhiteCustomerById(customerWhitelistDTO);
        // Approval needs a special gift, an amended unit price or an exchange order, together with
        // an order type other than 6, 7 or 9 and a customer that is not whitelisted. For example,
        // a non-whitelisted type 1 order with an amended price gives true.
        if ((Integer.valueOf(1).equals(orderInfo.getIsSpecialGift())
                || "1".equals(orderInfo.getIsAmendUnitPrice())
                || OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType()))
                && !Integer.valueOf(6).equals(orderInfo.getOrderType()) &&
                !Integer.valueOf(7).equals(orderInfo.getOrderType()) &&
                !Integer.valueOf(9).equals(orderInfo.getOrderType())
                && ObjectUtil.isNull(customerWhitelistVO)) {
            flag = true;
            //如果订单是换货单 状态是已完成的换货单 也不需要提交oa审批
            if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())) {
                // The sales return is read through the after-sales order id; a finished return
                // switches the flag back to false, and a missing return would fail on getStatus.
                SalesReturn salesReturn = salesReturnService.getById(orderInfo.getAfterSalesOrderId());
                if (SalesReturnStatusEnum.FINISHED.getCode().equals(salesReturn.getStatus())) {
                    flag = false;
                }
            }
        }
        return flag;
    }

    /**
     * 价格审批 或者 赠品小于实发  需要提交oa审批
     */
    public boolean submitOaByItemsPriceOrGiftQty(OrderInfo orderInfo, List<OrderInfoItemsGift> allGiftList, List<OrderInfoItems> orderInfoItemsList) {
        boolean priceFlag = false;
        boolean isPresent = false;
        //仅普通订单 出库单才去判断
        if (Integer.valueOf(1).equals(orderInfo.getOrderType()) ||
                Integer.valueOf(3).equals(orderInfo.getOrderType())) {
            //存在赠品实得大于应得 Optional无值 赠品实得小于应得
            Optional<OrderInfoItemsGift> findGreaterThanGift = allGiftList.stream()
                    .filter(x -> x.getDifferenceQty() != null && x.getDifferenceQty() > 0).findFirst();
            isPresent = findGreaterThanGift.isPresent();
            if ("1".equals(orderInfo.getIsAmendUnitPrice())) {
                // A single item priced below its supply price sets the flag; for example, a unit
                // price of 8 against a supply price of 10 requires approval. Items are only
                // checked when the amended-price flag is "1".
                OrderInfoItems orderInfoItems = orderInfoItemsList.stream()
                        .filter(item -> BigDecimalUtils.lessThan(item.getUnitPrice(), item.getPsSupplyPrice()))
                        .findAny().orElse(null);
                if (null != orderInfoItems) {
                    priceFlag = true;
                }
            }

        }
        // Any order type other than 1 or 3 leaves both flags false, so it never needs approval on
        // these grounds.
        return isPresent || priceFlag;
    }
}
