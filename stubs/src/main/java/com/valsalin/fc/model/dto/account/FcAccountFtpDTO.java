// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.account;

import java.io.Serializable;
import java.math.BigDecimal;
import lombok.Data;

@Data
public class FcAccountFtpDTO implements Serializable {
    private BigDecimal amount;
    private Long companyId;
    private String currency;
    private Long customerId;
    private String entryRegulationNo;
    private String expenseNo;
    private Long fcFrRegisterId;
    private String fcFrRegisterNo;
    private BigDecimal freezeAmount;
    private String itemId;
    private String oppositeMessage;
    private String payType;
    private String payWay;
    private String paymentWay;
    private BigDecimal paymentsAmount;
    private String remark;
    private String serialNo;
    private String sourceBill;
    private Long sourceBillId;
    private String sourceBillNo;
    private String sourceBillType;
}
