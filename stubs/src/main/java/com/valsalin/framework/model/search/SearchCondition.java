// Stand-in for the maker's framework class (the framework can't be had): one search condition of a dynamic form.
package com.valsalin.framework.model.search;

import lombok.Data;

import java.io.Serializable;

@Data
public class SearchCondition implements Serializable {

    private String columnName;
    private SearchType searchType;
    private String searchValue;
}
