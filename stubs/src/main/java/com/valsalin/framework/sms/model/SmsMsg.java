// Stand-in for the maker's framework class (the framework can't be had): an SMS template with its per-phone parameters.
package com.valsalin.framework.sms.model;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class SmsMsg implements Serializable {

    private String templateSms;
    private Map<String, List<String>> tempParamsMap;
}
