// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.vo;

import lombok.Data;
import java.io.Serializable;

@Data
public class RefundResultVO implements Serializable {

    private String status;
    private String refundId;
    private String result;
    private String fundChange;
}
