// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class BrandVO implements Serializable {

    private Integer status;
    private String name;
    private Long id;
    private String code;
    private String isMoneySampleInvoice;
}
