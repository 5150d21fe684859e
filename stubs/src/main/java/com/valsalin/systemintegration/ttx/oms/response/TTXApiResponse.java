// Stand-in for the maker's systemintegration client class (its library can't be had): reply of a TTX OMS call.
package com.valsalin.systemintegration.ttx.oms.response;

import lombok.Data;

@Data
public class TTXApiResponse<T> {
    private boolean error;
    private String code;
    private String msg;
    private T data;
}
