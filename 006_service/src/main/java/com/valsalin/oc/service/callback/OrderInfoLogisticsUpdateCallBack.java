/*
 * Writes logistics details from a warehouse outbound result back onto sales-order logistics
 * records. The param field of the message body is parsed into a result bill. Its main part must
 * carry the outbound bill number and the source order number, and an order with that number must
 * exist; each failed check throws IllegalArgumentException through Spring's Assert. Logistics rows
 * that match the outbound bill number get the carrier code, name and tracking number, and only
 * then is an order log entry written.
 */
package com.valsalin.oc.service.callback;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONObject;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.service.mq.baseconsumer.MqCallBack;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqBackBillVo;
import com.valsalin.sg.warehouse.api.model.vo.OutResultMqVo;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 更新销售物流信息回写
 * </p>
 *
 */
@Slf4j
@Service
public class OrderInfoLogisticsUpdateCallBack implements MqCallBack {

    @Autowired
    private OrderInfoLogisticsServiceImpl orderInfoLogisticsService;

    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    @Autowired
    private OrderLogApi orderLogApi;

    @Override
    public void oaCallback(String processInstanceId, String result, String status) {
        if (log.isInfoEnabled()) {
            log.info("销售订单物流信息更新回写服务入参, processInstanceId:{}, status:{}, messageBody:{}", processInstanceId, status, result);
        }
        Assert.notNull(result, "消息体为空，请检查！");

        JSONObject jsonObject = JSONObject.parseObject(result);
        OutResultMqBackBillVo mqBackVo = JSONObject.parseObject(jsonObject.getString("param"), OutResultMqBackBillVo.class);
        Assert.notNull(mqBackVo.getMain(), "参数异常,请检查!");
        OutResultMqVo main = mqBackVo.getMain();

        Assert.notNull(main.getBillNo(), "出库结果单号不能为空");
        Assert.notNull(main.getSourceBillNo(), "销售订单编号不能为空");

        OrderInfo orderInfo = orderInfoService.getOrderNo(main.getSourceBillNo());
        Assert.notNull(orderInfo, "当前销售订单[" + main.getSourceBillNo() + "]不存在，请检查！");

        // When no logistics row carries this outbound bill number, the message is dropped with no
        // change and no log.
        List<OrderInfoLogistics> logisticsList = orderInfoLogisticsService.selectBySgBillNo(main.getBillNo());
        if (CollUtil.isNotEmpty(logisticsList)) {
            orderInfoLogisticsService.updateBySgBillNo(main.getBillNo(),
                    main.getLogisticsCode(), main.getLogisticsName(), main.getLogisticNumber());

            // Logged under the source bill id taken from the message, not the id of the order
            // looked up above.
            this.saveLogs(main.getSourceBillId());

            if (log.isInfoEnabled()) {
                log.info("销售订单物流信息更新成功，订单编号为{}", main.getSourceBillNo());
            }
        }
    }

    /**
     * The log entry uses the same business type 4 as the OA approval log.
     */
    private void saveLogs(Long orderInfoId) {
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(orderInfoId));
        saveLogDTO.setBizType("4");
        saveLogDTO.setValue("订单物流单号更新");
        orderLogApi.saveLog(saveLogDTO);
    }
}
