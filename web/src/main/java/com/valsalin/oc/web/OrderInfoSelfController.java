/*
 * Customer self-service ordering: placing an order, then submitting orders or withdrawing their
 * submission in batches. Every body is validated before it reaches the self-order business bean.
 * Placing an order passes on the bean's own response, while the two batch calls wrap their batch
 * results in a success response.
 */
package com.valsalin.oc.web;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.PlaceOrderBySelfDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoBatchOprDTO;
import com.valsalin.oc.service.business.order.OrderInfoSelfBiz;
import jakarta.validation.Valid;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.PostMapping;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

/**
 * 自主下单：客户下单、批量提交、批量撤销提交
 */
@RestController
@RequestMapping("api/oc/order_info_self")
public class OrderInfoSelfController {

    @Autowired
    private OrderInfoSelfBiz orderInfoSelfBiz;

    @PostMapping("/v1/place_order_by_self")
    public ApiResponse<BasicsBatchVO> placeOrderBySelf(@Valid @RequestBody PlaceOrderBySelfDTO dto) {
        // Unlike the two batch endpoints, the bean builds the response here, so it can report a
        // failure status without throwing.
        return orderInfoSelfBiz.placeOrderBySelf(dto);
    }

    @PostMapping("/v1/batch_submit_by_self")
    public ApiResponse<BasicsBatchVO> batchSubmitBySelf(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoSelfBiz.batchSubmitBySelf(dto));
    }

    /**
     * Takes the same batch DTO as submission. Whether an order may be withdrawn is decided inside
     * the bean.
     */
    @PostMapping("/v1/batch_cancel_submit_by_self")
    public ApiResponse<BasicsBatchVO> batchCancelSubmitBySelf(@Valid @RequestBody OrderInfoBatchOprDTO dto) {
        return ApiResponse.success(orderInfoSelfBiz.batchCancelSubmitBySelf(dto));
    }
}
