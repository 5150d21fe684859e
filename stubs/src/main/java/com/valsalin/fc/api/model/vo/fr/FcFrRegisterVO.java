// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo.fr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class FcFrRegisterVO implements Serializable {
    private String account;
    private String bank;
    private String billNo;
    private String currency;
    private String cusAccount;
    private String cusBank;
    private Long id;
    private Long ocOrderInfoPaymentInfoId;
    private String paySerialNo;
    private String payer;
    private Date receiptsTime;
    private String receiptsType;
    private String receiptsWay;
    private BigDecimal shouldUnVerificationMoney;
}
