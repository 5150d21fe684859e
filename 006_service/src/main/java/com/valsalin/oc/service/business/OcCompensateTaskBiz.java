/*
 * Records generic compensation tasks and tracks how much of a planned amount has been carried out.
 * add creates a task with zeroed counters. update loads the stored task, adds a successful batch
 * to its running total and recomputes the percentage, deleting the task once it reaches 100 and
 * otherwise writing back the changed counters. The two query methods pass straight through to the
 * repository.
 */
package com.valsalin.oc.service.business;

import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.dao.repository.OcCompensateTaskService;
import com.valsalin.oc.model.entity.OcCompensateTask;
import com.valsalin.oc.model.entity.purchase.OcPurchaseLog;
import com.valsalin.oc.service.util.BigDecimalUtils;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.math.MathContext;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 补偿任务 业务类
 *
 */
@Service
public class OcCompensateTaskBiz {

	private static final Logger log = LoggerFactory.getLogger(OcCompensateTaskBiz.class);

	@Resource
	private OcCompensateTaskService ocCompensateTaskService;
	@Resource
	private IdSequenceGenerator idSequenceGenerator;
	@Resource
	private BaseDaoInitialService baseDaoInitialService;


	public void add(Integer type, String param, String remark,BigDecimal executeSize) {
		OcCompensateTask ocCompensateTask = new OcCompensateTask();
		// Ids come from the sequence keyed by the OcPurchaseLog class, not by this entity's class.
		Long id = idSequenceGenerator.generateId(OcPurchaseLog.class);
		ocCompensateTask.setId(id);
		ocCompensateTask.setType(type);
		ocCompensateTask.setParam(param);
		ocCompensateTask.setRemark(remark);
		ocCompensateTask.setExecuteSize(executeSize);
		// Counters start at zero so update can add to them directly, and executeSize becomes the
		// progress denominator.
		ocCompensateTask.setAlreadyExecuteSize(new BigDecimal(0));
		ocCompensateTask.setProgress(new BigDecimal(0));
		baseDaoInitialService.initialInsertBaseDaoSystemValue(ocCompensateTask);
		ocCompensateTaskService.save(ocCompensateTask);
	}

	public void update(Long taskId, BigDecimal executeSize, boolean isSuccess, String failReason) {
		OcCompensateTask ocCompensateTask = ocCompensateTaskService.getById(taskId);
		// Sparse entity holding only the changed fields, so updateById leaves the other stored
		// columns untouched.
		OcCompensateTask update = new OcCompensateTask();
		if (isSuccess) {
			update.setAlreadyExecuteSize(ocCompensateTask.getAlreadyExecuteSize().add(executeSize));
			// Example: 30 already done plus 20 now, over a total of 200, gives 50/200 = 0.25,
			// times 100 = 25. A zero total makes divide throw ArithmeticException.
			update.setProgress(update.getAlreadyExecuteSize().divide(ocCompensateTask.getExecuteSize(), MathContext.DECIMAL128).multiply(new BigDecimal(100)));
			// Only a value equal to 100 deletes the task; any other progress is written back as
			// usual.
			if (BigDecimalUtils.equal(update.getProgress(),new BigDecimal(100))) {
				ocCompensateTaskService.removeById(taskId);
				return;
			}
		} else {
			update.setFailReason(failReason);
		}
		update.setId(ocCompensateTask.getId());
		// The attempt count rises on failure and on any success that does not finish the task.
		update.setTimes(ocCompensateTask.getTimes() + 1);
		baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
		ocCompensateTaskService.updateById(update);
	}


	public List<OcCompensateTask> queryTask(Integer type) {

		return ocCompensateTaskService.queryTask(type);
	}


	public List<OcCompensateTask> queryCancelOutTask(String batchNo) {
		return ocCompensateTaskService.queryCancelOutTask(batchNo);
	}
}
