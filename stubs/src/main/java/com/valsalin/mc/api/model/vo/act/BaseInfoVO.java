// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.api.model.vo.act;

import lombok.Data;
import java.io.Serializable;

@Data
public class BaseInfoVO implements Serializable {

    private Integer mcStatus;
    private Long id;
}
