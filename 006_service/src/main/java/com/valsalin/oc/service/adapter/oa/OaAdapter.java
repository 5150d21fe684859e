/*
 * Wraps calls to the OA service's HR and workflow APIs. It looks up employees by mobile number,
 * reads approval instances and records, creates and ends approval processes, and finds process ids
 * by operation code. Each method builds a request DTO, usually inside an ApiRequest, and calls the
 * remote API. It logs the request and the response, and Spring's Assert turns an unsuccessful
 * response into IllegalArgumentException.
 */
package com.valsalin.oc.service.adapter.oa;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.dingtalk.model.OaProcessInstanceInfo;
import com.valsalin.oa.api.HrApi;
import com.valsalin.oa.api.WorkFlowApi;
import com.valsalin.oa.api.model.vo.OaWorkflowInfoVO;
import com.valsalin.oa.api.model.vo.PersonVO;
import com.valsalin.oa.model.dto.hr.PersonDTO;
import com.valsalin.oa.model.dto.workflow.BasicQueryDto;
import com.valsalin.oa.model.dto.workflow.OaOperationCodeDTO;
import com.valsalin.oa.model.dto.workflow.OaProcessDto;
import com.valsalin.oa.model.dto.workflow.OaProcessInstanceVO;
import com.valsalin.oa.model.dto.workflow.formComponent.FormComponentParams;

import java.util.ArrayList;
import java.util.List;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
@AllArgsConstructor
public class OaAdapter {

    private final WorkFlowApi workFlowApi;

    /**
     * Each mobile number becomes a PersonDTO with only its mobile set, in input order. A null list
     * fails with NullPointerException before the try. An empty list still makes the remote call,
     * with an empty list.
     */
    public List<PersonVO> getUserIdByMobileList(List<String> mobileList) {
        List<PersonDTO> personDTOS = new ArrayList<>();
        for (String mobile : mobileList) {
            PersonDTO personDTO = new PersonDTO();
            personDTO.setMobile(mobile);
            personDTOS.add(personDTO);
        }

        if (log.isDebugEnabled()) {
            log.debug("通过手机号查询所属OA员工入参,内容:{}", JSON.toJSONString(personDTOS));
        }

        // Any failure here, including the Assert on an unsuccessful response, is caught and
        // logged. It is then replaced by the generic IllegalArgumentException below, so the
        // original message and cause are not passed on. A successful call returns from inside the
        // try.
        try {
            ApiResponse<List<PersonVO>> apiResponse = this.hrApi.getUserIdByMobileList(personDTOS);

            if (log.isDebugEnabled()) {
                log.debug("通过手机号查询所属OA员工出参:{}", JSON.toJSONString(apiResponse));
            }

            Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
            return apiResponse.getContent();
        } catch (Exception e) {
            log.error("通过手机号查询所属OA员工信息异常:{}", e.getMessage());
        }

        throw new IllegalArgumentException("通过手机号查询所属OA员工信息异常");
    }

    @Autowired
    private final HrApi hrApi;

    /**
     * The oaId is sent as the process instance id, and the service's content is passed back
     * unchanged.
     */
    public OaProcessInstanceInfo getOaProcessInstanceInfo(String oaId) {

        if (log.isDebugEnabled()) {
            log.debug("获取审批内容,oaId:{}", oaId);
        }

        BasicQueryDto basicQueryDto = new BasicQueryDto();
        basicQueryDto.setProcessInstanceId(oaId);
        ApiRequest<BasicQueryDto> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(basicQueryDto);
        ApiResponse<OaProcessInstanceInfo> apiResponse = workFlowApi.getOaProcessInstanceInfo(apiRequest);

        if (log.isDebugEnabled()) {
            log.debug("获取审批内容,oaId:{},response:{}", oaId, JSON.toJSONString(apiResponse));
        }

        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Differs from createOaProcess: it sends a template code through FormComponentParams and no
     * user JSON. On success it returns the string content from the service.
     */
    public String createOaProcessConfig(String formJson, String templateCode) {
        if (log.isInfoEnabled()) {
            log.info("调用Oa服务，创建审批流程 formJson=[{}], templateCode=[{}]", formJson, templateCode);
        }
        FormComponentParams oaProcessDto = new FormComponentParams();
        oaProcessDto.setFormJson(formJson);
        oaProcessDto.setTemplateCode(templateCode);

        ApiRequest<FormComponentParams> oaProcessDtoApiRequest = new ApiRequest<>();
        oaProcessDtoApiRequest.setJsonData(oaProcessDto);
        ApiResponse<String> apiResponse = workFlowApi.createOaProcessConfig(oaProcessDtoApiRequest);
        if (log.isInfoEnabled()) {
            log.info("创建审批流程,{}", JSON.toJSONString(apiResponse));
        }

        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * The process id and user JSON go straight to the API as plain arguments, without an
     * ApiRequest wrapper. Nothing is returned, so success is known only because no exception is
     * thrown.
     */
    public void terminateWorkFlow(String oaProcessId, String userJson) {
        if (log.isDebugEnabled()) {
            log.debug("调用Oa服务，终止审批流程 流程id=[{}], userJson=[{}]", oaProcessId, userJson);
        }

        ApiResponse<String> apiResponse = workFlowApi.terminateWorkFlow(oaProcessId, userJson);
        if (log.isDebugEnabled()) {
            log.debug("终止审批流程,{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());

    }

    /**
     * Builds an OaProcessDto from the form JSON, user JSON and template type, passing all three
     * strings on unchecked.
     */
    public String createOaProcess(String formJson, String userJson, String templateType) {
        if (log.isInfoEnabled()) {
            log.info("调用Oa服务，创建审批流程 formJson=[{}], userJson=[{}], templateType=[{}]", formJson, userJson, templateType);
        }
        OaProcessDto oaProcessDto = new OaProcessDto();
        oaProcessDto.setFormJson(formJson);
        oaProcessDto.setUserJson(userJson);
        oaProcessDto.setTemplateType(templateType);

        ApiRequest<OaProcessDto> oaProcessDtoApiRequest = new ApiRequest<>();
        oaProcessDtoApiRequest.setJsonData(oaProcessDto);
        ApiResponse<String> apiResponse = workFlowApi.createOaProcess(oaProcessDtoApiRequest);
        if (log.isInfoEnabled()) {
            log.info("销售订单创建审批流程,{}", JSON.toJSONString(apiResponse));
        }

        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Unlike the other methods, this returns the whole ApiResponse rather than its content, after
     * the same success check, so callers can read the response's other fields.
     */
    public ApiResponse<OaProcessInstanceVO> getOaProcessInstanceRecord(String instanceId) {
        BasicQueryDto dto = new BasicQueryDto();
        dto.setProcessInstanceId(instanceId);
        if (log.isDebugEnabled()) {
            log.debug("查询所属OA审批号入参,内容:{}", JSON.toJSONString(dto));
        }

        ApiResponse<OaProcessInstanceVO> apiResponse = workFlowApi.getOaProcessInstanceRecord(new ApiRequest(dto));

        if (log.isDebugEnabled()) {
            log.debug("查询所属OA审批号出参:{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse;
    }


    /**
     * 根据操作码查询审批流程id
     */
    public List<OaWorkflowInfoVO> getProcessId(OaOperationCodeDTO oaOperationCodeDTO) {
        if (log.isDebugEnabled()) {
            log.debug("根据操作码查询流程id入参{}", JSON.toJSONString(oaOperationCodeDTO));
        }

        // The operation-code DTO is placed into the request as given; on success the returned list
        // is the service's content.
        ApiResponse<List<OaWorkflowInfoVO>> apiResponse = workFlowApi.getProcessId(new ApiRequest(oaOperationCodeDTO));

        if (log.isDebugEnabled()) {
            log.debug("根据操作码查询流程id出参:{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());

        return apiResponse.getContent();
    }

}
