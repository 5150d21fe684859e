// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.model.dto.mc;

import lombok.Data;
import java.io.Serializable;

@Data
public class SkuAndBrandDTO implements Serializable {

    private Long psBrandId;
}
