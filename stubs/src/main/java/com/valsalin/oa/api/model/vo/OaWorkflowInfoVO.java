// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.oa.api.model.vo;

import java.io.Serializable;
import lombok.Data;

@Data
public class OaWorkflowInfoVO implements Serializable {
    private String operationCode;
    private String processInstanceId;
}
