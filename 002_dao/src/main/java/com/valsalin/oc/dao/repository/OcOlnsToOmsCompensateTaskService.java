/*
 * Serves OcAlnsToOmsCompensateTask rows with a single lookup by compensate type and entry number,
 * and a batch lookup by data source type, compensate type and a list of entry numbers.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcAlnsToOmsCompensateTask;

import java.util.List;

/**
 * <p>
 * ALNS到OMS补偿处理表 服务类
 * </p>
 *
 */
public interface OcOlnsToOmsCompensateTaskService extends IService<OcAlnsToOmsCompensateTask> {

    /**
     * compensateType is a Long here but an Integer in the list query, so callers convert between
     * the two.
     */
    OcAlnsToOmsCompensateTask getOcAlnsToOmsCompensateTask(Long compensateType, String entryNo);

    List<OcAlnsToOmsCompensateTask> queryOcAlnsToOmsCompensateTaskList(Integer dataSourceType, Integer compensateType, List<String> entryNoList);
}
