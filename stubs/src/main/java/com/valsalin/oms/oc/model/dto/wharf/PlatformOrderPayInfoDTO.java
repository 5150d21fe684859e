// Stand-in for the maker's oms service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.oms.oc.model.dto.wharf;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class PlatformOrderPayInfoDTO implements Serializable {

    private BigDecimal payment;
    private String payTime;
    private String payAccount;
    private String payNo;
    private Integer payMethod;
    private Integer payChannel;
    private String paySerialNumber;
}
