package com.valsalin.oc.model.dto.order.gift;

import lombok.Data;

import java.math.BigDecimal;
import java.util.List;

@Data
public class ActGiftDescDTO {
    /**
     * 是否可用 true是 false否
     */
    private Boolean isAllot;
    /**
     * skuId
     */
    private Long skuId;

    /**
     * 本档该规则 满/送 信息提示(规则描述)
     */
    private String ruleDesc;

    /**
     * 下一档该规则 满/送 信息提示
     */
    private String nextRuleDesc;

    /**
     * 赠品规则提示中包含 xx赠 xx换 xx加x元换购
     * 多赠品规则提示中包含 xx赠
     */
    private String promotionDesc;

    /**
     * 基础赠品规则提示中包含 xx赠 xx换 xx加x元换购
     * 多赠品规则提示中包含 xx赠
     */
    private String newPromotionDesc;

    /**
     * 组合商品描述标记
     */
    private String groupGoodsMark;

    /**
     * 预估金额
     */
    private BigDecimal forecastAmount;

    /**
     * 赠品
     */
    private List<ItemsGiftDTO> giftDTOS;
    /**
     * 多重赠品
     * 赠品列表栏上，增加一行多选的赠品信息
     */
    private List<ItemsGiftDTO> randomGiftDTOS;


    /**
     * 关联的活动id
     */
    private Long mcBaseInfoId;
}
