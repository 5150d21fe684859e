// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api.model.vo;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class BasicsBatchVO implements Serializable {
    private List<ErrorMessage> errorMessageList;

    @Data
    public static class ErrorMessage implements Serializable {
        private Long id;
        private String message;
    }
}
