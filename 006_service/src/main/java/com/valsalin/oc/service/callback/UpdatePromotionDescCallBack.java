/*
 * Handles a message whose body carries a "param" JSON array of promotion descriptions: it collects
 * their base-info ids, finds the order subscriptions linked to those ids, and has their activity
 * status updated in one call. The process instance id and status arguments are only logged.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.mc.api.model.vo.act.McPromotionDescVO;
import com.valsalin.oc.dao.repository.impl.OrderSubscribeServiceImpl;
import com.valsalin.oc.model.entity.OrderSubscribe;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @description: 购物车更新活动描述
 **/
@Slf4j
@Service
@RequiredArgsConstructor
public class UpdatePromotionDescCallBack implements MqCallBack {

    private final OrderSubscribeServiceImpl orderSubscribeService;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {

        if (log.isInfoEnabled()) {
            log.info("购物车更新活动描述入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }

        // A null body fails here with IllegalArgumentException before any parsing or database
        // work.
        Assert.notNull(result, "消息体为空，请检查！");
        JSONObject jsonObject = JSONObject.parseObject(result);
        List<McPromotionDescVO> mcPromotionDescVOList =JSONArray.parseArray(jsonObject.getString("param"),McPromotionDescVO.class);
        // Each description contributes its getMcBaseInfoId value, which serves as the activity id
        // for matching subscriptions.
        List<Long> actIds = mcPromotionDescVOList.stream().map(McPromotionDescVO::getMcBaseInfoId).collect(Collectors.toList());

        List<OrderSubscribe> subscribeList = orderSubscribeService.selectByActIds(actIds);
        // The update runs only when at least one subscription matched, and it receives
        // subscription ids rather than activity ids.
        if (CollUtil.isNotEmpty(subscribeList)) {
            List<Long> updateIds = subscribeList.stream().map(OrderSubscribe::getId).collect(Collectors.toList());
            orderSubscribeService.updateActStatusByIds(updateIds);
        }
    }
}
