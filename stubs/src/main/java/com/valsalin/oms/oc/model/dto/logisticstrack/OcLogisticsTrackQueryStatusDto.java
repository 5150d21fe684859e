// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.logisticstrack;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class OcLogisticsTrackQueryStatusDto implements Serializable {

    private Integer queryHour;
    private List<String> logisticsNos;
}
