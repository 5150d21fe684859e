/*
 * Serves the files linked to refund orders.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;

import java.util.List;

/**
 * <p>
 * 逆向订单上传的文件关联表 服务类
 * </p>
 *
 */
public interface OcRefundOrderInfoFileService extends IService<OcRefundOrderInfoFile> {



    /**
     * Receives the replacement file list along with the sales return number and id those files
     * belong to.
     */
    void removeAndSave(List<OcRefundOrderInfoFile> ocRefundOrderInfoFiles, String salesReturnNo, Long salesReturnId);

    void removeByBusinessIdAndBusinessType(Long salesReturnId, Integer businessType);

}
