// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.oa.api;

import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.dingtalk.model.OaProcessInstanceInfo;
import com.valsalin.oa.api.model.vo.OaWorkflowInfoVO;
import com.valsalin.oa.model.dto.workflow.BasicQueryDto;
import com.valsalin.oa.model.dto.workflow.OaOperationCodeDTO;
import com.valsalin.oa.model.dto.workflow.OaProcessDto;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceVO;
import com.valsalin.oa.model.dto.workflow.formComponent.FormComponentParams;
import java.util.List;

public interface WorkFlowApi {

    ApiResponse<String> createOaProcess(ApiRequest<OaProcessDto> request);

    ApiResponse<String> createOaProcessConfig(ApiRequest<FormComponentParams> request);

    ApiResponse<OaProcessInstanceInfo> getOaProcessInstanceInfo(ApiRequest<BasicQueryDto> request);

    ApiResponse<OaProcessInstanceVO> getOaProcessInstanceRecord(ApiRequest<BasicQueryDto> request);

    ApiResponse<List<OaWorkflowInfoVO>> getProcessId(ApiRequest<OaOperationCodeDTO> request);

    ApiResponse<String> terminateWorkFlow(String oaProcessId, String userJson);
}
