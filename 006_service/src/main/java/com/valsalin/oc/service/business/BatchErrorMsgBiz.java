/*
 * Builds the per-document feedback returned by batch edits of business division, sub-department,
 * salesman, and sale or supply company on sales orders and sales returns. The error helpers append
 * an id and a matching BasicsBatchVO.ErrorMessage to two caller-owned lists. The result builders
 * compare the edited record against the previous one and append one ResetSalesmanResultDTO. That
 * DTO holds a failure or success status and, on success, newline-joined changed-field labels with
 * parallel before and after text. The only state the class holds is mdmAdapter, used for
 * dictionary and department-name lookups; all other output goes into the lists the caller passes
 * in.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.model.enums.SalesReturnTypeEnum;
import com.valsalin.mdm.api.model.vo.causedept.CauseDeptVO;
import com.valsalin.mdm.model.dto.causedept.CauseDeptDTO;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.info.ResetSalesmanResultDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.enums.YesOrNoEnum;

import java.util.Arrays;
import java.util.List;

import lombok.AllArgsConstructor;
import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * @description: 提供给业务员和事业部修改功能返回错误信息
 */
@Service
@AllArgsConstructor
public class BatchErrorMsgBiz {

    /**
     * Used to turn the numeric order type into its display text from the "ordType" dictionary, and
     * to look up a department name by id when a sales return has none stored.
     */
    private final MdmAdapter mdmAdapter;

    /**
     * 提供批量修改销售订单的异常信息
     *
     * @param errorIds  异常id集合
     * @param errorMessageList 异常
     * @param id 异常id
     * @param billNo 单据编号
     * @param errorMsg 异常信息
     */
    public void suppErrorMessage(List<Long> errorIds , List<BasicsBatchVO.ErrorMessage> errorMessageList, Long id, String billNo, String errorMsg ){
        // No duplicate check here, so reporting the same id twice yields two entries; errorIds and
        // errorMessageList grow together and stay in the same order.
        errorIds.add(id);
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        errorMessageList.add(errorMessage);
    }
    /**
     * 销售订单修改业务员、事业部修改内容返回
     */
    public void resetOrderInfoSalesmanMsg(List<ResetSalesmanResultDTO> resultDetailsList, OrderInfo update, OrderInfo oldOrderInfo, String errorMsg) {
        // A null previous order appends nothing, so the result list can be shorter than the batch
        // that was processed.
        if (null == oldOrderInfo) {
            return;
        }
        ResetSalesmanResultDTO details = new ResetSalesmanResultDTO();
        details.setTradeOrderNo(oldOrderInfo.getTradeOrderNo());
        details.setOrderType(mdmAdapter.selectDictValue(String.valueOf(oldOrderInfo.getOrderType()), "ordType"));

        // A non-empty errorMsg marks the row as failed and skips the diff. Otherwise update must
        // be non-null, because its getters are called below.
        if (StringUtils.isNotEmpty(errorMsg)) {
            details.setErrorMsg(errorMsg);
            details.setResultStatus("修改失败");
        } else {
            // Accumulators start empty so getMsg adds no separator before the first entry.
            String updateField = "";
            String beforeData = "";
            String afterData = "";
            // A change is listed only when both ids are non-null and their string forms differ,
            // ignoring case. For example, department 10 becoming 12 adds "所属事业部" to updateField
            // and the old and new department names to beforeData and afterData. Going from or to
            // null is not reported.
            if (null != update.getMdmDeptId() && null != oldOrderInfo.getMdmDeptId() && !StringUtils.equalsIgnoreCase(update.getMdmDeptId().toString(), oldOrderInfo.getMdmDeptId().toString())) {
                updateField = getMsg(updateField, "所属事业部");
                beforeData = getMsg(beforeData, "事业部:" + oldOrderInfo.getMdmDeptName());
                afterData = getMsg(afterData, "事业部:" + update.getMdmDeptName());
            }
            if (null != update.getOrgSalesmanDeptId() && null != oldOrderInfo.getOrgSalesmanDeptId() && !StringUtils.equalsIgnoreCase(update.getOrgSalesmanDeptId().toString(), oldOrderInfo.getOrgSalesmanDeptId().toString())) {
                updateField = getMsg(updateField, "所属子部门");
                beforeData = getMsg(beforeData, "子部门:" + oldOrderInfo.getOrgSalesmanDeptName());
                afterData = getMsg(afterData, "子部门:" + update.getOrgSalesmanDeptName());
            }
            if (null != update.getOrgSalesmanId() && null != oldOrderInfo.getOrgSalesmanId() && !StringUtils.equalsIgnoreCase(update.getOrgSalesmanId().toString(), oldOrderInfo.getOrgSalesmanId().toString())) {
                updateField = getMsg(updateField, "业务员");
                beforeData = getMsg(beforeData, "业务员:" + oldOrderInfo.getOrgSalesmanName());
                afterData = getMsg(afterData, "业务员:" + update.getOrgSalesmanName());
            }
            // Status is success even when nothing differed, in which case the three text fields
            // are empty strings.
            details.setResultStatus("修改成功");
            details.setUpdateField(updateField);
            details.setBeforeData(beforeData);
            details.setAfterData(afterData);
        }
        resultDetailsList.add(details);
    }


    /**
     * 销售退单修改业务员修改内容返回
     *
     * @param resultDetailsList 返回给页面的结果
     * @param update 修改后的售后单
     * @param salesReturn 修改前的售后单
     * @param errorMsg 错误信息
     */
    public void resetOrderInfoSalesmanMsg(List<ResetSalesmanResultDTO> resultDetailsList, SalesReturn update, SalesReturn salesReturn, String errorMsg) {
        if (null == salesReturn) {
            return;
        }
        ResetSalesmanResultDTO details = new ResetSalesmanResultDTO();
        details.setTradeOrderNo(salesReturn.getCode());
        // A blank return type gives an empty order type. Otherwise the code resolves it through
        // SalesReturnTypeEnum and dereferences the result, so the type must map to an enum value.
        details.setOrderType(StringUtils.isBlank(salesReturn.getType()) ? "" : SalesReturnTypeEnum.getEnum(salesReturn.getType()).getDesc());

        if (StringUtils.isNotEmpty(errorMsg)) {
            details.setErrorMsg(errorMsg);
            details.setResultStatus("修改失败");
        } else {
            String updateField = "";
            String beforeData = "";
            String afterData = "";
            if (null != update.getMdmDeptId() && null != salesReturn.getMdmDeptId() && !StringUtils.equalsIgnoreCase(update.getMdmDeptId().toString(), salesReturn.getMdmDeptId().toString())) {
                updateField = getMsg(updateField, "所属事业部");
                // When the stored department name is empty, the name is fetched from MDM by the
                // old department id, and only the first match is used. If MDM returns nothing,
                // beforeData gets no department line while afterData still gets one.
                if (StringUtils.isEmpty(salesReturn.getMdmDeptName())) {
                    CauseDeptDTO causeDeptDTO = new CauseDeptDTO();
                        causeDeptDTO.setIds(Arrays.asList(salesReturn.getMdmDeptId()));
                    List<CauseDeptVO> causeDeptVOS = mdmAdapter.queryCauseDeptList(causeDeptDTO);
                    CauseDeptVO causeDeptVO = null;
                    if (CollUtil.isNotEmpty(causeDeptVOS)) {
                        causeDeptVO = causeDeptVOS.get(0);
                        beforeData = getMsg(beforeData, "事业部:" + causeDeptVO.getName());
                    }
                } else {
                    beforeData = getMsg(beforeData, "事业部:" + salesReturn.getMdmDeptName());
                }
                afterData = getMsg(afterData, "事业部:" + update.getMdmDeptName());
            }
            if (null != update.getOrgSalesmanDeptId() && null != salesReturn.getOrgSalesmanDeptId() && !StringUtils.equalsIgnoreCase(update.getOrgSalesmanDeptId().toString(), salesReturn.getOrgSalesmanDeptId().toString())) {
                updateField = getMsg(updateField, "所属子部门");
                beforeData = getMsg(beforeData, "子部门:" + salesReturn.getOrgSalesmanDeptName());
                afterData = getMsg(afterData, "子部门:" + update.getOrgSalesmanDeptName());
            }
            if (null != update.getOrgSalesmanId() && null != salesReturn.getOrgSalesmanId() && !StringUtils.equalsIgnoreCase(update.getOrgSalesmanId().toString(), salesReturn.getOrgSalesmanId().toString())) {
                updateField = getMsg(updateField, "业务员");
                beforeData = getMsg(beforeData, "业务员:" + salesReturn.getOrgSalesmanName());
                afterData = getMsg(afterData, "业务员:" + update.getOrgSalesmanName());
            }
            details.setResultStatus("修改成功");
            details.setUpdateField(updateField);
            details.setBeforeData(beforeData);
            details.setAfterData(afterData);
        }
        resultDetailsList.add(details);
    }


    /**
     * Joins with CRLF and treats null or empty as "no text yet": getMsg("", "A") gives "A", and
     * getMsg("A", "B") gives "A\r\nB".
     */
    private String getMsg(String errorMsg, String msg) {
        return StringUtils.isNotEmpty(errorMsg) ? errorMsg + "\r\n" + msg : msg;
    }

    public void suppErrorMessageForSupplyCompany(List<Long> errorIds , List<BasicsBatchVO.ErrorMessage> errorMessageList,Long id,String billNo,String errorMsg ){
        // Keeps at most one message per id, so the first error recorded for a document wins and
        // later ones are dropped; the contains check scans the list linearly.
        if(CollUtil.isNotEmpty(errorIds) && errorIds.contains(id)) return;

        errorIds.add(id);
        BasicsBatchVO.ErrorMessage errorMessage = new BasicsBatchVO.ErrorMessage();
        errorMessage.setId(id);
        errorMessage.setBillNo(billNo);
        errorMessage.setMessage(errorMsg);
        errorMessageList.add(errorMessage);
    }
    //售后退单批量修改供货公司、销售公司
    public void resetOrderInfoCompanyMsg(int status, String errorMsg, SalesReturnDetailDTO salesReturn, List<SalesReturnGoods> salesReturnGoods, List<SalesReturnGift> salesReturnGifts, List<ResetSalesmanResultDTO> resultDetailsList) {
        // The return type goes to SalesReturnTypeEnum.getEnum without a blank check, so the caller
        // must supply a type that resolves.
        ResetSalesmanResultDTO resultDTO = new ResetSalesmanResultDTO();
        resultDTO.setTradeOrderNo(salesReturn.getSalesReturnCode());
        resultDTO.setOrderType(SalesReturnTypeEnum.getEnum(salesReturn.getType()).getDesc());

        // Only the NO code of YesOrNoForIntEnum counts as failure; any other status value is
        // treated as success.
        if (YesOrNoEnum.YesOrNoForIntEnum.NO.getCode() == status) {
            resultDTO.setErrorMsg(errorMsg);
            resultDTO.setResultStatus("修改失败");
            resultDetailsList.add(resultDTO);
        } else {
            resultDTO.setResultStatus("修改成功");
            String updateField = "";
            String beforeData = "";
            String afterData = "";
            // Goods are processed before gifts. Each changed line appends its own label, so two
            // goods with a changed sale company give updateField "销售公司\r\n销售公司". The before and
            // after entries are tagged with the SKU code so readers can match the lines up.
            if (CollectionUtils.isNotEmpty(salesReturnGoods)) {
                for (SalesReturnGoods returnGoods : salesReturnGoods) {
                    if(returnGoods.saleCompanyIsChanged()){
                        updateField = getMsg(updateField, "销售公司");
                        beforeData = getMsg(beforeData, "规格编码:" + returnGoods.getPsSkuCode() +",销售公司:"+ returnGoods.getSaleCompanyName());
                        afterData = getMsg(afterData, "规格编码:" + returnGoods.getPsSkuCode() +",销售公司:"+ returnGoods.getChangedSaleCompanyName());
                    }
                    if(returnGoods.supplyCompanyIsChanged()){
                        updateField = getMsg(updateField, "供货公司");
                        beforeData = getMsg(beforeData, "规格编码:" + returnGoods.getPsSkuCode() +",供货公司:"+ returnGoods.getSupplyCompanyName());
                        afterData = getMsg(afterData, "规格编码:" + returnGoods.getPsSkuCode() +",供货公司:"+ returnGoods.getChangedSupplyCompanyName());
                    }
                }
            }
            if (CollectionUtils.isNotEmpty(salesReturnGifts)) {
                for (SalesReturnGift gift : salesReturnGifts) {
                    if(gift.saleCompanyIsChanged()){
                        updateField = getMsg(updateField, "销售公司");
                        beforeData = getMsg(beforeData, "规格编码:" + gift.getPsSkuCode() +",销售公司:"+ gift.getSaleCompanyName());
                        afterData = getMsg(afterData, "规格编码:" + gift.getPsSkuCode() +",销售公司:"+ gift.getChangedSaleCompanyName());
                    }
                    if(gift.supplyCompanyIsChanged()){
                        updateField = getMsg(updateField, "供货公司");
                        beforeData = getMsg(beforeData, "规格编码:" + gift.getPsSkuCode() +",供货公司:"+ gift.getSupplyCompanyName());
                        afterData = getMsg(afterData, "规格编码:" + gift.getPsSkuCode() +",供货公司:"+ gift.getChangedSupplyCompanyName());
                    }
                }
            }
            resultDTO.setUpdateField(updateField);
            resultDTO.setBeforeData(beforeData);
            resultDTO.setAfterData(afterData);
            resultDetailsList.add(resultDTO);
        }
    }
    /**
     * Same joining rule as getMsg but with "<br>" as the separator: ("a", "b") gives "a<br>b", and
     * a null or empty first argument returns msg unchanged.
     */
    public String getErrorMsg(String errorMsg,String msg){
        if(StringUtils.isNotEmpty(errorMsg)){
            errorMsg += "<br>"+ msg;
        }else{
            errorMsg = msg;
        }
        return errorMsg;
    }
}
