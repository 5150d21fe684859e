// Stand-in for the maker's nc service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.nc.model.dto;

import java.util.List;
import lombok.Data;

@Data
public class MQMessageInfo {
    private List<MessageInfo> messageInfoList;
    private String msgCode;
}
