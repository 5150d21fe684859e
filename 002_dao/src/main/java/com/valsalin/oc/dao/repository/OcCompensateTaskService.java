/*
 * Serves compensate task rows, adding a list lookup by an Integer status and another list lookup
 * for cancel-out tasks by a String key.
 */
package com.valsalin.oc.dao.repository;

import com.baomidou.mybatisplus.extension.service.IService;
import com.valsalin.oc.model.entity.OcCompensateTask;

import java.util.List;

/**
 * 异常表 服务类
 *
 */
public interface OcCompensateTaskService extends IService<OcCompensateTask> {

    List<OcCompensateTask> queryTask(Integer status);

    List<OcCompensateTask> queryCancelOutTask(String key);
}
