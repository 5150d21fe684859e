// Stand-in for the maker's nc service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.nc.model.dto;

import java.util.List;
import java.util.Map;
import lombok.Data;

@Data
public class MessageInfo {
    private String receiverInfo;
    private List<String> mobileList;
    private String title;
    private String content;
    private List<String> wechatMiniAppOpenIdList;
    private Map<String,String> paramData;
    private NcMessageConfigSaveDTO.WechatSubscribeMessageParamDTO wechatSubMsgJumpParam;
    private List<String> oaUserIdList;
}
