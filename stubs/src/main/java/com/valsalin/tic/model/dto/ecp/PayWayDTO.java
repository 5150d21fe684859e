// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.ecp;

import lombok.Data;
import java.io.Serializable;

@Data
public class PayWayDTO implements Serializable {

    private String tendercode;
    private String tendername;
    private String amount;
}
