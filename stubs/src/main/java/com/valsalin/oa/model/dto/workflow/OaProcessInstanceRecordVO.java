// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.oa.model.dto.workflow;

import java.io.Serializable;
import lombok.Data;

@Data
public class OaProcessInstanceRecordVO implements Serializable {
    private String userId;
}
