/*
 * Looks up department and salesman details from the master-data service. Both methods wrap the DTO
 * in an ApiRequest as its JSON data and log the request and response at debug level. On success
 * they copy the returned content into a fresh VO with hutool BeanUtil.toBean. On failure they
 * throw IllegalArgumentException with a fixed message from OrderResultEnum, so the service's own
 * error description is not carried into the exception.
 */
package com.valsalin.oc.service.adapter.org;

import cn.hutool.core.bean.BeanUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.CauseDeptApi;
import com.valsalin.mdm.api.SalesmanApi;
import com.valsalin.mdm.api.model.vo.causedept.CauseDeptVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.causedept.CauseDeptDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.service.enums.OrderResultEnum;
import com.valsalin.oc.service.util.HttpRequestUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * <p>
 * 组织架构服务适配器
 * </p>
 *
 */
@Component
public class OrgAdapter {

    private static final Logger log = LoggerFactory.getLogger(OrgAdapter.class);
    @Autowired
    private HttpRequestUtil httpRequestUtil;
    String serverName = "组织架构服务";
    @Autowired
    private SalesmanApi salesmanApi;
    @Autowired
    private CauseDeptApi causeDeptApi;

    /**
     * 查询部门信息
     *
     * @param causeDeptDTO
     * @return
     */
    public CauseDeptVO selectOrgDepartment(CauseDeptDTO causeDeptDTO) {
        // The master-data APIs take the DTO inside an ApiRequest envelope rather than directly,
        // unlike the OMS calls in the other adapters.
        ApiRequest<CauseDeptDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(causeDeptDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用组织架构服务，获取部门信息参数,{}", JSON.toJSONString(causeDeptDTO));
        }
        ApiResponse<CauseDeptVO> apiResponse = causeDeptApi.queryDeptDetail(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用组织架构服务，获取部门信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            // BeanUtil.toBean builds a new CauseDeptVO and copies properties into it, instead of
            // returning the content object itself.
            return BeanUtil.toBean(apiResponse.getContent(), CauseDeptVO.class);
        }
        // The failure message is always the fixed ORG_DEPT_ISNULL text, whatever the actual cause
        // reported in apiResponse.
        throw new IllegalArgumentException(OrderResultEnum.ORG_DEPT_ISNULL.getMsg());
    }

    /**
     * 根据员工查询员工信息
     *
     * @param dto
     * @return
     */
    public SalesmanDetailVO selectOrgUser(SalesmanDetailDTO dto) {
        ApiRequest<SalesmanDetailDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用组织架构服务，查询业务员员工信息参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<SalesmanDetailVO> apiResponse = salesmanApi.queryDetails(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用组织架构服务，查询业务员员工信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            // The content is copied into a new SalesmanDetailVO here as well, so changes to the
            // result do not touch the response object.
            return BeanUtil.toBean(apiResponse.getContent(), SalesmanDetailVO.class);
        }
        // Failure yields the fixed ORG_USER_ISNULL message regardless of why the service call
        // failed.
        throw new IllegalArgumentException(OrderResultEnum.ORG_USER_ISNULL.getMsg());
    }
}
