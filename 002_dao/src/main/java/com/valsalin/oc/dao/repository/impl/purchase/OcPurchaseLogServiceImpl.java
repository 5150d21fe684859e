package com.valsalin.oc.dao.repository.impl.purchase;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.purchase.OcPurchaseLogMapper;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseLogService;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLog;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_purchase_log】的数据库操作Service实现
*/
@Service
public class OcPurchaseLogServiceImpl extends ServiceImpl<OcPurchaseLogMapper, OcPurchaseLog>
    implements OcPurchaseLogService{

}
