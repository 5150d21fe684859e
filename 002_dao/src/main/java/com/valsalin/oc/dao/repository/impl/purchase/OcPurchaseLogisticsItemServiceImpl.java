package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseLogisticsItemMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogisticsItemService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLogisticsItem;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_purchase_logistics_item】的数据库操作Service实现
*/
@Service
public class OcPurchaseLogisticsItemServiceImpl extends ServiceImpl<OcPurchaseLogisticsItemMapper, OcPurchaseLogisticsItem>
    implements OcPurchaseLogisticsItemService{

}
