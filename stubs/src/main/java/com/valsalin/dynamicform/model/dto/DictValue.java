// Stand-in for the maker's dynamicform service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.dynamicform.model.dto;

import lombok.Data;

@Data
public class DictValue {
    private String name;
    private String extend1;
    private String valueCode;
    private String valueDesc;
}
