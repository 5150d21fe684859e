/*
 * Assembles the gifts and activities for an order by merging two lookups from
 * OrderInfoItemsGiftBiz. One lookup returns full-amount and set gifts, and the other returns
 * presale or controlled-collection gifts tied to return records. Both lookups always run, and the
 * result object is built fresh each call.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.oc.model.dto.order.gift.ActivityDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.business.OrderInfoItemsGiftBiz;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrderInfoActGiftBiz {

    private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;

    public GiftAndActivityDTO getActGift(Long orderInfoId, List<OrderInfoItems> orderInfoItemsList,
            CustomerVO customerInfo, boolean dataProcessing, Integer giftValue, Integer type, Long storeId) {
        GiftAndActivityDTO res = new GiftAndActivityDTO();
        List<ItemsGiftDTO> itemsGiftList = new ArrayList<>();
        List<ActivityDTO> activitiesList = new ArrayList<>();
        List<OrderMcReturnInfoDTO> orderMcReturnInfoList = new ArrayList<>();

        //获取满赠及套装赠
        GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfoId, orderInfoItemsList, customerInfo, dataProcessing, giftValue, storeId);
        //获取预售 或管控回款赠品
        GiftAndActivityDTO conOrSalesGift = orderInfoItemsGiftBiz.getSalesOrControlledGift(customerInfo, orderInfoId, dataProcessing, orderInfoItemsList, null);
        //为预售或管控的单子,服务根据回款单判断返回的赠品
        if (Integer.valueOf(1).equals(type) && ObjectUtil.isNotNull(conOrSalesGift) && CollUtil.isNotEmpty(conOrSalesGift.getGiftDTOS()) && CollUtil.isNotEmpty(conOrSalesGift.getMcReturnInfoDTOS())) {
            itemsGiftList.addAll(conOrSalesGift.getGiftDTOS());
            orderMcReturnInfoList = conOrSalesGift.getMcReturnInfoDTOS();
        }
        //满赠及套装赠全部加入
        if (ObjectUtil.isNotNull(commonGift)) {
            // These gifts are appended after any presale or controlled gifts, and the activity
            // list is taken from this lookup as it is. When this lookup returns null, the response
            // keeps empty activity and gift lists from this source.
            itemsGiftList.addAll(commonGift.getGiftDTOS());
            activitiesList = commonGift.getActivityDTOS();
        }
        res.setActivityDTOS(activitiesList);
        res.setMcReturnInfoDTOS(orderMcReturnInfoList);
        res.setGiftDTOS(itemsGiftList);
        return res;
    }
}
