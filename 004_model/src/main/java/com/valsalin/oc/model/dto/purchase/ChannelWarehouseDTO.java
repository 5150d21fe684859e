/*
 * Channel-to-warehouse mapping for display. The warehouse ids come as one String and the names as
 * a list.
 */
package com.valsalin.oc.model.dto.purchase;

import lombok.Data;

import java.util.List;

@Data
public class ChannelWarehouseDTO {

    private Long id;
    private String channel;
    private String sgWarehouseId;
    private List<String> sgWarehouseNameList;
}
