package com.valsalin.oc.model.dto.oa;

import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * 资金申请明细的表头行: the same columns as ReturnCapitalDetails, each holding its title.
 */
@SuperBuilder
@NoArgsConstructor
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class ReturnCapitalDetailsTabkeKey extends ReturnCapitalDetails {
}
