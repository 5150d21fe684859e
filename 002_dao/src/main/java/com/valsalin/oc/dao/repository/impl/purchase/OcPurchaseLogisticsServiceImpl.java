package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseLogisticsMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogisticsService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogistics;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_purchase_logistics】的数据库操作Service实现
*/
@Service
public class OcPurchaseLogisticsServiceImpl extends ServiceImpl<OcPurchaseLogisticsMapper, OcPurchaseLogistics>
    implements OcPurchaseLogisticsService{

}
