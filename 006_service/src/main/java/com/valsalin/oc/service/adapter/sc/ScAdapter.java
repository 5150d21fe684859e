/*
 * Wraps calls to the system-center user, sensitive-column, table-habit, task, OSS file and menu
 * APIs behind plain Java methods, logging inputs and outputs at debug level. Each method builds
 * the request object the remote API expects, makes one remote call and unwraps the response
 * content. How failures surface differs by method. Some assert success and throw
 * IllegalArgumentException with the remote description, some return content without checking, the
 * task writers swallow every exception, and the permission check throws OrderException. The URL
 * helpers turn lists of OssUrlVO into maps keyed by relative path. The injected clients are the
 * only state, so calls need no particular order.
 */
package com.valsalin.oc.service.adapter.sc;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.dynamicform.model.response.SaveDynamicFormDataResponse;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.systemcenter.web.sc.api.IMenuApi;
import com.valsalin.systemcenter.web.sc.api.ISensitiveColumnApi;
import com.valsalin.systemcenter.web.sc.api.ITaskApi;
import com.valsalin.systemcenter.web.sc.api.IUserApi;
import com.valsalin.systemcenter.web.sc.api.IUserHabitApi;
import com.valsalin.systemcenter.web.sc.api.OssFileApi;
import com.valsalin.systemcenter.web.sc.api.model.vo.file.OssUrlVO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailDTO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskDetailVO;
import com.valsalin.systemcenter.web.sc.api.model.vo.task.TaskSaveDto;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.MiniUserVO;
import com.valsalin.systemcenter.web.sc.api.model.vo.user.UserVO;
import com.valsalin.systemcenter.web.sc.model.dto.file.OssFileDTO;
import com.valsalin.systemcenter.web.sc.model.dto.habit.SysTableConfigDto;
import com.valsalin.systemcenter.web.sc.model.dto.permission.UserFunctionPermissionDTO;
import com.valsalin.systemcenter.web.sc.model.dto.task.TaskStatus;
import com.valsalin.systemcenter.web.sc.model.dto.user.AlipayUserBindDTO;
import com.valsalin.systemcenter.web.sc.model.dto.user.MiniUserBindDTO;
import com.valsalin.systemcenter.web.sc.model.dto.user.UserCustomerReqDTO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * Spring singleton bean whose only fields are the injected API clients, so one instance can serve
 * concurrent callers without per-call state.
 */
@Component
public class ScAdapter {

    private static final Logger log = LoggerFactory.getLogger(ScAdapter.class);

    @Autowired
    private ISensitiveColumnApi iSensitiveColumnApi;

    @Autowired
    private IUserHabitApi iUserHabitApi;

    @Autowired
    private IUserApi iUserApi;

    @Autowired
    private ITaskApi taskApi;

    @Autowired
    private OssFileApi ossFileApi;

    @Autowired
    private IMenuApi iMenuApi;

    /**
     * Wraps the login code in a MiniUserBindDTO as the WeChat user code and returns the open id
     * resolved by the user API.
     */
    public String getOpenIdByCode(String code) {
        // The guard keeps JSON.toJSONString from serializing payloads when debug logging is off,
        // and the same pattern repeats in the other methods.
        if (log.isDebugEnabled()) {
            log.debug("查询用户openid入参, code:{}", code);
        }
        MiniUserBindDTO miniUserBindDTO = new MiniUserBindDTO();
        miniUserBindDTO.setWxUserCode(code);
        ApiResponse<String> apiResponse = iUserApi.getWxOpenId(miniUserBindDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询用户openid入参出参:{}", JSON.toJSONString(apiResponse));
        }
        // Spring Assert throws IllegalArgumentException with the remote description when the call
        // reports failure, so content is returned only for a successful response.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Hands back the whole ApiResponse unchecked, so the caller must test isSuccess itself before
     * reading the column map.
     */
    public ApiResponse<Map<String, List<String>>> selectSensitiveColumnByUserId(Long userId) {
        if (log.isDebugEnabled()) {
            log.debug("用户敏感列权限查询入参, userId:{}", userId);
        }
        ApiResponse<Map<String, List<String>>> response = iSensitiveColumnApi.selectSensitiveColumnByUserId(userId);
        if (log.isDebugEnabled()) {
            log.debug("用户敏感列权限查询出参:{}", JSON.toJSONString(response));
        }
        return response;
    }

    /**
     * The last two API arguments are always sent as null, and the content is returned without
     * checking success.
     */
    public List<SysTableConfigDto> selectHabitConfig(String tableName, Long userId) {
        if (log.isDebugEnabled()) {
            log.debug("用户定制列查询入参, userId:{}, tableName:{}", userId, tableName);
        }
        ApiResponse<List<SysTableConfigDto>> response = iUserHabitApi.selectHabitConfig(tableName, userId, null, null);
        if (log.isDebugEnabled()) {
            log.debug("用户定制列查询出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }


    /**
     * Like the other user lookups, returns response content without checking whether the call
     * succeeded.
     */
    public UserVO selectUser(Long userId) {
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息入参, userId:{}, tableName:{}", userId);
        }
        ApiResponse<UserVO> response = iUserApi.selectUserById(userId);
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }

    /**
     * The argument is forwarded to the employee-id lookup as it stands.
     */
    public UserVO selectUserByEmployeeId(Long userId) {
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息入参, userId:{}", userId);
        }
        ApiResponse<UserVO> response = iUserApi.selectUserByEmployeeId(userId);
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }

    /**
     * The argument is forwarded to the customer-id lookup as it stands.
     */
    public UserVO selectUserByCustomerId(Long userId) {
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息入参, userId:{}", userId);
        }
        ApiResponse<UserVO> response = iUserApi.selectUserByCustomerId(userId);
        if (log.isDebugEnabled()) {
            log.debug("查询账号信息出参:{}", JSON.toJSONString(response));
        }
        return response.getContent();
    }

    /**
     * Best-effort write: the response's success flag is never checked, and any exception is caught
     * and logged, so a failed save never reaches the caller.
     */
    public void saveTaskDetail(TaskDetailDTO detailDTO) {
        if (log.isDebugEnabled()) {
            log.debug("异步任务明细保存入参:{}", JSON.toJSONString(detailDTO));
        }
        try {
            ApiResponse<SaveDynamicFormDataResponse> response = taskApi.saveTaskDetail(detailDTO);
            if (log.isDebugEnabled()) {
                log.debug("异步任务明细保存出参:{}", JSON.toJSONString(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("异步任务明细保存异常:{}", AssertUtils.getExceptionMsg(e));
        }
    }

    /**
     * Marks the task as DOING and records its total row count in a single update, so the status
     * change and the count are sent together.
     */
    public void updateTask(Long taskId, Long total) {
        TaskSaveDto saveDto = new TaskSaveDto();
        saveDto.setId(taskId);
        saveDto.setTotalRowCount(total);
        // 任务变为处理中
        saveDto.setStatus(TaskStatus.DOING.name());
        if (log.isDebugEnabled()) {
            log.debug("更新异步任务入参:{}", JSON.toJSONString(saveDto));
        }
        // Exceptions are caught and logged here as in saveTaskDetail, so the caller cannot tell
        // whether the task moved to DOING.
        try {
            ApiResponse<SaveDynamicFormDataResponse> response = taskApi.updateTask(saveDto);
            if (log.isDebugEnabled()) {
                log.debug("更新异步任务出参:{}", JSON.toJSONString(response));
            }
        } catch (Exception e) {
            e.printStackTrace();
            log.error("更新异步任务异常:{}", AssertUtils.getExceptionMsg(e));
        }
    }

    /**
     * 根据相对路径获取加密临时完整路径
     */
    public List<OssUrlVO> generatePreassignedUrlOld(List<String> urlList, String operateType) {
        // A null or empty list returns a new mutable empty list without any remote call.
        if (CollUtil.isEmpty(urlList)) {
            return Lists.newArrayList();
        }
        ApiRequest<List<String>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(urlList);
        // A null or empty operateType leaves the request's operate type at its default instead of
        // sending an empty value.
        if (StringUtils.isNotEmpty(operateType)) {
            apiRequest.setOperateType(operateType);
        }
        if (log.isDebugEnabled()) {
            log.debug("跟据相对路径获取加密临时完整路径入参:{}", JSON.toJSONString(urlList));
        }
        // Sends the raw path list as the request data to the generatePreassignedUrl endpoint,
        // unlike generatePreassignedUrl in this class, which calls the thumbnail endpoint.
        ApiResponse<List<OssUrlVO>> response = ossFileApi.generatePreassignedUrl(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("跟据相对路径获取加密临时完整路径出参:{}", JSON.toJSONString(response));
        }
        // Hutool's Assert throws IllegalArgumentException with the remote description if the call
        // failed.
        cn.hutool.core.lang.Assert.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    /**
     * 根据相对路径获取加密临时完整路径
     */
    public List<OssUrlVO> generatePreassignedUrl(List<String> urlList) {
        if (CollUtil.isEmpty(urlList)) {
            return Lists.newArrayList();
        }
        // Wraps the paths in an OssFileDTO with no process set and calls the thumbnail endpoint,
        // so this method and generatePreassignedThumbUrl share one remote operation.
        ApiRequest<OssFileDTO> apiRequest = new ApiRequest<>();
        OssFileDTO ossFileDTO = new OssFileDTO();
        ossFileDTO.setOssFileList(urlList);
        apiRequest.setJsonData(ossFileDTO);
        if (log.isDebugEnabled()) {
            log.debug("跟据相对路径获取缩略图入参:{}", JSON.toJSONString(urlList));
        }
        ApiResponse<List<OssUrlVO>> response = ossFileApi.generatePreassignedThumbUrl(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("跟据相对路径获取缩略图出参:{}", JSON.toJSONString(response));
        }
        cn.hutool.core.lang.Assert.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    /**
     * Same call as generatePreassignedUrl, but it also passes the process value through to the OSS
     * service.
     */
    public List<OssUrlVO> generatePreassignedThumbUrl(List<String> urlList, String process) {
        if (CollUtil.isEmpty(urlList)) {
            return CollUtil.newArrayList();
        }
        OssFileDTO ossFileDTO = new OssFileDTO();
        ossFileDTO.setProcess(process);
        ossFileDTO.setOssFileList(urlList);
        ApiRequest<OssFileDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(ossFileDTO);
        ApiResponse<List<OssUrlVO>> response = ossFileApi.generatePreassignedThumbUrl(apiRequest);
        cn.hutool.core.lang.Assert.isTrue(response.isSuccess(), response.getDesc());
        return response.getContent();
    }

    /**
     * Returns null rather than an empty map on empty input and on an empty result, so callers must
     * null-check.
     */
    public Map<String, String> generatePreassignedThumbUrlMap(List<String> urlList, String process) {
        if (CollUtil.isEmpty(urlList)) {
            return null;
        }
        OssFileDTO ossFileDTO = new OssFileDTO();
        ossFileDTO.setProcess(process);
        ossFileDTO.setOssFileList(urlList);
        ApiRequest<OssFileDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(ossFileDTO);
        // Success is not asserted here. A failed response whose content is null or empty yields
        // null instead of an exception.
        ApiResponse<List<OssUrlVO>> response = ossFileApi.generatePreassignedThumbUrl(apiRequest);
        List<OssUrlVO> ossUrlVOList = response.getContent();
        if (CollUtil.isEmpty(ossUrlVOList)) {
            return null;
        }
        // Keys are relative paths and values are the full URLs. For example, entries for a.jpg and
        // b.jpg give a two-entry map. A path returned twice keeps its last intactUrl.
        Map<String, String> hashMap = Maps.newHashMap();
        ossUrlVOList.forEach(o -> {
            hashMap.put(o.getUrl(), o.getIntactUrl());
        });
        return hashMap;
    }


    /**
     * Same flow as getOpenIdByCode, but the code goes into an AlipayUserBindDTO and
     * getAlipayUserId is called.
     */
    public String getAlipayUserId(String code) {
        if (log.isDebugEnabled()) {
            log.debug("查询用户支付宝id入参, code:{}", code);
        }
        AlipayUserBindDTO alipayUserBindDTO = new AlipayUserBindDTO();
        alipayUserBindDTO.setCode(code);
        ApiResponse<String> apiResponse = iUserApi.getAlipayUserId(alipayUserBindDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询用户支付宝id入参出参:{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * 根据相对路径获取加密临时完整路径
     */
    public Map<String, String> generatePreassignedUrlMap(List<String> urlList) {
        // Delegates to generatePreassignedUrl, which calls the thumbnail endpoint and asserts
        // success. Empty input or an empty result returns null.
        List<OssUrlVO> ossUrlVOS = this.generatePreassignedUrl(urlList);
        if (CollUtil.isEmpty(ossUrlVOS)) {
            return null;
        }
        Map<String, String> hashMap = Maps.newHashMap();
        ossUrlVOS.forEach(o -> {
            hashMap.put(o.getUrl(), o.getIntactUrl());
        });
        return hashMap;
    }


    /**
     * 根据相对路径获取加密临时完整路径
     */
    public Map<String, String> generatePreassignedUrlMap(List<String> urlList, String operateType) {
        // This overload uses generatePreassignedUrlOld, so operateType reaches the request. Empty
        // input or an empty result returns null.
        List<OssUrlVO> ossUrlVOS = this.generatePreassignedUrlOld(urlList, operateType);
        if (CollUtil.isEmpty(ossUrlVOS)) {
            return null;
        }
        Map<String, String> hashMap = Maps.newHashMap();
        ossUrlVOS.forEach(o -> {
            hashMap.put(o.getUrl(), o.getIntactUrl());
        });
        return hashMap;
    }

    /**
     * Looks up task detail rows via the task API and asserts success before returning the content.
     */
    public List<TaskDetailVO> getByTaskDetailByBillId(TaskDetailDTO taskDetailDTO) {
        if (log.isDebugEnabled()) {
            log.debug("查询批量退款申请错误原因入参:{}", taskDetailDTO);
        }
        ApiResponse<List<TaskDetailVO>> apiResponse = taskApi.getByTaskDetailByBillId(taskDetailDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询用户openid入参出参:{}", JSON.toJSONString(apiResponse));
        }
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * No empty check is made before the call, so an empty customer id list still makes a remote
     * request.
     */
    public List<MiniUserVO> selectMiniUserByCustomerId(List<Long> customerIdList) {
        UserCustomerReqDTO userCustomerReqDTO = new UserCustomerReqDTO();
        userCustomerReqDTO.setCustomerIdList(customerIdList);
        ApiResponse<List<MiniUserVO>> apiResponse = iUserApi.selectMiniUserByCustomerId(userCustomerReqDTO);
        if (log.isDebugEnabled()) {
            log.debug("查询用户信息出参:{}", JSON.toJSONString(apiResponse));
        }
        // A failed call throws IllegalArgumentException with the remote description.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

    /**
     * Wraps one platform and action id pair in a single-element list, the list form the menu
     * permission API accepts.
     */
    public List<UserFunctionPermissionDTO> checkActionPermission(String loginFrom, Long actionId) {
        List<UserFunctionPermissionDTO> userFunctionPermissionDTOList = new ArrayList<>();
        UserFunctionPermissionDTO userFunctionPermissionDTO = new UserFunctionPermissionDTO();
        userFunctionPermissionDTO.setPlatform(loginFrom);
        userFunctionPermissionDTO.setSysActionId(actionId);
        userFunctionPermissionDTOList.add(userFunctionPermissionDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用sc服务，查询当前登录人是否有按钮权限入参：[{}]", userFunctionPermissionDTOList);
        }
        ApiRequest apiRequest = new ApiRequest(userFunctionPermissionDTOList);
        ApiResponse<List<UserFunctionPermissionDTO>> response = iMenuApi.checkPermission(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用sc服务，查询当前登录人是否有按钮权限出参：[{}]", JSON.toJSONString(response));
        }
        // On failure the remote code is parsed with Integer.valueOf into an OrderException. A
        // non-numeric code would throw NumberFormatException instead.
        if (!response.isSuccess()) {
            throw new OrderException(Integer.valueOf(response.getCode()), response.getDesc());
        }
        // Returns the permission entries as the menu API reports them for the requested action.
        return response.getContent();

    }

}
