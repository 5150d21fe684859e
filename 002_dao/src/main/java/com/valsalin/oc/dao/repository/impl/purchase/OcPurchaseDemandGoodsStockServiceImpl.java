package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseDemandGoodsStockMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseDemandGoodsStockService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_purchase_demand_goods_stock】的数据库操作Service实现
*/
@Service
public class OcPurchaseDemandGoodsStockServiceImpl extends ServiceImpl<OcPurchaseDemandGoodsStockMapper, OcPurchaseDemandGoodsStock> implements OcPurchaseDemandGoodsStockService{

}
