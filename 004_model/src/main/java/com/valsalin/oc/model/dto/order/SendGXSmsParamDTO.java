/*
 * A serializable bundle of SMS send parameters: the product, the template, template variable
 * values, and the code and secret of an external platform.
 */
package com.valsalin.oc.model.dto.order;

import lombok.Data;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

@Data
public class SendGXSmsParamDTO implements Serializable {

    private static final long serialVersionUID = 1L;
    //下面是手机端短信参数
    String productId; //产品id
    String templateSms; // 模板id，票据类型
    Map<String, List<String>> tempParamsMap; //模板变量参数
    String platformCode; //外部系统标识，聚石塔为 jst
    String platformSecret; //外部系统密钥
}
