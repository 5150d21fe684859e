package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.dynamicform.dao.repository.SynTableRedisRepository;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcOrderInfoCapitalService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.refund.AfterSalesDTO;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.constant.RefundPaymentTypeConstants;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.vo.RefundResultVO;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 售后退款单
 *
 */
@Service
public class SalesReturnRefundBiz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnRefundBiz.class);

    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OcRefundOrderPaymentInfoService ocRefundOrderPaymentInfoService;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private SalesReturnBiz salesReturnBiz;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;
    @Autowired
    OcOrderInfoCapitalService ocOrderInfoCapitalService;
    @Autowired
    private OcRefundTtxLogService ocRefundTtxLogService;
    @Autowired
    SendMessageBiz sendMessageBiz;
    @Autowired
    SynTableRedisRepository synTableRedisRepository;

    /**
     * 处理退款响应数据
     */
    public void dealRefundData(OcRefundOrderPaymentInfo refundOrderPaymentInfo, RefundResultVO content, OcPaymentInfo orderPayment) {
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(refundOrderPaymentInfo);
        refundOrderPaymentInfo.setPayTime(DateUtil.date());
        // Platform type TWO takes the refund id from the response directly and always stays
        // PAYING; other platforms parse the raw result JSON and only update pay number and status
        // for WeChat or Alipay offline types. Any other offline type keeps only the pay time and
        // system fields.
        if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), orderPayment.getPlatformType())) {
            refundOrderPaymentInfo.setPayNo(content.getRefundId());
            refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
        } else {
            // Parsed for every non-TWO platform even when only the WeChat branch reads it, so a
            // malformed result fails before the Alipay branch runs.
            JSONObject jsonObject = JSONObject.parseObject(content.getResult());
            if (PayTypeEnums.WX_PAY.getCode().equals(refundOrderPaymentInfo.getOfflineType())) {
                refundOrderPaymentInfo.setPayNo(String.valueOf(jsonObject.get("refund_id")));
                refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
            }
            if (PayTypeEnums.ALI_PAY.getCode().equals(refundOrderPaymentInfo.getOfflineType())) {
                refundOrderPaymentInfo.setPayNo(refundOrderPaymentInfo.getPayCode());
                // A "Y" fund change marks the Alipay refund as PAID straight away; anything else
                // leaves it PAYING until a later result arrives. A null fund change throws here.
                if (content.getFundChange().equals("Y")) {
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
                } else {
                    refundOrderPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
                }
            }
        }
    }


    /**
     * 获取退款DTO
     */
    public RefundDTO getRefundDTO(OcRefundOrderPaymentInfo refundPayment, OrderInfoPaymentInfo orderPayment, OcPaymentInfo ocPaymentInfo, Long psStoreId) {
        // The order's total paid money is sent along with the refund amount, so a partial refund
        // carries both, e.g. order 100 and refund 30.
        BigDecimal orderMoney = orderInfoPaymentInfoService.findOrderMoney(orderPayment.getOcOrderInfoId());

        RefundDTO dto = new RefundDTO();
        dto.setPsStoreId(psStoreId);

        //增加退款table的id
        dto.setOrderId(String.valueOf(refundPayment.getId()));
        dto.setOutTradeNo(orderPayment.getPayCode());
        dto.setOrderMoney(orderMoney);
        dto.setRefundMoney(refundPayment.getPayMoney());
        dto.setOutRefundNo(refundPayment.getPayCode());

        //根据线下类型获取 线上支付的类型
        //这里是如果 支付信息中的平台类型如果是2 表示走的通联支付
        if (StringUtils.equals(PlatformTypeEnum.TWO.getCode(), ocPaymentInfo.getPlatformType())) {
            dto.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
            if (ocPaymentInfo.getOfflineType().equals(OfflineTypeEnum.OFFLINE.getCode())) {
                //线下类型走网关支付
                dto.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_GATEWAY);
            } else {
                dto.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
            }
        } else {
            // Offline type 1 maps to WeChat V3 and 2 to Alipay; any other value leaves the pay
            // type unset on the returned DTO. A null offline type throws.
            if (refundPayment.getOfflineType().equals(1)) {
                dto.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
            }
            if (refundPayment.getOfflineType().equals(2)) {
                dto.setPayTypeEnums(PayTypeEnums.ALI_PAY);
                //支付交易类型为1时传支付宝类型2
                if (ObjectUtil.isNotNull(ocPaymentInfo) && StringUtils.equals(ocPaymentInfo.getPayTradeType(), "1")) {
                    dto.setAlipayType("2");
                }
            }
        }
        return dto;
    }

    /**
     * 确认挂账
     */
    public ApiResponse confirmOnAccount(OcSalesReturnRefund ocSalesReturnRefund, boolean isAuto) {
        //校验金额
        ApiResponse apiResponse = checkMoney(ocSalesReturnRefund);
        // A non-null response from the money check is an error and stops confirmation before any
        // status or time is changed.
        if (ObjectUtil.isNotNull(apiResponse)) {
            return apiResponse;
        }
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        ocSalesReturnRefund.setStatus(SalesReturnRefundStatusConstants.ON_ACCOUNT);
        if (ObjectUtil.isNull(userInfo)) {
            // Without a logged-in user (automatic runs) the confirmer is recorded as the system
            // administrator.
            ocSalesReturnRefund.setConfirmationPerson("系统管理员");
        } else {
            ocSalesReturnRefund.setConfirmationPerson(userInfo.getName());
        }
        ocSalesReturnRefund.setConfirmationTime(new Date());
        ocSalesReturnRefund.setOnAccountTime(new Date());
        SalesReturn salesReturn = salesReturnBiz.querySalesReturn(ocSalesReturnRefund.getOcSalesReturnId());
        OrderInfo orderInfo = orderInfoService.getById(ocSalesReturnRefund.getOcOrderInfoId());
        // Loaded before saving so their pay time can be set to the on-account time and persisted
        // in the same confirm call.
        List<OcRefundOrderPaymentInfo> refundOrderPaymentInfos = ocRefundOrderPaymentInfoService.getByBusinessIdAndRefundPaymentType(ocSalesReturnRefund.getId(), RefundPaymentTypeConstants.REFUND);
        //处理AR流水
        List<FcArExpenseDTO> fcArExpenseDTOList = salesReturnGetArExpenseBiz.getUpdateArExpenseDTOList(ocSalesReturnRefund, ocSalesReturnRefund.getConfirmationTime(), true);
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        // FTP and FR entries are produced only when the settle type equals the CASH constant;
        // other settle types send AR only.
        if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), ocSalesReturnRefund.getSettleType())) {
            //生成FTP流水
            List<FcAccountFtpDTO> fcAccountFtpDTOList = getNonCashFcAccountFtpDTO(salesReturn, orderInfo, CreateFtpSceneEnum.CONFIRM_ON_ACCOUNT_NON_CASH.getCode(), ocSalesReturnRefund.getPoints(), ocSalesReturnRefund.getShouldReturnMoney());
            handlerDTO.setFcAccountFtpDTOList(fcAccountFtpDTOList);
        }

        //邮费对应的ar
        List<FcArExpenseDTO> deliverFee = salesReturnGetArExpenseBiz.getDeliverFee(orderInfo, salesReturn);

        List<FcArExpenseDTO> otherExpenseDTOList = new ArrayList<>();
        otherExpenseDTOList = salesReturnGetArExpenseBiz.getOtherExpenseDTOList(orderInfo, salesReturn);

        List<FcArExpenseDTO> fcArExpenseDTOS = new ArrayList<>();
        // Goods and gift rows each become one AR entry only for the return-money-not-return-goods
        // type; refund-only returns use their own AR list instead.
        if (StringUtils.equals(SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType(), salesReturn.getType())) {
            //生成退货单明细数据对应的ar
            List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
            for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood, null, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
            List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
            for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null, salesReturnGift, ocSalesReturnRefund);
                fcArExpenseDTOS.add(arExpenseDTO);
            }
        }
        if (StringUtils.equals(SalesReturnTypeEnum.REFUND_MONEY.getType(), salesReturn.getType())) {
            List<FcArExpenseDTO> onlyRefundExpenseDTO = salesReturnGetArExpenseBiz.getOnlyRefundExpenseDTO(orderInfo, salesReturn);
            fcArExpenseDTOS.addAll(onlyRefundExpenseDTO);
        }

        AfterSalesDTO afterSalesDTO = getAfterSalesDTO(ocSalesReturnRefund, salesReturn);

        if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), ocSalesReturnRefund.getSettleType())) {
            List<FcFrRegisterDTO> fcFrRegisterDTOList = getOrderFrRegisterDTO(orderInfo, afterSalesDTO);
            //处理FR数据
            handlerDTO.setFcFrRegisterDTOList(fcFrRegisterDTOList);
        }

        if (CollUtil.isNotEmpty(deliverFee)) {
            fcArExpenseDTOList.addAll(deliverFee);
        }
        if (CollUtil.isNotEmpty(otherExpenseDTOList)) {
            fcArExpenseDTOList.addAll(otherExpenseDTOList);
        }

        if (CollUtil.isNotEmpty(fcArExpenseDTOS)) {
            fcArExpenseDTOList.addAll(fcArExpenseDTOS);
        }

        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);

        // The finance handler runs before the local save, so a failure there leaves the refund and
        // return unchanged.
        fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
        refundOrderPaymentInfos.forEach(refundOrderPaymentInfo -> {
            refundOrderPaymentInfo.setPayTime(ocSalesReturnRefund.getOnAccountTime());
        });
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(salesReturn);
        salesReturnRefundService.confirmOnAccount(salesReturn, ocSalesReturnRefund, refundOrderPaymentInfos);
        // Status was set to ON_ACCOUNT above, so this log is written unless the confirm save
        // changed the status.
        if (SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(ocSalesReturnRefund.getStatus())) {
            //记录退款流水
            OcRefundTtxLogDTO dto = new OcRefundTtxLogDTO();
            dto.setType(salesReturn.getType());
            dto.setTradeOrderNo(salesReturn.getTradeOrderNo());
            dto.setRefundOrderNo(salesReturn.getCode());
            dto.setRefundType(ocSalesReturnRefund.getRefundType());
            dto.setStatus(ocSalesReturnRefund.getStatus());
            dto.setBusinessId(salesReturn.getId());
            dto.setBusinessType(OcCommonEnum.BusinessTypeEnum.SALES_RETURN.getCode());
            ocRefundTtxLogService.saveRefundTtxLog(dto);
        }

        //申请挂账通知
        String orderTypeStr = synTableRedisRepository.getSystemConfigValue("OFFLINE_REFUND_SUCCESS_NOTICE_CUSTOMER");
        if (log.isDebugEnabled()) {
            log.debug("查询订单类型系统参数:{}", orderTypeStr);
        }
        // A blank config becomes an empty string so contains() never sees null; the order type
        // must appear as a substring, e.g. "1,3" matches type 1 and also type 3.
        orderTypeStr = StringUtils.isNotBlank(orderTypeStr) ? orderTypeStr : "";
        if (orderTypeStr.contains(String.valueOf(orderInfo.getOrderType()))) {
            if (log.isDebugEnabled()) {
                log.debug("发送申请挂账通知:{},{}", orderInfo.getOrderType(), orderTypeStr);
            }
            // Reloaded after the save so the message uses the stored return money.
            OcSalesReturnRefund salesReturnRefund = salesReturnRefundService.getById(ocSalesReturnRefund.getId());
            String remark = "退款已挂账，详情>>";
            sendMessageBiz.refundSuccessSendMsg(salesReturn.getCusCustomerId(), salesReturn.getTradeOrderNo(), salesReturnRefund.getReturnMoney(), null, salesReturn.getId(), orderInfo.getId(), remark);
        }

        // Automatic confirmations skip the manual operation log.
        if (!isAuto) {
            //插入日志
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setIdName(String.valueOf(salesReturn.getId()));
            logDTO.setBizType("2");
            logDTO.setValue("确认挂账");
            orderLogApi.saveLog(logDTO);
        }

        if (StringUtils.equals(SalesReturnTypeEnum.EXCHANGE_GOODS.getType(), salesReturn.getType()) && SalesReturnRefundStatusConstants.ON_ACCOUNT.equals(ocSalesReturnRefund.getStatus())) {
            //自动生成换货订单
            if (log.isDebugEnabled()) {
                log.debug("确认挂账自动生成换货订单:售后单号：{}", salesReturn.getCode());
            }
            // A null or empty order number means creation failed; the on-account confirmation is
            // already saved and is not rolled back, so the reply reports partial success with code
            // 999 instead of throwing.
            String orderNo = generateExchangeOrder(salesReturn, ocSalesReturnRefund, orderInfo);
            // The earlier response is always null at this point since any error returned above.
            if (ObjectUtil.isNull(apiResponse)) {
                apiResponse = new ApiResponse();
            }
            if (StringUtils.isEmpty(orderNo)) {
                apiResponse.setDesc("确认挂账成功,自动生成换货单失败，请联系对应操作人手动生成换货单");
                apiResponse.setCode("999");
            } else {
                apiResponse.setContent(orderNo);
                apiResponse.setCode("000");
            }
            return apiResponse;
        }
        // Null means success for every type other than exchange goods.
        return null;
    }

    /**
     * 换货生成订单
     */
    private String generateExchangeOrder(SalesReturn salesReturn, OcSalesReturnRefund salesReturnRefund, OrderInfo orderInfo) {
        // An existing exchange order for this after-sales id, not in status 8 or 99 and not
        // deleted, is reused rather than creating a duplicate. getOne expects at most one match.
        OrderInfo exchangeOrder = orderInfoService.getOne(new QueryWrapper<OrderInfo>().lambda()
                .eq(OrderInfo::getAfterSalesOrderId, salesReturn.getId())
                .notIn(OrderInfo::getStatus, 8, 99)
                .ne(BaseDo::getIsDelete, 1));
        if (ObjectUtil.isNotNull(exchangeOrder)) {
            List<OrderInfoPaymentInfo> orderInfoPaymentInfos = orderInfoPaymentInfoService.queryOrderInfoPaymentInfo(exchangeOrder.getId(), null, null);
            List<OrderInfoCapital> orderInfoCapitals = ocOrderInfoCapitalService.queryByOrderId(exchangeOrder.getId());
            // Only an exchange order with no payment and no capital rows is updated for cash
            // settlement; once any exist its trade number is returned unchanged.
            if (CollUtil.isEmpty(orderInfoPaymentInfos) && CollUtil.isEmpty(orderInfoCapitals)) {
                if (StringUtils.equals(String.valueOf(OrderSettleTypeConstants.CASH), salesReturnRefund.getSettleType())) {
                    return getChangeOfOrderInfo(salesReturnRefund, exchangeOrder, orderInfo);
                }
                return exchangeOrder.getTradeOrderNo();
            } else {
                return exchangeOrder.getTradeOrderNo();
            }
        }

        // Creation errors are caught and reported through DingTalk so confirmation still
        // completes; null tells the caller creation failed.
        try {
            return getExchangeOrderInfo(salesReturn, salesReturnRefund, orderInfo);
        } catch (Exception e) {
            //处理异常推送钉钉
            sendDingDing(salesReturn, e.getMessage());
            return null;
        }
    }
}
