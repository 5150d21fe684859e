/*
 * Pairs one logistics header with its list of item lines in a single response.
 */
package com.valsalin.oc.api.model.vo.logistics;

import lombok.Data;

import java.util.List;

@Data
public class OrderInfoLogisticsResVO {

    private OrderInfoLogisticsVO logisticsVO;

    private List<OrderInfoLogisticsDetailsVO> logisticsDetailsVOS;

}
