package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OrderInfoFile;

/**
 * <p>
 * 订单文件信息 服务类
 * </p>
 *
 */
public interface OrderInfoFileService extends IService<OrderInfoFile> {

}
