// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.pay;

import lombok.Data;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import java.io.Serializable;
import java.math.BigDecimal;

@Data
public class RefundDTO implements Serializable {

    private Long psStoreId;
    private String orderId;
    private String outTradeNo;
    private BigDecimal orderMoney;
    private BigDecimal refundMoney;
    private String outRefundNo;
    private PayTypeEnums payTypeEnums;
    private PayTradeTypeEnums payTradeTypeEnums;
    private String alipayType;
}
