/*
 * Creates, checks and closes payment batches (OcPaymentInfo) on external payment channels through
 * ticAdapter, then writes the resulting payment and order status back. Each entry point branches
 * on the batch's platformType: PlatformTypeEnum.ONE splits again by offlineType into Alipay or
 * WeChat Pay calls, TWO goes to the tongLian calls, and THREE is handed to sapOrderBiz. Query
 * methods turn a channel's JSON reply into a Boolean. When that reply shows payment and orders are
 * linked, they mark the batch PAID and the orders READY_TO_DELIVERY in one
 * ocPaymentInfoService.updateOrder call and log each order through orderLogApi. Failed channel
 * calls or checks throw IllegalArgumentException, mostly through Spring's Assert.
 */
package com.valsalin.oc.service.business.payment;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.qrcode.QrCodeUtil;
import cn.hutool.extra.qrcode.QrConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.model.dto.bank.BankDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoOrderService;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.AllinPayReturnDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.PaymentInfoOrderDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcPaymentInfoOrder;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.tic.TicAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.constant.ConstantPropertiesUtil;
import com.valsalin.oc.service.enums.OfflineTypeEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoTypeEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PayTradeTypeStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.PlatformTypeEnum;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oc.service.util.SnowFlakeUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.PsStorePlatformAccountVO;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.tic.model.dto.enums.AllinPayTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.PayDTO;
import com.valsalin.tic.model.dto.pay.QueryPayDTO;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.TreeMap;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Spring singleton whose only fields are injected beans, so per-call data travels in arguments;
 * most methods change the passed OcPaymentInfo and OrderInfo objects in place.
 */
@Service
public class PayBiz {
    private static final Logger log = LoggerFactory.getLogger(PayBiz.class);

    /**
     * Channel gateway for every create, query and close call in this class; each call returns an
     * ApiResponse whose content string is parsed as JSON here.
     */
    @Autowired
    private TicAdapter ticAdapter;
    @Autowired
    private OcPaymentInfoService ocPaymentInfoService;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    /**
     * Supplies batch ids; createOrder sends the same id to the channel as orderId, and the close
     * calls send getId() back in that field.
     */
    @Autowired
    private IdSequenceGenerator idSequence;
    @Autowired
    private ScAdapter scAdapter;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private PsStoreAdapter psStoreAdapter;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private OcPaymentInfoOrderService ocPaymentInfoOrderService;
    /**
     * Handles every PlatformTypeEnum.THREE case: creation, payment query, paying check, cancel and
     * close.
     */
    @Autowired
    private SapOrderBiz sapOrderBiz;


    /**
     * 查询支付结果
     *
     * @param orderInfoPaymentInfoList 订单批次
     */
    public void queryPayOrder(List<OcPaymentInfo> orderInfoPaymentInfoList, List<OcPaymentInfoOrder> ocPaymentInfoOrders, List<OrderInfo> orderInfoList) {
        // Collects trade order numbers of orders whose batch turns out to be paid; the same number
        // can be added twice when one order is linked to two paid batches, which is why the list
        // is de-duplicated below.
        List<String> noList = CollUtil.newArrayList();
        for (OcPaymentInfo orderInfoPaymentInfo : orderInfoPaymentInfoList) {
            // Orders are matched to this batch only through the OcPaymentInfoOrder link rows,
            // compared by batch id; a batch with no link rows gets an empty orderInfos list, and
            // the query methods then report it as paid without updating anything.
            List<Long> ocOrderInfoIdArrayList = ocPaymentInfoOrders.stream().filter(item -> item.getOcPaymentInfoId().equals(orderInfoPaymentInfo.getId()))
                    .map(OcPaymentInfoOrder::getOcOrderInfoId).collect(Collectors.toList());
            List<OrderInfo> orderInfos = orderInfoList.stream().filter(item -> ocOrderInfoIdArrayList.contains(item.getId())).collect(Collectors.toList());
            List<String> tradeOrderNos = orderInfos.stream().map(OrderInfo::getTradeOrderNo).collect(Collectors.toList());
            //自由
            if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
                // The query may already have stored the batch and its orders as paid; the returned
                // flag only decides whether their trade numbers are reported below. Batches with
                // any platformType other than ONE, TWO or THREE are skipped.
                Boolean isPay = ziYouPayQuery(orderInfoPaymentInfo, orderInfos);
                if (isPay) {
                    noList.addAll(tradeOrderNos);
                }
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
                //通联
                Boolean isTongLianPay = tongLianPayQuery(orderInfoPaymentInfo, orderInfos);
                if (isTongLianPay) {
                    noList.addAll(tradeOrderNos);
                }
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
                //sap
                Boolean isSapPay = sapOrderBiz.sapOrderQuery(orderInfoPaymentInfo, orderInfos);
                if (isSapPay) {
                    noList.addAll(tradeOrderNos);
                }
            }
        }

        // The check runs after the whole loop, so every batch is queried and every paid one saved
        // before the method fails. Example: collected numbers [T1, T1, T2] become [T1, T2], and
        // Assert throws IllegalArgumentException with message "[T1, T2]订单已支付"; an empty list means
        // nothing was paid and the method returns normally.
        List<String> stringList = noList.stream().distinct().collect(Collectors.toList());
        Assert.isTrue(CollUtil.isEmpty(stringList), stringList + "订单已支付");
    }


    /**
     * 自有支付查询
     *
     * @param orderInfoPaymentInfo
     * @param orderInfos
     */
    public Boolean ziYouPayQuery(OcPaymentInfo orderInfoPaymentInfo, List<OrderInfo> orderInfos) {
        // Only the Alipay and WeChat Pay offline types reach a channel; any other offlineType
        // returns false with no remote call.
        if (OfflineTypeEnum.ZFB_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            return aliPayQuery(orderInfoPaymentInfo, orderInfos);
        } else if (OfflineTypeEnum.WX_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            return wxPayQuery(orderInfoPaymentInfo, orderInfos);

        }
        return false;
    }

    /**
     * 查询批次是否支付中
     *
     * @param orderInfoPaymentInfo
     * @return
     */
    public Boolean queryPayIsPaying(OcPaymentInfo orderInfoPaymentInfo, List<Long> ocOrderInfoIdList) {
        // Only the sapOrderBiz branch uses ocOrderInfoIdList; the ONE and TWO branches look the
        // batch up on the channel by its payCode.
        if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
            return isPayingZiYouPayQuery(orderInfoPaymentInfo);
        } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
            return isPayingTongLianPayQuery(orderInfoPaymentInfo);
        } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
            return sapOrderBiz.isPayingSapQuery(ocOrderInfoIdList);
        }
        return false;
    }


    /**
     * 通联是否支付中
     *
     * @param orderInfoPaymentInfo
     * @return
     */
    private Boolean isPayingTongLianPayQuery(OcPaymentInfo orderInfoPaymentInfo) {
        // trxstatus 2008 or 2000 counts as still paying; any other value, including a missing one,
        // gives false. A failed channel call throws from tongLianPayQueryResult instead of
        // returning.
        JSONObject jsonObject = tongLianPayQueryResult(orderInfoPaymentInfo);
        if (StrUtil.equals(jsonObject.getString("trxstatus"), "2008") || StrUtil.equals(jsonObject.getString("trxstatus"), "2000")) {
            return true;
        }
        return false;
    }

    /**
     * 自由是否支付中
     *
     * @param orderInfoPaymentInfo
     * @return
     */
    public Boolean isPayingZiYouPayQuery(OcPaymentInfo orderInfoPaymentInfo) {
        if (OfflineTypeEnum.ZFB_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            // A reply without alipay_trade_query_response is taken as not paying; only
            // trade_status WAIT_BUYER_PAY returns true.
            JSONObject jsonObject = aliPayQueryResult(orderInfoPaymentInfo);
            JSONObject alipayTradeQueryResponse = jsonObject.getJSONObject("alipay_trade_query_response");
            if (alipayTradeQueryResponse != null && StrUtil.equals(alipayTradeQueryResponse.getString("trade_status"), "WAIT_BUYER_PAY")) {
                return true;
            }
        } else if (OfflineTypeEnum.WX_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            // Both NOTPAY and USERPAYING count as paying; every other trade_state, including a
            // blank one, gives false.
            JSONObject jsonObject = wxPayQueryResult(orderInfoPaymentInfo);
            if (StrUtil.equals(jsonObject.getString("trade_state"), "NOTPAY") || StrUtil.equals(jsonObject.getString("trade_state"), "USERPAYING")) {
                return true;
            }
        }
        return false;
    }


    /**
     * Returns true only for trxstatus 0000. With linked orders it first saves the payment through
     * tongLianPaySuccess; with none it only reports paid. Any other status returns false and
     * leaves the batch as it is.
     */
    public Boolean tongLianPayQuery(OcPaymentInfo orderInfoPaymentInfo, List<OrderInfo> orderInfos) {
        JSONObject jsonObject = tongLianPayQueryResult(orderInfoPaymentInfo);
        String trxstatus = jsonObject.getString("trxstatus");
        if (StrUtil.equals("0000", trxstatus) && CollUtil.isNotEmpty(orderInfos)) {
            tongLianPaySuccess(jsonObject, orderInfoPaymentInfo, orderInfos);
            return true;
        } else if (StrUtil.equals("0000", trxstatus) && CollUtil.isEmpty(orderInfos)) {
            //已还原订单并 确已支付
            return true;
        }
        return false;
    }

    /**
     * 通联批次查询
     *
     * @param orderInfoPaymentInfo
     * @return
     */
    public JSONObject tongLianPayQueryResult(OcPaymentInfo orderInfoPaymentInfo) {
        //查询
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        // The batch's payCode is the outTradeNo that createOrder sent when the channel order was
        // made, so the channel finds the order by this code.
        queryPayDTO.setOutTradeNo(orderInfoPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
        // OFFLINE batches were created with ALLIN_GATEWAY in tongLianPayOrder and every other type
        // with ALLIN_UNIT_ORDER; the query repeats that choice so it uses the trade type the order
        // was created with.
        if (OfflineTypeEnum.OFFLINE.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            queryPayDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_GATEWAY);
        } else {
            queryPayDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
        }
        queryPayDTO.setPsStoreId(orderInfoPaymentInfo.getPsStoreId());
        ApiResponse<String> apiResponse = ticAdapter.queryOrder(queryPayDTO);
        // A failed call throws with a fixed message; a successful one returns the content parsed
        // as a JSON object.
        Assert.isTrue(apiResponse.isSuccess(), "查询通联支付失败");
        return JSON.parseObject(apiResponse.getContent());
    }


    /**
     * Fills the batch from the channel reply and moves every linked order to READY_TO_DELIVERY.
     * Before the save it logs "订单支付信息提交" for each order, and after it logs "订单已支付". There is no
     * early return for a batch already PAID, so each call rewrites the fields and writes both log
     * entries again.
     */
    private void tongLianPaySuccess(JSONObject jsonObject, OcPaymentInfo ocPaymentInfo, List<OrderInfo> orderInfos) {
        // trxid always goes to platformNo; payNo prefers chnltrxid and falls back to trxid when
        // chnltrxid is blank.
        ocPaymentInfo.setPlatformNo(jsonObject.getString("trxid"));
        String chnltrxid = jsonObject.getString("chnltrxid");
        if (StrUtil.isBlank(chnltrxid)) {
            ocPaymentInfo.setPayNo(jsonObject.getString("trxid"));
        } else {
            ocPaymentInfo.setPayNo(chnltrxid);
        }
        // Bank card (OFFLINE) payments carry no payer details in this reply, so bank, payer name
        // and account all get the fixed label "银行卡支付".
        if (OfflineTypeEnum.OFFLINE.getCode().equals(ocPaymentInfo.getOfflineType())) {
            ocPaymentInfo.setPayBank("银行卡支付");
            ocPaymentInfo.setPayerName("银行卡支付");
            ocPaymentInfo.setPayAccount("银行卡支付");
        }
        String fintime = jsonObject.getString("fintime");
        // fintime is a 14-digit compact timestamp in yyyyMMddHHmmss form. The one parsed Date
        // becomes the batch payTime and each order's payTime and payCheckTime.
        Date payTime = DateUtil.getDate(fintime, "yyyyMMddHHmmss");
        ocPaymentInfo.setPayTime(payTime);
        ocPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
        ocPaymentInfo.setPayResult(jsonObject.toJSONString());
        for (OrderInfo orderInfo : orderInfos) {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_DELIVERY.getStatus());
            orderInfo.setPayTime(payTime);
            orderInfo.setPayCheckTime(payTime);
            orderInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
            orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
            orderAddLog(orderInfo.getId(), "订单支付信息提交");
        }

        // One updateOrder call saves the batch together with the orders. The "订单已支付" entries are
        // written only after it returns, so if the save throws only the earlier log entries exist.
        this.ocPaymentInfoService.updateOrder(ocPaymentInfo, orderInfos);
        for (OrderInfo orderInfo : orderInfos) {
            orderAddLog(orderInfo.getId(), "订单已支付");
        }
    }

    /**
     * Writes one order log entry under the fixed bizType "4", with the order id turned into a
     * string as its key.
     */
    void orderAddLog(Long orderId, String value) {
        SaveLogDTO dto = new SaveLogDTO();
        dto.setIdName(String.valueOf(orderId));
        dto.setBizType("4");
        dto.setValue(value);
        orderLogApi.saveLog(dto);
    }

    /**
     * @param zfbPaymentInfo
     * @param orderInfos
     * @return
     */
    public Boolean aliPayQuery(OcPaymentInfo zfbPaymentInfo, List<OrderInfo> orderInfos) {
        // Reads the trade_status and sub fields from alipay_trade_query_response. The reply must
        // contain that object, since it is dereferenced without a null check.
        JSONObject jsonObject = this.aliPayQueryResult(zfbPaymentInfo);
        JSONObject alipayTradeQueryResponse = jsonObject.getJSONObject("alipay_trade_query_response");
        String tradeStatus = alipayTradeQueryResponse.getString("trade_status");
        String subCode = alipayTradeQueryResponse.getString("sub_code");
        String subMsg = alipayTradeQueryResponse.getString("sub_msg");
        // 等待付款
        if (("ACQ.TRADE_NOT_EXIST".equals(subCode) || "WAIT_BUYER_PAY".equals(tradeStatus))) {
            return Boolean.FALSE;
        } else if ("TRADE_SUCCESS".equals(tradeStatus) && CollUtil.isNotEmpty(orderInfos)) {
            aliPaySuccess(alipayTradeQueryResponse, zfbPaymentInfo, orderInfos);
            return Boolean.TRUE;
        } else if ("TRADE_SUCCESS".equals(tradeStatus) && CollUtil.isEmpty(orderInfos)) {
            //已还原订单并 确已支付
            return Boolean.TRUE;
        } else {
            // Any other status throws with the channel's sub_msg as message, which may be null. A
            // caller such as queryPayOrder is then aborted part way through its batch list.
            throw new IllegalArgumentException(subMsg);
        }
    }

    /**
     * 支付宝查询
     *
     * @param zfbPaymentInfo
     * @return
     */
    public JSONObject aliPayQueryResult(OcPaymentInfo zfbPaymentInfo) {
        //查询
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        // The request carries the payCode sent at creation and the store id, and the channel is
        // chosen by PayTypeEnums.ALI_PAY.
        queryPayDTO.setOutTradeNo(zfbPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.ALI_PAY);
        queryPayDTO.setPsStoreId(zfbPaymentInfo.getPsStoreId());
        // createOrder stamps PayTradeTypeStatusEnum.ONE on mini-flow batches, so queries for them
        // carry alipayType "2", the value the create methods send for a mini request that has a
        // code.
        if (StrUtil.equals(PayTradeTypeStatusEnum.ONE.getCode(), zfbPaymentInfo.getPayTradeType())) {
            queryPayDTO.setAlipayType("2");
        }
        ApiResponse<String> apiResponse = ticAdapter.queryOrder(queryPayDTO);
        Assert.isTrue(apiResponse.isSuccess(), "查询支付宝支付失败");
        // The guard avoids serializing the whole ApiResponse to JSON when debug logging is off.
        if (log.isDebugEnabled()) {
            log.debug("query aliPay result paymentInfoId=[{}], result=[{}]", zfbPaymentInfo.getId(), JSON.toJSONString(apiResponse));
        }
        return JSON.parseObject(apiResponse.getContent());
    }


    /**
     * 支付信息查询
     *
     * @param wxPaymentInfo
     * @param orderInfos
     * @return
     */
    public Boolean wxPayQuery(OcPaymentInfo wxPaymentInfo, List<OrderInfo> orderInfos) {
        // Branches on trade_state from the parsed reply. SUCCESS behaves like the Alipay query: it
        // saves the payment when orders are given and returns TRUE in both cases.
        JSONObject parseObject = this.wxPayQueryResult(wxPaymentInfo);
        if ("SUCCESS".equals(parseObject.getString("trade_state")) && CollUtil.isNotEmpty(orderInfos)) {
            wxSuccess(parseObject, wxPaymentInfo, orderInfos);
            return Boolean.TRUE;
        } else if ("SUCCESS".equals(parseObject.getString("trade_state")) && CollUtil.isEmpty(orderInfos)) {
            //已还原订单并 确已支付
            return Boolean.TRUE;
        } else if ("PAYERROR".equals(parseObject.getString("trade_state"))) {
            // PAYERROR marks the batch FAIL, keeps the channel's trade_state_desc and saves it by
            // id. The linked orders are not changed and FALSE is returned.
            wxPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.FAIL.getCode());
            wxPaymentInfo.setTradeStateDesc(parseObject.getString("trade_state_desc"));
            ocPaymentInfoService.updateById(wxPaymentInfo);
            return Boolean.FALSE;
        } else {
            // Every other state, such as NOTPAY, returns FALSE and leaves the batch unchanged.
            return Boolean.FALSE;
        }
    }

    /**
     * 微信查询
     *
     * @param wxPaymentInfo
     * @return
     */
    public JSONObject wxPayQueryResult(OcPaymentInfo wxPaymentInfo) {
        //查询
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        // Queries use PayTypeEnums.WX_PAY_V3, the same channel enum ziYouPayOrder used to create
        // the WeChat order, and look the order up by payCode.
        queryPayDTO.setOutTradeNo(wxPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
        queryPayDTO.setPsStoreId(wxPaymentInfo.getPsStoreId());
        ApiResponse<String> apiResponse = ticAdapter.queryOrder(queryPayDTO);
        Assert.isTrue(apiResponse.isSuccess(), "查询微信支付失败");
        if (log.isDebugEnabled()) {
            log.debug("query weiXinPay result paymentInfoId=[{}], result=[{}]", wxPaymentInfo.getId(), JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return JSON.parseObject(apiResponse.getContent());
    }

    /**
     * 微信状态修改
     *
     * @param wxPayResponse
     * @param wxPaymentInfo
     */
    private void wxSuccess(JSONObject wxPayResponse, OcPaymentInfo wxPaymentInfo, List<OrderInfo> orderInfos) {
        // A batch already PAID is left as it is and no log is written; wxPayQuery still returns
        // TRUE for it.
        if (OrderPaymentInfoStatusEnum.PAID.getCode().equals(wxPaymentInfo.getStatus())) {
            return;
        }
        wxPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
        wxPaymentInfo.setPayNo(wxPayResponse.getString("transaction_id"));
        // success_time is read as a Date by fastjson, then passed through DateUtil.getFormatDate
        // with a second-precision pattern. That value is used for the batch and for every order.
        Date payTime = DateUtil.getFormatDate(wxPayResponse.getDate("success_time"), "yyyy-MM-dd HH:mm:ss");
        wxPaymentInfo.setPayTime(payTime);
        // The payer openid is stored as both payer name and pay account. The reply must contain a
        // payer object, since it is dereferenced without a check.
        JSONObject payer = wxPayResponse.getJSONObject("payer");
        wxPaymentInfo.setPayerName(payer.getString("openid"));
        wxPaymentInfo.setPayAccount(payer.getString("openid"));
        wxPaymentInfo.setPayResult(wxPayResponse.toJSONString());
        // Orders get the same status fields as in the other success methods, but only the "订单已支付"
        // entry is logged, after the save.
        for (OrderInfo orderInfo : orderInfos) {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_DELIVERY.getStatus());
            orderInfo.setPayTime(payTime);
            orderInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
            orderInfo.setPayCheckTime(payTime);
            orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
        }
        this.ocPaymentInfoService.updateOrder(wxPaymentInfo, orderInfos);
        for (OrderInfo orderInfo : orderInfos) {
            orderAddLog(orderInfo.getId(), "订单已支付");
        }
    }

    /**
     * 支付宝修改状态
     *
     * @param alipayTradeQueryResponse
     * @param zfbPaymentInfo
     */
    private void aliPaySuccess(JSONObject alipayTradeQueryResponse, OcPaymentInfo zfbPaymentInfo, List<OrderInfo> orderInfos) {

        // Same guard as wxSuccess: an already PAID batch returns at once, so repeated queries do
        // not save again or log twice.
        if (OrderPaymentInfoStatusEnum.PAID.getCode().equals(zfbPaymentInfo.getStatus())) {
            return;
        }

        zfbPaymentInfo.setPayNo(alipayTradeQueryResponse.getString("trade_no"));
        // send_pay_date is parsed with the yyyy-MM-dd HH:mm:ss pattern. buyer_logon_id fills both
        // pay account and payer name.
        Date payTime = DateUtil.getDate(alipayTradeQueryResponse.getString("send_pay_date"), "yyyy-MM-dd HH:mm:ss");
        zfbPaymentInfo.setPayTime(payTime);
        zfbPaymentInfo.setPayAccount(alipayTradeQueryResponse.getString("buyer_logon_id"));
        zfbPaymentInfo.setPayerName(alipayTradeQueryResponse.getString("buyer_logon_id"));
        zfbPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
        zfbPaymentInfo.setPayResult(alipayTradeQueryResponse.toJSONString());

        // Logs "订单支付信息提交" per order before the combined save and "订单已支付" after it, in the same
        // order as tongLianPaySuccess.
        for (OrderInfo orderInfo : orderInfos) {
            orderInfo.setStatus(OrderStatusEnum.READY_TO_DELIVERY.getStatus());
            orderInfo.setPayTime(payTime);
            orderInfo.setPayCheckTime(payTime);
            orderInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
            orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
            orderAddLog(orderInfo.getId(), "订单支付信息提交");
        }
        this.ocPaymentInfoService.updateOrder(zfbPaymentInfo, orderInfos);
        for (OrderInfo orderInfo : orderInfos) {
            orderAddLog(orderInfo.getId(), "订单已支付");
        }
    }


    /**
     * 取消订单
     */
    public void cancelOrder(List<OcPaymentInfo> orderInfoPaymentInfoList, List<OrderInfo> orderInfoList) {
        // Closes each batch on its channel. It differs from closeOrder only in the sap branch,
        // where cancelSapOrder also receives the batch. The sap call is made once per THREE batch
        // and always with the whole orderInfoList.
        for (OcPaymentInfo orderInfoPaymentInfo : orderInfoPaymentInfoList) {
            if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
                //自由
                ziYouPayClose(orderInfoPaymentInfo);
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
                //通联
                tongLianPayClose(orderInfoPaymentInfo);
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
                //sap
                sapOrderBiz.cancelSapOrder(orderInfoList,orderInfoPaymentInfo);
            }
        }
    }

    /**
     * Same dispatch as cancelOrder, except the sap branch calls closeSapOrder with the orders
     * only; batches of other platform types are skipped.
     */
    public void closeOrder(List<OcPaymentInfo> orderInfoPaymentInfoList, List<OrderInfo> orderInfoList) {
        for (OcPaymentInfo orderInfoPaymentInfo : orderInfoPaymentInfoList) {
            if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
                //自由
                ziYouPayClose(orderInfoPaymentInfo);
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
                //通联
                tongLianPayClose(orderInfoPaymentInfo);
            } else if (StrUtil.equals(orderInfoPaymentInfo.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
                //萨普
                sapOrderBiz.closeSapOrder(orderInfoList);
            }

        }
    }

    /**
     * 自有支付取消订单/关闭订单
     */
    private void ziYouPayClose(OcPaymentInfo orderInfoPaymentInfo) {
        // Only Alipay and WeChat Pay batches are closed remotely; any other offline type returns
        // without a call or a status change.
        if (OfflineTypeEnum.ZFB_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            aliPayClose(orderInfoPaymentInfo);
        } else if (OfflineTypeEnum.WX_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            wxPayClose(orderInfoPaymentInfo);
        }
    }

    /**
     * 通联取消订单/关闭订单
     */
    private void tongLianPayClose(OcPaymentInfo orderInfoPaymentInfo) {
        // For OFFLINE, ZFB_PAY, YUN_SHAN_FU and SHU_ZI_RMB batches no channel call is made; the
        // batch is simply saved as CLOSE. Only the other types, such as WX_PAY, reach
        // ticAdapter.closeOrder.
        if (OfflineTypeEnum.OFFLINE.getCode().equals(orderInfoPaymentInfo.getOfflineType())
                || OfflineTypeEnum.ZFB_PAY.getCode().equals(orderInfoPaymentInfo.getOfflineType())
                || OfflineTypeEnum.YUN_SHAN_FU.getCode().equals(orderInfoPaymentInfo.getOfflineType())
                || OfflineTypeEnum.SHU_ZI_RMB.getCode().equals(orderInfoPaymentInfo.getOfflineType())) {
            //线下/支付宝/云闪付/数字人民币 直接关闭
            orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.CLOSE.getCode());
            ocPaymentInfoService.updateById(orderInfoPaymentInfo);
            return;
        }
        //关闭
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        // Sends both the batch id, which createOrder used as the channel orderId, and the payCode;
        // the trade type is always ALLIN_UNIT_ORDER, since OFFLINE batches never get this far.
        queryPayDTO.setOrderId(orderInfoPaymentInfo.getId().toString());
        queryPayDTO.setOutTradeNo(orderInfoPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
        queryPayDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
        queryPayDTO.setPsStoreId(orderInfoPaymentInfo.getPsStoreId());
        ApiResponse<String> apiResponse = ticAdapter.closeOrder(queryPayDTO);
        // A failed call throws; a successful call whose reply does not match the close condition
        // below returns without changing the batch.
        Assert.isTrue(apiResponse.isSuccess(), "关闭订单失败");
        JSONObject jsonObject = JSON.parseObject(apiResponse.getContent());
        String retcode = jsonObject.getString("retcode");
        String trxstatus = jsonObject.getString("trxstatus");
        String retmsg = jsonObject.getString("retmsg");


        // && binds tighter than ||, so the batch closes when trxstatus is 0000, when it is 3050,
        // or when retcode is FAIL together with retmsg "交易已关闭". For example, retcode FAIL with any
        // other message leaves the status as it was.
        if (StrUtil.equals("0000", trxstatus) || StrUtil.equals("3050", trxstatus) || StrUtil.equals("FAIL", retcode) && StrUtil.equals("交易已关闭", retmsg)) {
            orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.CLOSE.getCode());
            ocPaymentInfoService.updateById(orderInfoPaymentInfo);
        }
    }

    /**
     * Any successful close call marks the batch CLOSE and saves it by id. A failed call throws
     * with the payCode and the channel's desc in the message, and the batch stays unchanged.
     */
    public void wxPayClose(OcPaymentInfo orderInfoPaymentInfo) {
        //关闭
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        queryPayDTO.setOutTradeNo(orderInfoPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
        queryPayDTO.setOrderId(orderInfoPaymentInfo.getId().toString());
        queryPayDTO.setPsStoreId(orderInfoPaymentInfo.getPsStoreId());
        ApiResponse<String> apiResponse = ticAdapter.closeOrder(queryPayDTO);
        Assert.isTrue(apiResponse.isSuccess(), orderInfoPaymentInfo.getPayCode() + "关闭交易失败,失败原因" + apiResponse.getDesc());
        orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.CLOSE.getCode());
        ocPaymentInfoService.updateById(orderInfoPaymentInfo);
    }

    /**
     * 关闭订单
     *
     * @param orderInfoPaymentInfo
     */
    public void aliPayClose(OcPaymentInfo orderInfoPaymentInfo) {
        //关闭
        QueryPayDTO queryPayDTO = new QueryPayDTO();
        // Sends the batch id, the payCode and the store; for mini batches it also sends alipayType
        // "2", the same value used in aliPayQueryResult.
        queryPayDTO.setOrderId(orderInfoPaymentInfo.getId().toString());
        queryPayDTO.setOutTradeNo(orderInfoPaymentInfo.getPayCode());
        queryPayDTO.setPayTypeEnums(PayTypeEnums.ALI_PAY);
        if (StrUtil.equals(PayTradeTypeStatusEnum.ONE.getCode(), orderInfoPaymentInfo.getPayTradeType())) {
            queryPayDTO.setAlipayType("2");
        }

        queryPayDTO.setPsStoreId(orderInfoPaymentInfo.getPsStoreId());
        ApiResponse<String> apiResponse = ticAdapter.closeOrder(queryPayDTO);

        // Success is judged only from the code field of alipay_trade_cancel_response: code "10000"
        // passes, any other code throws with the channel's sub_msg.
        JSONObject jsonObject = JSON.parseObject(apiResponse.getContent());
        JSONObject aliPayTradeCloseResponse = jsonObject.getJSONObject("alipay_trade_cancel_response");

        String code = aliPayTradeCloseResponse.getString("code");
        String subMsg = aliPayTradeCloseResponse.getString("sub_msg");
        Assert.isTrue("10000".equals(code), orderInfoPaymentInfo.getPayCode() + "关闭支付宝交易失败, 失败原因:" + subMsg);
        String action = aliPayTradeCloseResponse.getString("action");
        // A close action, or a blank action, saves the batch as CLOSE.
        if ("close".equals(action) || StrUtil.isBlank(action)) {
            orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.CLOSE.getCode());
            ocPaymentInfoService.updateById(orderInfoPaymentInfo);
        }
        // A refund action marks the batch REFUND and sets every order linked to it back to
        // READY_TO_PAY and payCheckStatus READY_TO_PAY. The batch and orders are saved together
        // through updateOrder. Any other action leaves the batch unchanged.
        if ("refund".equals(action)) {
            List<OrderInfo> orderInfoList = orderInfoService.selectByPaymentInfoIds(CollUtil.newArrayList(orderInfoPaymentInfo.getId()));
            orderInfoPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.REFUND.getCode());
            for (OrderInfo orderInfo : orderInfoList) {
                orderInfo.setStatus(OrderStatusEnum.READY_TO_PAY.getStatus());
                orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
            }
            ocPaymentInfoService.updateOrder(orderInfoPaymentInfo, orderInfoList);
        }
    }


    /**
     * 支付
     *
     * @param paymentInfoOrderDTO 支付信息
     * @param orderInfoList       订单
     * @param storeVO             门店
     */
    public OcPaymentInfo pay(PaymentInfoOrderDTO paymentInfoOrderDTO, List<OrderInfo> orderInfoList, PsStoreVO storeVO, List<OrderInfo> updateOrderList) {
        // Sums the receivableMoney of all orders, e.g. 100.00 and 50.50 give 150.50. The result
        // becomes the batch payMoney in both branches.
        BigDecimal orderTotalMoney = orderInfoList.stream().map(OrderInfo::getReceivableMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
        OcPaymentInfo ocPaymentInfo = new OcPaymentInfo();
        // Online payment creates a channel order through createOrder, which fills ocPaymentInfo in
        // place. Each order then gets a partial update object carrying only its id and payType
        // ON_LINE, added to the caller's updateOrderList.
        if (PaymentPayTypeEnum.ON_LINE.getCode().equals(paymentInfoOrderDTO.getPayType())) {
            //批量下单，创建二维码的
            createOrder(paymentInfoOrderDTO, orderTotalMoney, storeVO, orderInfoList, ocPaymentInfo);
            for (OrderInfo orderInfo : orderInfoList) {
                //订单修改类型
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
                updateOrderList.add(updateOrder);
            }
        } else {
            //线下支付
            Date date = new Date();
            // Offline payment sends orders to READY_TO_AUDIT. One timestamp is used for
            // paySubmitTime and submitCertificateTime here and later for the batch payTime.
            for (OrderInfo orderInfo : orderInfoList) {
                //订单改为待审核
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_AUDIT.getStatus());
                updateOrder.setPaySubmitTime(date);
                updateOrder.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                updateOrder.setSubmitCertificateTime(date);
                updateOrder.setUpdateTime(new Date());
                updateOrderList.add(updateOrder);
            }
            //线下支付 重新设置参数
            String payCode = "YFSK" + SnowFlakeUtil.getId();
            //支付
            Long orderInfoPaymentInfoId = idSequence.generateId(OcPaymentInfo.class);
            // The batch id comes from the same sequence as online batches. The payCode also has
            // the "YFSK" prefix, but no channel order is created for it.
            ocPaymentInfo.setId(orderInfoPaymentInfoId);
            ocPaymentInfo.setPayMoney(orderTotalMoney);
            ocPaymentInfo.setPayCode(payCode);
            ocPaymentInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
            ocPaymentInfo.setOfflineType(paymentInfoOrderDTO.getOfflineType());
            ocPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
            // The store is taken from the first order, so orderInfoList must not be empty and is
            // taken to hold orders of one store.
            ocPaymentInfo.setPsStoreId(orderInfoList.get(0).getPsStoreId());

            // The receiving account is taken from the store's WeChat or Alipay account by
            // OrderPaymentInfoTypeEnum code; any other offline type leaves it null.
            if (OrderPaymentInfoTypeEnum.WX_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
                ocPaymentInfo.setReceiveAccount(storeVO.getWxAccount());
            } else if (OrderPaymentInfoTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
                ocPaymentInfo.setReceiveAccount(storeVO.getAliAccount());
            }

            ocPaymentInfo.setPsStoreId(orderInfoList.get(0).getPsStoreId());
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocPaymentInfo);
            ocPaymentInfo.setPayCode(payCode);
            // The values set after initialInsertBaseDaoSystemValue are the ones returned. An
            // offline batch leaves here as OFF_LINE and PAID, with payTime equal to the submit
            // time, replacing the ON_LINE and PAYING values set above.
            ocPaymentInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
            ocPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
            ocPaymentInfo.setPayTime(date);
        }
        return ocPaymentInfo;
    }


    /**
     * 创建订单
     *
     * @param paymentInfoOrderDTO
     * @param orderTotalMoney
     * @param storeVO
     * @param orderInfoList
     * @param ocPaymentInfo
     */
    private void createOrder(PaymentInfoOrderDTO paymentInfoOrderDTO, BigDecimal orderTotalMoney, PsStoreVO storeVO, List<OrderInfo> orderInfoList, OcPaymentInfo ocPaymentInfo) {
        // The store's failureTime is a number of minutes held as a string, e.g. "30" gives an
        // expiry 30 minutes from now. The string is sent as validTime and the computed Date as
        // expirationTime. A null or non-numeric value throws NumberFormatException before any
        // channel call.
        String minute = storeVO.getFailureTime();
        Date expirationTime = DateUtil.addDateMinut(new Date(), Integer.parseInt(minute));

        PayDTO payDTO = new PayDTO();
        payDTO.setPsStoreId(storeVO.getId());
        payDTO.setValidTime(minute);
        payDTO.setExpirationTime(expirationTime);
        String title;
        // A single order is titled with its first item's SKU name, so it must have at least one
        // item row. Names longer than 20 characters are cut to 20 plus "...", e.g. 25 characters
        // become 23. Several orders get "订单" + count + "笔合并支付", e.g. "订单3笔合并支付" for three.
        if (orderInfoList.size() == 1) {
            // 查询商品名称
            List<OrderInfoItems> list = orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda()
                    .eq(OrderInfoItems::getOcOrderInfoId, orderInfoList.get(0).getId()));
            title = list.get(0).getPsSkuName();
            if (title.length() > 20) {
                title = title.substring(0, 20) + "...";
            }
        } else {
            title = "订单" + orderInfoList.size() + "笔合并支付";
        }
        // Filtering runs after the cut, so the 20-character limit is measured on the unfiltered
        // name. The same text is used for both body and subject.
        title = StringUtil.strSpecialFilter(title);
        payDTO.setBody(title);
        payDTO.setSubject(title);
        // The batch id is made before the channel call and reused at the end as the batch's own
        // id, so the channel orderId equals the batch id.
        Long orderInfoPaymentInfoId = idSequence.generateId(OcPaymentInfo.class);
        payDTO.setOrderId(String.valueOf(orderInfoPaymentInfoId));

        //支付信息 通联和自由 的订单号一致
        payDTO.setOrderMoney(orderTotalMoney);
        // The "YFSK" + snowflake payCode is the outTradeNo shared by every channel. Queries and
        // closes look the order up by it, and allinPayReturn matches its cusorderid against it.
        String payCode = "YFSK" + SnowFlakeUtil.getId();
        payDTO.setOutTradeNo(payCode);
        String response = null;
        BankDTO bank = null;

        //线下支付 通联
        if (OfflineTypeEnum.OFFLINE.getCode().equals(paymentInfoOrderDTO.getOfflineType()) && StrUtil.equals(storeVO.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
            // A bank lookup happens only for OFFLINE payments on TWO stores. tongLianPayOrder
            // reads bank.getCode() for OFFLINE, and this assert makes sure the bank is present
            // there.
            bank = mdmAdapter.getBank(paymentInfoOrderDTO.getBankId());
            Assert.notNull(bank, "查询银行信息失败");
        }

        //自由
        if (StrUtil.equals(storeVO.getPlatformType(), PlatformTypeEnum.ONE.getCode())) {
            // ONE stores receive into the store's own WeChat Pay or Alipay account, chosen by
            // offline type before the channel order is created.
            if (OfflineTypeEnum.WX_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
                ocPaymentInfo.setReceiveAccount(storeVO.getWxAccount());
            } else if (OfflineTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
                ocPaymentInfo.setReceiveAccount(storeVO.getAliAccount());
            }
            response = ziYouPayOrder(payDTO, paymentInfoOrderDTO);
        } else if (StrUtil.equals(storeVO.getPlatformType(), PlatformTypeEnum.TWO.getCode())) {
            //通联支付订单
            response = tongLianPayOrder(payDTO, paymentInfoOrderDTO, storeVO, bank);
            //取店铺账号
            PsStorePlatformAccountVO psStorePlatformAccountVO = storeVO.getStorePlatformAccountList().stream().filter(item -> StrUtil.equals(item.getType(), String.valueOf(paymentInfoOrderDTO.getOfflineType())))
                    .findAny().orElse(null);
            // TWO stores take the receiving account and bank from the platform account whose type
            // equals the offline type code as a string; when none matches, both stay null.
            if (psStorePlatformAccountVO != null) {
                ocPaymentInfo.setReceiveAccount(psStorePlatformAccountVO.getAccount());
                ocPaymentInfo.setReceiveBank(psStorePlatformAccountVO.getBankName());
            }
        } else if (StrUtil.equals(storeVO.getPlatformType(), PlatformTypeEnum.THREE.getCode())) {
            //调用sap接口创建订单
            response = sapOrderBiz.createSapOrder(storeVO, orderInfoList.get(0));
            // The sap response must be a JSON object; its sapSalesOrderId is stored as payNo, and
            // the whole response is kept as the batch response below.
            JSONObject resJson = JSONObject.parseObject(response);
            ocPaymentInfo.setPayNo(resJson.getString("sapSalesOrderId"));
        }

        //附值公众号与支付宝生活号的用户信息
        if (paymentInfoOrderDTO.getIsMini() && OfflineTypeEnum.WX_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // Reads the openid that ziYouPayOrder or tongLianPayOrder copied into payDTO for mini
            // WeChat payments. For THREE stores nothing fills payDTO, so these fields stay null.
            ocPaymentInfo.setPayAccount(payDTO.getOpenid());
            ocPaymentInfo.setPayerName(payDTO.getOpenid());
            ocPaymentInfo.setOpenId(payDTO.getOpenid());
        }
        if (paymentInfoOrderDTO.getIsMini() && OfflineTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // buyerId was set in payDTO only when the mini request carried a non-blank code;
            // without one these three fields are null.
            ocPaymentInfo.setPayAccount(payDTO.getBuyerId());
            ocPaymentInfo.setPayerName(payDTO.getBuyerId());
            ocPaymentInfo.setAlipayUserId(payDTO.getBuyerId());
        }
        if (!paymentInfoOrderDTO.getIsMini()) {
            // Outside the mini flow there is no payer identity yet, so payer account and name hold
            // the offline type's description.
            ocPaymentInfo.setPayAccount(OfflineTypeEnum.getDescByCode(paymentInfoOrderDTO.getOfflineType()));
            ocPaymentInfo.setPayerName(OfflineTypeEnum.getDescByCode(paymentInfoOrderDTO.getOfflineType()));
        }
        if (bank != null) {
            ocPaymentInfo.setPayBank(bank.getName());
        }
        // Uses the id already sent as the channel orderId, so later closes that send getId() point
        // at the same channel order.
        ocPaymentInfo.setId(orderInfoPaymentInfoId);
        ocPaymentInfo.setResponse(response);
        ocPaymentInfo.setPayMoney(orderTotalMoney);
        ocPaymentInfo.setPayCode(payCode);
        ocPaymentInfo.setPayType(PaymentPayTypeEnum.ON_LINE.getCode());
        ocPaymentInfo.setOfflineType(paymentInfoOrderDTO.getOfflineType());
        ocPaymentInfo.setStatus(OrderPaymentInfoStatusEnum.PAYING.getCode());
        // failureTime copies payDTO's expiration as it stands after the channel call. For ALI_PRE,
        // ziYouPayOrder has just reset it to now plus 120 minutes, so those batches do not use the
        // store's failureTime.
        ocPaymentInfo.setFailureTime(payDTO.getExpirationTime());
        ocPaymentInfo.setPsStoreId(storeVO.getId());
        ocPaymentInfo.setPlatformType(storeVO.getPlatformType());
        ocPaymentInfo.setBankId(paymentInfoOrderDTO.getBankId());
        ocPaymentInfo.setBankType(paymentInfoOrderDTO.getBankType());
        // payType was set to ON_LINE just above, so every mini batch gets
        // PayTradeTypeStatusEnum.ONE; the Alipay query and close use it to decide whether to send
        // alipayType "2".
        if (paymentInfoOrderDTO.getIsMini() && PaymentPayTypeEnum.ON_LINE.getCode().equals(ocPaymentInfo.getPayType())) {
            ocPaymentInfo.setPayTradeType(PayTradeTypeStatusEnum.ONE.getCode());
        }
        ocPaymentInfo.setResponse(response);
        // System values are filled last, after every business field of the batch has been set.
        baseDaoInitialService.initialInsertBaseDaoSystemValue(ocPaymentInfo);

    }


    /**
     * 通联支付
     *
     * @param payDTO
     * @param paymentInfoOrderDTO
     * @param storeVO
     * @param bank
     */
    private String tongLianPayOrder(PayDTO payDTO, PaymentInfoOrderDTO paymentInfoOrderDTO, PsStoreVO storeVO, BankDTO bank) {
        // Sets the channel to PayTypeEnums.TONG_LIAN and picks a trade type and pay type from the
        // offline type and mini flag. The result is either the raw create reply or, for a mini
        // request without a code, a base64 QR image of it.
        payDTO.setPayTypeEnums(PayTypeEnums.TONG_LIAN);
        if (OfflineTypeEnum.OFFLINE.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // OFFLINE bank payments need a bankId and use the bank's code as gateid. bankType "1"
            // gives B2C, "2" gives B2B, and any other value leaves bankPayType unset.
            Assert.isTrue(paymentInfoOrderDTO.getBankId() != null, "银行卡id不能为空");
            payDTO.setGateid(bank.getCode());
            payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_GATEWAY);
            if (StrUtil.equals(paymentInfoOrderDTO.getBankType(), "1")) {
                payDTO.setBankPayType("B2C");
            }
            if (StrUtil.equals(paymentInfoOrderDTO.getBankType(), "2")) {
                payDTO.setBankPayType("B2B");
            }
            payDTO.setPayType(AllinPayTypeEnums.BANK.getCode());
            // The return and notify URLs are built from the store's own base URLs plus fixed
            // paths, so each store must have both configured.
            payDTO.setReturnUrl(storeVO.getReturnUrl() + "/api/oc/allin_pay/v1/return");
        } else {
            payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALLIN_UNIT_ORDER);
        }
        payDTO.setNotifyUrl(storeVO.getNotifyUrl() + "/api/oc/payment_info/v1/allin_pay_call_back");
        if (OfflineTypeEnum.WX_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // WeChat mini payments send the requester's openid, which createOrder later copies
            // into the batch; other WeChat payments are scan-code payments.
            if (paymentInfoOrderDTO.getIsMini()) {
                payDTO.setOpenid(paymentInfoOrderDTO.getOpenid());
                payDTO.setPayType(AllinPayTypeEnums.WX_MINI_APP.getCode());
            } else {
                payDTO.setPayType(AllinPayTypeEnums.WX_SCAN_CODE.getCode());
            }
        } else if (OfflineTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // The Alipay mini pay type needs both the mini flag and a non-blank code; a mini
            // request without a code is treated as a scan-code payment.
            if (paymentInfoOrderDTO.getIsMini() && StrUtil.isNotBlank(paymentInfoOrderDTO.getCode())) {
                payDTO.setBuyerId(paymentInfoOrderDTO.getAlipayUserId());
                payDTO.setAlipayType("2");
                payDTO.setPayType(AllinPayTypeEnums.ZFB_MINI_APP.getCode());
            } else {
                payDTO.setPayType(AllinPayTypeEnums.ZFB_SCAN_CODE.getCode());
            }
        }
        if (OfflineTypeEnum.YUN_SHAN_FU.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            payDTO.setPayType("U01");
        }
        if (OfflineTypeEnum.SHU_ZI_RMB.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            //数字人民币
            payDTO.setPayType(AllinPayTypeEnums.SHU_ZI_RMB_SCAN_CODE.getCode());
        }

        ApiResponse<String> apiResponse = ticAdapter.createOrder(payDTO);
        // A failed create throws with the channel's desc as message, before any batch field
        // depends on the reply.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        String response;
        // A mini request without a code gets the reply content drawn as a 300x300 PNG QR code,
        // returned as a base64 string; this applies to every offline type, not only Alipay. A
        // drawing failure is logged and turned into a generic payment error.
        if (paymentInfoOrderDTO.getIsMini() && StrUtil.isBlank(paymentInfoOrderDTO.getCode())) {
            //生活号未带code时，将返回内容生成base64二维码
            try {
                response = QrCodeUtil.generateAsBase64(apiResponse.getContent(), new QrConfig(300, 300), "png");
            } catch (Exception e) {
                log.error(" 生成支付宝二维码失败 generateAsBase64  code=[{}],msg=[{}]", e.getMessage(), apiResponse.getContent());
                throw new IllegalArgumentException("支付失败，请稍后重试或联系客服处理!");
            }
        } else {
            response = apiResponse.getContent();
        }
        return response;
    }

    /**
     * 自由支付
     *
     * @param payDTO
     * @param paymentInfoOrderDTO
     * @return 支付信息
     */
    private String ziYouPayOrder(PayDTO payDTO, PaymentInfoOrderDTO paymentInfoOrderDTO) {
        // WeChat orders go to WX_PAY_V3 with a callback under SERVER_PREFIX_URL. Mini requests use
        // WX_JSAPI with the requester's openid, and all other requests use WX_NATIVE.
        if (OfflineTypeEnum.WX_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            payDTO.setNotifyUrl(ConstantPropertiesUtil.SERVER_PREFIX_URL + "/payment_info/v1/wx_pay_callback");
            payDTO.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
            if (paymentInfoOrderDTO.getIsMini()) {
                payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.WX_JSAPI);
                payDTO.setOpenid(paymentInfoOrderDTO.getOpenid());
            } else {
                payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.WX_NATIVE);
            }
        } else if (OfflineTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            payDTO.setNotifyUrl(ConstantPropertiesUtil.SERVER_PREFIX_URL + "/payment_info/v1/ali_pay_callback");
            payDTO.setPayTypeEnums(PayTypeEnums.ALI_PAY);
            // An Alipay mini request with a code uses ALI_MINI with the buyer id and alipayType
            // "2". Every other Alipay request uses ALI_PRE, and its expiration is cleared so the
            // create call carries none.
            if (paymentInfoOrderDTO.getIsMini() && StrUtil.isNotBlank(paymentInfoOrderDTO.getCode())) {
                payDTO.setBuyerId(paymentInfoOrderDTO.getAlipayUserId());
                payDTO.setAlipayType("2");
                payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALI_MINI);
            } else {
                payDTO.setPayTradeTypeEnums(PayTradeTypeEnums.ALI_PRE);
                payDTO.setExpirationTime(null);
            }
        }
        ApiResponse<String> apiResponse = ticAdapter.createOrder(payDTO);

        // Any failed create throws one generic user-facing message; the channel's desc is not
        // passed on.
        Assert.isTrue(apiResponse.isSuccess(), "支付失败，请稍后重试或联系客服处理!");
        String response = null;
        if (OfflineTypeEnum.ZFB_PAY.getCode().equals(paymentInfoOrderDTO.getOfflineType())) {
            // An Alipay mini request with a code returns the raw create reply. Other requests
            // return only qr_code from alipay_trade_precreate_response.
            if (paymentInfoOrderDTO.getIsMini() && StrUtil.isNotBlank(paymentInfoOrderDTO.getCode())) {
                //小程序支付直接返回下单结果
                response = apiResponse.getContent();
            } else {
                JSONObject jsonObject = JSON.parseObject(apiResponse.getContent());
                response = jsonObject.getJSONObject("alipay_trade_precreate_response").getString("qr_code");
            }

            if (paymentInfoOrderDTO.getIsMini() && StrUtil.isBlank(paymentInfoOrderDTO.getCode())) {
                //生活号未带code时，将二维码内容生成base64图片
                try {
                    // A mini request without a code gets that qr_code drawn as a 300x300 PNG QR
                    // code, returned as a base64 string, so the caller receives an image instead
                    // of the code text.
                    response = QrCodeUtil.generateAsBase64(response, new QrConfig(300, 300), "png");
                } catch (Exception e) {
                    log.error(" 生成支付宝二维码失败 generateAsBase64  code=[{}],msg=[{}]", e.getMessage(), response);
                    throw new IllegalArgumentException("支付失败，请稍后重试或联系客服处理!");
                }
            }

        } else if (paymentInfoOrderDTO.getIsMini()) {
            // WeChat mini payments return the raw create reply.
            response = apiResponse.getContent();
        } else {
            // WeChat native payments return only code_url from the reply.
            JSONObject jsonObject = JSON.parseObject(apiResponse.getContent());
            response = jsonObject.getString("code_url");
        }
        //更新超时时间
        if (PayTradeTypeEnums.ALI_PRE.getType().equals(payDTO.getPayTradeTypeEnums().getType())) {
            //支付宝预下单超时时间设为120分钟后
            payDTO.setExpirationTime(DateUtil.addDateMinut(new Date(), 120));
        }
        // For ALI_PRE the expiration, cleared before the call, is set afterwards to now plus 120
        // minutes. createOrder copies that value into the batch failureTime.
        return response;
    }

    /**
     * 通联同步回调
     *
     * @param dto
     * @return
     */
    public String allinPayReturn(AllinPayReturnDTO dto) {
        // Builds the front-end redirect for a tongLian synchronous return. It returns null when
        // cusorderid is blank or no batch has that payCode, and otherwise returns a URL built from
        // the batch and the return status.
        log.info("通联同步回调数据 json=[{}]", JSON.toJSONString(dto));
        try {
            TreeMap allinPayDTO = JSON.parseObject(JSON.toJSONString(dto), TreeMap.class);
            String cusorderid = dto.getCusorderid();
            if (StrUtil.isBlank(cusorderid)) {
                return null;
            }

            // cusorderid is the outTradeNo sent at creation, so it is matched against the batch
            // payCode.
            OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.getOne(new QueryWrapper<OcPaymentInfo>().lambda().eq(OcPaymentInfo::getPayCode, cusorderid));
            if (ocPaymentInfo == null) {
                return null;
            }

            StoreDTO storeDTO = new StoreDTO();
            storeDTO.setId(ocPaymentInfo.getPsStoreId());
            psStoreAdapter.getStore(storeDTO);

            // The linked order ids come from the OcPaymentInfoOrder rows of this batch.
            List<OcPaymentInfoOrder> paymentInfoOrders = ocPaymentInfoOrderService.list(new QueryWrapper<OcPaymentInfoOrder>().lambda().eq(OcPaymentInfoOrder::getOcPaymentInfoId, ocPaymentInfo.getId()));
            List<Long> ocOrderInfoIdList = paymentInfoOrders.stream().map(OcPaymentInfoOrder::getOcOrderInfoId).collect(Collectors.toList());
            // 拼接前端跳转地址
            String url = ocConfig.getTongLianReturnWebUrl() + "?type=1";
            // money is written with toPlainString, so 150.50 appears as "150.50" and never in
            // exponent form.
            url += ("&money=" + ocPaymentInfo.getPayMoney().toPlainString());
            // The id parameter is added only when exactly one order is linked; a combined payment
            // of several orders carries no id.
            if (ocOrderInfoIdList.size() == 1) {
                url += ("&id=" + String.valueOf(ocOrderInfoIdList.get(0)));
            }

            // Only trxstatus 0000 gives result=success. Example: one linked order 11, money
            // 150.50, status 0000 gives base + "?type=1&money=150.50&id=11&result=success".
            if (StrUtil.equals("0000", dto.getTrxstatus())) {
                url += "&result=success";
            } else {
                url += "&result=error";
            }
            return url;
        } catch (Exception e) {
            // Any exception raised while building the URL is logged and replaced by an
            // IllegalArgumentException with a fixed message; the early null returns are not
            // affected.
            e.printStackTrace();
            log.info("通联同步数据处理失败 msg=[{}]", e.getMessage());
            throw new IllegalArgumentException("通联同步数据处理失败");
        }

    }

    /**
     * 自由支付查询
     *
     * @param ocPaymentInfo
     * @return
     */
    public Boolean ziYouPayQueryCheck(OcPaymentInfo ocPaymentInfo) {
        // Passes null orders, and CollUtil.isEmpty treats null as empty, so a paid batch returns
        // TRUE without any save or log. A WeChat PAYERROR still marks the batch FAIL, and an
        // unexpected Alipay status still throws.
        if (OfflineTypeEnum.ZFB_PAY.getCode().equals(ocPaymentInfo.getOfflineType())) {
            return this.aliPayQuery(ocPaymentInfo, null);
        } else if (OfflineTypeEnum.WX_PAY.getCode().equals(ocPaymentInfo.getOfflineType())) {
            return this.wxPayQuery(ocPaymentInfo, null);
        }
        return false;
    }

}
