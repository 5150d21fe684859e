// Stand-in for the maker's framework class (the framework can't be had): the request wrapper of remote calls.
package com.valsalin.framework.api.model;

import lombok.Data;
import lombok.NoArgsConstructor;

import java.io.Serializable;

@Data
@NoArgsConstructor
public class ApiRequest<T> implements Serializable {

    private Long dataId;
    private String operateType;
    private T jsonData;

    public ApiRequest(T jsonData) {
        this.jsonData = jsonData;
    }
}
