/*
 * Sends WeChat mini-program notifications about refunds by building an MQMessageInfo with one
 * MessageInfo and handing it to MqAdapter. sendMqHandler is the entry point for an audited sales
 * return: it checks that the customer has an account, picks the returned goods or gift row with
 * the highest return money for its SKU name, and passes on to auditSuccessSendMsg.
 * refundSuccessSendMsg and auditSuccessSendMsg build their messages the same way, differing in
 * title, message code and parameter keys. Both resolve the recipient through getOpenId, and any
 * failure while building or sending is logged, not thrown.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.nc.model.dto.NcMessageConfigSaveDTO;
import com.valsalin.oc.dao.repository.SalesReturnGiftService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SendMessageBiz {

    private static final Logger log = LoggerFactory.getLogger(SendMessageBiz.class);

    /**
     * Publishes the assembled MQMessageInfo; only the two *SendMsg methods call it.
     */
    private final MqAdapter mqAdapter;

    /**
     * Looks up a customer's account, once in sendMqHandler as a guard and again inside getOpenId
     * for the openId.
     */
    private final ScAdapter scAdapter;
    private final SalesReturnGoodsService salesReturnGoodsService;
    private final SalesReturnGiftService salesReturnGiftService;

    /**
     * 发送mq
     *
     * @param salesReturn 退货单
     * @param returnMoney 退款金额
     * @param orderInfo   订单
     */
    public void sendMqHandler(SalesReturn salesReturn, BigDecimal returnMoney, OrderInfo orderInfo) {
        // If the customer has no account, the method does nothing: goods are not loaded and no
        // message is sent.
        UserVO userVO = scAdapter.selectUserByCustomerId(salesReturn.getCusCustomerId());
        if (log.isDebugEnabled()) {
            log.debug("发送mq:{}", userVO);
        }
        if (ObjectUtil.isNotNull(userVO)) {
            // Both repositories are queried with this single return id, so the rows all belong to
            // one sales return.
            List<Long> ids = Arrays.asList(salesReturn.getId());
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.getBySalesReturnIds(ids);
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftService.getBySalesReturnIds(ids);
            // Gift rows are converted to SalesReturnGoods so that goods and gifts can be compared
            // in one list.
            if (CollUtil.isNotEmpty(salesReturnGifts)) {
                List<SalesReturnGoods> returnGoods = BeanConvertUtil.convertList(salesReturnGifts, SalesReturnGoods.class);
                // An empty goods result is replaced by a new ArrayList before gifts are appended
                // to it.
                if (CollUtil.isEmpty(salesReturnGoods)) {
                    salesReturnGoods = new ArrayList<>();
                }
                salesReturnGoods.addAll(returnGoods);
            }
            // 取 RETURN_MONEY 最大的一条数据
            SalesReturnGoods returnGoods = salesReturnGoods.stream().max(Comparator.comparing(good -> good.getReturnMoney())).orElse(null);
            String skuName = "";
            if (ObjectUtil.isNotNull(returnGoods)) {
                skuName = returnGoods.getPsSkuName();
            }
            // refundId is passed as null, so the message link always points to the return-detail
            // page built from the sales return id and order id.
            auditSuccessSendMsg(salesReturn.getCusCustomerId(), salesReturn.getTradeOrderNo(), returnMoney, skuName, null, salesReturn.getId(), orderInfo.getId());
        }
    }

    /**
     * 退款成功发送微信小程序消息通知
     */
    public void refundSuccessSendMsg(Long customerId, String orderNo, BigDecimal returnMoney, Long refundId, Long salesReturnId, Long orderId, String remark) {
        if (log.isDebugEnabled()) {
            log.debug("退款成功发送微信小程序消息通知:{},{},{}", customerId, orderNo, returnMoney);
        }
        // Every step, including the openId lookup, is inside this try, so a missing account or
        // openId only logs an error and the caller carries on.
        try {
            String openId = getOpenId(customerId);
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("退款成功通知");
            messageInfo.setWechatMiniAppOpenIdList(Collections.singletonList(openId));
            Map<String, String> paramData = new HashMap<>();
            paramData.put("orderNo", orderNo);
            // A null amount is sent as "0.00", and 12.5 becomes "12.50"; setScale(2) with no
            // rounding mode throws on values with more than two decimals, which the catch below
            // logs.
            returnMoney = ObjectUtil.isNull(returnMoney) ? BigDecimal.ZERO : returnMoney;
            paramData.put("returnMoney", String.valueOf(returnMoney.setScale(2)));
            paramData.put("remark", remark);
            messageInfo.setParamData(paramData);
            messageInfoList.add(messageInfo);
            mqMessageInfo.setMessageInfoList(messageInfoList);
            mqMessageInfo.setMsgCode("RETURN_MONEY_SUCCESS");
            NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubscribeMessageParamDTO = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
            // A refund id takes precedence over a sales return id; when both are null the jump
            // param is still attached, but with no page set.
            if (ObjectUtil.isNotNull(refundId)) {
                wechatSubscribeMessageParamDTO.setPage("pagesB/refund/details?id=" + refundId + "&supplyPriceType=oc");
            } else if (ObjectUtil.isNotNull(salesReturnId)) {
                wechatSubscribeMessageParamDTO.setPage("pagesB/returnDetail/returnDetail?salesReturnId=" + salesReturnId + "&orderInfoId=" + orderId + "&supplyPriceType=oc");
            }
            messageInfo.setWechatSubMsgJumpParam(wechatSubscribeMessageParamDTO);
            // Sent as message code RETURN_MONEY_SUCCESS, with orderNo, returnMoney and remark as
            // template parameters.
            mqAdapter.sendMq(mqMessageInfo);
        } catch (Exception e) {
            log.error("发送微信小程序消息通知失败！", e);
        }
    }

    /**
     * 退款审核通过发送微信小程序消息通知
     *
     * @param customerId   客户id
     * @param tradeOrderNo 订单编号
     * @param refundMoney  退款金额
     * @param skuName      商品名称
     * @param refundId     退款单id
     */
    public void auditSuccessSendMsg(Long customerId, String tradeOrderNo, BigDecimal refundMoney, String skuName, Long refundId, Long salesReturnId, Long orderId) {
        if (log.isDebugEnabled()) {
            log.debug("退款审核通过发送微信小程序消息通知:{},{},{},{}", customerId, tradeOrderNo, refundMoney, skuName);
        }
        try {
            String openId = getOpenId(customerId);
            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            MessageInfo messageInfo = new MessageInfo();
            messageInfo.setTitle("退款审核通知");
            messageInfo.setWechatMiniAppOpenIdList(Collections.singletonList(openId));
            Map<String, String> paramData = new HashMap<>();
            // A null or blank SKU name is sent as "无" so the skuName parameter always has a value.
            if (StringUtils.isNotBlank(skuName)) {
                paramData.put("skuName", skuName);
            } else {
                paramData.put("skuName", "无");
            }
            paramData.put("orderNo", tradeOrderNo);
            refundMoney = ObjectUtil.isNull(refundMoney) ? BigDecimal.ZERO : refundMoney;
            paramData.put("returnMoney", String.valueOf(refundMoney.setScale(2)));
            // Every audit message carries this fixed reason text, whatever the outcome of the
            // return.
            paramData.put("returnReason", "您的退款订单已审核，详情>>");
            messageInfo.setParamData(paramData);
            messageInfoList.add(messageInfo);
            mqMessageInfo.setMessageInfoList(messageInfoList);
            mqMessageInfo.setMsgCode("RETURN_MONEY_CHECK");
            NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubscribeMessageParamDTO = new NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO();
            if (ObjectUtil.isNotNull(refundId)) {
                wechatSubscribeMessageParamDTO.setPage("pagesB/refund/details?id=" + refundId + "&supplyPriceType=oc");
            } else if (ObjectUtil.isNotNull(salesReturnId)) {
                wechatSubscribeMessageParamDTO.setPage("pagesB/returnDetail/returnDetail?salesReturnId=" + salesReturnId + "&orderInfoId=" + orderId + "&supplyPriceType=oc");
            }
            messageInfo.setWechatSubMsgJumpParam(wechatSubscribeMessageParamDTO);
            mqAdapter.sendMq(mqMessageInfo);
        } catch (Exception e) {
            log.error("发送微信小程序消息通知失败！", e);
        }
    }

    /**
     * Each Assert throws IllegalArgumentException: on a null customer id, on a missing account, or
     * on a null openId.
     */
    private String getOpenId(Long customerId) {
        Assert.notNull(customerId, "客户id为空");
        UserVO userVO = scAdapter.selectUserByCustomerId(customerId);
        Assert.notNull(userVO, "账户信息为空");
        Assert.notNull(userVO.getOpenId(), "账户openId为空");
        return userVO.getOpenId();
    }

    /**
     * Constructor injection; all four collaborators are final and set only here.
     */
    public SendMessageBiz(final MqAdapter mqAdapter, final ScAdapter scAdapter,
                          final SalesReturnGoodsService salesReturnGoodsService, final SalesReturnGiftService salesReturnGiftService) {
        this.mqAdapter = mqAdapter;
        this.scAdapter = scAdapter;
        this.salesReturnGoodsService = salesReturnGoodsService;
        this.salesReturnGiftService = salesReturnGiftService;
    }
}
