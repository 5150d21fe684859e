/*
 * Turns a batch of customer-submitted orders into text messages for each order's salesman and
 * hands them to the MQ sender as one batch. Each order's salesman is looked up in MDM by salesman
 * id and department id. An order whose salesman cannot be found produces no message, and nothing
 * is sent when no order yields one. A failure while sending is logged and not rethrown, so the
 * caller's submit carries on.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.business.OrderInfoSendMqBiz;

import java.util.ArrayList;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * @Description 订单信息
 */
@Slf4j
@Service
@RequiredArgsConstructor
public class OrderInfoSendMsgBiz {

    private final OrderInfoSendMqBiz orderInfoSendMqBiz;
    private final MdmAdapter mdmAdapter;

    /**
     * 客户提交订单 发消息 到NC
     *
     * @param orderInfoList 订单
     */
    public void orderInfoSelfSubmitSendMsg(List<OrderInfo> orderInfoList) {
        if (CollUtil.isNotEmpty(orderInfoList)) {
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {

                // A fresh one-entry phone list and message are built for each order, so each
                // message goes only to that order's salesman.
                List<String> mobileList = new ArrayList<>();
                MessageInfo messageInfo = new MessageInfo();
                SalesmanDTO dto = new SalesmanDTO();
                dto.setId(orderInfo.getOrgSalesmanId());
                dto.setCauseDeptId(orderInfo.getOrgSalesmanDeptId());
                SalesmanVO salesmanVO = mdmAdapter.queryBySalesmanCodeAndDeptId(dto);
                // When no salesman is found, this order is skipped silently and the remaining
                // orders still get their messages.
                if(null == salesmanVO){
                    continue;
                }
                mobileList.add(salesmanVO.getPhone());
                messageInfo.setMobileList(mobileList);
                messageInfo.setTitle("确认订单");
                messageInfo.setContent("客户：【" + orderInfo.getCusCustomerName() + "】已提交订单，订单编号：" + orderInfo.getTradeOrderNo() + "，尽快确认订单！");
                messageInfoList.add(messageInfo);
            }
            // Guards the case where every lookup returned null; for example, two orders whose
            // salesmen both fail to resolve send no empty batch.
            if (CollUtil.isNotEmpty(messageInfoList)) {
                try {
                    mqMessageInfo.setMessageInfoList(messageInfoList);
                    mqMessageInfo.setMsgCode("ORDER_INFO_SELF_SUBMIT");
                    // Any exception from the send is caught below and only logged, never passed to
                    // the caller.
                    orderInfoSendMqBiz.sendMqToNc(mqMessageInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (log.isErrorEnabled()) {
                        log.error("BizError客户提交订单发送消息失败,{}", e.getMessage());
                    }
                }
            }
        }
    }
}
