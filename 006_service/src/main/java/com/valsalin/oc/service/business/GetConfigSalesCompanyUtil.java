/*
 * Works out which sales company a customer is assigned for after-sales returns, using a JSON
 * system config read through MdmAdapter. getConfigSalesCompany turns that config into a map from
 * customer code to company id. Callers pass the map to getAppointCustomerSalesCompany, which loads
 * the company and stamps it onto the return's goods and gifts. On reset it also returns a detail
 * DTO that carries the company as both the changed supply and the changed sale company.
 * selectMdmSystemConfig reads a separate switch config as a raw string.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.info.CustomerAppointSalesCompanyDTO;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.enums.SalesReturnSourceEnum;
import com.valsalin.oc.service.util.AssertUtils;

import jakarta.annotation.Resource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 获取售后指定客户的销售公司
 */
@Service
public class GetConfigSalesCompanyUtil {

    private static final Logger log = LoggerFactory.getLogger(GetConfigSalesCompanyUtil.class);
    @Resource
    private MdmAdapter mdmAdapter;

    /**
     * 获取客户指定的供应商/销售公司
     */
    public Map<String, Long> getConfigSalesCompany() {
        // Each entry's customer codes are comma-separated and not trimmed: an entry "C1,C2" with
        // company 5 maps both codes to 5. When a code appears in several entries the first entry
        // wins, because a later one is only put while the value is absent. An entry whose company
        // id is null therefore leaves that code open for a later entry.
        Map<String, Long> configMap = new HashMap<>();
        String config = mdmAdapter.selectMdmSystemConfig("CUSTOMER_APPOINT_SALES_COMPANY");
        List<CustomerAppointSalesCompanyDTO> companyDTOList = JSON.parseArray(config, CustomerAppointSalesCompanyDTO.class);
        for (CustomerAppointSalesCompanyDTO companyDTO : companyDTOList) {
            if (StringUtils.isNotEmpty(companyDTO.getCusCustomerCode())) {
                List<String> codeList = new ArrayList<>(Arrays.asList(companyDTO.getCusCustomerCode().split(",")));
                codeList.stream().forEach(o -> {
                    if (null == configMap.get(o)) {
                        configMap.put(o, companyDTO.getSaleCompanyId());
                    }
                });
            }
        }
        return configMap;
    }

    /**
     * 获取指定客户售后销售公司和供应商
     */
    public SalesReturnDetailDTO getAppointCustomerSalesCompany(Integer source,
                                                               boolean isReset,
                                                               String cusCustomerCode,
                                                               List<SalesReturnGoods> salesReturnGoods,
                                                               List<SalesReturnGift> salesReturnGifts,
                                                               Map<String, Long> configMap,
                                                               Long salesReturnId) {

        // Only a HANDLER source turns on the null-company assertions after stamping; other sources
        // skip them.
        boolean isCheck = SalesReturnSourceEnum.HANDLER.getStatus().equals(source);
        Long companyId = configMap.get(cusCustomerCode);
        CompanyVO companyVO = mdmAdapter.selectMdmCompanyInfo(companyId);
        // When the adapter returns no company, nothing is stamped and the method returns null.
        if (null != companyVO) {
            // isReset picks which field pair is written: the changed sale company on reset, the
            // original sale company otherwise. Existing values are overwritten for every item.
            if (CollUtil.isNotEmpty(salesReturnGoods)) {
                //设置商品的销售公司
                salesReturnGoods.forEach(o -> {
                    if (isReset) {
                        o.setChangedSaleCompanyId(companyVO.getId());
                        o.setChangedSaleCompanyName(companyVO.getCompanyName());
                    } else {
                        o.setSaleCompanyId(companyVO.getId());
                        o.setSaleCompanyName(companyVO.getCompanyName());
                    }
                });
                // On reset this checks the changedSaleCompanyId that the loop above set.
                AssertUtils.isFalse(isCheck && salesReturnGoods.stream().anyMatch(o -> (isReset ? o.getChangedSaleCompanyId() : o.getSaleCompanyId()) == null),
                        "商品销售公司获取失败！");
            }
            if (CollUtil.isNotEmpty(salesReturnGifts)) {
                //设置赠品的销售公司
                salesReturnGifts.forEach(o -> {
                    if (isReset) {
                        o.setChangedSaleCompanyId(companyVO.getId());
                        o.setChangedSaleCompanyName(companyVO.getCompanyName());
                    } else {
                        o.setSaleCompanyId(companyVO.getId());
                        o.setSaleCompanyName(companyVO.getCompanyName());
                    }
                });
                // Each item has just been given companyVO.getId(), so this assertion fails only
                // when that id is null and the source is HANDLER.
                AssertUtils.isFalse(isCheck && salesReturnGifts.stream().anyMatch(o -> (isReset ? o.getChangedSaleCompanyId() : o.getSaleCompanyId()) == null),
                        "赠品销售公司获取失败！");
            }
            // Without reset the goods and gifts are still stamped, but null is returned, so
            // callers get a DTO only on reset.
            SalesReturnDetailDTO detailDTO = null;
            //重置时，将指定客户的公司设置为变更供应商和变更销售公司
            if (isReset) {
                if (log.isDebugEnabled()) {
                    log.debug("companyVO:{}", companyVO);
                }
                detailDTO = new SalesReturnDetailDTO();
                // Supply and sale company are both set to the same assigned company.
                detailDTO.setChangedSupplyCompanyId(companyVO.getId());
                detailDTO.setChangedSupplyCompanyName(companyVO.getCompanyName());
                detailDTO.setChangedSaleCompanyId(companyVO.getId());
                detailDTO.setChangedSaleCompanyName(companyVO.getCompanyName());
                detailDTO.setSalesReturnId(salesReturnId);
                detailDTO.setIsAppoint(true);
            }
            return detailDTO;
        }
        return null;
    }

    /**
     * 获取系统表中的参数配置，参数编码：IS_OPEN_SPECIAL_SALES_COMPANY
     */
    public String selectMdmSystemConfig() {
        // Returns the raw config value with no parsing; interpreting it is left to the caller.
        return mdmAdapter.selectMdmSystemConfig("IS_OPEN_SPECIAL_SALES_COMPANY");
    }
}
