package com.valsalin.oc.model.dto;

import lombok.Data;

import java.io.Serializable;

/**
 * 分页查询参数. pageIndex is another name for pageNum (1-based); offset is the first row of the page.
 */
@Data
public class PageParam implements Serializable {

    /**
     * Defaults give the first ten rows when the caller sends no paging.
     */
    private Integer pageNum = 1;

    private Integer pageSize = 10;

    public Integer getPageIndex() {
        return pageNum;
    }

    public void setPageIndex(Integer pageIndex) {
        this.pageNum = pageIndex;
    }

    public int getOffset() {
        // Rows before this page: page 3 with size 10 gives 20. Both fields must be non-null, or
        // unboxing throws.
        return (pageNum - 1) * pageSize;
    }
}
