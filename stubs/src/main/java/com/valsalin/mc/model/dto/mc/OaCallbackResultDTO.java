// Stand-in for the maker's mc service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.mc.model.dto.mc;

import lombok.Data;
import java.io.Serializable;

@Data
public class OaCallbackResultDTO implements Serializable {

    private String result;
    private String processInstanceId;
    private String nonce;
    private String status;
}
