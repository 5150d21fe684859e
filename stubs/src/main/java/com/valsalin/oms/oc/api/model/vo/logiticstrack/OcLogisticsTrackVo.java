// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.api.model.vo.logiticstrack;

import lombok.Data;
import java.io.Serializable;
import java.util.Date;
import java.util.List;

@Data
public class OcLogisticsTrackVo implements Serializable {

    private String logisticsNo;
    private String logisticsCode;
    private List<OcLogisticsTrackListVo> ocLogisticsTrackList;

    @Data
    public static class OcLogisticsTrackListVo implements Serializable {
        private Date operateTime;
        private Integer operateType;
        private String operateName;
        private String operatePhone;
        private String trackDetail;
    }
}
