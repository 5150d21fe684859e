/*
 * Gives each scheduled or compensating job a POST endpoint under api/oc/task that calls one method
 * of one injected business service. The handler waits for that call and only then builds an empty
 * success, so a failed job reaches the caller only as an exception. Seventeen services are
 * injected and the controller holds no state between calls. Jobs that take an optional String
 * receive the raw request body, or null when none is sent. noticeTtxByRefundCompleted is the only
 * handler that returns the biz's own response.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.business.OcAlnsToOmsCompensateTaskBiz;
import com.valsalin.oc.service.business.OcRefundTtxLogBiz;
import com.valsalin.oc.service.business.OcToFcCompensateTaskBiz;
import com.valsalin.oc.service.business.OrderInfoAddressBiz;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.service.business.OrderInfoCompensatorBiz;
import com.valsalin.oc.service.business.OrderInfoRemindBiz;
import com.valsalin.oc.service.business.RefundOrderInfoBiz;
import com.valsalin.oc.service.business.SalesReturnRefundBiz;
import com.valsalin.oc.service.business.SalesReturnV2Biz;
import com.valsalin.oc.service.business.order.OnlinePayGenerateArRegisterBiz;
import com.valsalin.oc.service.business.order.OrderGeneratesIntegralBiz;
import com.valsalin.oc.service.business.order.OrderInfoAdditionalBiz;
import com.valsalin.oc.service.business.order.OrderInfoOutPayApportionBiz;
import com.valsalin.oc.service.business.order.OrderInfoPayApportionBiz;
import com.valsalin.oc.service.business.order.OrderInfoSubmitCompensatorBiz;
import com.valsalin.oc.service.business.purchase.OcPurchaseLogBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 定时/补偿任务: the outside scheduler, or a person with curl, starts each task here;
 * a {@code String param} task takes its optional parameter as the request body.
 */
@RestController
@RequestMapping("api/oc/task")
public class TaskController {

    /**
     * Backs most jobs below: out-notice creation, send-task cancelling, tracking, expiry and
     * sign-in messages, invalid-payment handling, expense and FTP saving, the three AR-expense
     * generators and the FC invoice update.
     */
    @Autowired
    private OrderInfoCompensatorBiz compensatorBiz;
    /**
     * Used only by the two no_oa_id jobs.
     */
    @Autowired
    private OrderInfoSubmitCompensatorBiz submitCompensatorBiz;
    @Autowired
    private OrderInfoBiz orderInfoBiz;
    @Autowired
    private OrderInfoRemindBiz remindBiz;
    @Autowired
    private OrderInfoOutPayApportionBiz outPayApportionBiz;
    @Autowired
    private OrderInfoPayApportionBiz payApportionBiz;
    @Autowired
    private OnlinePayGenerateArRegisterBiz onlinePayGenerateArRegisterBiz;
    /**
     * Runs six jobs here: createFtpByRebate, the three SAP and OA send jobs, getGoDownEntryFromSap
     * and cancelSalesReturn.
     */
    @Autowired
    private SalesReturnV2Biz salesReturnV2Biz;
    @Autowired
    private OrderGeneratesIntegralBiz generatesIntegralBiz;
    @Autowired
    private OrderInfoAdditionalBiz additionalBiz;
    @Autowired
    private OcToFcCompensateTaskBiz toFcCompensateTaskBiz;
    @Autowired
    private OcAlnsToOmsCompensateTaskBiz alnsToOmsCompensateTaskBiz;
    @Autowired
    private OcPurchaseLogBiz purchaseLogBiz;
    /**
     * Used only by query_payment.
     */
    @Autowired
    private RefundOrderInfoBiz refundOrderInfoBiz;
    /**
     * Used only by notice_ttx_by_refund_completed, whose ApiResponse it supplies directly.
     */
    @Autowired
    private OcRefundTtxLogBiz refundTtxLogBiz;
    @Autowired
    private OrderInfoAddressBiz orderInfoAddressBiz;
    @Autowired
    private SalesReturnRefundBiz salesReturnRefundBiz;

    /**
     * A parameterless job: the biz picks its own work, and this endpoint only triggers a run and
     * reports success after it returns.
     */
    @PostMapping("/v1/create_out_notice_for_order_compensate")
    public ApiResponse<Void> createOutNoticeForOrderCompensate() {
        compensatorBiz.createOutNoticeForOrderCompensate();
        return ApiResponse.success();
    }

    @PostMapping("/v1/batch_cancel_send_task")
    public ApiResponse<Void> batchCancelSendTask() {
        compensatorBiz.batchCancelSendTask();
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_msg_for_track_time_out")
    public ApiResponse<Void> sendMsgForTrackTimeOut() {
        compensatorBiz.sendMsgForTrackTimeOut();
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_msg_for_no_logistics_track")
    public ApiResponse<Void> sendMsgForNoLogisticsTrack() {
        compensatorBiz.sendMsgForNoLogisticsTrack();
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_order_expire_msg")
    public ApiResponse<Void> sendOrderExpireMsg() {
        compensatorBiz.sendOrderExpireMsg();
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_order_sign_in_msg")
    public ApiResponse<Void> sendOrderSignInMsg() {
        compensatorBiz.sendOrderSignInMsg();
        return ApiResponse.success();
    }

    @PostMapping("/v1/order_info_pay_invalid_handler")
    public ApiResponse<Void> orderInfoPayInvalidHandler() {
        compensatorBiz.orderInfoPayInvalidHandler();
        return ApiResponse.success();
    }

    @PostMapping("/v1/order_pay_check_refuse_invalid")
    public ApiResponse<Void> orderPayCheckRefuseInvalid() {
        compensatorBiz.orderPayCheckRefuseInvalid();
        return ApiResponse.success();
    }

    /**
     * This is the only job with structured input: a JSON array of trade order numbers in the body
     * plus a required isCreateFtp query flag, for example save_expense_and_ftp?isCreateFtp=true
     * with ["T1","T2"]. A primitive boolean has no default, so omitting the flag fails binding
     * before the biz runs.
     */
    @PostMapping("/v1/save_expense_and_ftp")
    public ApiResponse<Void> saveExpenseAndFtp(@RequestBody List<String> tradeOrderNos, @RequestParam boolean isCreateFtp) {
        compensatorBiz.saveExpenseAndFtp(tradeOrderNos, isCreateFtp);
        return ApiResponse.success();
    }

    @PostMapping("/v1/order_info_logistics_details_generate_ar_expense")
    public ApiResponse<Void> orderInfoLogisticsDetailsGenerateArExpense() {
        compensatorBiz.OrderInfoLogisticsDetailsGenerateArExpense();
        return ApiResponse.success();
    }

    @PostMapping("/v1/order_info_logistics_money_to_generate_ar_expense")
    public ApiResponse<Void> orderInfoLogisticsMoneyToGenerateArExpense() {
        compensatorBiz.OrderInfoLogisticsMoneyToGenerateArExpense();
        return ApiResponse.success();
    }

    @PostMapping("/v1/order_info_capital_to_generate_ar_expense")
    public ApiResponse<Void> orderInfoCapitalToGenerateArExpense() {
        compensatorBiz.OrderInfoCapitalToGenerateArExpense();
        return ApiResponse.success();
    }

    @PostMapping("/v1/update_batch_fc_invoice")
    public ApiResponse<Void> updateBatchFcInvoice() {
        compensatorBiz.updateBatchFcInvoice();
        return ApiResponse.success();
    }

    /**
     * The two no_oa_id jobs run independently; nothing here orders one before the other.
     */
    @PostMapping("/v1/no_oa_id_retry")
    public ApiResponse<Void> noOaIdRetry() {
        submitCompensatorBiz.noOaIdRetry();
        return ApiResponse.success();
    }

    @PostMapping("/v1/no_oa_id_cancel_approve_order")
    public ApiResponse<Void> noOaIdCancelApproveOrder() {
        submitCompensatorBiz.noOaIdCancelApproveOrder();
        return ApiResponse.success();
    }

    @PostMapping("/v1/push_order_info_retry")
    public ApiResponse<Void> pushOrderInfoRetry() {
        orderInfoBiz.pushOrderInfoRetry();
        return ApiResponse.success();
    }

    @PostMapping("/v1/update_order_info_receiving")
    public ApiResponse<Void> updateOrderInfoReceiving() {
        orderInfoBiz.updateOrderInfoReceiving();
        return ApiResponse.success();
    }

    /**
     * required = false lets the scheduler post with no body at all, and the biz then receives null
     * rather than an empty string.
     */
    @PostMapping("/v1/update_order_info_invalid")
    public ApiResponse<Void> updateOrderInfoInvalid(@RequestBody(required = false) String param) {
        orderInfoBiz.updateOrderInfoInvalid(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_pay_order_remind")
    public ApiResponse<Void> sendPayOrderRemind() {
        remindBiz.sendPayOrderRemind();
        return ApiResponse.success();
    }

    @PostMapping("/v1/save_order_info_out_pay_apportion")
    public ApiResponse<Void> saveOrderInfoOutPayApportion() {
        outPayApportionBiz.saveOrderInfoOutPayApportion();
        return ApiResponse.success();
    }

    /**
     * No order between this job and save_order_info_out_pay_apportion is enforced here; each
     * endpoint runs only its own biz method.
     */
    @PostMapping("/v1/creat_ftp_by_order_info_out_pay_apportion")
    public ApiResponse<Void> creatFtpByOrderInfoOutPayApportion() {
        outPayApportionBiz.creatFtpByOrderInfoOutPayApportion();
        return ApiResponse.success();
    }

    @PostMapping("/v1/partial_delivery_order_release")
    public ApiResponse<Void> partialDeliveryOrderRelease() {
        payApportionBiz.partialDeliveryOrderRelease();
        return ApiResponse.success();
    }

    @PostMapping("/v1/online_pay_generate_ar_register")
    public ApiResponse<Void> onlinePayGenerateArRegister() {
        onlinePayGenerateArRegisterBiz.onlinePayGenerateArRegister();
        return ApiResponse.success();
    }

    @PostMapping("/v1/create_ftp_by_rebate")
    public ApiResponse<Void> createFtpByRebate() {
        salesReturnV2Biz.createFtpByRebate();
        return ApiResponse.success();
    }

    /**
     * The optional body string is passed through untouched, because this controller neither parses
     * nor checks it.
     */
    @PostMapping("/v1/send_customer_return2_sap")
    public ApiResponse<Void> sendCustomerReturn2Sap(@RequestBody(required = false) String param) {
        salesReturnV2Biz.sendCustomerReturn2Sap(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_customer_return2_oa")
    public ApiResponse<Void> sendCustomerReturn2Oa(@RequestBody(required = false) String param) {
        salesReturnV2Biz.sendCustomerReturn2Oa(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/send_order_sign2_sap")
    public ApiResponse<Void> sendOrderSign2Sap(@RequestBody(required = false) String param) {
        salesReturnV2Biz.sendOrderSign2Sap(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/get_go_down_entry_from_sap")
    public ApiResponse<Void> getGoDownEntryFromSap(@RequestBody(required = false) String param) {
        salesReturnV2Biz.getGoDownEntryFromSap(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/cancel_sales_return")
    public ApiResponse<Void> cancelSalesReturn(@RequestBody(required = false) String param) {
        salesReturnV2Biz.cancelSalesReturn(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/generates_integral")
    public ApiResponse<Void> generatesIntegral() {
        generatesIntegralBiz.generatesIntegral();
        return ApiResponse.success();
    }

    @PostMapping("/v1/additional_order_end_by_auto")
    public ApiResponse<Void> additionalOrderEndByAuto() {
        additionalBiz.additionalOrderEndByAuto();
        return ApiResponse.success();
    }

    /**
     * toFc and toOms each forward the optional raw body to their own compensation biz.
     */
    @PostMapping("/v1/to_fc")
    public ApiResponse<Void> toFc(@RequestBody(required = false) String param) {
        toFcCompensateTaskBiz.toFc(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/to_oms")
    public ApiResponse<Void> toOms(@RequestBody(required = false) String param) {
        alnsToOmsCompensateTaskBiz.toOms(param);
        return ApiResponse.success();
    }

    /**
     * Forwards the optional body to the purchase-log biz; like the other String jobs, an absent
     * body arrives as null.
     */
    @PostMapping("/v1/send_fc_ap_expense")
    public ApiResponse<Void> sendFcApExpense(@RequestBody(required = false) String param) {
        purchaseLogBiz.sendFcApExpense(param);
        return ApiResponse.success();
    }

    @PostMapping("/v1/query_payment")
    public ApiResponse<Void> queryPayment() {
        refundOrderInfoBiz.queryPayment();
        return ApiResponse.success();
    }

    /**
     * Unlike every other handler here, this returns the biz's ApiResponse itself, so this job can
     * report a failure code without throwing.
     */
    @PostMapping("/v1/notice_ttx_by_refund_completed")
    public ApiResponse<Void> noticeTtxByRefundCompleted(@RequestBody(required = false) String param) {
        return refundTtxLogBiz.noticeTtxByRefundCompleted(param);
    }

    /**
     * updatePhone and updateAddress are separate jobs on the same address biz, and neither takes
     * input.
     */
    @PostMapping("/v1/update_phone")
    public ApiResponse<Void> updatePhone() {
        orderInfoAddressBiz.updatePhone();
        return ApiResponse.success();
    }

    @PostMapping("/v1/update_address")
    public ApiResponse<Void> updateAddress() {
        orderInfoAddressBiz.updateAddress();
        return ApiResponse.success();
    }

    /**
     * Runs salesReturnRefundBiz.insertExpense with no parameters and reports success once it
     * returns.
     */
    @PostMapping("/v1/insert_expense")
    public ApiResponse<Void> insertExpense() {
        salesReturnRefundBiz.insertExpense();
        return ApiResponse.success();
    }
}
