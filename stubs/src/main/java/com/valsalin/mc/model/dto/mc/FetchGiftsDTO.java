// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.model.dto.mc;

import lombok.Data;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

@Data
public class FetchGiftsDTO implements Serializable {

    private Long psSkuId;
    private Long cusCustomerId;
    private Integer skuQty;
    private BigDecimal totalMoney;
    private List<Long> storeIdList;
    private BigDecimal forecastPrice;
    private Integer executeMcRange;
    private Integer executeGroupGoods;
}
