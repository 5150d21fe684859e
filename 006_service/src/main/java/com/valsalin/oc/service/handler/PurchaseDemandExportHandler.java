/*
 * Exports purchase demands through the generic Excel engine. Each of the three overrides parses
 * the "jsonData" string of its argument into a PurchaseDemandQueryDTO on its own. It then
 * delegates to OcPurchaseDemandBiz for the row count, the row maps or the header list. The handler
 * keeps no state besides that business bean.
 */
package com.valsalin.oc.service.handler;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.excel.AbstractExcelExportEngine;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.service.business.purchase.OcPurchaseDemandBiz;

import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class PurchaseDemandExportHandler extends AbstractExcelExportEngine {
    private static final Logger log = LoggerFactory.getLogger(PurchaseDemandExportHandler.class);
    @Autowired
    private OcPurchaseDemandBiz ocPurchaseDemandBiz;

    /**
     * 获取总记录
     */
    @Override
    public int getTotalRowCount(JSONObject paramObj) {
        // jsonData is read as a string and parsed, so it must hold JSON text that maps onto
        // PurchaseDemandQueryDTO.
        PurchaseDemandQueryDTO demandQueryDTO = JSON.parseObject(paramObj.getString("jsonData"), PurchaseDemandQueryDTO.class);
        return ocPurchaseDemandBiz.selectDemandCount(demandQueryDTO);
    }

    /**
     * 导出内容
     */
    @Override
    public List<Map<String, Object>> getContentDatas(JSONObject paramObj) {
        PurchaseDemandQueryDTO demandQueryDTO = JSON.parseObject(paramObj.getString("jsonData"), PurchaseDemandQueryDTO.class);
        return ocPurchaseDemandBiz.selectDemandExport(demandQueryDTO);
    }

    /**
     * 导出表头
     */
    @Override
    public List<ExcelHeadData> getExcelHeadData(JSONObject jsonObject) {
        // The headers are computed from the query DTO, so the column set can differ from one
        // request to the next.
        PurchaseDemandQueryDTO demandQueryDTO = JSON.parseObject(jsonObject.getString("jsonData"), PurchaseDemandQueryDTO.class);
        return ocPurchaseDemandBiz.getExcelHeadData(demandQueryDTO);

    }
}
