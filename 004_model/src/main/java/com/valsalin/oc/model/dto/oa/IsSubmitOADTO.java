package com.valsalin.oc.model.dto.oa;

import lombok.Data;

import java.util.HashSet;
import java.util.List;

/**
 * 判断是否需要发起OA
 */
@Data
public class IsSubmitOADTO {
    /**
     * 业务必填项校验
     */
    private boolean flag;
    /**
     * 定价必填项校验
     */
    private boolean priceFlag;
    /**
     * 是否发起oa审批
     */
    private boolean isSubmitOA;
    /**
     * 品牌id
     */
    private HashSet<Long> brandIdSet;
    /**
     * 品牌名称
     */
    private HashSet<String> brandNameSet;
    /**
     * 预估亏损金额是否大于0
     */
    private Boolean isProfit;
    /**
     * 订单主键
     */
    private List<Long> orderInfoIds;
}
