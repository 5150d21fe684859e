/*
 * Builds and sends mini-program subscription messages to customers about their orders through the
 * notification adapter. The payment reminder reads a window in minutes from system config and
 * finds ready-to-pay orders, not yet reminded, whose pay deadline falls inside that window. It
 * sends one message per order, then flags those orders as reminded so later runs skip them. The
 * cancellation notice builds the same kind of message for a list of already-cancelled orders
 * passed in, and updates no status. Both first load the order items and the customers'
 * mini-program users in bulk, then pick for each order the matching user and the highest-value
 * item.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateTime;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.nc.model.dto.MessageRecordDTO;
import com.valsalin.nc.model.dto.NcMessageConfigSaveDTO;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.nc.NcAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.MiniUserVO;

import jakarta.annotation.Resource;

import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoRemindBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderInfoRemindBiz.class);

    @Resource
    private OrderInfoService orderInfoService;

    @Resource
    private MdmAdapter mdmAdapter;

    @Resource
    private ScAdapter scAdapter;

    @Resource
    private NcAdapter ncAdapter;

    @Resource
    private OrderInfoItemsService orderInfoItemsService;

    /**
     * 发送付款提醒
     */
    public void sendPayOrderRemind() {
        // The config value is the number of minutes to look ahead. A blank value turns reminders
        // off, and a non-numeric value makes Integer.parseInt throw NumberFormatException.
        String orderPayValidTime = mdmAdapter.selectMdmSystemConfig("order_pay_valid_time");
        if (StrUtil.isBlank(orderPayValidTime)) {
            //未设置为空 不发送提醒
            return;
        }
        // With a config of 30 and the time now 10:00, orders whose pay deadline lies between 10:00
        // and 10:30 inclusive are selected. Deadlines already passed are excluded by the ge bound.
        DateTime dateTime = DateUtil.offsetMinute(new Date(), Integer.parseInt(orderPayValidTime));
        List<OrderInfo> orderInfoList = orderInfoService.list(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getStatus, OrderStatusEnum.READY_TO_PAY.getStatus())
                .eq(OrderInfo::getIsSendPayRemind, YesOrNoEnum.YesOrNoForIntEnum.NO.getCode())
                .ge(OrderInfo::getPayValidTime, new Date())
                .le(OrderInfo::getPayValidTime, dateTime)
        );
        if (CollUtil.isEmpty(orderInfoList)) {
            return;
        }
        //查询客户信息
        List<Long> cusCustomerIdList = orderInfoList.stream().map(OrderInfo::getCusCustomerId).distinct().collect(Collectors.toList());
        List<Long> orderInfoIdList = orderInfoList.stream().map(OrderInfo::getId).distinct().collect(Collectors.toList());

        List<OrderInfoItems> infoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderInfoIdList);

        List<MiniUserVO> miniUserVOS = scAdapter.selectMiniUserByCustomerId(cusCustomerIdList);

        MessageRecordDTO messageRecordDTO = new MessageRecordDTO();
        messageRecordDTO.setMsgCode("SEND_PAY_ORDER_REMIND");
        List<MessageInfo> messageInfoList = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            MessageInfo messageInfo = new MessageInfo();
            // Only the first mini-program user found for the order's customer is used. If none
            // matches, the message is still added, but without an open id list.
            miniUserVOS.stream().filter(miniUserVO -> ObjectUtil.equal(miniUserVO.getCustomerId(), orderInfo.getCusCustomerId())).findFirst().ifPresent(miniUserVO -> {
                messageInfo.setWechatMiniAppOpenIdList(CollUtil.newArrayList(miniUserVO.getOpenId()));
            });

            Map<String, String> paramData = new HashMap<>();
            paramData.put("orderNo", orderInfo.getTradeOrderNo());

            // Items are sorted by total money, highest first, so the first item is the order's
            // most expensive line. For example, items totalling 50 and 120 yield the SKU name of
            // the 120 item.
            List<OrderInfoItems> items = infoItems.stream()
                    .filter(orderInfoItems1 -> ObjectUtil.equal(orderInfoItems1.getOcOrderInfoId(), orderInfo.getId()))
                    .sorted(Comparator.comparing(OrderInfoItems::getTotalMoney, Comparator.reverseOrder()))
                    .collect(Collectors.toList());

            // Every order is expected to have at least one item in the bulk result. An empty list
            // makes get(0) throw IndexOutOfBoundsException, and then no message is sent for any
            // order.
            OrderInfoItems orderInfoItems = items.get(0);

            String skuName = orderInfoItems.getPsSkuName();

            paramData.put("skuName", skuName);
            paramData.put("validTime", DateUtil.formatDateTime(orderInfo.getPayValidTime()));
            paramData.put("tip", "您的订单即将失效，详情>>");

            messageInfo.setParamData(paramData);

            NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubscribeMessageParamDTO = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
            // The jump page carries the order id, so opening the message leads to that order's
            // details.
            wechatSubscribeMessageParamDTO.setPage("pagesA/orderPf/details?orderInfoId=" + orderInfo.getId());
            messageInfo.setWechatSubMsgJumpParam(wechatSubscribeMessageParamDTO);

            messageInfoList.add(messageInfo);
        }
        messageRecordDTO.setMessageInfoList(messageInfoList);
        // All messages go out in one call before any order is flagged. If sending throws, the
        // orders stay unflagged and are selected again on the next run.
        ncAdapter.sendMessage(messageRecordDTO);

        //更新为已提醒
        List<OrderInfo> infoList = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            // A fresh entity holding only the id and the flag is used. Under MyBatis-Plus's
            // default field strategy null fields are left out of the update, so only the reminder
            // flag is written.
            OrderInfo info = new OrderInfo();
            info.setId(orderInfo.getId());
            info.setIsSendPayRemind(YesOrNoEnum.YesOrNoForIntEnum.YES.getCode());
            infoList.add(info);
        }
        if (CollUtil.isNotEmpty(infoList)) {
            orderInfoService.updateBatchById(infoList);
        }
    }

    /**
     * 通知订单取消提醒
     *
     * @param orderInfoList 已经取消的订单
     */
    public void sendOrderCancelRemind(List<OrderInfo> orderInfoList) {
        // A null or empty list sends nothing.
        if (CollUtil.isEmpty(orderInfoList)) {
            return;
        }
        List<Long> cusCustomerIdList = orderInfoList.stream().map(OrderInfo::getCusCustomerId).distinct().collect(Collectors.toList());
        List<Long> orderInfoIdList = orderInfoList.stream().map(OrderInfo::getId).distinct().collect(Collectors.toList());

        List<OrderInfoItems> infoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderInfoIdList);

        List<MiniUserVO> miniUserVOS = scAdapter.selectMiniUserByCustomerId(cusCustomerIdList);

        MessageRecordDTO messageRecordDTO = new MessageRecordDTO();
        // The message uses the cancel code and fills cancelTime from the order's cancel time
        // instead of the pay deadline. Otherwise it is built the same way as the payment reminder.
        messageRecordDTO.setMsgCode("ORDER_CANCEL_REMIND");
        List<MessageInfo> messageInfoList = CollUtil.newArrayList();
        for (OrderInfo orderInfo : orderInfoList) {
            MessageInfo messageInfo = new MessageInfo();
            miniUserVOS.stream().filter(miniUserVO -> ObjectUtil.equal(miniUserVO.getCustomerId(), orderInfo.getCusCustomerId())).findFirst().ifPresent(miniUserVO -> {
                messageInfo.setWechatMiniAppOpenIdList(CollUtil.newArrayList(miniUserVO.getOpenId()));
            });

            Map<String, String> paramData = new HashMap<>();
            paramData.put("orderNo", orderInfo.getTradeOrderNo());

            List<OrderInfoItems> items = infoItems.stream()
                    .filter(orderInfoItems1 -> ObjectUtil.equal(orderInfoItems1.getOcOrderInfoId(), orderInfo.getId()))
                    .sorted(Comparator.comparing(OrderInfoItems::getTotalMoney, Comparator.reverseOrder()))
                    .collect(Collectors.toList());
            String skuName = null;
            // As in the payment reminder, an order with no items makes get(0) throw before any
            // message is sent.
            OrderInfoItems orderInfoItems = items.get(0);
            skuName = orderInfoItems.getPsSkuName();

            paramData.put("skuName", skuName);
            paramData.put("cancelTime", DateUtil.formatDateTime(orderInfo.getCancelTime()));
            paramData.put("tip", "您的订单已被取消，详情>>");

            NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubscribeMessageParamDTO = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
            wechatSubscribeMessageParamDTO.setPage("pagesA/orderPf/details?orderInfoId=" + orderInfo.getId());
            messageInfo.setWechatSubMsgJumpParam(wechatSubscribeMessageParamDTO);

            messageInfo.setParamData(paramData);
            messageInfoList.add(messageInfo);
        }
        messageRecordDTO.setMessageInfoList(messageInfoList);
        ncAdapter.sendMessage(messageRecordDTO);
    }

    /**
     * Takes all five collaborators as constructor arguments and assigns each to its field, so the
     * class can also be created directly with its dependencies.
     */
    public OrderInfoRemindBiz(final OrderInfoService orderInfoService, final MdmAdapter mdmAdapter,
            final ScAdapter scAdapter, final NcAdapter ncAdapter, final OrderInfoItemsService orderInfoItemsService) {
        this.orderInfoService = orderInfoService;
        this.mdmAdapter = mdmAdapter;
        this.scAdapter = scAdapter;
        this.ncAdapter = ncAdapter;
        this.orderInfoItemsService = orderInfoItemsService;
    }
}
