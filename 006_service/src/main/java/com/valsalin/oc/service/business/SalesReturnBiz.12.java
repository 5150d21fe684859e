package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.google.common.collect.Maps;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.oc.api.model.vo.OcBasicsBatchVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import com.valsalin.oc.dao.repository.impl.OcSalesReturnRefundServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyUpdateLogisticDTO;

import jakarta.annotation.Resource;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {


    @Autowired
    OrderUserInfoBiz orderUserInfoBiz;

    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private SalesReturnServiceImpl salesReturnService;

    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private OcSalesReturnRefundServiceImpl ocSalesReturnRefundService;

    @Resource
    private PsStoreAdapter psStoreAdapter;

    @Autowired
    private PermissionBiz permissionBiz;

    /**
     * Builds the batch result dialog. salesReturnIds are the failed ones; ids is the full request,
     * used only for its size. A per-id message from map wins over msg whenever map is non-empty,
     * so an id missing from a non-empty map gets a null message.
     */
    public OcBasicsBatchVO getBasicsBatchVO(List<Long> salesReturnIds, List<Long> ids, String msg, Map<Long, String> map, String title, Boolean isConfirm) {

        List<OcBasicsBatchVO.ErrorMessage> errorMessageList = new ArrayList<>();
        Set<Long> errorIdSet = new HashSet<>();

        if (CollUtil.isNotEmpty(salesReturnIds)) {
            List<SalesReturn> errorSalesReturnList = salesReturnService.listByIds(salesReturnIds);

            for (SalesReturn salesReturn : errorSalesReturnList) {
                OcBasicsBatchVO.ErrorMessage errorMessage = new OcBasicsBatchVO.ErrorMessage();

                // Failures are counted by distinct id, so a duplicate id in salesReturnIds is
                // counted once. Ids no longer found by listByIds are not counted as failures at
                // all.
                errorIdSet.add(salesReturn.getId());
                if (CollUtil.isNotEmpty(map)) {
                    String message = map.get(salesReturn.getId());
                    errorMessage.setMessage(message);
                } else {
                    errorMessage.setMessage(msg);
                }
                errorMessage.setId(salesReturn.getId());
                errorMessage.setBillNo(salesReturn.getCode());
                errorMessageList.add(errorMessage);
            }
        }

        List<Long> errorIds = new ArrayList<>(errorIdSet);
        OcBasicsBatchVO basicsBatchVO = new OcBasicsBatchVO(errorIds, errorMessageList);
        basicsBatchVO.setTotal(ids.size());
        basicsBatchVO.setErrorTotal(errorIds.size());
        // Success is derived as total minus failures, e.g. 10 requested and 3 failed gives 7.
        basicsBatchVO.setSuccessTotal(basicsBatchVO.getTotal() - basicsBatchVO.getErrorTotal());
        basicsBatchVO.setIsBatch(true);
        List<OcBasicsBatchVO.Column> columnList = new ArrayList<>();
        OcBasicsBatchVO.Column column = new OcBasicsBatchVO.Column();
        column.setLabel("订单号");
        column.setProp("billNo");
        columnList.add(column);
        OcBasicsBatchVO.Column messageColumn = new OcBasicsBatchVO.Column();
        messageColumn.setLabel("执行结果");
        messageColumn.setProp("message");
        columnList.add(messageColumn);
        basicsBatchVO.setColumnList(columnList);
        // isConfirm is unboxed here, so a null value throws before the title is set.
        if (isConfirm) {
            basicsBatchVO.setErrorMessageTitle(title);
        } else {
            basicsBatchVO.setErrorMessageTitle("以下订单执行失败");
        }
        basicsBatchVO.setIsConfirm(isConfirm);
        return basicsBatchVO;

    }


    public List<SalesReturn> querySalesReturns(List<Long> ids) {
        return salesReturnService.listByIds(ids);
    }

    public List<SalesReturnDetailDTO> querySalesReturnDTOs(List<Long> ids) {
        return salesReturnService.querySalesReturnDTOs(ids);
    }


    /**
     * 查询已有oaId但未获取到oaCode的售后单列表，每次最多50条
     */
    public List<SalesReturn> getNotOaCodeList() {
        LambdaQueryWrapper<SalesReturn> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper
                .isNotNull(SalesReturn::getOaId)
                .isNull(SalesReturn::getOaCode)
                .last(" limit 50");
        return salesReturnService.list(queryWrapper);
    }

    /**
     * 撤销校验
     */
    public Map<String, List<String>> checkRevokeSalesReturn(List<Long> ids) {
        List<SalesReturn> salesReturns = querySalesReturns(ids);
        Assert.isTrue(CollUtil.isNotEmpty(salesReturns), "售后单不存在");
        Map<String, List<String>> map = new HashMap<>();
        for (SalesReturn salesReturn : salesReturns) {
            Long salesReturnId = salesReturn.getId();
            if (SalesReturnCheckStatusConstants.CHECKING.equals(salesReturn.getCheckStatus())) {
                List<SalesReturn> salesReturnList = salesReturnService.listByOaId(salesReturn.getOaId());
                // The CHECKING branch regroups every return sharing this OA process, not just the
                // selected one, so the revoke prompt lists all bills that will be affected
                // together.
                List<SalesReturn> emptyOaCodeList = salesReturnList.stream().filter(salesReturnDTO -> StringUtils.isEmpty(salesReturnDTO.getOaCode())).collect(Collectors.toList());
                List<SalesReturn> oaCodeList = salesReturnList.stream().filter(salesReturnDTO -> StringUtils.isNotEmpty(salesReturnDTO.getOaCode())).collect(Collectors.toList());
                Map<String, List<SalesReturn>> oaCodeCollect = oaCodeList.stream().collect(Collectors.groupingBy(SalesReturn::getOaCode));
                // Returns whose OA code has not come back yet are grouped by OA id instead; all
                // such groups are written under the empty-string key, so a later group overwrites
                // an earlier one there.
                Map<String, List<SalesReturn>> oaIdCollect = emptyOaCodeList.stream().collect(Collectors.groupingBy(SalesReturn::getOaId));

                // Entries go into the shared map with put, so a key already filled by an earlier
                // selected return is replaced, not merged; returns in the same OA process produce
                // the same list, so nothing is lost for them.
                for (Map.Entry<String, List<SalesReturn>> stringListEntry : oaCodeCollect.entrySet()) {
                    String oaCode = stringListEntry.getKey();
                    List<SalesReturn> oaCodeValue = stringListEntry.getValue();
                    // The set step only drops duplicate entity objects; the code list itself may
                    // still repeat if two returns carry the same code.
                    List<String> codeList = oaCodeValue.stream().collect(Collectors.toSet()).stream().map(SalesReturn::getCode).collect(Collectors.toList());
                    map.put(oaCode, codeList);
                }
                for (Map.Entry<String, List<SalesReturn>> stringListEntry : oaIdCollect.entrySet()) {
                    List<SalesReturn> oaIdValue = stringListEntry.getValue();
                    List<String> codeList = oaIdValue.stream().collect(Collectors.toSet()).stream().map(SalesReturn::getCode).collect(Collectors.toList());
                    map.put("", codeList);
                }

            } else {
                //针对仅退款
                if (SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType().equals(salesReturn.getType()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(salesReturn.getType())) {
                    getRevokeCodeMap(map, salesReturnId);
                } else {
                    //针对已审核
                    if (SalesReturnCheckStatusConstants.CHECKED.equals(salesReturn.getCheckStatus())) {
                        getRevokeCodeMap(map, salesReturnId);
                    }
                }

            }

        }

        return map;
    }

    /**
     * Looks up the refund OA id of this one return, then reloads every return detail sharing that
     * refund OA id, and adds their codes to the map keyed by refund OA code, or by the empty
     * string when the code is not yet known.
     */
    public void getRevokeCodeMap(Map<String, List<String>> map, Long salesReturnId) {
        List<SalesReturnDetailDTO> salesReturnDetailDTOList = salesReturnService.querySalesReturnDTOs(Arrays.asList(salesReturnId));
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            SalesReturnDetailDTO salesReturnDetailDTO = salesReturnDetailDTOList.get(0);

            // If the first lookup returns nothing, the list stays empty and the method leaves the
            // map unchanged.
            salesReturnDetailDTOList = salesReturnService.querySalesReturnDTOsByOaId(salesReturnDetailDTO.getRefundOaId());
        }
        if (CollUtil.isNotEmpty(salesReturnDetailDTOList)) {
            List<SalesReturnDetailDTO> emptyOaCodeList = salesReturnDetailDTOList.stream().filter(detail -> StringUtils.isEmpty(detail.getRefundOaCode())).collect(Collectors.toList());
            List<SalesReturnDetailDTO> oaCodeList = salesReturnDetailDTOList.stream().filter(detail -> StringUtils.isNotEmpty(detail.getRefundOaCode())).collect(Collectors.toList());
            Map<String, List<SalesReturnDetailDTO>> oaCodeCollect = oaCodeList.stream().collect(Collectors.groupingBy(SalesReturnDetailDTO::getRefundOaCode));
            Map<String, List<SalesReturnDetailDTO>> oaIdCollect = emptyOaCodeList.stream().collect(Collectors.groupingBy(SalesReturnDetailDTO::getRefundOaId));

            for (Map.Entry<String, List<SalesReturnDetailDTO>> stringListEntry : oaCodeCollect.entrySet()) {
                String oaCode = stringListEntry.getKey();
                List<SalesReturnDetailDTO> oaCodeValue = stringListEntry.getValue();
                List<String> codeList = oaCodeValue.stream().collect(Collectors.toSet()).stream().map(SalesReturnDetailDTO::getSalesReturnCode).collect(Collectors.toList());
                map.put(oaCode, codeList);
            }
            for (Map.Entry<String, List<SalesReturnDetailDTO>> stringListEntry : oaIdCollect.entrySet()) {
                List<SalesReturnDetailDTO> oaIdValue = stringListEntry.getValue();
                List<String> codeList = oaIdValue.stream().collect(Collectors.toSet()).stream().map(SalesReturnDetailDTO::getSalesReturnCode).collect(Collectors.toList());
                map.put("", codeList);
            }


        }

    }


    /**
     * 改变售后单oaCode的值
     *
     * @param processInstanceId 流程实例id
     * @param businessId        写入oaCode的业务id
     */
    public void updateBusinessIdByProcessInstanceId(String processInstanceId, String businessId) {
        List<SalesReturn> salesReturns = salesReturnService.listByOaId(processInstanceId);
        List<SalesReturn> updateList = new ArrayList<>();
        for (SalesReturn salesReturn : salesReturns) {
            SalesReturn update = new SalesReturn();
            update.setId(salesReturn.getId());
            update.setOaCode(businessId);
            // Fills the system audit fields, such as modifier and time, before the partial update.
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
            updateList.add(update);
        }
        salesReturnService.updateBatchById(updateList);
    }

    /**
     * 封装impl返回 Map<Long, OcSalesReturnRefund>
     */
    public Map<Long, OcSalesReturnRefund> getSalesReturnRefundMap(List<SalesReturnVO> salesReturnVOList) {
        //只查已完成的非补货售后单及仅退款售后单的退款信息
        List<Long> salesReturnIds = salesReturnVOList.stream().
                filter(o -> !SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(o.getType()) && SalesReturnStatusEnum.FINISHED.getCode().equals(o.getStatus()) || SalesReturnTypeEnum.REFUND_MONEY.getType().equals(o.getType()))
                .map(SalesReturnVO::getId).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(salesReturnIds)) {
            List<OcSalesReturnRefund> refundList = ocSalesReturnRefundService.queryBySalesReturnIds(salesReturnIds);
            if (CollUtil.isNotEmpty(refundList)) {
                // toMap throws on a second refund row for the same return id, so at most one
                // refund per return is expected here.
                return refundList.stream().collect(Collectors.toMap(OcSalesReturnRefund::getOcSalesReturnId, Function.identity()));
            }
        }
        return Maps.newHashMap();
    }

    /**
     * 修改售后单物流
     */
    public void updateSalesReturnLogistics(Long salesReturnId, Long logisticsCompanyId, String logisticsExpressNo) {
        LogisticsCompanyDTO logisticsCompanyDTO = new LogisticsCompanyDTO();
        logisticsCompanyDTO.setId(logisticsCompanyId);
        // The company is resolved before the return is checked; a null detail would fail at the
        // name lookup below after the existence check.
        LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(logisticsCompanyDTO);
        SalesReturn salesReturn = this.salesReturnService.getById(salesReturnId);
        Assert.notNull(salesReturn, "当前售后单不存在");
        SalesReturn updateSalesReturn = new SalesReturn();
        updateSalesReturn.setId(salesReturnId);
        updateSalesReturn.setMdmLogisticsCompanyId(logisticsCompanyId);
        updateSalesReturn.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        updateSalesReturn.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
        updateSalesReturn.setLogisticsExpressNo(logisticsExpressNo);
        // The return is updated before the warehouse call; if updateLogistic fails, the return
        // keeps the new logistics unless an outer transaction rolls back.
        this.salesReturnService.updateById(updateSalesReturn);

        // 同步修改入库单物流单号
        SgBPhyUpdateLogisticDTO dto = new SgBPhyUpdateLogisticDTO();
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        dto.setSourceBillId(salesReturnId);
        // The bill number comes from the record loaded earlier, since the partial update object
        // carries no code.
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setCpCLogisticsId(logisticsCompanyId);
        dto.setCpCLogisticsEcode(logisticsCompanyVO.getThirdCode());
        dto.setCpCLogisticsEname(logisticsCompanyVO.getLogisticsCompanyName());
        dto.setLogisticNumber(logisticsExpressNo);
        sgInAdapter.updateLogistic(dto);

    }


    /**
     * 处理用户信息权限
     */
    private void getQueryOrderInfoDTO(SalesPageQueryDTO dto, LoginUserInfo userInfo) {
        // 获取当前用户的店铺
        Long psStoreId = orderUserInfoBiz.getPsStoreId(userInfo);
        dto.setPsStoreId(psStoreId);
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);
        // A missing store stops the query instead of widening it to all stores.
        Assert.isTrue(null != storeVO, "店铺不存在！");
        // Store type "1" is compared case-insensitively; any other type, or a null type, leaves
        // the creator filter unset.
        boolean isIapStore = StringUtils.equalsIgnoreCase("1", storeVO.getStoreType());
        if (isIapStore) {
            // 店铺类型为1时只允许查看本人记录，其余都允许
            dto.setCreateUserId(userInfo.getUserId());
        }
        // 内部客户可以看到内部客户订单
        dto.setIsInternalStaff(orderUserInfoBiz.getIsInternalStaff(userInfo));

    }


    /**
     * 加权限处理
     */
    private void buildSubAccountPermission(SalesPageQueryDTO dto, LoginUserInfo userInfo) {
        if (null != userInfo) {
            // mini，pc分开校验
            boolean isMiniVisit = false, isPcVisit = false;
            // actionId stays 0 only on the default path, which is never used because the
            // permission check runs only for mini or PC logins.
            long actionId = 0;
            // A null login source throws here, since switching on a null enum is not allowed.
            switch (userInfo.getLoginFrom()) {
                case xqy_mall_miniapp:
                    isMiniVisit = true;
                    actionId = OcConstants.PF_SALES_RETURN_mini_SUB_ACCOUNT_ACTION_ID;
                    break;
                case xqy_mall_pc:
                    isPcVisit = true;
                    actionId = OcConstants.PF_SALES_RETURN_SUB_ACCOUNT_ACTION_ID;
                    break;
                default:
                    break;
            }

            if (isMiniVisit || isPcVisit) {
                //查子账号权限信息
                boolean subPermission = permissionBiz.checkActionPermission(userInfo.getLoginFrom().name(), actionId);
                // With the sub-account permission the query is narrowed to rows tied to this user
                // as sub-creator; without it no such filter is added.
                if (subPermission) {
                    dto.setSubCreateUserId(userInfo.getUserId());
                }
            }
        }
    }

}
