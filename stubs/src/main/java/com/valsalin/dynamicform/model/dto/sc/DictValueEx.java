// Stand-in for the maker's dynamicform service class (its client library can't be had): a dictionary value as used by exports.
package com.valsalin.dynamicform.model.dto.sc;

import com.valsalin.dynamicform.model.dto.DictValue;
import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class DictValueEx extends DictValue {
}
