/*
 * Exposes purchase demand goods rows through the generic MyBatis-Plus service, which supplies
 * every save, update, remove and list operation used by other services.
 */
package com.valsalin.oc.dao.repository.impl;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcPurchaseDemandGoodsMapper;
import com.valsalin.oc.dao.repository.OcPurchaseDemandGoodsService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;

import org.springframework.stereotype.Service;

@Service
public class OcPurchaseDemandGoodsServiceImpl extends ServiceImpl<OcPurchaseDemandGoodsMapper, OcPurchaseDemandGoods> implements OcPurchaseDemandGoodsService {
}
