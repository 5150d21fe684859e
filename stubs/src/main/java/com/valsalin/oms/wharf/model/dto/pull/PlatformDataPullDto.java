// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.pull;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class PlatformDataPullDto implements Serializable {

    private Integer businessType;
    private String platformCode;
    private String sellerNick;
    private String callType;
    private String sign;
    private List<MappingDataDto> data;
}
