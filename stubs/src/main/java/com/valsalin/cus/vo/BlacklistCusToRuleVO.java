// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.vo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class BlacklistCusToRuleVO implements Serializable {

    private List<BlacklistRuleToSkuVO> ruleToSkuVOS;
}
