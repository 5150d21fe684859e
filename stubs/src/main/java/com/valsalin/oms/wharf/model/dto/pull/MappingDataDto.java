// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.pull;

import lombok.Data;
import java.io.Serializable;

@Data
public class MappingDataDto implements Serializable {

    private String platNo;
    private String platStatus;
    private String platUpdateTime;
    private Object data;
}
