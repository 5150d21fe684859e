/*
 * Paged result holder. Lombok generates getters, setters, equals and hashCode, and its setters
 * return this so calls can be chained. Two paging vocabularies sit side by side: pageNum, pageSize
 * and totalCount, and current and total.
 */
package com.valsalin.oc.service.page;

import com.alibaba.fastjson.JSONObject;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

/**
 * 分页结果：data 为列表页数据（或汇总对象），records 为按 current/total 返回的记录
 */
@Data
@NoArgsConstructor
@Accessors(chain = true)
public class PageResult<T> implements Serializable {

    private static final long serialVersionUID = 1L;

    private Integer pageNum;
    private Integer pageSize;
    private Long totalCount;
    private Integer current;
    private Long total;
    private Object data;
    private List<T> records;
    private HashMap<String, String> map;
    private JSONObject sumField;

    public PageResult(Integer pageNum, Integer pageSize) {
        // Starts totalCount at 0 rather than null, so callers can read it before a count is set.
        this(pageNum, pageSize, 0L);
    }

    public PageResult(Integer pageNum, Integer pageSize, Long totalCount) {
        this.pageNum = pageNum;
        this.pageSize = pageSize;
        this.totalCount = totalCount;
    }

    /**
     * Fills both vocabularies at once, e.g. new PageResult(1, 1, 20, 135L, 135L) sets page 1 of
     * size 20 under both names.
     */
    public PageResult(Integer pageNum, Integer current, Integer pageSize, Long totalCount, Long total) {
        this(pageNum, pageSize, totalCount);
        this.current = current;
        this.total = total;
    }
}
