// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ar;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class FcOrderInfoInvoiceQueryDTO implements Serializable {
    private String actualSingle;
    private List<String> actualSingleTypeList;
    private String isInvoice;
    private List<String> notSourceBillNoList;
    private String ocOrderInfoCode;
    private List<String> ocOrderInfoCodeArrayList;
    private List<String> ocOrderInfoCodeList;
    private List<String> orderSourceList;
    private Integer pageNum;
    private Integer pageSize;
    private String payer;
    private String payerType;
    private Long settlementId;
    private List<String> settlementWay;
    private String sourceBillNo;
    private List<String> sourceBillNoList;
}
