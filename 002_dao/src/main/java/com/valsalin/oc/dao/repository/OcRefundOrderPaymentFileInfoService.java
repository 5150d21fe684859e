/*
 * Serves files attached to a refund order payment detail, removed or read by that payment detail's
 * id.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcRefundOrderPaymentFileInfo;

import java.util.List;

/**
 * <p>
 * 逆向订单退款详情支付方式明细上传的文件关联表 服务类
 * </p>
 *
 */
public interface OcRefundOrderPaymentFileInfoService extends IService<OcRefundOrderPaymentFileInfo> {


    void removeByOcRefundOrderPaymentInfoId(Long ocRefundOrderPaymentInfoId);

    List<OcRefundOrderPaymentFileInfo> getByOcRefundOrderPaymentInfoId(Long id);
}
