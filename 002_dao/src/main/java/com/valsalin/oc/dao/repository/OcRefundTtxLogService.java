/*
 * Serves refund push log rows. saveRefundTtxLog and queryOcRefundTtxLogByPush both take an
 * OcRefundTtxLogDTO, so the same DTO type carries both the fields to save and the filters to query
 * by.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.dto.order.refund.OcRefundTtxLogDTO;
import com.valsalin.oc.model.entity.OcRefundTtxLog;

import java.util.List;

/**
 * <p>
 * 退单添加日志 服务类
 * </p>
 *
 */
public interface OcRefundTtxLogService extends IService<OcRefundTtxLog> {

    void saveRefundTtxLog(OcRefundTtxLogDTO ocRefundTtxLogDTO);


    /**
     * 退单推送日志查询
     * @param ocRefundTtxLogDTO
     * @return
     */
    List<OcRefundTtxLog> queryOcRefundTtxLogByPush(OcRefundTtxLogDTO ocRefundTtxLogDTO);
}
