package com.valsalin.oc.dao.repository.impl.order;

import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.valsalin.oc.dao.mapper.mysql.OcOrderInfoStatusMapper;
import com.valsalin.oc.dao.repository.order.OcOrderInfoStatusService;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

import org.springframework.stereotype.Service;

/**
* @description 针对表【oc_order_info_status】的数据库操作Service实现
*/
@Service
public class OcOrderInfoStatusServiceImpl extends ServiceImpl<OcOrderInfoStatusMapper, OcOrderInfoStatus>
    implements OcOrderInfoStatusService{

}
