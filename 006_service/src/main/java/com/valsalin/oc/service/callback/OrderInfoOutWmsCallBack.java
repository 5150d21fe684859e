/*
 * Marks sales orders as having their outbound notice in stock once the warehouse reports it. The
 * param field of the message body is parsed as a list of notice results. Each result must carry a
 * source order id that resolves to an existing order, and that order's out-store notice status is
 * set to IN_STOCK.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.enums.OrderOutStoreNoticeStatusEnum;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.sg.warehouse.model.dto.out.SgOutNoticesBackMqDto;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 销售订单通知配货中回写订单中心
 * </p>
 *
 */
@Slf4j
@Service
public class OrderInfoOutWmsCallBack implements MqCallBack {

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("销售订单通知配货中回写订单中心, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }
        Assert.notNull(result, "消息体为空，请检查！");

        JSONObject jsonObject = JSONObject.parseObject(result);
        List<SgOutNoticesBackMqDto> dtoList = JSON.parseArray(jsonObject.getString("param"), SgOutNoticesBackMqDto.class);

        List<OrderInfo> orderInfoList = new ArrayList<>();
        if (CollUtil.isNotEmpty(dtoList)) {
            // Every entry is checked and loaded before any write, so one missing id or order
            // throws and leaves every order in the message unchanged.
            dtoList.stream().forEach(dto -> {
                if (ObjectUtil.isNull(dto.getSourceBilId())) {
                    throw new IllegalArgumentException("销售订单通知配货中回写订单中心-订单id为空，请检查！");
                }
                OrderInfo orderInfo = orderInfoService.getById(dto.getSourceBilId());
                Assert.notNull(orderInfo, "当前销售订单[" + dto.getSourceBilNo() + "]不存在，请检查！");
                orderInfo.setOutStoreNoticeStatus(OrderOutStoreNoticeStatusEnum.IN_STOCK.getStatus());
                orderInfoList.add(orderInfo);
            });
        }
        // A single batch update by id. When the param list is empty or absent, the list passed
        // here is empty.
        orderInfoService.updateBatchById(orderInfoList);
    }
}
