/*
 * Implements the OrderInfoApi contract for calls from other services; these methods carry no
 * mapping annotations, so their routes and parameter binding come from that interface. Each method
 * forwards to one of four Biz beans and wraps the result as success, except
 * updateInfoInDistribution, which returns the Biz's own response. The controller shares the
 * api/oc/order_info base path with OrderInfoController, so the interface paths must differ from
 * that controller's /v1 paths, or Spring refuses to start on an ambiguous mapping.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.OrderInfoApi;
import com.valsalin.oc.api.model.vo.OrderInfoDetailsVO;
import com.valsalin.oc.api.model.vo.OrderInfoItemsVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.order.SkuShipQtyVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoInDistributionDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.logistics.SkuShipQtyDTO;
import com.valsalin.oc.service.business.OrderInfoBiz;
import com.valsalin.oc.service.business.OrderInfoInDistributionBiz;
import com.valsalin.oc.service.business.OrderInfoLogisticsDetailsBiz;
import com.valsalin.oc.service.business.OrderInfoPushBiz;
import com.valsalin.oms.wharf.model.dto.down.QueryOrderDto;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("api/oc/order_info")
public class OrderInfoApiController implements OrderInfoApi {

    @Autowired
    private OrderInfoBiz orderInfoBiz;
    @Autowired
    private OrderInfoLogisticsDetailsBiz orderInfoLogisticsDetailsBiz;
    @Autowired
    private OrderInfoPushBiz orderInfoPushBiz;
    @Autowired
    private OrderInfoInDistributionBiz orderInfoInDistributionBiz;

    @Override
    public ApiResponse<List<SkuShipQtyVO>> getSkuShipQty(SkuShipQtyDTO query) {
        return ApiResponse.success(orderInfoLogisticsDetailsBiz.getSkuShipQty(query));
    }

    @Override
    public ApiResponse<List<OrderInfoVO>> getOrderInfoList(OrderInfoQueryDTO orderInfoQueryDTO) {
        return ApiResponse.success(orderInfoBiz.getOrderInfoList(orderInfoQueryDTO));
    }

    /**
     * Calls the selectOrderInfoDetails overload that takes a String id. The back-office endpoint
     * in OrderInfoController uses a different overload, which takes a Long id and an isPc flag.
     */
    @Override
    public ApiResponse<OrderInfoDetailsVO> selectOrderInfoDetailNoEncrypt(String orderId) {
        return ApiResponse.success(orderInfoBiz.selectOrderInfoDetails(orderId));
    }

    @Override
    public ApiResponse<Void> downOrderInfo(QueryOrderDto queryOrderDto) {
        orderInfoPushBiz.downOrderInfo(queryOrderDto);
        return ApiResponse.success();
    }

    /**
     * Passes the Biz's ApiResponse through unwrapped, so a failure code set there reaches the
     * calling service unchanged.
     */
    @Override
    public ApiResponse<Void> updateInfoInDistribution(OrderInfoInDistributionDTO orderInfoInDistributionDTO) {
        return orderInfoInDistributionBiz.updateInfoInDistribution(orderInfoInDistributionDTO);
    }

    @Override
    public ApiResponse<List<String>> selectFinishOrder() {
        return ApiResponse.success(orderInfoBiz.selectFinishOrder());
    }

    /**
     * Only the jsonData payload of the ApiRequest envelope is handed to the Biz; no other field of
     * the envelope is read here.
     */
    @Override
    public ApiResponse<List<OrderInfoItemsVO>> selectSalesReturnGoods(ApiRequest<OrderInfoQueryDTO> request) {
        return ApiResponse.success(orderInfoBiz.selectSalesReturnGoods(request.getJsonData()));
    }
}
