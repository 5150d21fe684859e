/*
 * Serves the file links of refund on-account payment details, removed or read by refund order id
 * and file type.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcRefundOnAccountFileInfo;

import java.util.List;

/**
 * <p>
 * 逆向订单退款详情支付方式明细上传的文件关联表 服务类
 * </p>
 *
 */
public interface OcRefundOnAccountFileInfoService extends IService<OcRefundOnAccountFileInfo> {


    void removeByOcRefundOrderInfoId(Long ocRefundOrderInfoId, Integer fileType);

    /**
     * The id here is a primitive long, so a null id cannot be passed, unlike in
     * removeByOcRefundOrderInfoId.
     */
    List<OcRefundOnAccountFileInfo> getByOcRefundOrderInfoId(long ocRefundOrderInfoId, Integer fileType);
}
