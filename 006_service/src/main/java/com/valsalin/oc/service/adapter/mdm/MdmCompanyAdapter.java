/*
 * Looks up a company's collection-account records in the master-data service. The DTO is wrapped
 * in an ApiRequest and sent through CompanyAccountApi. A successful reply is turned into a list of
 * CompanyAccountVO, and a failed one becomes an exception.
 */
package com.valsalin.oc.service.adapter.mdm;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.CompanyAccountApi;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class MdmCompanyAdapter {

    @Autowired
    private CompanyAccountApi companyAccountApi;

    /**
     * 架构里查询公司收款账号信息
     *
     * @param companyInfo dto companyAccountDTO companyId companyCode notNull
     * @return List<CompanyAccountVO>
     */
    public List<CompanyAccountVO> selectMdmCompanyInfo(CompanyAccountDTO companyInfo) {
        if (log.isInfoEnabled()) {
            log.info("调用基础数据服务，查询公司收款账号信息参数,{}", JSON.toJSONString(companyInfo));
        }

        ApiRequest<CompanyAccountDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(companyInfo);

        ApiResponse<List<CompanyAccountVO>> apiResponse = companyAccountApi.queryByCompanyAccountMethod(apiRequest);

        if (log.isDebugEnabled()) {
            log.debug("调用基础数据服务，查询公司账号信息返回,{}", JSON.toJSONString(apiResponse));
        }

        // The failure message is fixed and leaves out the response's desc, so the reason shows
        // only in the debug log above.
        if (apiResponse.isSuccess()) {
            // Serializing the content and parsing it back builds a new list whose elements are
            // created as CompanyAccountVO from the JSON.
            return JSON.parseArray(JSON.toJSONString(apiResponse.getContent()), CompanyAccountVO.class);
        } else {
            throw new IllegalArgumentException("调用基础服务,查询公司账号信息失败");
        }
    }


}
