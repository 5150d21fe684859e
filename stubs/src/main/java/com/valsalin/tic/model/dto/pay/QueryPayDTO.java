// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.pay;

import lombok.Data;
import com.valsalin.tic.model.dto.enums.PayTradeTypeEnums;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import java.io.Serializable;

@Data
public class QueryPayDTO implements Serializable {

    private String outTradeNo;
    private PayTradeTypeEnums payTradeTypeEnums;
    private PayTypeEnums payTypeEnums;
    private Long psStoreId;
    private String alipayType;
    private String orderId;
}
