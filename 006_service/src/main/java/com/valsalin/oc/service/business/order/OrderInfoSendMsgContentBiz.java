/*
 * Builds order notification messages and sends them as MQ messages through
 * OrderInfoSendMqBiz.sendMqToNc: plain sign, tracking-timeout and delivery-expiry reminders,
 * mini-app subscription notices for sign and delivery, and alerts for over-limit designated SKUs.
 * The reminder builders return a MessageInfo for the caller to send. They collect the salesman's
 * and creator's phones, a receiverInfo JSON and a text body. The mini-app notices are gated by
 * isAllowSendMsg and need an openId from getOrderUserOpenId, and they send themselves. The two SKU
 * alerts run under @Async, ask OrderInfoGeneralBiz.getPointSkuList which items are over limit, and
 * send one message to a single phone number read from system config.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.nc.model.dto.NcMessageConfigSaveDTO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.business.OrderInfoGeneralBiz;
import com.valsalin.oc.service.business.OrderInfoSendMqBiz;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.scheduling.annotation.Async;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class OrderInfoSendMsgContentBiz {

    private static final Logger log = LoggerFactory.getLogger(OrderInfoSendMsgContentBiz.class);

    /**
     * Source of every system config value read here (ORDER_INFO_URL, ORDER_TYPE_FOR_SEND_MSG,
     * POINT_SKU_SEND_USER_PHONE, DESIGNATED_SKU_ORDER_REPORT_URL) and of the salesman lookup.
     */
    private final MdmAdapter mdmAdapter;

    /**
     * User lookups by user id or by customer id, used for the creator's phone and for mini-app
     * openIds.
     */
    private final ScAdapter scAdapter;

    private final OrderInfoItemsServiceImpl orderInfoItemsService;

    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;

    /**
     * The only outlet for outgoing messages; every send in this class builds an MQMessageInfo and
     * passes it to sendMqToNc.
     */
    private final OrderInfoSendMqBiz sendMsgBiz;

    private final OrderInfoItemsDetailsServiceImpl detailsService;

    /**
     * getPointSkuList decides which items count as over-limit designated SKUs; an empty result
     * means no alert is sent.
     */
    private final OrderInfoGeneralBiz generalBiz;

    private final OrderInfoAddressServiceImpl addressService;

    private final OrderInfoServiceImpl orderInfoService;


    /**
     * 签收时发送的普通提醒消息
     *
     * @param orderInfo
     * @param signTime
     * @param logisticsNo
     * @return
     */
    public MessageInfo getOrderSignMsgContent(OrderInfo orderInfo, String signTime, String logisticsNo) {
        // Items are loaded once and shared by the content builder and the notice helper, so both
        // see the same rows.
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<String> mobileList = new ArrayList<>();
        MessageInfo messageInfo = new MessageInfo();
        // The order is serialized once, and each helper parses its own OrderInfo from the JSON.
        // This lets getOrderTrackTimeOut feed an OrderInfoVO through the same helpers.
        String obj = JSON.toJSONString(orderInfo);
        // Phones are added salesman first, then creator. Empty results are skipped, so the list
        // holds zero, one or two numbers, and the same number can appear twice.
        String salesmanPhone = getOrderSalesmanPhone(obj);
        if (StringUtils.isNotEmpty(salesmanPhone)) {
            mobileList.add(salesmanPhone);
        }
        String createUserPhone = this.getCreateUserPhone(obj);
        if (StringUtils.isNotEmpty(createUserPhone)) {
            mobileList.add(createUserPhone);
        }
        // false keeps payCheckUserId out of the receiverInfo for sign reminders.
        String receiverInfo = getMessageReceiverInfo(obj, false);
        messageInfo.setReceiverInfo(receiverInfo);
        messageInfo.setMobileList(mobileList);
        String content = "物流已签收，请及时跟踪";
        // Result shape: the fixed first line, then order/logistics number, customer, sign time,
        // amount, an optional brand detail line and the order URL, joined by a backslash plus
        // newline.
        messageInfo.setContent(getSignContent(content, orderInfo, signTime, logisticsNo, itemsList));
        messageInfo.setTitle("订单签收提醒");
        // 补充微信小程序签收提醒参数，此处不发送
        sendSignServiceNotice(messageInfo, orderInfo, itemsList, signTime, false);
        return messageInfo;
    }

    /**
     * 签收时发送的微信订阅推送的服务通知
     *
     * @param orderInfoList
     */
    public void batchSendSignServiceNotice(List<OrderInfo> orderInfoList) {
        // A null or empty list does nothing. Otherwise each order triggers its own items query and
        // its own MQ send. The sign time is the current time formatted by
        // DateUtil.dateToDateString.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            for (OrderInfo orderInfo : orderInfoList) {
                List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
                MessageInfo messageInfo = new MessageInfo();
                sendSignServiceNotice(messageInfo, orderInfo, itemsList, DateUtil.dateToDateString(new Date()), true);
            }
        }
    }

    /**
     * 签收时发送的微信订阅推送的服务通知
     *
     * @param messageInfo
     * @param orderInfo
     * @param itemsList
     * @param signTime
     */
    public void sendSignServiceNotice(MessageInfo messageInfo, OrderInfo orderInfo, List<OrderInfoItems> itemsList, String signTime, boolean isSend) {
        // When the order type is not in the configured list, messageInfo is left unchanged and
        // nothing is logged.
        if (isAllowSendMsg(orderInfo.getOrderType())) {
            String openId = getOrderUserOpenId(orderInfo);
            if (StringUtils.isNotEmpty(openId)) {
                messageInfo.setWechatMiniAppOpenIdList(Lists.newArrayList(openId));
                Map<String, String> paramData = new HashMap<>();
                // 根据金额进行排序
                List<OrderInfoItems> items = itemsList.stream()
                        .filter(orderInfoItems -> ObjectUtil.equal(orderInfoItems.getOcOrderInfoId(), orderInfo.getId()))
                        .sorted(Comparator.comparing(OrderInfoItems::getTotalMoney, Comparator.reverseOrder()))
                        .collect(Collectors.toList());
                // 订阅推送商品超过12个字符，则只取前12个字符
                String skuName = items.get(0).getPsSkuName().length() > 12 ? items.get(0).getPsSkuName().substring(0, 12) : items.get(0).getPsSkuName();
                // The name comes from the highest-totalMoney item of this order after filtering
                // and sorting. For example, items "A" at 30 and "B" at 120 yield "B". Names longer
                // than 12 characters keep only their first 12.
                paramData.put("skuName", skuName);
                // 订单编号
                paramData.put("tradeOrderNo", orderInfo.getTradeOrderNo());
                // 物流已签收时间
                paramData.put("signTime", signTime);
                // paramData holds the four keys skuName, tradeOrderNo, signTime and remark.
                paramData.put("remark", "您的订单已签收，详情>>");
                messageInfo.setParamData(paramData);
                // Only the sending path adds the jump page with the order id appended and wraps
                // the message in a one-element list under code PC_ORDER_SIGN.
                if (isSend) {
                    NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubMsgJumpParam = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
                    wechatSubMsgJumpParam.setPage("pagesA/orderPf/details?orderInfoId=" + orderInfo.getId());
                    messageInfo.setWechatSubMsgJumpParam(wechatSubMsgJumpParam);
                    List<MessageInfo> messageInfoList = new ArrayList<>();
                    messageInfoList.add(messageInfo);
                    MQMessageInfo mqMessageInfo = new MQMessageInfo();
                    mqMessageInfo.setMsgCode("PC_ORDER_SIGN");
                    mqMessageInfo.setMessageInfoList(messageInfoList);
                    sendMsgBiz.sendMqToNc(mqMessageInfo);
                }
            } else {
                // A missing openId is only logged; no exception reaches the caller, and the batch
                // loop moves on to the next order.
                if (log.isErrorEnabled()) {
                    log.error("发送签收服务通知消息失败，OPENID为空，订单编号为{}", orderInfo.getTradeOrderNo());
                }
            }
        }
    }

    /**
     * 获取消息内容
     *
     * @param content
     * @param orderInfo
     * @param signTime
     * @param logisticsNo
     * @param itemsList
     * @return
     */
    private String getSignContent(String content, OrderInfo orderInfo, String signTime, String logisticsNo, List<OrderInfoItems> itemsList) {
        // logisticsNo is inserted as given, so a null shows as the text "null".
        String orderStr = "订单号：" + orderInfo.getTradeOrderNo() + " (物流单号：" + logisticsNo + ")";
        String cusStr = "客户:" + orderInfo.getCusCustomerName();
        String signTimeStr = "签收时间：" + signTime;
        String orderMoneyStr = "订单金额：" + BigDecimalUtils.getValue(orderInfo.getOrderTotalMoney());
        // The configured ORDER_INFO_URL is followed directly by the order id and "&mode=edit". For
        // example, prefix P and id 42 give "P42&mode=edit", so the config value must already end
        // where the id belongs.
        String url = mdmAdapter.selectMdmSystemConfig("ORDER_INFO_URL") + orderInfo.getId() + "&mode=edit";
        content = content + "\\\n" + orderStr + "\\\n" + cusStr + "\\\n" + signTimeStr + "\\\n" + orderMoneyStr;

        // 明细、品牌商品、赠品数量：品牌*（商品数量，赠品数量),品牌*（商品数量，赠品数量)
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        StringBuffer sb = new StringBuffer();
        // The detail line is added only when the order has at least one item or non-zero gift;
        // otherwise the content goes straight to the URL.
        if (CollUtil.isNotEmpty(itemsList) || CollUtil.isNotEmpty(giftList)) {
            List<String> brandNames = new ArrayList<>();
            // 收集商品和赠品中的品牌名称
            if (CollUtil.isNotEmpty(itemsList)) {
                // Brands from items are collected before gift brands, so the text lists brands in
                // order of first appearance.
                brandNames.addAll(itemsList.stream().map(OrderInfoItems::getPsBrandName).collect(Collectors.toList()));
            }
            if (CollUtil.isNotEmpty(giftList)) {
                brandNames.addAll(giftList.stream().map(OrderInfoItemsGift::getPsBrandName).collect(Collectors.toList()));
            }
            // 品牌名称去重
            List<String> brandNameList = brandNames.stream().distinct().collect(Collectors.toList());
            // distinct() compares names exactly while the filters below use equalsIgnoreCase. Two
            // spellings differing only in case therefore each get an entry, and each entry counts
            // the rows of both spellings.
            for (String name : brandNameList) {
                List<OrderInfoItems> infoItemsList = new ArrayList<>();
                List<OrderInfoItemsGift> itemsGiftList = new ArrayList<>();
                // 根据品牌名称查询出商品
                if (CollUtil.isNotEmpty(itemsList)) {
                    infoItemsList = itemsList.stream().filter(a -> StringUtils.equalsIgnoreCase(name, a.getPsBrandName())).collect(Collectors.toList());
                }
                // 根据品牌名称查询出赠品
                if (CollUtil.isNotEmpty(giftList)) {
                    itemsGiftList = giftList.stream().filter(a -> StringUtils.equalsIgnoreCase(name, a.getPsBrandName())).collect(Collectors.toList());
                }
                // Brands with items show the item quantity, plus the gift quantity when the brand
                // also has gifts. Quantities are summed as int from getSkuQty.
                if (CollUtil.isNotEmpty(infoItemsList)) {
                    int qtyTotal = infoItemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
                    // The first entry carries the "明细：" prefix and later ones start with "、". For
                    // example, brand A with 3 items and 1 gift, then brand B with 2 gifts, gives
                    // "明细：品牌A (商品数量：3, 赠品：1)、品牌B (赠品数量：2)".
                    if (StringUtils.isEmpty(sb)) {
                        sb.append("明细：品牌" + name + " (商品数量：" + qtyTotal);
                        if (CollUtil.isNotEmpty(itemsGiftList)) {
                            int giftQtyTotal = itemsGiftList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            sb.append(", 赠品：" + giftQtyTotal);
                        }
                        sb.append(")");
                    } else {
                        sb.append("、品牌" + name + " (商品数量：" + qtyTotal);
                        if (CollUtil.isNotEmpty(itemsGiftList)) {
                            int giftQtyTotal = itemsGiftList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                            sb.append(", 赠品：" + giftQtyTotal);
                        }
                        sb.append(")");
                    }
                } else {
                    // 商品不存在，只有赠品
                    if (CollUtil.isNotEmpty(itemsGiftList)) {
                        int giftQtyTotal = itemsGiftList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
                        if (StringUtils.isEmpty(sb)) {
                            sb.append("明细：品牌" + name + " (赠品数量：" + giftQtyTotal + ")");
                        } else {
                            sb.append("、品牌" + name + " (赠品数量：" + giftQtyTotal + ")");
                        }
                    }
                }
            }
            content = content + "\\\n" + sb;
        }
        // The URL is always the last line, whether or not a detail line was added.
        content = content + "\\\n" + url;
        return content;
    }

    /**
     * 物流更新超时
     *
     * @param orderInfo
     * @param time
     * @return
     */
    public MessageInfo getOrderTrackTimeOut(OrderInfoVO orderInfo, Integer time) {
        MessageInfo messageInfo = new MessageInfo();
        List<String> mobileList = new ArrayList<>();
        // Serializing the VO lets the OrderInfo-based helpers read the same field names from it.
        String obj = JSON.toJSONString(orderInfo);
        String salesmanPhone = getOrderSalesmanPhone(obj);
        if (StringUtils.isNotEmpty(salesmanPhone)) {
            mobileList.add(salesmanPhone);
        }
        String createUserPhone = this.getCreateUserPhone(obj);
        if (StringUtils.isNotEmpty(createUserPhone)) {
            mobileList.add(createUserPhone);
        }
        String receiverInfo = getMessageReceiverInfo(obj, false);
        messageInfo.setReceiverInfo(receiverInfo);
        messageInfo.setMobileList(mobileList);
        messageInfo.setTitle("没有物流更新信息");
        // time is the hour count supplied by the caller. For example, 48 ends the text with
        // "发货后48小时没有更新".
        messageInfo.setContent("客户：【" + orderInfo.getCusCustomerName() + "】订单【" + orderInfo.getTradeOrderNo() + "】" + orderInfo.getOutTime() + " 已发货，物流单号："
                + orderInfo.getExpressNo() + "发货后" + time + "小时没有更新");
        return messageInfo;
    }


    /**
     * Returns JSON of the form {"tipAttach":{orderCreateUserId, saleManId, [auditUserId],
     * orderNo}, "businessId": order id}. auditUserId appears only when the flag is true and
     * payCheckUserId is non-null.
     */
    private String getMessageReceiverInfo(String obj, boolean isHandlerAuditUser) {
        OrderInfo orderInfo = JSON.parseObject(obj, OrderInfo.class);
        JSONObject object = new JSONObject();
        object.put("orderCreateUserId", orderInfo.getCreateUserId());
        object.put("saleManId", orderInfo.getOrgSalesmanId());
        if (isHandlerAuditUser && ObjectUtil.isNotNull(orderInfo.getPayCheckUserId())) {
            object.put("auditUserId", orderInfo.getPayCheckUserId());
        }
        object.put("orderNo", orderInfo.getTradeOrderNo());
        JSONObject object2 = new JSONObject();
        object2.put("tipAttach", object);
        object2.put("businessId", orderInfo.getId());
        return JSON.toJSONString(object2);
    }

    /**
     * Returns "" when the order has no creator id or the lookup finds no user; callers treat an
     * empty value as absent.
     */
    private String getCreateUserPhone(String obj) {
        OrderInfo orderInfo = JSON.parseObject(obj, OrderInfo.class);
        if (ObjectUtil.isNotNull(orderInfo.getCreateUserId())) {
            UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
            if (ObjectUtil.isNotNull(userVO)) {
                return userVO.getPhone();
            }
        }
        return "";
    }

    /**
     * Looks up the salesman by salesman id plus department id and returns "" when none is found.
     * Callers check the result with isNotEmpty, which also covers a null phone.
     */
    public String getOrderSalesmanPhone(String obj) {
        OrderInfo orderInfo = JSONObject.parseObject(obj, OrderInfo.class);
        SalesmanDTO dto = new SalesmanDTO();
        dto.setId(orderInfo.getOrgSalesmanId());
        dto.setCauseDeptId(orderInfo.getOrgSalesmanDeptId());
        SalesmanVO salesmanVO = mdmAdapter.queryBySalesmanCodeAndDeptId(dto);
        //查询业务员的信息中的手机号;
        return ObjectUtil.isNotNull(salesmanVO) ? salesmanVO.getPhone() : "";
    }

    /**
     * 物流到期提醒
     *
     * @param orderInfo
     * @return
     */
    public MessageInfo getOrderExpireMsg(OrderInfo orderInfo) {
        MessageInfo messageInfo = new MessageInfo();
        List<String> mobileList = new ArrayList<>();
        String obj = JSON.toJSONString(orderInfo);
        String salesmanPhone = this.getOrderSalesmanPhone(obj);
        if (StringUtils.isNotEmpty(salesmanPhone)) {
            mobileList.add(salesmanPhone);
        }
        String createUserPhone = this.getCreateUserPhone(obj);
        if (StringUtils.isNotEmpty(createUserPhone)) {
            mobileList.add(createUserPhone);
        }
        // true adds payCheckUserId as auditUserId to the receiverInfo of the expiry reminder.
        String receiverInfo = this.getMessageReceiverInfo(obj, true);
        messageInfo.setReceiverInfo(receiverInfo);
        messageInfo.setMobileList(mobileList);
        messageInfo.setTitle("物流到期提醒");
        // The expected delivery date is rendered as yyyy-MM-dd.
        messageInfo.setContent("客户：【" + orderInfo.getCusCustomerName() + "】订单【" + orderInfo.getTradeOrderNo() + "】期望收货时间" + DateUtil.dateToDateString(orderInfo.getExpectDeliveryDate(), "yyyy-MM-dd") + "已到期，物流仍未有签收记录");
        return messageInfo;
    }

    /**
     * 订单发货微信小程序推送的服务通知
     */
    public void orderDeliverySendMsg(OrderInfo orderInfo, String logisticsName, String logisticsCode, List<OrderInfoItems> infoItems) {
        // Every exception in the body is caught and logged, so a failed delivery notice never
        // propagates to the caller.
        try {
            // Unlike the sign notice, a disallowed type or a missing openId returns silently
            // without logging.
            if (!isAllowSendMsg(orderInfo.getOrderType())) {
                return;
            }
            String openId = getOrderUserOpenId(orderInfo);
            if (StringUtils.isEmpty(openId)) {
                return;
            }
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("订单发货通知");
            messageInfo.setWechatMiniAppOpenIdList(Lists.newArrayList(openId));
            Map<String, String> paramData = new HashMap<>();
            // 根据金额进行排序
            List<OrderInfoItems> items = infoItems.stream()
                    .filter(orderInfoItems -> ObjectUtil.equal(orderInfoItems.getOcOrderInfoId(), orderInfo.getId()))
                    .sorted(Comparator.comparing(OrderInfoItems::getTotalMoney, Comparator.reverseOrder()))
                    .collect(Collectors.toList());
            // 订阅推送商品超过12个字符，则只取前12个字符
            String skuName = items.get(0).getPsSkuName().length() > 12 ? items.get(0).getPsSkuName().substring(0, 12) : items.get(0).getPsSkuName();
            // Same rule as the sign notice: the top-totalMoney item's name, cut to 12 characters.
            paramData.put("skuName", skuName);
            paramData.put("tradeOrderNo", orderInfo.getTradeOrderNo());
            paramData.put("logisticsName", logisticsName);
            paramData.put("logisticsCode", logisticsCode);
            paramData.put("remark", "您的订单已发货，详情>>");
            messageInfo.setParamData(paramData);
            NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubMsgJumpParam = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
            wechatSubMsgJumpParam.setPage("pagesA/orderPf/details?orderInfoId=" + orderInfo.getId());
            messageInfo.setWechatSubMsgJumpParam(wechatSubMsgJumpParam);
            messageInfoList.add(messageInfo);
            mqMessageInfo.setMessageInfoList(messageInfoList);
            // Sent at once under code PC_ORDER_DELIVERY. There is no build-only mode like isSend
            // in the sign notice.
            mqMessageInfo.setMsgCode("PC_ORDER_DELIVERY");
            sendMsgBiz.sendMqToNc(mqMessageInfo);
        } catch (Exception e) {
            log.error("订单发货通知发送微信小程序消息通知失败！{}", e);
        }
    }

    /**
     * Orders that are not of type IAP use the user bound to the customer; IAP orders use the
     * order's creator. Returns "" if the user or its openId is missing.
     */
    private String getOrderUserOpenId(OrderInfo orderInfo) {
        String openId = "";
        if (!OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
            UserVO userVO = scAdapter.selectUserByCustomerId(orderInfo.getCusCustomerId());
            if (ObjectUtil.isNotNull(userVO) && ObjectUtil.isNotNull(userVO.getOpenId())) {
                openId = userVO.getOpenId();
            }
        } else {
            UserVO userVO = scAdapter.selectUser(orderInfo.getCreateUserId());
            if (ObjectUtil.isNotNull(userVO) && ObjectUtil.isNotNull(userVO.getOpenId())) {
                openId = userVO.getOpenId();
            }
        }
        return openId;
    }

    /**
     * 根据订单类型判断是否需要发送消息
     *
     * @param orderType 订单类型
     * @return 是否需要发送消息
     */
    public boolean isAllowSendMsg(Integer orderType) {
        // The config value is a comma-separated list compared token by token as strings. For
        // example, "1,3" allows type 3 but not 13, and a token with a space such as " 3" matches
        // nothing. Config is read again on every call.
        String orderTypeStr = mdmAdapter.selectMdmSystemConfig("ORDER_TYPE_FOR_SEND_MSG");
        String[] orderTypeSplit = orderTypeStr.split(",");
        List<String> orderTypeList = new ArrayList<>(Arrays.asList(orderTypeSplit));
        return orderTypeList.contains(orderType.toString());
    }

    /**
     * 异步判断订单中配置的指定商品是否超额，超额则发送钉钉通知
     *
     * @param orderInfo
     */
    @Async
    public void sendSinglePointSkuMsg(OrderInfo orderInfo, List<OrderInfoItems> orderInfoItemsList, List<OrderInfoItemsGift> orderInfoItemsGiftList) {
        // 查询出商品、商品赠品、组合项中指定的商品
        List<OrderInfoItemsDetails> detailsList = detailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
        // When called through the Spring proxy, this method runs asynchronously. Lists are handed
        // to getPointSkuList as JSON strings, and the items it returns form the detail text.
        List<OrderInfoItems> itemsList = generalBiz.getPointSkuList(JSON.toJSONString(orderInfoItemsList), JSON.toJSONString(orderInfoItemsGiftList), JSON.toJSONString(detailsList));
        if (CollUtil.isNotEmpty(itemsList)) {
            // 订单存在指定的商品
            MessageInfo messageInfo = new MessageInfo();
            List<String> mobileList = new ArrayList<>();
            String sendUserPhone = mdmAdapter.selectMdmSystemConfig("POINT_SKU_SEND_USER_PHONE");
            // Missing phone config logs and stops without sending. This check runs only after the
            // SKU evaluation, so those lookups happen either way.
            if (!StringUtils.isNotEmpty(sendUserPhone)) {
                log.error("指定发送人手机号未配置");
                return;
            }
            mobileList.add(sendUserPhone);
            messageInfo.setMobileList(mobileList);
            messageInfo.setTitle("订单的指定商品超额信息");
            String tradeOrderNo = "订单编号:" + orderInfo.getTradeOrderNo();
            // 查询出订单收货地址
            OrderInfoAddress address = addressService.selectOrderInfoAddressByOrderId(orderInfo.getId());
            // Address parts are joined with no separators between province, city, area and street.
            String receiveAddress = "收货信息：收货人" + address.getReceiverName() + "(" + address.getReceiverPhone() + ")"
                    + address.getReceiverProvince() + address.getReceiverCity() + address.getReceiverArea() + address.getReceiverAddress();
            String skuDetails = "商品详情：" + getSinglePointSkuMsgDetails(itemsList);
            String url = mdmAdapter.selectMdmSystemConfig("DESIGNATED_SKU_ORDER_REPORT_URL");
            // The count is fixed at 1 because this path covers one order. The report URL is
            // embedded as a markdown-style link with real newlines.
            String remark = "共1笔订单指定商品数量超额，点击超链接查看更多信息：\n[《指定商品数量超额报表》](" + url + ") \n";
            String content = tradeOrderNo + "\\\n" + receiveAddress + "\\\n" + skuDetails + "\\\n" + remark;
            messageInfo.setContent(content);
            List<MessageInfo> messageInfoList = new ArrayList<>();
            messageInfoList.add(messageInfo);
            // 发送mq至NC
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            // A single message to the configured phone, under code BASE_DINGTALK_MSG.
            mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
            mqMessageInfo.setMessageInfoList(messageInfoList);
            sendMsgBiz.sendMqToNc(mqMessageInfo);
        }
    }

    /**
     * 获取商品详情
     *
     * @param itemsList
     * @return
     */
    private String getSinglePointSkuMsgDetails(List<OrderInfoItems> itemsList) {
        // Joins entries of the form "name (数量：q,金额：¥m)" with "、". For example, two items give "X
        // (数量：2,金额：¥10)、Y (数量：1,金额：¥5)".
        String msg = "";
        for (OrderInfoItems infoItems : itemsList) {
            if (StringUtils.isEmpty(msg)) {
                msg = infoItems.getPsSkuName() + " (数量：" + infoItems.getSkuQty() + ",金额：\u00a5" + infoItems.getTotalMoney() + ")";
            } else {
                msg = msg + "、" + infoItems.getPsSkuName() + " (数量：" + infoItems.getSkuQty() + ",金额：\u00a5" + infoItems.getTotalMoney() + ")";
            }
        }
        return msg;
    }

    /**
     * 异步批量判断订单中配置的指定商品是否超额，超额则发送钉钉通知
     *
     * @param ids
     */
    @Async
    public void sendBatchPointSkuMsg(List<Long> ids) {
        // A null or empty id list does nothing. Otherwise the four queries below run once for the
        // whole batch, however many ids there are.
        if (CollUtil.isNotEmpty(ids)) {
            List<String> codes = Lists.newArrayList();
            // 查询出订单信息
            List<OrderInfo> orderInfoList = orderInfoService.listByIds(ids);
            // 批量查询出商品信息
            List<OrderInfoItems> itemsList = orderInfoItemsService.queryByOrderInfoIds(ids);
            // 批量查询出赠品信息
            List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.queryByOrderInfoIds(ids);
            // 批量查询出商品或赠品组合项中的商品
            List<OrderInfoItemsDetails> detailsList = detailsService.queryByOrderInfoIds(ids);

            // Grouping by order id turns the per-order lookups into map reads. An order with no
            // rows of a kind gets null from its map, and that null is serialized and passed on
            // as-is.
            Map<Long, List<OrderInfoItems>> itemsMap = itemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsGift>> giftMap = giftList.stream().collect(Collectors.groupingBy(OrderInfoItemsGift::getOcOrderInfoId));
            Map<Long, List<OrderInfoItemsDetails>> detailsMap = detailsList.stream().collect(Collectors.groupingBy(OrderInfoItemsDetails::getOcOrderInfoId));

            // Only orders found by listByIds are checked, and the trade numbers of those with
            // over-limit SKUs are collected; only their count ends up in the message.
            for (OrderInfo orderInfo : orderInfoList) {
                Long orderId = orderInfo.getId();
                List<OrderInfoItems> items = itemsMap.get(orderId);
                List<OrderInfoItemsGift> gifts = giftMap.get(orderId);
                List<OrderInfoItemsDetails> details = detailsMap.get(orderId);
                List<OrderInfoItems> orderInfoItemsList = generalBiz.getPointSkuList(JSON.toJSONString(items), JSON.toJSONString(gifts), JSON.toJSONString(details));
                if (CollUtil.isNotEmpty(orderInfoItemsList)) {
                    codes.add(orderInfo.getTradeOrderNo());
                }
            }
            // One summary message covers the whole batch, with no per-order details.
            if (CollUtil.isNotEmpty(codes)) {
                MessageInfo messageInfo = new MessageInfo();
                List<String> mobileList = new ArrayList<>();
                String sendUserPhone = mdmAdapter.selectMdmSystemConfig("POINT_SKU_SEND_USER_PHONE");
                if (!StringUtils.isNotEmpty(sendUserPhone)) {
                    log.error("指定发送人手机号未配置");
                    return;
                }
                mobileList.add(sendUserPhone);
                messageInfo.setMobileList(mobileList);
                messageInfo.setTitle("订单的指定商品超额信息");
                String url = mdmAdapter.selectMdmSystemConfig("DESIGNATED_SKU_ORDER_REPORT_URL");
                // The count is the number of flagged orders. For example, 3 flagged orders give
                // "共3笔订单指定商品数量超额…".
                String remark = "共" + codes.size() + "笔订单指定商品数量超额，点击超链接查看更多信息：\n[《指定商品数量超额报表》](" + url + ") \n";
                messageInfo.setContent(remark);
                List<MessageInfo> messageInfoList = new ArrayList<>();
                messageInfoList.add(messageInfo);
                // 发送mq至NC
                MQMessageInfo mqMessageInfo = new MQMessageInfo();
                mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
                mqMessageInfo.setMessageInfoList(messageInfoList);
                sendMsgBiz.sendMqToNc(mqMessageInfo);
            }
        }

    }

}
