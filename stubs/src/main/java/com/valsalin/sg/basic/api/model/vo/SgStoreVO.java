// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.basic.api.model.vo;

import lombok.Data;

@Data
public class SgStoreVO {
    private String name;
    private Long id;
    private String code;
}
