package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderMcReturnInfo;

/**
 * <p>
 * 子(原单退货商品表) 服务类
 * </p>
 *
 */
public interface OrderMcReturnInfoService extends IService<OrderMcReturnInfo> {

}
