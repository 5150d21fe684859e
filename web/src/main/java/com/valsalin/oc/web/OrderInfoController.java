/*
 * Back-office endpoints for sales orders, all delegated to the one OrderInfoBiz bean: entering and
 * editing orders, OA approval, cancelling and rejecting, batch changes to fields, and queries.
 * Most writes carry @OrderLogAnno with a Chinese title and bizType 4 for the order-log aspect;
 * endpoints without it write no log here, unless their comments say the Biz logs itself. Bodies
 * marked @Valid pass bean validation before the method runs, so a constraint failure never reaches
 * the Biz. Most batch operations answer with the Biz's BasicsBatchVO, wrapped as success.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsGiftVO;
import com.valsalin.oc.api.model.vo.order.VerifySubmitOaVO;
import com.valsalin.oc.log.annotation.OrderLogAnno;
import com.valsalin.oc.model.dto.oa.VerifySubmitOaDTO;
import com.valsalin.oc.model.dto.order.ArtificialPlaceOrderDTO;
import com.valsalin.oc.model.dto.order.OrderRejectDTO;
import com.valsalin.oc.model.dto.order.PartialDeliveryOrderFinishDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.UpdateOrderItemsSupplyPriceDTO;
import com.valsalin.oc.model.dto.order.VerifyMoqForAllowPlaceDTO;
import com.valsalin.oc.model.dto.order.gift.OrderInfoGiftDTO;
import com.valsalin.oc.model.dto.order.goods.DeleteOrderInfoItemsDTO;
import com.valsalin.oc.model.dto.order.info.OCAddressOrInvoiceUpdateDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.paymentInfo.OrderInfoIdDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.service.page.PageResult;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.RestController;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 销售订单后台：录入、编辑、审批、取消、维护、查询（001_api 的接口在 OrderInfoApiController）
 */
@RestController
@RequestMapping("api/oc/order_info")
public class OrderInfoController {

    /**
     * The single Biz behind every endpoint here; the order rules live there, and this controller
     * keeps no state of its own.
     */
    @Autowired
    private OrderInfoBiz orderInfoBiz;
    /**
     * Read only by artificialPlaceAnOrder, which passes the current login user's info to the Biz.
     */
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    /** No @OrderLogAnno yet: LogAspect takes a create's answer as the new ids joined by commas, and this one is a BasicsBatchVO. */
    @PostMapping("/v1/artificial_place_an_order")
    public ApiResponse<BasicsBatchVO> artificialPlaceAnOrder(@Valid @RequestBody ArtificialPlaceOrderDTO dto) {
        // The user comes from the gateway auth service, not from the body. updateOrderInfo takes
        // the same DTO but passes no user to the Biz.
        return ApiResponse.success(orderInfoBiz.artificialPlaceAnOrder(dto, gateWayWebAuthService.getCurrentLoginUserInfo()));
    }

    /**
     * isSubmit is a required primitive request parameter, so a request without it is rejected
     * before this method runs. Its value goes to the Biz together with the validated order.
     */
    @OrderLogAnno(value = "修改订单信息", bizType = "4")
    @PostMapping("/v1/update_order_info")
    public ApiResponse<BasicsBatchVO> updateOrderInfo(@Valid @RequestBody ArtificialPlaceOrderDTO order, @RequestParam boolean isSubmit) {
        return ApiResponse.success(orderInfoBiz.updateOrderInfo(order, isSubmit));
    }

    /**
     * The body is validated first; on a normal return the endpoint answers with no data.
     */
    @OrderLogAnno(value = "修改收件地址或者发票", bizType = "4")
    @PostMapping("/v1/update_oc_address_or_invoice")
    public ApiResponse<Void> updateOcAddressOrInvoice(@Valid @RequestBody OCAddressOrInvoiceUpdateDTO dto) {
        orderInfoBiz.updateOcAddressOrInvoice(dto);
        return ApiResponse.success();
    }

    /**
     * Validation of DeleteOrderInfoItemsDTO runs before the Biz deletes anything, and the deletion
     * is recorded in the order log.
     */
    @OrderLogAnno(value = "删除订单商品", bizType = "4")
    @PostMapping("/v1/delete_batch_by_items_id")
    public ApiResponse<Void> deleteBatchByItemsId(@Valid @RequestBody DeleteOrderInfoItemsDTO dto) {
        orderInfoBiz.deleteBatchByItemsId(dto);
        return ApiResponse.success();
    }

    /**
     * Takes a bare JSON array of OrderInfoGiftDTO as its body, not a wrapper object, and writes no
     * order log.
     */
    @PostMapping("/v1/get_all_gift_list")
    public ApiResponse<List<OrderInfoItemsGiftVO>> getAllGiftList(@RequestBody List<OrderInfoGiftDTO> list) {
        return ApiResponse.success(orderInfoBiz.getAllGiftList(list));
    }

    /**
     * The MOQ verdict comes back as whatever String the Biz builds, not as a boolean.
     */
    @PostMapping("/v1/verify_moq_for_allow_place")
    public ApiResponse<String> verifyMoqForAllowPlace(@Valid @RequestBody VerifyMoqForAllowPlaceDTO dto) {
        return ApiResponse.success(orderInfoBiz.verifyMoqForAllowPlace(dto));
    }

    /**
     * Answers with the Biz's Boolean for the customer order code in the body; nothing is logged
     * here.
     */
    @PostMapping("/v1/select_by_customer_order_code")
    public ApiResponse<Boolean> selectByCustomerOrderCode(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoBiz.selectByCustomerOrderCode(dto));
    }

    /** The Biz writes the order log itself, with type as its title; it answers null when the order went through. */
    @PostMapping("/v1/submit_order_info_to_oa")
    public ApiResponse<BasicsBatchVO> submitOrderInfoToOa(@RequestParam String id, @RequestParam String type) {
        // Both id and type are required request parameters, not body fields, so each call submits
        // exactly one id.
        ApiResponse<BasicsBatchVO> response = orderInfoBiz.submitOrderInfoToOa(id, type);
        // Any non-null response is returned exactly as the Biz built it, so a refusal keeps its
        // own code and message; only null becomes an empty success.
        return response == null ? ApiResponse.success() : response;
    }

    /**
     * Bulk counterpart of the single submit. Here the aspect writes the log, and the Biz result is
     * always wrapped as success rather than passed through.
     */
    @OrderLogAnno(value = "订单批量提交OA审批", bizType = "4")
    @PostMapping("/v1/batch_submit_order_info")
    public ApiResponse<BasicsBatchVO> batchSubmitOrderInfo(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchSubmitOrderInfo(dto));
    }

    /**
     * An unlogged query that returns the Biz's VerifySubmitOaVO for the orders in the body.
     */
    @PostMapping("/v1/select_order_is_submit_oa")
    public ApiResponse<VerifySubmitOaVO> selectOrderIsSubmitOa(@RequestBody VerifySubmitOaDTO dto) {
        return ApiResponse.success(orderInfoBiz.selectOrderIsSubmitOa(dto));
    }

    @OrderLogAnno(value = "更新订单的OA单id", bizType = "4")
    @PostMapping("/v1/update_order_oa_id")
    public ApiResponse<BasicsBatchVO> updateOrderOaId(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.updateOrderOaId(dto));
    }

    @OrderLogAnno(value = "批量撤销审批", bizType = "4")
    @PostMapping("/v1/batch_cancel_approval")
    public ApiResponse<BasicsBatchVO> batchCancelApproval(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchCancelApproval(dto));
    }

    /**
     * Uses the validated OrderInfoBatchOprDTO, the same body as batchCancelOrderInfo and both
     * delete endpoints.
     */
    @OrderLogAnno(value = "批量取消确认", bizType = "4")
    @PostMapping("/v1/batch_cancel_confirm")
    public ApiResponse<BasicsBatchVO> batchCancelConfirm(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchCancelConfirm(dto));
    }

    @OrderLogAnno(value = "批量订单驳回", bizType = "4")
    @PostMapping("/v1/batch_reject_confirm")
    public ApiResponse<BasicsBatchVO> batchRejectConfirm(@Valid @RequestBody OrderRejectDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchRejectConfirm(dto));
    }

    /**
     * The MOQ agree and reject endpoints take the same DTO and differ only in the Biz method they
     * call and their log title.
     */
    @OrderLogAnno(value = "MOQ订单审核通过", bizType = "4")
    @PostMapping("/v1/batch_approval_agree_for_moq_order")
    public ApiResponse<BasicsBatchVO> batchApprovalAgreeForMoqOrder(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchApprovalAgreeForMoqOrder(dto));
    }

    @OrderLogAnno(value = "MOQ订单审核驳回", bizType = "4")
    @PostMapping("/v1/batch_approval_reject_for_moq_order")
    public ApiResponse<BasicsBatchVO> batchApprovalRejectForMoqOrder(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchApprovalRejectForMoqOrder(dto));
    }

    @PostMapping("/v1/verify_order_special_sku_qty")
    public ApiResponse<BasicsBatchVO> verifyOrderSpecialSkuQty(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoBiz.verifyOrderSpecialSkuQty(dto));
    }

    @OrderLogAnno(value = "批量订单取消", bizType = "4")
    @PostMapping("/v1/batch_cancel_order_info")
    public ApiResponse<BasicsBatchVO> batchCancelOrderInfo(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchCancelOrderInfo(dto));
    }

    @PostMapping("/v1/delete_batch_order_info")
    public ApiResponse<BasicsBatchVO> deleteBatchOrderInfo(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoBiz.deleteBatchOrderInfo(dto));
    }

    @PostMapping("/v1/delete_batch_history_order_info")
    public ApiResponse<BasicsBatchVO> deleteBatchHistoryOrderInfo(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoBiz.deleteBatchHistoryOrderInfo(dto));
    }

    /**
     * Unlike the other batch edits, this one answers with a String instead of a BasicsBatchVO.
     */
    @OrderLogAnno(value = "批量修改物流公司", bizType = "4")
    @PostMapping("/v1/update_batch_order_info_logistics_company")
    public ApiResponse<String> updateBatchOrderInfoLogisticsCompany(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.updateBatchOrderInfoLogisticsCompany(dto));
    }

    @OrderLogAnno(value = "批量修改订单实体仓", bizType = "4")
    @PostMapping("/v1/update_batch_order_info_warehouse")
    public ApiResponse<BasicsBatchVO> updateBatchOrderInfoWarehouse(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.updateBatchOrderInfoWarehouse(dto));
    }

    @OrderLogAnno(value = "批量修改实际下单人", bizType = "4")
    @PostMapping("/v1/update_batch_order_info_actual_single")
    public ApiResponse<BasicsBatchVO> updateBatchOrderInfoActualSingle(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoBiz.updateBatchOrderInfoActualSingle(dto));
    }

    /**
     * The supply-price update writes no order log here, while updateSettlePrice below does.
     */
    @PostMapping("/v1/update_order_items_supply_price")
    public ApiResponse<Void> updateOrderItemsSupplyPrice(@Valid @RequestBody UpdateOrderItemsSupplyPriceDTO dto) {
        orderInfoBiz.updateOrderItemsSupplyPrice(dto);
        return ApiResponse.success();
    }

    @OrderLogAnno(value = "更新结算价", bizType = "4")
    @PostMapping("/v1/update_settle_price")
    public ApiResponse<Void> updateSettlePrice(@RequestBody QueryOrderInfoDTO dto) {
        orderInfoBiz.updateSettlePrice(dto);
        return ApiResponse.success();
    }

    @PostMapping("/v1/select_buyer_deduction_money")
    public ApiResponse<String> selectBuyerDeductionMoney(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.selectBuyerDeductionMoney(dto));
    }

    @OrderLogAnno(value = "批量确认收货", bizType = "4")
    @PostMapping("/v1/batch_confirm_receipt")
    public ApiResponse<BasicsBatchVO> batchConfirmReceipt(@RequestBody OrderInfoIdDTO dto) {
        return ApiResponse.success(orderInfoBiz.batchConfirmReceipt(dto));
    }

    @OrderLogAnno(value = "部分发货订单完结", bizType = "4")
    @PostMapping("/v1/partial_delivery_order_finish")
    public ApiResponse<BasicsBatchVO> partialDeliveryOrderFinish(@Valid @RequestBody PartialDeliveryOrderFinishDTO dto) {
        return ApiResponse.success(orderInfoBiz.partialDeliveryOrderFinish(dto));
    }

    /**
     * The counts come back as a map of String keys to String values, so every number reaches the
     * client as text.
     */
    @PostMapping("/v1/query_order_info_list_count")
    public ApiResponse<HashMap<String, String>> queryOrderInfoListCount(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoBiz.queryOrderInfoListCount(dto));
    }

    /**
     * Both request parameters are required. isPc is a boxed Boolean passed to the Biz as received.
     */
    @PostMapping("/v1/select_order_info_details")
    public ApiResponse<OrderInfoDetailsVO> selectOrderInfoDetails(@RequestParam Long orderInfoId, @RequestParam Boolean isPc) {
        return ApiResponse.success(orderInfoBiz.selectOrderInfoDetails(orderInfoId, isPc));
    }

    @PostMapping("/v1/get_order_info_list_by_after_sales")
    public ApiResponse<List<OrderInfo>> getOrderInfoListByAfterSales(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.getOrderInfoListByAfterSales(dto));
    }

    /**
     * This controller's own paged lite-app list. OrderInfoForLiteAppController serves a separate
     * paged list through a different Biz.
     */
    @PostMapping("/v1/get_order_info_list_for_lite_app")
    public ApiResponse<PageResult> getOrderInfoListForLiteApp(@RequestBody QueryOrderInfoDTO dto) {
        return ApiResponse.success(orderInfoBiz.getOrderInfoListForLiteApp(dto));
    }

    /**
     * Returns a Set, so duplicate batch numbers collapse into a single entry.
     */
    @PostMapping("/v1/select_batch_no")
    public ApiResponse<Set<String>> selectBatchNo(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.selectBatchNo(dto));
    }

    @PostMapping("/v1/share_order_info")
    public ApiResponse<String> shareOrderInfo(@RequestBody OrderInfoQueryDTO dto) {
        return ApiResponse.success(orderInfoBiz.shareOrderInfo(dto));
    }

    /** The Biz writes the order log itself (修改业务员). */
    @PostMapping("/v1/update_batch_order_info_salesman")
    public ApiResponse<BasicsBatchVO> updateBatchOrderInfoSalesman(@RequestBody QueryOrderInfoDTO dto) {
        // Carries no @OrderLogAnno, so the aspect does not log it a second time.
        return ApiResponse.success(orderInfoBiz.updateBatchOrderInfoSalesman(dto));
    }
}
