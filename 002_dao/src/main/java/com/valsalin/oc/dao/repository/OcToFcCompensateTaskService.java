package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcToFcCompensateTask;

import java.util.List;

/**
 * Compensation tasks for oc calls into fc. Single lookups go by id, bizCode and type. List lookups
 * take lists of bizCode and type, so one query can cover several kinds of task.
 */
public interface OcToFcCompensateTaskService extends IService<OcToFcCompensateTask> {
    /**
     * 查询oc调用fc的补偿任务
     *
     * @param id
     * @param bizCode
     * @param type
     * @return
     */
    OcToFcCompensateTask getOcToFcCompensateTask(Long id, String bizCode, String type);

    /**
     * 查询oc调用fc的补偿任务列表
     *
     * @param retryCount
     * @param status
     * @param bizCode
     * @param type
     * @return
     */
    List<OcToFcCompensateTask> queryOcToFcCompensateTaskList(Integer retryCount, Integer status, List<String> bizCode, List<String> type);

}
