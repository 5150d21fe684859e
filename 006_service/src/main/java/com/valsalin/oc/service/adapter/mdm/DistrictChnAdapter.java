/*
 * Fetches the administrative district list from the master-data DistrictChnApi, using a freshly
 * created query object whose fields are left unset.
 */
package com.valsalin.oc.service.adapter.mdm;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.mdm.api.DistrictChnApi;
import com.valsalin.mdm.api.model.vo.districtChn.DistrictChnVO;
import com.valsalin.mdm.model.dto.district.DistrictQueryDTO;

import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.util.Assert;

/**
 * 行政区域
 */
@Slf4j
@Component
public class DistrictChnAdapter {

    @Autowired
    private DistrictChnApi districtChnApi;

    public List<DistrictChnVO> queryList() {
        DistrictQueryDTO districtQueryDTO = new DistrictQueryDTO();
        ApiResponse<List<DistrictChnVO>> apiResponse = districtChnApi.queryList(districtQueryDTO);
        // A failed response raises IllegalArgumentException carrying the service's description. On
        // success the content is returned as is, with no null check.
        Assert.isTrue(apiResponse.isSuccess(), apiResponse.getDesc());
        return apiResponse.getContent();
    }

}
