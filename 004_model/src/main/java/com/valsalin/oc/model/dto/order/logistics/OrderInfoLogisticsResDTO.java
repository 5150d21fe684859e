/*
 * Pairs one logistics header with its detail rows in a single object.
 */
package com.valsalin.oc.model.dto.order.logistics;

import java.util.List;

import lombok.Data;

@Data
public class OrderInfoLogisticsResDTO{

    private OrderInfoLogisticsDTO logisticsDTO;

    private List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOS;
}
