// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.ecp;

import lombok.Data;
import java.io.Serializable;

@Data
public class CancelOrderDTO implements Serializable {

    private String tid;
    private String reason;
    private String _functionname;
}
