/*
 * Extends the MyBatis-Plus Page with a JSON object of summary values that travels with the page's
 * records. The custom setter and the three-argument constructor both turn a null summary into an
 * empty JSON object.
 */
package com.valsalin.oc.dao.common;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 订单中心自定义 page，返回固定值对象跟动态字段
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class OcBasePage<T> extends Page<T> {

    private static final long serialVersionUID = 2086260822857629893L;

    private JSONObject sumField;

    public void setSumField(JSONObject sumField) {
        if (sumField == null) {
            sumField = new JSONObject();
        }
        this.sumField = sumField;
    }

    public OcBasePage(long current, long size) {
        // The third argument starts the total at 0, so the count must be filled in later by the
        // paging query.
        super(current, size, 0L);
    }

    public OcBasePage(long current, long size, JSONObject sumField) {
        super(current, size, 0L);
        setSumField(sumField);
    }

    /**
     * This constructor never calls the setter, so sumField stays null until something sets it.
     */
    public OcBasePage() {
    }

}
