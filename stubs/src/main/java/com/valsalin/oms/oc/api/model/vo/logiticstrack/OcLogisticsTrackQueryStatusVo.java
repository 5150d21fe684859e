// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.api.model.vo.logiticstrack;

import lombok.Data;
import java.io.Serializable;

@Data
public class OcLogisticsTrackQueryStatusVo implements Serializable {

    private String logisticsNo;
}
