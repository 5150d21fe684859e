// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class BlacklistRuleToSkuVO implements Serializable {

    private String punishRule;
    private Map<Long,BlacklistDetailVO> brandDetailMap;
    private List<Long> psBrandIds;
    private Map<Long,BlacklistDetailVO> skuDetailMap;
    private List<Long> psSkuIds;
}
