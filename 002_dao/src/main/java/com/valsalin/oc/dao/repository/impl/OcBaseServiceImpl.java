/*
 * Spring service behind the JSONObject base service. execSql passes the SQL string and wrapper
 * unchanged to the mapper's execSql and returns its single JSONObject result.
 */
package com.valsalin.oc.dao.repository.impl;

import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcBaseMapper;
import com.valsalin.oc.dao.repository.base.OcBaseService;

import org.springframework.stereotype.Service;

@Service()
public class OcBaseServiceImpl extends ServiceImpl<OcBaseMapper, JSONObject> implements OcBaseService {

    @Override
    public JSONObject execSql(String s, LambdaQueryWrapper queryWrapper) {
        return baseMapper.execSql(s, queryWrapper);
    }

}
