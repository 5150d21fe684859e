// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.model.dto.logisticscompany;

import java.io.Serializable;
import lombok.Data;

@Data
public class LogisticsCompanyDTO implements Serializable {
    private Long id;
    private String thirdCode;
}
