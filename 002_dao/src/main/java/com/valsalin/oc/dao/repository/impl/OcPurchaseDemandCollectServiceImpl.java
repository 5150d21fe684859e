/*
 * Looks up a purchase demand collect record by its code, using the generic MyBatis-Plus service
 * for all other reads and writes.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcPurchaseDemandCollectMapper;
import com.valsalin.oc.dao.repository.OcPurchaseDemandCollectService;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;

import org.springframework.stereotype.Service;

@Service
public class OcPurchaseDemandCollectServiceImpl extends ServiceImpl<OcPurchaseDemandCollectMapper, OcPurchaseDemandCollect> implements OcPurchaseDemandCollectService {

    @Override
    public OcPurchaseDemandCollect queryByCode(String code) {
        // Builds a single equality filter on the code column; getOne returns null when no row
        // matches and, in its default form, throws when more than one row matches.
        return getOne(new QueryWrapper<OcPurchaseDemandCollect>().lambda().eq(OcPurchaseDemandCollect::getCode, code));
    }

}
