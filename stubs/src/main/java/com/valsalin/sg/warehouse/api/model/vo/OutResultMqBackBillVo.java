// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo;

import java.util.List;
import lombok.Data;

@Data
public class OutResultMqBackBillVo {
    private Long sourceBillId;
    private Boolean isManualFinish;
    private String sourceBillNo;
    private OutResultMqVo main;
    private List<OutResultItemMqVo> itemList;
    private List<OutResultDeliveryMqVo> deliveryItemList;
}
