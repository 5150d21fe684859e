// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.store.model.dto.send;

import com.valsalin.framework.auth.model.LoginUserInfo;
import java.math.BigDecimal;
import java.util.List;
import lombok.Data;

@Data
public class SgSendOccupyDto {
    private LoginUserInfo userInfo;
    private SgSendDto main;
    private List<SgSendItemDto> itemList;
    private String effectiveLabel;
    private int redundantDays;

    @Data
    public static class SgSendDto {
        private Integer serviceNode;
        private Long sourceBillId;
        private String sourceBillNo;
        private Integer sourceBillType;
        private Long sgWarehouseId;
        private String sgWarehouseCode;
        private String sgWarehouseName;
        private String remark;
    }

    @Data
    public static class SgSendItemDto {
        private Long sourceBillItemId;
        private Long sgStoreId;
        private String sgStoreCode;
        private String sgStoreName;
        private BigDecimal qty;
        private Long psSkuId;
        private String psSkuCode;
        private Long psProId;
        private String psProCode;
        private String psProName;
        private Long psBrandId;
        private String psBrandCode;
        private String psBrandName;
        private Long psSpec1Id;
        private String psSpec1Code;
        private String psSpec1Name;
        private Integer psProClassify;
        private String barCode;
        private String wmsThirdCode;
        private Integer psPackageUnitQty;
    }
}
