// Stand-in for the maker's framework class (the framework can't be had): a DingTalk approval instance.
package com.valsalin.framework.dingtalk.model;

import com.dingtalk.api.response.OapiProcessinstanceGetResponse;
import lombok.Data;

import java.io.Serializable;
import java.util.List;

@Data
public class OaProcessInstanceInfo implements Serializable {

    private List<OapiProcessinstanceGetResponse.FormComponentValueVo> formComponentValues;
}
