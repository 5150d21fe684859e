/*
 * Wraps the remote payment and WeChat APIs for the order service: creating, querying and closing
 * payments, verifying signatures, issuing and checking refunds, and fetching mini-program QR
 * content. Four methods pass their DTO straight to PayApi and return the reply unchanged, logging
 * input and output. queryRefund builds its refund query from local refund, order-payment, payment
 * and order records. It then writes an order log entry and reduces the remote reply to plain
 * success or failure.
 */
package com.valsalin.oc.service.adapter.tic;

import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OcRefundOrderPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoPaymentInfoService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.tic.api.PayApi;
import com.valsalin.tic.api.WeChatApi;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import com.valsalin.tic.model.dto.pay.PayDTO;
import com.valsalin.tic.model.dto.pay.QueryPayDTO;
import com.valsalin.tic.model.dto.pay.QueryRefundDTO;
import com.valsalin.tic.model.dto.pay.RefundDTO;
import com.valsalin.tic.model.dto.pay.SignVerifyDTO;
import com.valsalin.tic.model.dto.wechat.MiniQrDTO;
import com.valsalin.tic.model.vo.QueryRefundResultVO;
import com.valsalin.tic.model.vo.RefundResultVO;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

@Component
public class TicAdapter {
    private static final Logger log = LoggerFactory.getLogger(TicAdapter.class);

    /**
     * PayApi carries every payment call. The three payment-info services, the order service and
     * OrderLogApi are used only by queryRefund, and WeChatApi only by getShareUrl.
     */
    @Autowired
    private PayApi payApi;
    @Autowired
    private OcRefundOrderPaymentInfoService refundOrderPaymentInfoService;
    @Autowired
    private OrderInfoPaymentInfoService orderInfoPaymentInfoService;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private WeChatApi weChatApi;
    @Autowired
    private OcPaymentInfoService ocPaymentInfoService;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;

    /**
     * 获取订单链接
     */
    public String getShareUrl(MiniQrDTO dto) {
        ApiRequest<MiniQrDTO> miniQrDTOApiRequest = new ApiRequest<>();
        miniQrDTOApiRequest.setJsonData(dto);
        //调用获取二维码
        if (log.isDebugEnabled()) {
            log.debug("获取订单链接入参{}", JSON.toJSONString(dto));
        }
        // A successful reply returns its content as is. An unsuccessful one becomes an
        // IllegalArgumentException carrying the remote description.
        ApiResponse<String> r = weChatApi.getMiniQr(miniQrDTOApiRequest);
        if (log.isDebugEnabled()) {
            log.debug("获取订单链接出参{}", JSON.toJSONString(r));
        }
        if (r.isSuccess()) {
            return r.getContent();
        }
        throw new IllegalArgumentException("获取订单链接失败" + r.getDesc());
    }

    /**
     * 调用线上退款接口-同步调用
     */
    public ApiResponse<RefundResultVO> onlineReturnRefund(RefundDTO refundDTO) {
        if (log.isDebugEnabled()) {
            log.info("调用线上退款接口的数据，入参参数:{}", JSON.toJSONString(refundDTO));
        }
        ApiResponse<RefundResultVO> apiResponse = payApi.refundOrder(refundDTO);
        if (log.isDebugEnabled()) {
            log.info("调用线上退款接口的数据，出参参数:{}", JSON.toJSONString(apiResponse));
        }
        // A null reply throws IllegalArgumentException through Spring's Assert. A reply that is
        // unsuccessful or has no content becomes a failed response holding only the description.
        // On success the content is rewrapped in a fresh success response.
        Assert.notNull(apiResponse, "接口调用失败");

        if (apiResponse.isSuccess() && ObjectUtil.isNotNull(apiResponse.getContent())) {
            RefundResultVO content = apiResponse.getContent();
            return ApiResponse.success(content);
        }
        return ApiResponse.failed(apiResponse.getDesc());
    }

    //查询线上退款结果
    public ApiResponse<Void> queryRefund(long id) {
        // Walks from the refund record to its order-payment link and from there to the order id.
        // It then loads the paid payment and the order by that id. The store id, the link's payNo
        // and the refund's payCode fill the query.
        OcRefundOrderPaymentInfo refund = refundOrderPaymentInfoService.findById(id);
        OrderInfoPaymentInfo orderPayment = orderInfoPaymentInfoService.getById(refund.getOcOrderInfoPaymentInfoId());
        //查询订单支付交易
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.findPaySuccessByOcOrderInfoId(orderPayment.getOcOrderInfoId());
        OrderInfo orderInfo = orderInfoService.getById(orderPayment.getOcOrderInfoId());
        QueryRefundDTO dto = new QueryRefundDTO();
        dto.setPsStoreId(orderInfo.getPsStoreId());
        dto.setTransactionId(orderPayment.getPayNo());
        dto.setOutRequestNo(refund.getPayCode());

        // An offlineType of 1 selects WX_PAY_V3, and any other value selects ALI_PAY. alipayType
        // is set to "2" only when a paid payment exists and its payTradeType is "1".
        if (refund.getOfflineType().equals(1)) {
            dto.setPayTypeEnums(PayTypeEnums.WX_PAY_V3);
        } else {
            dto.setPayTypeEnums(PayTypeEnums.ALI_PAY);
            if (ObjectUtil.isNotNull(ocPaymentInfo) && StringUtils.equals(ocPaymentInfo.getPayTradeType(), "1")) {
                dto.setAlipayType("2");
            }
        }
        if (log.isDebugEnabled()) {
            log.debug("自有支付结果查询参数：{}", JSON.toJSONString(dto));
        }
        ApiResponse<QueryRefundResultVO> apiResponse = payApi.queryRefund(dto);
        if (log.isDebugEnabled()) {
            log.debug("自有支付结果查询出参：{}", JSON.toJSONString(apiResponse));
        }
        // Each call writes one log entry keyed by the refund id with bizType "2". Its text records
        // whether the remote call succeeded.
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setIdName(String.valueOf(id));
        logDTO.setBizType("2");
        // On failure the entry is saved, and execution falls through to the final failed return
        // with the remote description.
        if (!apiResponse.isSuccess()) {
            logDTO.setValue("支付结果查询接口调用失败");
            orderLogApi.saveLog(logDTO);
            Assert.notNull(apiResponse, "支付结果查询接口调用失败");
        }
        if (apiResponse.isSuccess()) {
            logDTO.setValue("支付结果查询接口调用成功");
            orderLogApi.saveLog(logDTO);
            QueryRefundResultVO content = apiResponse.getContent();
            // For WeChat, the content's result string is parsed as JSON and only a status of
            // exactly "SUCCESS" counts. For Alipay, success needs a non-empty outTradeNo and
            // refundFee on the content. For example, a WeChat reply whose status is "PROCESSING"
            // falls through to the failed return.
            JSONObject jsonObject = JSONObject.parseObject(content.getResult());
            if (refund.getOfflineType().equals(1)) {
                //微信退款状态为SUCCESS时视为成功
                if (jsonObject.get("status").equals("SUCCESS")) {
                    return ApiResponse.success();
                }
            } else {
                if (null != content && ObjectUtil.isNotEmpty(content.getOutTradeNo()) && ObjectUtil.isNotEmpty(content.getRefundFee())) {
                    return ApiResponse.success();
                }
            }
        }
        // Reached when the call failed or the refund is not confirmed. The description is taken
        // from the remote reply even when the call itself succeeded.
        return ApiResponse.failed(apiResponse.getDesc());
    }

    /**
     * 关闭支付
     * 关闭订单
     */
    public ApiResponse<String> closeOrder(QueryPayDTO queryPayDTO) {
        // The reply is returned unchanged whether or not it succeeded, so callers must check
        // isSuccess themselves.
        ApiResponse<String> apiResponse = payApi.closeOrder(queryPayDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用支付关闭订单出参：outTradeNo=[{}], json=[{}]", queryPayDTO.getOutTradeNo(), JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }

    /**
     * 查询支付结果
     */
    public ApiResponse<String> queryOrder(QueryPayDTO queryPayDTO) {
        if (log.isDebugEnabled()) {
            log.debug("调用支付查询订单入参：queryPayDTO=[{}]", JSON.toJSONString(queryPayDTO));
        }
        // As with closeOrder, the reply is passed through untouched. Interpreting the payment
        // state is left to the caller.
        ApiResponse<String> apiResponse = payApi.queryOrder(queryPayDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用支付查询订单出参：outTradeNo=[{}], json=[{}]", queryPayDTO.getOutTradeNo(), JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }

    /**
     * 调用支付统一下单
     */
    public ApiResponse<String> createOrder(PayDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("调用支付统一下单入参：{}", JSON.toJSONString(dto));
        }
        ApiResponse<String> apiResponse = payApi.createOrder(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用支付统一下单出参：{}", JSON.toJSONString(apiResponse));
        }
        // Unlike the debug line above, this line logs at info level regardless of the logger
        // setting, so with debug on the reply is logged twice.
        log.info("调用支付统一下单出参：{}", JSON.toJSONString(apiResponse));
        return apiResponse;
    }

    /**
     * 微信支付验签
     */
    public ApiResponse<String> signVerify(SignVerifyDTO signVerifyDTO) {
        if (log.isDebugEnabled()) {
            log.info("调用微信支付验签接口入参： json=[{}]", JSON.toJSONString(signVerifyDTO));
        }
        // The verification reply is returned unchanged, and the caller decides whether the
        // signature is accepted.
        ApiResponse<String> apiResponse = payApi.signVerify(signVerifyDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用微信支付验签接口出参： json=[{}]", JSON.toJSONString(apiResponse));
        }
        return apiResponse;
    }
}
