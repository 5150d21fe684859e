/*
 * Returns logistics tracks for the orders named in the query body. It uses the same
 * OrderInfoLogisticsBiz that the API controller uses for saving logistics.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackVO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.service.business.OrderInfoLogisticsBiz;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

import java.util.List;

/**
 * 销售订单物流轨迹
 */
@RestController
@RequestMapping("api/oc/order_info_logistics")
public class OrderInfoLogisticsController {

    @Autowired
    private OrderInfoLogisticsBiz orderInfoLogisticsBiz;

    /**
     * The Biz builds the ApiResponse, so a failed track lookup keeps its own code and message.
     */
    @PostMapping("/v1/query_logistics_trajectory")
    public ApiResponse<List<OrderInfoLogisticsTrackVO>> queryLogisticsTrajectory(@RequestBody OrderInfoQueryDTO dto) {
        return orderInfoLogisticsBiz.queryLogisticsTrajectory(dto);
    }
}
