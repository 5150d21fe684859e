// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.api.model.vo.act.orderGift;

import lombok.Data;
import com.valsalin.mc.api.model.vo.act.McBaseInfoPromotionRuleDetailsGiftVO;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class ReturnGiftsVO implements Serializable {

    private List<McBaseInfoPromotionRuleDetailsGiftVO> gifts;
    private String mcName;
    private String mcCode;
    private Long mcBaseInfoId;
    private Long psSkuId;
    private String nextRuleDesc;
    private String groupGoodsMark;
    private String promotionDesc;
    private String newPromotionDesc;
    private BigDecimal forecastAmount;
}
