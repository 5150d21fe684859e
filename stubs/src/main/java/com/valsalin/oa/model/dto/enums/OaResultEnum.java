// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.oa.model.dto.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public enum OaResultEnum {
    FLOW_RESULT_AGREE("agree", "同意"),
    FLOW_RESULT_REFUSE("refuse", "拒绝"),
    FLOW_RESULT_CANCEL("cancel", "撤销");

    private final String code;
    private final String desc;
}
