// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.pay;

import lombok.Data;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

@Data
public class PayDTO implements Serializable {

    private Long psStoreId;
    private String validTime;
    private Date expirationTime;
    private String body;
    private String subject;
    private String orderId;
    private BigDecimal orderMoney;
    private String outTradeNo;
    private String openid;
    private String buyerId;
    private PayTypeEnums payTypeEnums;
    private String gateid;
    private PayTradeTypeEnums payTradeTypeEnums;
    private String bankPayType;
    private String payType;
    private String returnUrl;
    private String notifyUrl;
    private String alipayType;
}
