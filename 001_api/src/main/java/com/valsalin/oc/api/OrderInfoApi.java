package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.SkuShipQtyVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoInDistributionDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oms.wharf.model.dto.down.QueryOrderDto;

import jakarta.validation.Valid;

import java.util.List;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestParam;

/**
 * 销售订单信息表服务
 *
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/order_info")
public interface OrderInfoApi {


    /**
     * 查询SKU发货数量
     *
     * @param query 查询条件
     * @return ApiResponse<List<SkuShipQtyVO>>
     */
    @PostMapping("/v1/get_sku_ship_qty")
    ApiResponse<List<SkuShipQtyVO>> getSkuShipQty(@RequestBody SkuShipQtyDTO query);

    /**
     * 订单列表查询
     *
     * @param orderInfoQueryDTO 查询条件
     * @return ApiResponse<List < OrderInfoVO>>
     */
    @PostMapping("/v1/get_order_info_list")
    ApiResponse<List<OrderInfoVO>> getOrderInfoList(@RequestBody OrderInfoQueryDTO orderInfoQueryDTO);


    /**
     * 订单详情
     *
     * @param orderId 交易订单号
     * @return ApiResponse<OrderInfoDetailsVO>
     */
    @PostMapping("/v1/select_order_info_detail_no_encrypt")
    ApiResponse<OrderInfoDetailsVO> selectOrderInfoDetailNoEncrypt(@RequestParam(value = "tradeOrderNo") String orderId);


    /**
     * 下载推送的销售订单,订单保存,订单明细保存
     *
     * @param queryOrderDto 下载订单信息
     * @return ApiResponse<?>
     */
    @PostMapping("/v1/down_order_info")
    ApiResponse<Void> downOrderInfo(@Valid @RequestBody QueryOrderDto queryOrderDto);

    /**
     * 更新订单配货状态
     *
     * @param orderInfoInDistributionDTO 参数
     * @return ApiResponse<Void>
     */
    @PostMapping("/v1/in_distribution")
    ApiResponse<Void> updateInfoInDistribution(@RequestBody OrderInfoInDistributionDTO orderInfoInDistributionDTO);

    /**
     * 查询已完结订单
     *
     * @return 结果列表
     */

    @PostMapping(value = "/v1/select_finish_order")
    ApiResponse<List<String>> selectFinishOrder();

    /**
     * 查询商品是否有已完结订单
     *
     * @param request 入参
     * @return 出参
     */
    @PostMapping(value = "/v1/select_sales_return_goods")
    ApiResponse<List<OrderInfoItemsVO>> selectSalesReturnGoods(@Valid @RequestBody ApiRequest<OrderInfoQueryDTO> request);
}
