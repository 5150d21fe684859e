/*
 * Passes an order's promotion-return usage to the marketing side through McAdapter.
 * freeVerificationOrderInfo sends release requests for a batch of orders.
 * saveVerificationOrderInfo sends usage records for one order's return-info entries. Both methods
 * build the request DTOs locally and call the adapter only when there is something to send.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.mc.model.dto.mc.McReturnUseDTO;
import com.valsalin.mc.model.dto.mc.OcCallbackResultDTO;
import com.valsalin.oc.dao.repository.impl.OrderMcReturnInfoServiceImpl;
import com.valsalin.oc.model.dto.order.gift.OrderMcReturnInfoDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.mc.McAdapter;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrderInfoForMcActivityOprBiz {


    private static final Logger log = LoggerFactory.getLogger(OrderInfoForMcActivityOprBiz.class);
    private final OrderMcReturnInfoServiceImpl orderMcReturnInfoService;
    private final McAdapter mcAdapter;

    /**
     * 释放核销
     */
    public void freeVerificationOrderInfo(List<OrderInfo> orderInfoList) {
        List<OcCallbackResultDTO> list = new ArrayList<>();
        orderInfoList.stream().forEach(orderInfo -> {
            OcCallbackResultDTO dto = new OcCallbackResultDTO();
            dto.setOcOrderInfoId(orderInfo.getId());
            dto.setCusCustomerId(orderInfo.getCusCustomerId());
            list.add(dto);
        });
        if (CollUtil.isNotEmpty(list)) {
            mcAdapter.releaseReturn(list);
        }
    }

    /**
     * 保存核销
     */
    public void saveVerificationOrderInfo(OrderInfo orderInfo, List<OrderMcReturnInfoDTO> orderMcReturnInfoList) {
        if (CollUtil.isNotEmpty(orderMcReturnInfoList)) {
            List<McReturnUseDTO> returnUseDTOList = new ArrayList<>();
            orderMcReturnInfoList.stream().forEach(a ->{
                McReturnUseDTO dto = new McReturnUseDTO();
                dto.setCusCustomerId(orderInfo.getCusCustomerId());
                dto.setOcOrderInfoId(orderInfo.getId());
                dto.setOrderInfoStatus(String.valueOf(orderInfo.getStatus()));
                dto.setOcTradeOrderNo(orderInfo.getTradeOrderNo());
                dto.setPsSkuId(a.getPsSkuId());
                dto.setSkuQty(a.getSkuQty());
                dto.setMcClassification(a.getMcType());
                returnUseDTOList.add(dto);
            });
            if (CollUtil.isNotEmpty(returnUseDTOList)) {
                mcAdapter.useReturn(returnUseDTOList);
            }
        }
    }
}
