package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseOrderInResultMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseOrderInResultService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseOrderInResult;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_purchase_order_in_result】的数据库操作Service实现
*/
@Service
public class OcPurchaseOrderInResultServiceImpl extends ServiceImpl<OcPurchaseOrderInResultMapper, OcPurchaseOrderInResult>
    implements OcPurchaseOrderInResultService{

}
