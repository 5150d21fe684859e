// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.fr;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcFrRegisterDetailDTO implements Serializable {
    private String currency;
    private String cusCustomerCode;
    private Long cusCustomerId;
    private String cusCustomerName;
    private Long frRegisterId;
    private String frRegisterNo;
    private String offlineType;
    private Long orderInfoId;
    private String payNo;
    private String payType;
    private String payer;
    private String refundType;
    private String remark;
    private String settlementType;
    private Long sourceBillId;
    private String sourceBillNo;
    private String sourceBillType;
    private String sourceType;
    private BigDecimal verificationMoney;
}
