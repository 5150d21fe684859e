package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.nc.model.dto.MQMessageInfo;
import com.valsalin.nc.model.dto.MessageInfo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcSalesReturnCapitalService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderPaymentInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.OrderInfoDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.OrderInfoItemsGiftDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OcFrRegisterDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.SavePaymentInfoDTO;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnCapital;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.service.adapter.mq.MqAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.enums.RefundPaymentTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class SalesReturnRefundBiz {

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private OcRefundOrderPaymentInfoServiceImpl refundOrderPaymentInfoService;

    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;

    @Autowired
    private MqAdapter mqAdapter;

    @Autowired
    private OrderLogApi orderLogApi;

    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OcSalesReturnCapitalService salesReturnCapitalService;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    ScAdapter scAdapter;

    @Autowired
    OcOrderInfoCapitalService ocOrderInfoCapitalService;

    @Autowired
    OrderInfoAddressServiceImpl orderInfoAddressServiceImpl;

    @Autowired
    OrderInfoBiz orderInfoBiz;

    @Autowired
    OcToFcFrRegisterBiz ocToFcFrRegisterBiz;

    @Autowired
    SynTableRedisRepository synTableRedisRepository;


    /**
     * Attaches the refund's payment lines and per-pay-way capitals to an existing exchange order,
     * writes a write-off log entry and returns that order's trade order number.
     */
    private String getChangeOfOrderInfo(OcSalesReturnRefund salesReturnRefund, OrderInfo exchangeOrder,
                                        OrderInfo orderInfo) {
        // Each refund payment line yields one new payment record carrying the refund's pay money
        // as both pay money and amount.
        List<OrderInfoPaymentInfo> paymentInfoList = handlerPaymentInfo(orderInfo, salesReturnRefund);
        ocToFcFrRegisterBiz.verificationFcFrRegister(exchangeOrder, paymentInfoList);
        // Payment lines are built against the source order id and then retargeted here, after the
        // register verification has run against the exchange order.
        paymentInfoList.forEach(orderInfoPaymentInfo -> orderInfoPaymentInfo.setOcOrderInfoId(exchangeOrder.getId()));
        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturnRefund
                .getOcSalesReturnId());
        List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(orderInfo.getId());
        List<OrderInfoCapital> saveOrderInfoCapitals = new ArrayList<>();

        // Capitals are copied only when both the source order and the sales return have them; a
        // return capital whose pay way has no match on the source order is skipped without error.
        if (CollUtil.isNotEmpty(orderInfoCapitals) && CollUtil.isNotEmpty(salesReturnCapitals)) {
            Map<String, List<OrderInfoCapital>> map =
                    orderInfoCapitals.stream().collect(Collectors.groupingBy(OrderInfoCapital::getPayWay));
            for (int i = 0; i < salesReturnCapitals.size(); i++) {
                SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
                String payWay = salesReturnCapital.getPayWay();
                List<OrderInfoCapital> saveOrderInfoCapital = map.get(payWay);
                if (CollUtil.isNotEmpty(saveOrderInfoCapital)) {
                    // Only the first order capital per pay way is reused; it is the fetched entity
                    // itself, so its amount, id and order id are overwritten in memory before it
                    // is saved as a new row for the exchange order.
                    OrderInfoCapital orderInfoCapital = saveOrderInfoCapital.get(0);
                    orderInfoCapital.setAmount(salesReturnCapital.getReturnAmount());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoCapital);
                    // A fresh id is generated after the base system values are initialised, so the
                    // saved row is an insert for the exchange order rather than an update of the
                    // source order's capital.
                    orderInfoCapital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
                    orderInfoCapital.setOcOrderInfoId(exchangeOrder.getId());
                    saveOrderInfoCapitals.add(orderInfoCapital);
                }
            }
        }

        // Payments and capitals are saved in one call; either list may be empty.
        orderInfoPaymentInfoService.saveOrderPaymentsAndCapitals(paymentInfoList, saveOrderInfoCapitals);

        //日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(exchangeOrder.getId()));
        logDTO.setBizType("4");
        logDTO.setValue("系统自动完成核销");
        orderLogApi.saveLog(logDTO);
        return exchangeOrder.getTradeOrderNo();
    }

    /**
     * Builds a new exchange order from the sales return through the manual place-order path, logs
     * its creation and returns its trade order number.
     */
    private String getExchangeOrderInfo(SalesReturn salesReturn,
                                        OcSalesReturnRefund salesReturnRefund, OrderInfo sourceOrderInfo) {
        //订单主信息
        OrderInfoDTO orderInfoDTO = getOrderInfoDTO(salesReturn, salesReturnRefund, sourceOrderInfo);

        //订单收货信息
        OrderInfoAddress orderInfoAddress =
                orderInfoAddressServiceImpl.selectOrderInfoAddressByOrderId(sourceOrderInfo.getId());
        // The source order's address entity gets a new id before being copied into the DTO, so the
        // exchange order stores its own address row; a missing address fails here with a null
        // pointer.
        orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));

        //明细信息
        List<OrderInfoItemsDTO> orderInfoItemsDTOList = getOrderInfoItemsDTOS(salesReturn);
        //赠品明细信息
        List<OrderInfoItemsGiftDTO> orderInfoItemsGiftList = getOrderInfoItemsGiftDTOS(salesReturn);

        ArtificialPlaceOrderDTO dto = new ArtificialPlaceOrderDTO();
        dto.setType(1);
        dto.setOrderInfo(orderInfoDTO);
        dto.setOrderInfoItems(orderInfoItemsDTOList);
        dto.setOrderInfoItemsGifts(orderInfoItemsGiftList);
        dto.setAddress(BeanUtil.copyProperties(orderInfoAddress, OrderInfoAddressDTO.class));

        SavePaymentInfoDTO savePaymentInfoDTO = new SavePaymentInfoDTO();
        savePaymentInfoDTO.setSettleType(orderInfoDTO.getSettleType());
        savePaymentInfoDTO.setReceivableMoney(orderInfoDTO.getReceivableMoney());
        List<OrderInfoCapitalDTO> orderInfoCapitalDTOS = new ArrayList<>();
        List<OcFrRegisterDTO> registerDTOList = new ArrayList<>();
        List<OcRefundOrderPaymentInfo> paymentInfoVOS =
                refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId(),
                        RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
        if (CollUtil.isNotEmpty(paymentInfoVOS)) {
            Set<Long> paymentInfoIds = paymentInfoVOS.stream().map(OcRefundOrderPaymentInfo::getOcOrderInfoPaymentInfoId).collect(Collectors.toSet());
            //根据主键查询明细
            List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.listByIds(paymentInfoIds);

            for (OcRefundOrderPaymentInfo paymentInfoVO : paymentInfoVOS) {
                OcFrRegisterDTO ocFrRegisterDTO = new OcFrRegisterDTO();
                // Each refund line is matched to its original payment by id to carry over the
                // receipt register binding; when no match exists the register id stays unset but
                // amount and remark are still sent.
                Optional<OrderInfoPaymentInfo> orderInfoPaymentInfoOptional =
                        orderInfoPaymentInfos.stream().filter(orderInfoPaymentInfo ->
                                ObjectUtil.equal(orderInfoPaymentInfo.getId(), paymentInfoVO.getOcOrderInfoPaymentInfoId())).findFirst();
                //取原订单的收款码绑定
                orderInfoPaymentInfoOptional.ifPresent(orderInfoPaymentInfo -> ocFrRegisterDTO.setFcFrRegisterId(orderInfoPaymentInfo.getFcFrRegisterId()));

                ocFrRegisterDTO.setRemark(paymentInfoVO.getRemark());
                ocFrRegisterDTO.setAmount(paymentInfoVO.getPayMoney());
                registerDTOList.add(ocFrRegisterDTO);
            }
        }

        List<SalesReturnCapital> salesReturnCapitals = salesReturnCapitalService.queryBySalesReturnId(salesReturn.getId());
        List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(salesReturn.getOcOrderInfoId());
        List<OrderInfoCapitalDTO> saveOrderInfoCapitals = new ArrayList<>();

        if (CollUtil.isNotEmpty(orderInfoCapitals) && CollUtil.isNotEmpty(salesReturnCapitals)) {
            // Capital DTOs are copies of the source order capitals; only those whose pay way
            // appears in the return capitals are passed on, with their amount replaced by the
            // return amount.
            orderInfoCapitalDTOS = BeanUtil.copyToList(orderInfoCapitals, OrderInfoCapitalDTO.class);
            Map<String, List<OrderInfoCapitalDTO>> map = orderInfoCapitalDTOS.stream().collect(Collectors.groupingBy(OrderInfoCapitalDTO::getPayWay));
            for (int i = 0; i < salesReturnCapitals.size(); i++) {
                SalesReturnCapital salesReturnCapital = salesReturnCapitals.get(i);
                String payWay = salesReturnCapital.getPayWay();
                List<OrderInfoCapitalDTO> saveOrderInfoCapital = map.get(payWay);
                if (CollUtil.isNotEmpty(saveOrderInfoCapital)) {
                    OrderInfoCapitalDTO orderInfoCapital = saveOrderInfoCapital.get(0);
                    orderInfoCapital.setAmount(salesReturnCapital.getReturnAmount());
                    saveOrderInfoCapitals.add(orderInfoCapital);
                }
            }
        }

        savePaymentInfoDTO.setRegisterDTOList(registerDTOList);
        savePaymentInfoDTO.setCapitalDTOList(saveOrderInfoCapitals);
        dto.setPaymentInfo(savePaymentInfoDTO);
        dto.setIsSpecialGift(orderInfoDTO.getIsSpecialGift());
        dto.setIsAmendUnitPrice(orderInfoDTO.getIsAmendUnitPrice());
        // The exchange order carries no logistics charge and no marketing personnel.
        dto.setLogisticsMoney(BigDecimal.ZERO);
        dto.setMarketingPersonnelId(Collections.emptyList());

        LoginUserInfo loginUserInfo = new LoginUserInfo();
        // The order is placed as the user who created the sales return, so that user must resolve
        // or the call fails.
        UserVO userVO = scAdapter.selectUser(salesReturn.getCreateUserId());
        loginUserInfo.setUserId(userVO.getId());
        loginUserInfo.setFullName(userVO.getName());
        loginUserInfo.setUserName(userVO.getUserName());
        loginUserInfo.setName(userVO.getName());

        BasicsBatchVO batchVO = orderInfoBiz.artificialPlaceAnOrder(dto, loginUserInfo);
        Long orderId = batchVO.getId();
        //日志
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(orderId));
        logDTO.setBizType("4");
        logDTO.setValue("系统自动生成");
        orderLogApi.saveLog(logDTO);

        // The order is re-read by the id from the place-order result to obtain its trade order
        // number.
        OrderInfo orderInfo = orderInfoService.getById(orderId);
        return orderInfo.getTradeOrderNo();
    }

    /**
     * Sends a DingTalk message about a failed exchange order creation to the return's creator, for
     * manually created returns, and to every number in the configured notice list.
     */
    private void sendDingDing(SalesReturn salesReturn, String errorMessage) {

        try {
            // A set removes a phone that is both the creator's and in the configured list, so it
            // is messaged once.
            Set<String> phoneList = new HashSet<>();
            if (SalesReturnSourceEnum.HANDLER.getStatus().equals(salesReturn.getSource())){
                UserVO userVO = scAdapter.selectUser(salesReturn.getCreateUserId());
                phoneList.add(userVO.getPhone());
            }
            String specialNoticeContactPhones = synTableRedisRepository.getSystemConfigValue("CREATE_EXCHANGE_ORDER_FAIL_NOTICE_CONTACT");
            if (StringUtils.isNotBlank(specialNoticeContactPhones)) {
                // The configured value is a comma-separated list; entries are used as they stand,
                // without trimming.
                String[] phones = specialNoticeContactPhones.split(",");
                phoneList.addAll(Arrays.asList(phones));
            }

            MQMessageInfo mqMessageInfo = new MQMessageInfo();
            List<MessageInfo> messageInfoList = new ArrayList<>();
            // One message per phone, each with a single-entry mobile list and the phone also
            // placed under tipAttach in the receiver info.
            for (String phone : phoneList) {
                //构建消息体
                List<String> mobileList = new ArrayList<>();
                MessageInfo messageInfo = new MessageInfo();
                mobileList.add(phone);
                messageInfo.setMobileList(mobileList);
                messageInfo.setTitle("售后（换货）订单确认挂账自动生成换货订单失败提醒");
                messageInfo.setContent("售后订单：【" + salesReturn.getCode() + "】的换货单自动生成失败，" + errorMessage + "请联系对应操作人手动生成换货单");
                JSONObject object = new JSONObject();
                object.put("phone", phone);
                JSONObject object2 = new JSONObject();
                object2.put("tipAttach", object);
                messageInfo.setReceiverInfo(JSON.toJSONString(object2));
                messageInfoList.add(messageInfo);
            }
            mqMessageInfo.setMessageInfoList(messageInfoList);
            mqMessageInfo.setMsgCode("BASE_DINGTALK_MSG");
            // An empty phone set still sends an MQ message with an empty message list.
            mqAdapter.sendMq(mqMessageInfo);

        } catch (Exception e) {
            log.error("挂账后生成换货单失败通知OA失败！", e);
        }
    }

    /**
     * 退款方式为退货退款,构建支付明细
     *
     * @param orderInfo          订单信息
     * @param salesReturnRefund  退款单
     */
    private List<OrderInfoPaymentInfo> handlerPaymentInfo(OrderInfo orderInfo,
                                                          OcSalesReturnRefund salesReturnRefund) {
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos =
                refundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(salesReturnRefund.getId()
                        , RefundPaymentTypeEnum.REFUND_AND_RETURN_PRODUCT.getCode());
        List<OrderInfoPaymentInfo> orderInfoPaymentInfos =
                orderInfoPaymentInfoService.selectPaymentInfoList(orderInfo.getId());
        Map<Long, List<OrderInfoPaymentInfo>> orderPaymentMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfoPaymentInfos)) {
            // Grouping by primary id gives at most one element per list, so get(0) below picks
            // that payment.
            orderPaymentMap = orderInfoPaymentInfos.stream().collect(Collectors.groupingBy(OrderInfoPaymentInfo::getId));
        }

        //支付明细
        List<OrderInfoPaymentInfo> paymentInfoList = new ArrayList<>();

        // A refund line whose original payment id is not found still produces a record with only
        // id, order id and money set; nothing else is copied.
        for (OcRefundOrderPaymentInfo refundOrderPaymentInfo : refundOrderPaymentInfos) {
            Long ocOrderInfoPaymentInfoId = refundOrderPaymentInfo.getOcOrderInfoPaymentInfoId();
            List<OrderInfoPaymentInfo> infoPaymentInfos = orderPaymentMap.get(ocOrderInfoPaymentInfoId);
            OrderInfoPaymentInfo orderInfoPaymentInfo = new OrderInfoPaymentInfo();
            if (CollUtil.isNotEmpty(infoPaymentInfos)) {
                OrderInfoPaymentInfo orderPaymentInfo = infoPaymentInfos.get(0);
                BeanUtil.copyProperties(orderPaymentInfo, orderInfoPaymentInfo);
            }
            // The copied source payment's id is replaced so the result is a new row, not the
            // original.
            orderInfoPaymentInfo.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
            orderInfoPaymentInfo.setOcOrderInfoId(orderInfo.getId());
            orderInfoPaymentInfo.setPayMoney(refundOrderPaymentInfo.getPayMoney());
            orderInfoPaymentInfo.setAmount(refundOrderPaymentInfo.getPayMoney());

            paymentInfoList.add(orderInfoPaymentInfo);
        }

        return paymentInfoList;
    }

    /**
     * 根据售后赠品构建换货单赠品明细
     *
     * @param salesReturn 售后主信息
     * @return 赠品明细
     */
    private List<OrderInfoItemsGiftDTO> getOrderInfoItemsGiftDTOS(SalesReturn salesReturn) {
        List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
        List<OrderInfoItemsGiftDTO> orderInfoItemsGiftList = new ArrayList<>();
        for (SalesReturnGift salesReturnGift : salesReturnGifts) {
            OrderInfoItemsGiftDTO orderInfoItemsGiftDTO = new OrderInfoItemsGiftDTO();
            orderInfoItemsGiftDTO.setSkuId(salesReturnGift.getPsSkuId());
            orderInfoItemsGiftDTO.setSkuQty(salesReturnGift.getPracticalReturnQty());
            orderInfoItemsGiftDTO.setSupplyPrice(salesReturnGift.getPsSupplyPrice());

            orderInfoItemsGiftDTO.setExternalOrderNum(salesReturnGift.getExternalOrderNum());

            // Fixed marketing type, no auto-gift flag, empty random tag and zero balance
            // difference mark these as manually added gifts not tied to any promotion.
            orderInfoItemsGiftDTO.setMcType(999);
            /**
             * 是否是自动赠品
             */
            orderInfoItemsGiftDTO.setIsAutoGift(0);
            orderInfoItemsGiftDTO.setRandomTag("");
            /**
             * 活动与商品总量均衡数量
             */
            orderInfoItemsGiftDTO.setDifferenceQty(0);

            orderInfoItemsGiftList.add(orderInfoItemsGiftDTO);
        }
        return orderInfoItemsGiftList;
    }


}
