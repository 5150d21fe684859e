package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.mdm.api.model.vo.districtChn.DistrictChnVO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoDTO;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;

/**
 * Resolves province, city and area names from an import row into district ids, using three shared
 * static lists that must be filled before any check runs; a null list throws.
 */
@Service
@Configuration("orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {

    /**
     * 省份
     */
    protected static List<DistrictChnVO> provinceList;
    /**
     * 城市
     */
    protected static List<DistrictChnVO> cityList;
    /**
     * 区名列表
     */
    protected static List<DistrictChnVO> areaList;

    /**
     * 校验地址
     */
    private String checkAddress(ImportOrderInfoAddressDTO importOrderInfoAddressDTO, String errorMsg) {
        //校验省
        for (DistrictChnVO provinceVO : provinceList) {
            // One entry with no nicknames fails the whole row, even when another province would
            // have matched, because the loop returns before reaching later entries.
            if (CollUtil.isEmpty(provinceVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "省份别名获取失败,请联系管理员！");
            }
            for (String nickName : provinceVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverProvince())) {
                    importOrderInfoAddressDTO.setCusReceiverProvinceId(provinceVO.getId());
                    // Only leaves the nickname loop; the outer loop keeps scanning, so when
                    // several entries match, the last matching entry's id wins.
                    break;
                }
            }
        }
        // Only the id is checked, so an id already set on the DTO before this call passes even if
        // no name matched.
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverProvinceId())) {
            return getErrorMsg(errorMsg, "省份:" + importOrderInfoAddressDTO.getReceiverProvince() + "不存在");
        }
        //校验市
        for (DistrictChnVO cityVO : cityList) {
            if (CollUtil.isEmpty(cityVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "市区别名获取失败,请联系管理员！");
            }
            for (String nickName : cityVO.getNicknameList()) {
                // The city must match by nickname and also be a child of the resolved province, so
                // the same city name under two provinces resolves correctly. Ids are compared as
                // strings, ignoring case.
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverCity()) && StringUtils
                        .equalsIgnoreCase(cityVO.getPid().toString(), importOrderInfoAddressDTO.getCusReceiverProvinceId().toString())) {
                    importOrderInfoAddressDTO.setCusReceiverCityId(cityVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverCityId())) {
            return getErrorMsg(errorMsg, "市:" + importOrderInfoAddressDTO.getReceiverCity() + "不存在");
        }
        //校验区
        for (DistrictChnVO districtChnVO : areaList) {
            if (CollUtil.isEmpty(districtChnVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "区别名获取失败,请联系管理员！");
            }
            for (String nickName : districtChnVO.getNicknameList()) {
                // The area must be a child of the resolved city; a null pid throws here.
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverArea()) && StringUtils
                        .equalsIgnoreCase(districtChnVO.getPid().toString(), importOrderInfoAddressDTO.getCusReceiverCityId().toString())) {
                    importOrderInfoAddressDTO.setCusReceiverAreaId(districtChnVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverAreaId())) {
            return getErrorMsg(errorMsg, "区:" + importOrderInfoAddressDTO.getReceiverArea() + "不存在");
        }
        // Returned unchanged when all three levels resolve; each failure path returns at the first
        // unresolved level, so city and area are never checked after a province miss.
        return errorMsg;
    }

    /**
     * 校验发货人地址
     */
    private String checkSenderAddress(ImportOrderInfoDTO orderInfo, String errorMsg) {
        //校验省
        for (DistrictChnVO provinceVO : provinceList) {
            // Same rule as for the receiver: any entry with no nicknames aborts the check.
            if (CollUtil.isEmpty(provinceVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "省份别名获取失败,请联系管理员！");
            }
            for (String nickName : provinceVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, orderInfo.getSenderRegionProvinceName())) {
                    orderInfo.setSenderRegionProvinceId(provinceVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(orderInfo.getSenderRegionProvinceId())) {
            return getErrorMsg(errorMsg, "发货人地址省份:" + orderInfo.getSenderRegionProvinceName() + "不存在");
        }
        //校验市
        for (DistrictChnVO cityVO : cityList) {
            if (CollUtil.isEmpty(cityVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "市区别名获取失败,请联系管理员！");
            }
            for (String nickName : cityVO.getNicknameList()) {
                // Same parent-child match as for the receiver city, with the two tests in the
                // other order; the result is the same.
                if (StringUtils.equalsIgnoreCase(cityVO.getPid().toString(), orderInfo.getSenderRegionProvinceId().toString()) && StringUtils
                        .equalsIgnoreCase(nickName, orderInfo.getSenderRegionCityName())) {
                    orderInfo.setSenderRegionCityId(cityVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(orderInfo.getSenderRegionCityId())) {
            return getErrorMsg(errorMsg, "发货人地址市:" + orderInfo.getSenderRegionCityName() + "不存在");
        }
        //校验区
        for (DistrictChnVO districtChnVO : areaList) {
            if (CollUtil.isEmpty(districtChnVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "区别名获取失败,请联系管理员！");
            }
            for (String nickName : districtChnVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, orderInfo.getSenderRegionAreaName()) && StringUtils
                        .equalsIgnoreCase(districtChnVO.getPid().toString(), orderInfo.getSenderRegionCityId().toString())) {
                    orderInfo.setSenderRegionAreaId(districtChnVO.getId());
                    break;
                }
            }
        }
        // The sender area id is written onto the order row itself, so a later pass over the same
        // row sees it already set.
        if (ObjectUtil.isNull(orderInfo.getSenderRegionAreaId())) {
            return getErrorMsg(errorMsg, "发货人地址区:" + orderInfo.getSenderRegionAreaName() + "不存在");
        }
        return errorMsg;
    }
}
