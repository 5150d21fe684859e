// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.ap;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import lombok.Data;

@Data
public class FcApExpenseSaveDTO implements Serializable {
    private Date auditDate;
    private Date billDate;
    private String currency;
    private BigDecimal inMoney;
    private BigDecimal inPrice;
    private Long mdmBelongCompanyId;
    private String mdmBelongCompanyName;
    private Date orderAuditDate;
    private Date orderDate;
    private Integer orderQty;
    private BigDecimal outMoney;
    private BigDecimal outPrice;
    private BigDecimal psCostMoney;
    private BigDecimal psCostPrice;
    private String psSkuCode;
    private Long psSkuId;
    private String psSkuName;
    private String psSkuThirdWmsCode;
    private String psSpuClassify;
    private String psSpuType;
    private String settlementCode;
    private Long settlementId;
    private BigDecimal settlementMoney;
    private String settlementName;
    private BigDecimal settlementPrice;
    private BigDecimal settlementQty;
    private String settlementType;
    private Long sgInResultId;
    private String sgInResultNo;
    private Long sgOutResultId;
    private String sgOutResultNo;
    private String sourceBill;
    private Long sourceBillId;
    private String sourceBillNo;
    private String sourceBillType;
}
