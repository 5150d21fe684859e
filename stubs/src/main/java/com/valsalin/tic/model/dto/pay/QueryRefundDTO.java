// Stand-in for the maker's tic service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.tic.model.dto.pay;

import lombok.Data;
import com.valsalin.tic.model.dto.enums.PayTypeEnums;
import java.io.Serializable;

@Data
public class QueryRefundDTO implements Serializable {

    private Long psStoreId;
    private String transactionId;
    private String outRequestNo;
    private PayTypeEnums payTypeEnums;
    private String alipayType;
}
