// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.wharf.model.dto.down;

import lombok.Data;
import java.io.Serializable;

@Data
public class QueryOrderDto implements Serializable {

    private String platNo;
    private String startTime;
    private String endTime;
    private String sellerNick;
}
