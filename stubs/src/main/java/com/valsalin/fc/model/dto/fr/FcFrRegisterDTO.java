// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.fr;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import lombok.Data;

@Data
public class FcFrRegisterDTO implements Serializable {
    private String account;
    private String bank;
    private String billNo;
    private String chargeOffStatus;
    private String confirmStatus;
    private Date createTime;
    private Long createUserId;
    private String createUserName;
    private String currency;
    private String cusAccount;
    private String cusBank;
    private BigDecimal deductionMoney;
    private String flowPayer;
    private List<?> frRegisterDetailDTOList;
    private List<FcRegisterFileDTO> frRegisterFileDTOList;
    private List<Long> ids;
    private Boolean isCheckAvailableAmount;
    private Boolean isOnAccount;
    private Boolean isQueryFtp;
    private Integer mark;
    private String markSourceNo;
    private Long mdmBelongCompanyId;
    private String mdmBelongCompanyName;
    private Long mdmBusinessDeptId;
    private String mdmBusinessDeptName;
    private Long ocOrderInfoPaymentInfoId;
    private Integer offlineType;
    private Long orderInfoId;
    private String orderInfoNo;
    private String paySerialNo;
    private String payer;
    private String platformType;
    private Long preOrderInfoPaymentInfoId;
    private Long psStoreId;
    private BigDecimal receiptsMoney;
    private Date receiptsTime;
    private String receiptsType;
    private String receiptsWay;
    private String refundType;
    private String remark;
    private Boolean removeAllChargeOffDetail;
    private String settleType;
    private String settlement;
    private Long settlementId;
    private String settlementNo;
    private String settlementType;
    private BigDecimal shouldUnVerificationMoney;
    private Long sourceBillId;
    private String sourceBillNo;
    private String sourceBillType;
    private String sourceReceiptsNo;
    private String sourceType;
    private BigDecimal tallyUnVerificationMoney;
    private Date updateTime;
    private Long updateUserId;
    private String updateUserName;
}
