/*
 * Runs an arbitrary select and maps the row to JSON. MyBatis inserts both the SQL text and the
 * wrapper's generated WHERE segment as text through ${} substitution, not as bound parameters.
 */
package com.valsalin.oc.dao.mapper.mysql;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;

import org.apache.ibatis.annotations.Param;
import org.apache.ibatis.annotations.Select;

/**
 * <p>
 * 基础 Mapper 接口
 * </p>
 */
public interface OcBaseMapper extends BaseMapper<JSONObject> {

    /**
     * The return type is a single JSONObject, so the query must return at most one row, as the
     * sum-only select built in OcPageSumService does.
     */
    @Select("${sql} ${ew.customSqlSegment}")
    JSONObject execSql(@Param("sql") String sql, @Param("ew") LambdaQueryWrapper wrapper);

}
