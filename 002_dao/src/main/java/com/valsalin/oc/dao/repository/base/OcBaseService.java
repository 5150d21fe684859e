/*
 * Declares a base MyBatis-Plus service over JSONObject rows that adds one operation: running a
 * given SQL string with a lambda query wrapper.
 */
package com.valsalin.oc.dao.repository.base;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;

public interface OcBaseService extends IService<JSONObject> {

    @DataPermissionAnon(isSensitive = true)
    JSONObject execSql(String s, LambdaQueryWrapper queryWrapper);
}
