// Stand-in for the maker's systemcenter service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.systemcenter.web.sc.api;

import com.valsalin.dynamicform.model.response.SaveDynamicFormDataResponse;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailVO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskSaveDto;
import java.util.List;

public interface ITaskApi {
    ApiResponse<List<TaskDetailVO>> getByTaskDetailByBillId(TaskDetailDTO request);
    ApiResponse<SaveDynamicFormDataResponse> saveTaskDetail(TaskDetailDTO request);
    ApiResponse<SaveDynamicFormDataResponse> updateTask(TaskSaveDto request);
}
