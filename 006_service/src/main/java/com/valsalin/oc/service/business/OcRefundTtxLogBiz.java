/*
 * Pushes completed refunds to the TTX return-order API from a table of pending refund log rows.
 * noticeTtxByRefundCompleted loads the rows selected by an optional JSON filter and turns each one
 * into a TTXReturnOrderCreateRequest through convertReturnOrderCreateRequest. It sends that
 * request with the configured credentials and collects a partial update per row, which is written
 * back in one batch. Each log's businessContent JSON is parsed into OrderSalesReturnRefundWrapper,
 * and the log type decides which part of it feeds the request: the refund order for type 5, the
 * sales return for types 4 and 6, or, for type 1, a request fetched from the warehouse API and
 * re-priced from inbound entries. Failures raise the row's failure count and set its next retry
 * time through getNextTime, while unsupported types are marked as pushed without any call.
 */
package com.valsalin.oc.service.business;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.dao.repository.OcRefundTtxLogService;
import com.valsalin.oc.model.OcCommonEnum;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OcRefundTtxLog;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.config.OcThirdAppConfig;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.sg.wms.api.integration.SgTtxApi;
import com.valsalin.systemintegration.ttx.oms.TTXClient;
import com.valsalin.systemintegration.ttx.oms.request.TTXReturnOrderCreateRequest;
import com.valsalin.systemintegration.ttx.oms.response.TTXApiResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Spring service whose six collaborators arrive through the constructor at the end of the class,
 * so every field is final and set once.
 */
@Service
public class OcRefundTtxLogBiz {

    /**
     * Used for debug dumps of inputs and responses and for per-log error reports in the push loop.
     */
    private static final Logger log = LoggerFactory.getLogger(OcRefundTtxLogBiz.class);

    /**
     * Repository for the refund log rows: saves new rows, selects the rows to push and applies the
     * batch of partial updates.
     */
    private final OcRefundTtxLogService ocRefundTtxLogService;
    /**
     * Sends the built return-order request to TTX; the endpoint and credentials come from
     * ocThirdAppConfig on every call.
     */
    private final TTXClient ttxClient;
    private final OcThirdAppConfig ocThirdAppConfig;
    /**
     * Warehouse-side API used only for type 1 logs, to fetch the return-order request prepared for
     * a refund order number.
     */
    private final SgTtxApi sgTtxApi;
    private final SalesReturnRefundBiz returnRefundBiz;
    /**
     * Reached through its salesReturnGoDownEntryService field to read the inbound entries of a
     * sales return for type 1 logs.
     */
    private final SalesReturnGoDownEntryServiceBiz goDownEntryServiceBiz;

    /**
     * 保存消息到日志表
     */
    public void saveRefundTtxLog(OcRefundTtxLogDTO dto) {
        // Passes the DTO straight to the repository service; this method adds no validation or
        // defaults.
        ocRefundTtxLogService.saveRefundTtxLog(dto);
    }

    /**
     * 将日志转成通天晓请求对象
     */
    public TTXReturnOrderCreateRequest convertReturnOrderCreateRequest(OcRefundTtxLog refundLog) {
        //业务内容为空，直接返回
        if(StringUtils.isEmpty(refundLog.getBusinessContent())) {
            // A null or empty businessContent yields null. For calls from
            // noticeTtxByRefundCompleted this branch does not fire, because that loop applies the
            // same check first and diverts such logs.
            return null;
        }

        // fastjson maps the snake_case keys named in the wrapper's @JSONField annotations onto its
        // fields. A key the content lacks leaves its field null, and a getter call on a null part
        // below throws NullPointerException, which the push loop records as a failure.
        OrderSalesReturnRefundWrapper salesReturnRefundWrapper = JSONObject.parseObject(refundLog.getBusinessContent(), OrderSalesReturnRefundWrapper.class);
        // Starts as an empty request; the type 1 branch replaces it with the object built from the
        // warehouse response.
        TTXReturnOrderCreateRequest request = new TTXReturnOrderCreateRequest();
        //基础数据
        String customerCode = "";
        String customerName = "";
        // returnType and logisticName are never reassigned below, so every request built here
        // sends return type 0 and an empty return carrier.
        int returnType = 0;
        String sourceOrderCode = "";
        String reasonCode = "";
        BigDecimal receivableMoney = BigDecimal.ZERO;
        BigDecimal actualRefundMoney = BigDecimal.ZERO;
        // totalQty sums the requested quantity of every detail line added, goods and gifts alike.
        // Both locally built branches copy it into totalFulfillQty, so their header reports every
        // requested unit as fulfilled.
        int totalQty = 0;
        int totalFulfillQty = 0;

        String returnWaybillCode = "";
        String logisticName = "";
        String sellerNote = "";
        List<TTXReturnOrderCreateRequest.Details> detailsList = new ArrayList<>();

        //退款订单类型：1-售后退款单；4-商品退货单-退款；5-仅退款售后退款单；6-退换货单-换货；其余类型不推送
        if(StringUtils.equalsIgnoreCase(refundLog.getType(), "5")) {
            //仅退款售后退款单
            customerCode = salesReturnRefundWrapper.getRefundOrderInfo().getCusCustomerCode();
            // Type 5 takes customer, order number, reason and both amounts from the refund order.
            // The requested amount is its receivable money and the actual amount is its paid
            // refund, so the two header amounts can differ.
            customerName = salesReturnRefundWrapper.getRefundOrderInfo().getCusCustomerName();
            sourceOrderCode = salesReturnRefundWrapper.getRefundOrderInfo().getTradeOrderNo();
            reasonCode = salesReturnRefundWrapper.getRefundOrderInfo().getRefundReasonDesc();
            receivableMoney = salesReturnRefundWrapper.getRefundOrderInfo().getReceivableMoney();
            actualRefundMoney = salesReturnRefundWrapper.getRefundOrderInfo().getRefundPayMoney();

            // Each order item becomes one detail line keyed S- plus the item id and priced from
            // its unit price and total money; an empty or missing item list adds no lines.
            if(CollectionUtils.isNotEmpty(salesReturnRefundWrapper.getOrderInfoItems())) {
                for(OrderInfoItems item : salesReturnRefundWrapper.getOrderInfoItems()) {
                    totalQty += item.getSkuQty();

                    TTXReturnOrderCreateRequest.Details details = new TTXReturnOrderCreateRequest.Details();
                    details.setClientCode("DEMOCLIENT");
                    details.setCompanyCode("COMPANY2021031000000001");
                    details.setSkuName(item.getPsSkuName());
                    details.setSourceOrderCode(sourceOrderCode);
                    // The S- and Z- prefixes separate paid goods from gifts; the type 1 branch
                    // reads the same prefixes from the warehouse-supplied lines to decide how each
                    // amount is recomputed.
                    details.setSourceLineNum("S-" + item.getId());
                    details.setPlatformSkuCode(item.getPsSkuCode());
                    details.setRequestQty(item.getSkuQty());
                    details.setQuantityUM("EA");
                    // getUnitPrice and getTotalMoney must be non-null here, or toString throws and
                    // the whole log is recorded as a failure.
                    details.setListPrice(item.getUnitPrice().toString());
                    details.setTotalPayAmount(item.getTotalMoney().toString());
                    details.setTotalAmount(item.getTotalMoney().toString());
                    details.setInventorySts("AVAILABLE");
                    details.setWeightUM("G");
                    details.setVolumeUM("CM3");
                    detailsList.add(details);
                }
            }

            // Gifts become Z- lines with zero list, paid and total amounts, yet their quantities
            // still count toward totalQty. Example: two items of quantity 2 and 1 plus one gift of
            // quantity 1 give three lines and a totalQty of 4.
            if(CollectionUtils.isNotEmpty(salesReturnRefundWrapper.getOrderInfoItemsGiftList())) {
                for(OrderInfoItemsGift item : salesReturnRefundWrapper.getOrderInfoItemsGiftList()) {
                    totalQty += item.getSkuQty();

                    TTXReturnOrderCreateRequest.Details details = new TTXReturnOrderCreateRequest.Details();
                    details.setClientCode("DEMOCLIENT");
                    details.setCompanyCode("COMPANY2021031000000001");
                    details.setSkuName(item.getPsSkuName());
                    details.setSourceOrderCode(sourceOrderCode);
                    details.setSourceLineNum("Z-" + item.getId());
                    details.setPlatformSkuCode(item.getPsSkuCode());
                    details.setRequestQty(item.getSkuQty());
                    details.setQuantityUM("EA");
                    details.setListPrice(BigDecimal.ZERO.toString());
                    details.setTotalPayAmount(BigDecimal.ZERO.toString());
                    details.setTotalAmount(BigDecimal.ZERO.toString());
                    details.setInventorySts("AVAILABLE");
                    details.setWeightUM("G");
                    details.setVolumeUM("CM3");
                    detailsList.add(details);
                }
            }

            totalFulfillQty = totalQty;

            // No return waybill is sent for type 5, and the seller note carries the refund
            // explanation.
            returnWaybillCode = "";
            sellerNote = salesReturnRefundWrapper.getRefundOrderInfo().getRefundExplain();

            // Header fields not taken from the wrapper are fixed literals shared with the 4/6
            // branch. Only the store code, source return code, user name, order code, reason,
            // amounts, totals and seller note vary.
            TTXReturnOrderCreateRequest.Header header = new TTXReturnOrderCreateRequest.Header();

            header.setClientCode("DEMOCLIENT");
            header.setCompanyCode("COMPANY2021031000000001");
            header.setStoreCode(customerCode);
            header.setBizChannel("B2C");
            // For type 5 the refund order number is sent as the source return code, whereas types
            // 4 and 6 send the sales return code.
            header.setSourceReturnCode(salesReturnRefundWrapper.getRefundOrderInfo().getRefundOrderNo());
            header.setReturnType(returnType);
            header.setRefundInd(1);
            // The facility and every ship-from field are left null in this branch.
            header.setFacilityCode(null);
            header.setSourceUserName(customerName);
            header.setSourcePlatformCode("SDMS");
            header.setSourceOrderCode(sourceOrderCode);
            header.setSourceOrderStatusWhenReturned("TRADE_CLOSED");
            header.setSourceReturnStatus("SUCCESS");
            header.setSourceGoodStatus("BUYER_NOT_RECEIVED");
            header.setReasonCode(reasonCode);
            header.setRequestRefundAmount(receivableMoney.toString());
            header.setActualRefundAmount(actualRefundMoney.toString());
            header.setTotalQty(totalQty);
            header.setTotalFulfillQty(totalFulfillQty);

            header.setRefundThru("6");
            header.setReturnCarrier(logisticName);
            header.setReturnWaybillCode(returnWaybillCode);
            header.setSellerNote(sellerNote);
            header.setShipFromAttentionTo(null);
            header.setShipFromAddress(null);
            header.setShipFromState(null);
            header.setShipFromCity(null);
            header.setShipFromDistrict(null);
            header.setShipFromMobile(null);
            request.setHeader(header);
            request.setDetails(detailsList);
        } else if(StringUtils.equalsIgnoreCase(refundLog.getType(), "4")
                || StringUtils.equalsIgnoreCase(refundLog.getType(), "6")) {
            //商品退货单-退款、退换货单-换货
            customerCode = salesReturnRefundWrapper.getSalesReturn().getCusCustomerCode();
            // Types 4 and 6 read everything from the sales return. Both the requested and the
            // actual refund use its apply refund money, so the two header amounts are always equal
            // in this branch.
            customerName = salesReturnRefundWrapper.getSalesReturn().getCusCustomerName();
            sourceOrderCode = salesReturnRefundWrapper.getSalesReturn().getTradeOrderNo();
            reasonCode = salesReturnRefundWrapper.getSalesReturn().getReasonTypeName();
            receivableMoney = salesReturnRefundWrapper.getSalesReturn().getApplyRefundMoney();
            actualRefundMoney = salesReturnRefundWrapper.getSalesReturn().getApplyRefundMoney();

            // Returned goods lines put getOcOrderInfoItemsId after S- and use the applied return
            // quantity, the return price and the return money.
            if(CollectionUtils.isNotEmpty(salesReturnRefundWrapper.getSalesReturnGoodsList())) {
                for(SalesReturnGoods item : salesReturnRefundWrapper.getSalesReturnGoodsList()) {
                    totalQty += item.getApplyReturnQty();

                    TTXReturnOrderCreateRequest.Details details = new TTXReturnOrderCreateRequest.Details();
                    details.setClientCode("DEMOCLIENT");
                    details.setCompanyCode("COMPANY2021031000000001");
                    details.setSkuName(item.getPsSkuName());
                    details.setSourceOrderCode(sourceOrderCode);
                    details.setSourceLineNum("S-" + item.getOcOrderInfoItemsId());
                    details.setPlatformSkuCode(item.getPsSkuCode());
                    details.setRequestQty(item.getApplyReturnQty());
                    details.setQuantityUM("EA");
                    details.setListPrice(item.getReturnPrice().toString());
                    details.setTotalPayAmount(item.getReturnMoney().toString());
                    details.setTotalAmount(item.getReturnMoney().toString());
                    details.setInventorySts("AVAILABLE");
                    details.setWeightUM("G");
                    details.setVolumeUM("CM3");
                    detailsList.add(details);
                }
            }

            // Returned gifts become Z- lines keyed by getOcOrderInfoGiftId with zero amounts, and
            // they count toward totalQty like the goods.
            if(CollectionUtils.isNotEmpty(salesReturnRefundWrapper.getSalesReturnGiftList())) {
                for(SalesReturnGift item : salesReturnRefundWrapper.getSalesReturnGiftList()) {
                    totalQty += item.getApplyReturnQty();

                    TTXReturnOrderCreateRequest.Details details = new TTXReturnOrderCreateRequest.Details();
                    details.setClientCode("DEMOCLIENT");
                    details.setCompanyCode("COMPANY2021031000000001");
                    details.setSkuName(item.getPsSkuName());
                    details.setSourceOrderCode(sourceOrderCode);
                    details.setSourceLineNum("Z-" + item.getOcOrderInfoGiftId());
                    details.setPlatformSkuCode(item.getPsSkuCode());
                    details.setRequestQty(item.getApplyReturnQty());
                    details.setQuantityUM("EA");
                    details.setListPrice(BigDecimal.ZERO.toString());
                    details.setTotalPayAmount(BigDecimal.ZERO.toString());
                    details.setTotalAmount(BigDecimal.ZERO.toString());
                    details.setInventorySts("AVAILABLE");
                    details.setWeightUM("G");
                    details.setVolumeUM("CM3");
                    detailsList.add(details);
                }
            }

            totalFulfillQty = totalQty;

            returnWaybillCode = "";
            // The sales return's explanation is sent as the seller note; as with type 5, the
            // waybill code is empty.
            sellerNote = salesReturnRefundWrapper.getSalesReturn().getExplanation();

            TTXReturnOrderCreateRequest.Header header = new TTXReturnOrderCreateRequest.Header();

            header.setClientCode("DEMOCLIENT");
            header.setCompanyCode("COMPANY2021031000000001");
            header.setStoreCode(customerCode);
            header.setBizChannel("B2C");
            // Here the sales return code, not a refund order number, becomes the source return
            // code.
            header.setSourceReturnCode(salesReturnRefundWrapper.getSalesReturn().getCode());
            header.setReturnType(returnType);
            header.setRefundInd(1);
            header.setFacilityCode(null);
            header.setSourceUserName(customerName);
            header.setSourcePlatformCode("SDMS");
            header.setSourceOrderCode(sourceOrderCode);
            header.setSourceOrderStatusWhenReturned("TRADE_CLOSED");
            header.setSourceReturnStatus("SUCCESS");
            header.setSourceGoodStatus("BUYER_NOT_RECEIVED");
            header.setReasonCode(reasonCode);
            header.setRequestRefundAmount(receivableMoney.toString());
            header.setActualRefundAmount(actualRefundMoney.toString());
            header.setTotalQty(totalQty);
            header.setTotalFulfillQty(totalFulfillQty);
            header.setRefundThru("6");
            header.setReturnCarrier(logisticName);
            header.setReturnWaybillCode(returnWaybillCode);
            header.setSellerNote(sellerNote);
            header.setShipFromAttentionTo(null);
            header.setShipFromAddress(null);
            header.setShipFromState(null);
            header.setShipFromCity(null);
            header.setShipFromDistrict(null);
            header.setShipFromMobile(null);
            request.setHeader(header);
            request.setDetails(detailsList);
        } else if(StringUtils.equalsIgnoreCase(refundLog.getType(), "1")){
            //售后退款单 调用仓储查询退货退款请求
            ApiResponse<JSONObject> selectResponse = sgTtxApi.selectReturnOrderRefundRequest(refundLog.getRefundOrderNo());
            // Type 1 does not build the request locally: it asks the warehouse API for the request
            // prepared for this refund order number. Any unsuccessful reply aborts with an
            // exception carrying the reply's description, which the push loop stores as the
            // failure reason.
            if (! selectResponse.isSuccess()) {
                throw new RuntimeException("查询退货退款请求异常。Error=" + selectResponse.getDesc());
            }
            if(log.isDebugEnabled()) {
                log.debug("SelectReturnOrderRequest.Response={}", selectResponse.getContent());
            }
            //实际退款金额取退货退款单的退款金额
            actualRefundMoney = salesReturnRefundWrapper.getSalesReturnRefund().getReturnMoney();
            // The warehouse JSON is converted straight into the request type, and only the return
            // status and the actual refund amount are then overwritten. actualRefundMoney comes
            // from the sales return refund's return money, so a missing salesReturnRefund part
            // throws just above.
            request = JSONObject.toJavaObject(selectResponse.getContent(), TTXReturnOrderCreateRequest.class);
            request.getHeader().setSourceReturnStatus("SUCCESS");
            request.getHeader().setActualRefundAmount(actualRefundMoney.toString());

            //查询退货单入库实际数量和金额
            for(SalesReturnGoods returnGoods : salesReturnRefundWrapper.getSalesReturnGoodsList()) {
                // Quantities here are the practical returned quantities, not the applied ones.
                // Both lists are iterated without a null check, so type 1 content must include the
                // goods and gift lists, even if they are empty.
                totalQty += returnGoods.getPracticalReturnQty();
            }
            for(SalesReturnGift returnGift : salesReturnRefundWrapper.getSalesReturnGiftList()) {
                totalQty += returnGift.getPracticalReturnQty();
            }
            // Inbound entries are looked up by the sales return id held on the sales return
            // refund.
            List<SalesReturnGoDownEntry> goDownEntryList = goDownEntryServiceBiz.salesReturnGoDownEntryService.queryBySalesReturnId(salesReturnRefundWrapper.getSalesReturnRefund().getOcSalesReturnId());

            // For type 1 a missing inbound entry makes this method throw. The caller catches it and
            // schedules a retry, so a log read before the goods are received is sent later.
            if(CollectionUtils.isEmpty(goDownEntryList)) {
                throw new RuntimeException("退货单尚未入库。RefundOrderNo=" + refundLog.getRefundOrderNo());
            }

            // Each warehouse line is re-priced. S- lines get the sum of the money of every inbound
            // entry whose WMS third-party SKU code equals the line's platform SKU code, ignoring
            // case; Z- lines get zero; lines with any other prefix keep their amount. Example:
            // entries for A1 with money 30 and 20 give an A1 line a total of 50, and an S- line
            // with no matching entry gets 0.
            for(TTXReturnOrderCreateRequest.Details details : request.getDetails()) {
                String sourceOrderLine = details.getSourceLineNum();
                //正常商品
                if(StringUtils.startsWith(sourceOrderLine, "S-")) {
                    BigDecimal totalAmount = BigDecimal.ZERO;
                    for(SalesReturnGoDownEntry goDownEntry : goDownEntryList) {
                        if(StringUtils.equalsIgnoreCase(details.getPlatformSkuCode(), goDownEntry.getPsWmsSkuThirdCode())) {
                            totalAmount = totalAmount.add(goDownEntry.getMoney());
                        }
                    }
                    // Only totalAmount changes; the list price and total pay amount stay as the
                    // warehouse sent them.
                    details.setTotalAmount(totalAmount.toString());
                } else if(StringUtils.startsWith(sourceOrderLine, "Z-")) {
                    //赠品
                    details.setTotalAmount(BigDecimal.ZERO.toString());
                }
            }

            // The header's fulfilled quantity becomes the practical total counted above, while its
            // totalQty keeps the warehouse value. Example: goods with practical quantities 2 and 1
            // plus a gift of 1 give 4.
            request.getHeader().setTotalFulfillQty(totalQty);

        } else {
            // Any other type, including a null type, yields null; the caller marks such logs as
            // pushed with a note instead of failing them.
            return null;
        }

        // Reached only from the three handled branches, each of which has set a header and
        // details.
        return request;
    }

    /**
     * 退款完成通知通天晓
     */
    public ApiResponse<Void> noticeTtxByRefundCompleted(String param) {
        // JSON.toJSONString wraps the string parameter as a quoted JSON string for the debug log.
        if(log.isDebugEnabled()) {
            log.debug("退款完成通知通天晓入参:{}", JSON.toJSONString(param));
        }

        // A null or empty param leaves dto null, and it is passed to the query as is; which rows a
        // null filter selects is decided by the repository service.
        OcRefundTtxLogDTO dto = null;
        if(StringUtils.isNotEmpty(param)) {
            dto = JSONObject.parseObject(param, OcRefundTtxLogDTO.class);
        }

        // success counts pushed logs and unsupported types, and failed counts error replies and
        // exceptions. Empty-content logs count in neither, so the reported total can exceed
        // success plus failed.
        int success = 0;
        int failed = 0;
        List<OcRefundTtxLog> list = ocRefundTtxLogService.queryOcRefundTtxLogByPush(dto);
        // No rows means no TTX calls and no updates, and it is reported as a successful response.
        if(CollectionUtils.isEmpty(list)){
            return ApiResponse.successMsg("没有符合条件的数据!");
        }

        // Updates are collected and written once after the loop, so a failing log never stops the
        // others, and nothing is saved until every log has been processed.
        List<OcRefundTtxLog> updateList = Lists.newArrayList();

        for (OcRefundTtxLog refundTtxLog : list) {
            // The update starts from the id alone and collects only the fields this run changes.
            OcRefundTtxLog update = new OcRefundTtxLog();
            update.setId(refundTtxLog.getId());
            try {
                if(StringUtils.isEmpty(refundTtxLog.getBusinessContent())) {
                    // Empty content is failed with a fixed count of 6 rather than the stored count
                    // plus one; getNextTime maps 6 to its 99-minute default.
                    setFailed(update, 6, "BusinessContent报文为空，不再进行处理！");
                    updateList.add(update);
                    continue;
                }

                //生成推送通天晓的请求对象
                TTXReturnOrderCreateRequest request = this.convertReturnOrderCreateRequest(refundTtxLog);

                // A null request means an unsupported type: the log is marked as pushed with an
                // explanatory reason, and no TTX call is made.
                if(request == null){
                    update.setPushStatus(OcCommonEnum.PushStatusEnum.HAS_PUSH.getCode());
                    update.setFailedReason("订单类型无需推送");
                    update.setPushTime(new Date());
                    update.setUpdateTime(new Date());
                    success++;
                } else {
                    //调用通天晓
                    TTXApiResponse<JSONArray> ttxApiResponse = ttxClient.executeReturnOrderCreate(ocThirdAppConfig.getTtxServerAddress(), ocThirdAppConfig.getTtxAppKey(), ocThirdAppConfig.getTtxAppSecret(), request);

                    // Request and response are stored as JSON on both outcomes, so a failed push
                    // keeps the exact payload and reply.
                    update.setRequestParam(JSON.toJSONString(request));
                    update.setResponseBody(JSON.toJSONString(ttxApiResponse));

                    // An error reply increments the stored failure count and uses the reply
                    // message as the reason. Example: a log with 2 prior failures gets count 3 and
                    // a retry 30 minutes from now.
                    if(ttxApiResponse.isError()) {
                        //推送失败，记录失败次数
                        int failedCount = refundTtxLog.getFailedCount() + 1;
                        this.setFailed(update, failedCount, ttxApiResponse.getMsg());
                        failed++;
                    } else {
                        // Success sets the status and times only; the failure count and the reason
                        // are not reset here.
                        update.setPushStatus(OcCommonEnum.PushStatusEnum.HAS_PUSH.getCode());
                        update.setPushTime(new Date());
                        update.setUpdateTime(new Date());
                        success++;
                    }
                }

                updateList.add(update);
            } catch (Exception e) {
                // Any exception, whether from parsing, a missing wrapper part, the warehouse
                // lookup or the TTX call, is logged with the refund order number. It becomes the
                // same failure update as an error reply, with the exception message as the reason.
                log.error("退款完成通知通天晓异常, 单号:{}, 异常信息:", refundTtxLog.getRefundOrderNo(), e);
                int failedCount = refundTtxLog.getFailedCount() + 1;
                this.setFailed(update, failedCount, e.getMessage());
                updateList.add(update);
                failed++;
            }
        }

        if (CollectionUtils.isNotEmpty(updateList)) {
            ocRefundTtxLogService.updateBatchById(updateList);
        }

        // The message reports total rows, successes and failures, and the response itself is
        // always a success, even when every push failed.
        return ApiResponse.successMsg(String.format("处理总条数：%s，成功：%s，失败：%s", list.size(), success, failed));
    }

    /**
     * Marks an update as failed: stores the new count and reason, schedules the retry from
     * getNextTime, sets the failed status and stamps the update time. Push time is left untouched.
     */
    private void setFailed(OcRefundTtxLog update, int failedCount, String errorMsg) {
        update.setFailedCount(failedCount);
        update.setFailedReason(errorMsg);
        update.setNextTime(this.getNextTime(failedCount));
        update.setPushStatus(OcCommonEnum.PushStatusEnum.FAILED_PUSH.getCode());
        update.setUpdateTime(new Date());
    }

    /**
     * 根据当前失败次数，计算下次失败重试时间
     * 第1至5次失败分别延后5、10、30、60、120分钟，其余情况延后99分钟
     *
     * @param failedCount 当前失败次数
     */
    private Date getNextTime(Integer failedCount) {
        // Every case measures from a new Date taken when this runs, so the retry time is relative
        // to the failure, not to the log's creation. Example: failedCount 4 gives now plus 60
        // minutes, while 0, 6 or higher fall to the default. The Integer parameter is unboxed by
        // the switch, so it must not be null.
        Date internalDate = null;
        switch (failedCount) {
            case 1:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 5);
                break;
            case 2:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 10);
                break;
            case 3:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 30);
                break;
            case 4:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 60);
                break;
            case 5:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 120);
                break;
            default:
                internalDate = DateUtil.getInternalDateByMinute(new Date(), 99);
                break;
        }
        return internalDate;
    }

    public static class OrderSalesReturnRefundWrapper {
        @JSONField(name = "oc_refund_order_info")
        private OcRefundOrderInfo refundOrderInfo;

        /**
         * The two order-info lists start as null explicitly; like the other fields they stay null
         * when their key is absent, which the type 5 branch tolerates through isNotEmpty.
         */
        @JSONField(name = "oc_order_info_items")
        private List<OrderInfoItems> orderInfoItems = null;

        @JSONField(name = "oc_order_info_items_gift")
        private List<OrderInfoItemsGift> orderInfoItemsGiftList = null;

        @JSONField(name = "oc_sales_return")
        private SalesReturn salesReturn;

        @JSONField(name = "oc_sales_return_refund")
        private OcSalesReturnRefund salesReturnRefund;

        /**
         * Read by types 4, 6 and 1; type 1 iterates this list and the gift list without a null
         * check.
         */
        @JSONField(name = "oc_sales_return_goods")
        private List<SalesReturnGoods> salesReturnGoodsList;

        @JSONField(name = "oc_sales_return_gift")
        private List<SalesReturnGift> salesReturnGiftList;

        public OcRefundOrderInfo getRefundOrderInfo() {
            return this.refundOrderInfo;
        }

        public List<OrderInfoItems> getOrderInfoItems() {
            return this.orderInfoItems;
        }

        public List<OrderInfoItemsGift> getOrderInfoItemsGiftList() {
            return this.orderInfoItemsGiftList;
        }

        public SalesReturn getSalesReturn() {
            return this.salesReturn;
        }

        public OcSalesReturnRefund getSalesReturnRefund() {
            return this.salesReturnRefund;
        }

        public List<SalesReturnGoods> getSalesReturnGoodsList() {
            return this.salesReturnGoodsList;
        }

        public List<SalesReturnGift> getSalesReturnGiftList() {
            return this.salesReturnGiftList;
        }

        public void setRefundOrderInfo(final OcRefundOrderInfo refundOrderInfo) {
            this.refundOrderInfo = refundOrderInfo;
        }

        public void setOrderInfoItems(final List<OrderInfoItems> orderInfoItems) {
            this.orderInfoItems = orderInfoItems;
        }

        public void setOrderInfoItemsGiftList(final List<OrderInfoItemsGift> orderInfoItemsGiftList) {
            this.orderInfoItemsGiftList = orderInfoItemsGiftList;
        }

        public void setSalesReturn(final SalesReturn salesReturn) {
            this.salesReturn = salesReturn;
        }

        public void setSalesReturnRefund(final OcSalesReturnRefund salesReturnRefund) {
            this.salesReturnRefund = salesReturnRefund;
        }

        public void setSalesReturnGoodsList(final List<SalesReturnGoods> salesReturnGoodsList) {
            this.salesReturnGoodsList = salesReturnGoodsList;
        }

        public void setSalesReturnGiftList(final List<SalesReturnGift> salesReturnGiftList) {
            this.salesReturnGiftList = salesReturnGiftList;
        }

        /**
         * Two wrappers are equal when all seven parts are equal, with null matching only null, and
         * when each side accepts the other through canEqual.
         */
        public boolean equals(final Object o) {
            if (o == this) {
                return true;
            } else if (!(o instanceof OrderSalesReturnRefundWrapper)) {
                return false;
            } else {
                final OrderSalesReturnRefundWrapper other = (OrderSalesReturnRefundWrapper)o;
                if (!other.canEqual(this)) {
                    return false;
                } else {
                    Object this$refundOrderInfo = this.getRefundOrderInfo();
                    Object other$refundOrderInfo = other.getRefundOrderInfo();
                    if (this$refundOrderInfo == null) {
                        if (other$refundOrderInfo != null) {
                            return false;
                        }
                    } else if (!this$refundOrderInfo.equals(other$refundOrderInfo)) {
                        return false;
                    }

                    Object this$orderInfoItems = this.getOrderInfoItems();
                    Object other$orderInfoItems = other.getOrderInfoItems();
                    if (this$orderInfoItems == null) {
                        if (other$orderInfoItems != null) {
                            return false;
                        }
                    } else if (!this$orderInfoItems.equals(other$orderInfoItems)) {
                        return false;
                    }

                    Object this$orderInfoItemsGiftList = this.getOrderInfoItemsGiftList();
                    Object other$orderInfoItemsGiftList = other.getOrderInfoItemsGiftList();
                    if (this$orderInfoItemsGiftList == null) {
                        if (other$orderInfoItemsGiftList != null) {
                            return false;
                        }
                    } else if (!this$orderInfoItemsGiftList.equals(other$orderInfoItemsGiftList)) {
                        return false;
                    }

                    // The labelled block is the same null-safe comparison used for the other
                    // parts, written with break instead of early returns.
                    salesReturnCheck: {
                        Object this$salesReturn = this.getSalesReturn();
                        Object other$salesReturn = other.getSalesReturn();
                        if (this$salesReturn == null) {
                            if (other$salesReturn == null) {
                                break salesReturnCheck;
                            }
                        } else if (this$salesReturn.equals(other$salesReturn)) {
                            break salesReturnCheck;
                        }

                        return false;
                    }

                    Object this$salesReturnRefund = this.getSalesReturnRefund();
                    Object other$salesReturnRefund = other.getSalesReturnRefund();
                    if (this$salesReturnRefund == null) {
                        if (other$salesReturnRefund != null) {
                            return false;
                        }
                    } else if (!this$salesReturnRefund.equals(other$salesReturnRefund)) {
                        return false;
                    }

                    Object this$salesReturnGoodsList = this.getSalesReturnGoodsList();
                    Object other$salesReturnGoodsList = other.getSalesReturnGoodsList();
                    if (this$salesReturnGoodsList == null) {
                        if (other$salesReturnGoodsList != null) {
                            return false;
                        }
                    } else if (!this$salesReturnGoodsList.equals(other$salesReturnGoodsList)) {
                        return false;
                    }

                    Object this$salesReturnGiftList = this.getSalesReturnGiftList();
                    Object other$salesReturnGiftList = other.getSalesReturnGiftList();
                    if (this$salesReturnGiftList == null) {
                        if (other$salesReturnGiftList != null) {
                            return false;
                        }
                    } else if (!this$salesReturnGiftList.equals(other$salesReturnGiftList)) {
                        return false;
                    }

                    return true;
                }
            }
        }

        /**
         * Lets a subclass refuse equality with this class, which keeps equals symmetric.
         */
        protected boolean canEqual(final Object other) {
            return other instanceof OrderSalesReturnRefundWrapper;
        }

        public int hashCode() {
            // Folds each part's hash in with multiplier 59 and uses 43 for a null part, so equal
            // wrappers hash alike. Example: with every part null the first step gives 1*59+43 =
            // 102, and each later step multiplies by 59 and adds 43 again.
            int PRIME = 59;
            int result = 1;
            Object $refundOrderInfo = this.getRefundOrderInfo();
            result = result * PRIME + ($refundOrderInfo == null ? 43 : $refundOrderInfo.hashCode());
            Object $orderInfoItems = this.getOrderInfoItems();
            result = result * PRIME + ($orderInfoItems == null ? 43 : $orderInfoItems.hashCode());
            Object $orderInfoItemsGiftList = this.getOrderInfoItemsGiftList();
            result = result * PRIME + ($orderInfoItemsGiftList == null ? 43 : $orderInfoItemsGiftList.hashCode());
            Object $salesReturn = this.getSalesReturn();
            result = result * PRIME + ($salesReturn == null ? 43 : $salesReturn.hashCode());
            Object $salesReturnRefund = this.getSalesReturnRefund();
            result = result * PRIME + ($salesReturnRefund == null ? 43 : $salesReturnRefund.hashCode());
            Object $salesReturnGoodsList = this.getSalesReturnGoodsList();
            result = result * PRIME + ($salesReturnGoodsList == null ? 43 : $salesReturnGoodsList.hashCode());
            Object $salesReturnGiftList = this.getSalesReturnGiftList();
            result = result * PRIME + ($salesReturnGiftList == null ? 43 : $salesReturnGiftList.hashCode());
            return result;
        }

        public String toString() {
            // Calls toString on every part, so the text includes the full lists and can be long.
            return "OcRefundTtxLogBiz.OrderSalesReturnRefundWrapper(refundOrderInfo=" + this.getRefundOrderInfo() + ", orderInfoItems=" + this.getOrderInfoItems() + ", orderInfoItemsGiftList=" + this.getOrderInfoItemsGiftList() + ", salesReturn=" + this.getSalesReturn() + ", salesReturnRefund=" + this.getSalesReturnRefund() + ", salesReturnGoodsList=" + this.getSalesReturnGoodsList() + ", salesReturnGiftList=" + this.getSalesReturnGiftList() + ")";
        }
    }

    /**
     * Constructor injection of all six collaborators; Spring resolves this single constructor when
     * it creates the service.
     */
    public OcRefundTtxLogBiz(final OcRefundTtxLogService ocRefundTtxLogService, final TTXClient ttxClient, final OcThirdAppConfig ocThirdAppConfig, final SgTtxApi sgTtxApi, final SalesReturnRefundBiz returnRefundBiz, final SalesReturnGoDownEntryServiceBiz goDownEntryServiceBiz) {
        this.ocRefundTtxLogService = ocRefundTtxLogService;
        this.ttxClient = ttxClient;
        this.ocThirdAppConfig = ocThirdAppConfig;
        this.sgTtxApi = sgTtxApi;
        this.returnRefundBiz = returnRefundBiz;
        this.goDownEntryServiceBiz = goDownEntryServiceBiz;
    }
}
