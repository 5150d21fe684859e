package com.valsalin.oc.dao.repository.order;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;

/**
 * <p>
 * 服务类
 * </p>
 */
public interface OcOrderInfoStatusService extends IService<OcOrderInfoStatus> {

}
