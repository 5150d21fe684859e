// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.api.model.vo.act;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class McBaseInfoPromotionRuleDetailsGiftVO implements Serializable {

    private String skuPictureUrl;
    private String psMainImgUrl;
    private Integer skuQty;
    private List<McBaseInfoPromotionRuleDetailsGiftChildVO> childGifts;
    private Long mcBaseInfoId;
    private String psSpuAlias;
    private String psSpuName;
}
