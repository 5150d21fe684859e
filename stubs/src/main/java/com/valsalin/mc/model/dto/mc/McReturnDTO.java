// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.model.dto.mc;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class McReturnDTO implements Serializable {

    private List<Long> ids;
    private List<Object> giftDetailsDTOList;
    private Integer mcClassification;
}
