package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.UpdateWrapper;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.fc.api.model.vo.ar.FcArExpenseVO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmItemUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmUpdateDto;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
public class SalesReturnBiz {

    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;
    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private SgInAdapter sgInAdapter;
    @Autowired
    private FcArAdapter fcArAdapter;
    @Autowired
    private CusAdapter cusAdapter;
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;
    @Autowired
    private OrderLogApi orderLogApi;

    private static final List<String> COLUMN_LIST = getColumnList();


    //业务员变更
    public void updateSalesman(Long salesReturnId, Long orgSalesmanId) {

        //获取退货订单信息
        SalesReturn salesReturn = querySalesReturn(salesReturnId);

        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());

        List<SalesReturnGoods> salesReturnGoodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        List<SalesReturnGiftDTO> salesReturnGiftDTOList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
        //校验客户与新业务员的关系 以及  商品的品牌
        checkCustomerSalesmanRelation(orderInfo.getCusCustomerId(), orgSalesmanId, salesReturnGoodsList, salesReturnGiftDTOList);


        SalesmanDTO salesmanDTO = new SalesmanDTO();
        salesmanDTO.setId(orgSalesmanId);

        SalesmanVO salesmanVO = mdmAdapter.querySalesmanDetail(salesmanDTO);
        SalesReturn updateSalesReturn = new SalesReturn();
        // 1.更新售后单
        updateSalesReturn.setId(salesReturnId);
        // The code is copied into the update object because the stock update below uses it as the
        // source bill number, and the log needs it too.
        updateSalesReturn.setCode(salesReturn.getCode()); //更新日志表所需参数

        updateSalesReturn.setOrgSalesmanId(orgSalesmanId);
        updateSalesReturn.setOrgSalesmanName(salesmanVO.getName());
        updateSalesReturn.setOrgSalesmanThirdCode(salesmanVO.getThirdPlatformCode());
        updateSalesReturn.setOrgSalesmanDeptId(salesmanVO.getMdmCauseDeptId());
        updateSalesReturn.setOrgSalesmanDeptName(salesmanVO.getMdmCauseDeptName());
        updateSalesReturn.setOrgSalesmanDeptThirdCode(salesmanVO.getDeptThirdPlatformCode());
        updateSalesReturn.setOrgSalesmanCauseDeptId(salesmanVO.getBusinessDeptId());
        updateSalesReturn.setOrgSalesmanCauseDeptName(salesmanVO.getBusinessDeptName());

        // The return type is converted to the finance-side bill type. Receivables are looked up by
        // source bill, that type and the return id together.
        String type = salesReturnRefundBiz.salesReturnTypeAdapt(salesReturn.getType());

        FcArExpenseDTO fcArExpenseDTO = new FcArExpenseDTO();
        fcArExpenseDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
        fcArExpenseDTO.setSourceBillType(type);
        fcArExpenseDTO.setSourceBillId(salesReturnId);
        //获取应收金额列表
        List<FcArExpenseVO> fcArExpenseVOList = fcArAdapter.queryArExpense(fcArExpenseDTO);
        List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
        // When there are no receivables for this return, the finance handler is never called. Only
        // the sales return and the inbound confirm bill get the new salesman.
        if (CollUtil.isNotEmpty(fcArExpenseVOList)) {
            fcArExpenseVOList.forEach(fcArExpenseVO -> {
                FcArExpenseDTO updateFcArExpenseDTO = new FcArExpenseDTO();
                updateFcArExpenseDTO.setId(fcArExpenseVO.getId());
                // The values are read from updateSalesReturn, so every salesman field must be set
                // on it before this loop runs.
                updateFcArExpenseDTO.setOrgSalesmanId(updateSalesReturn.getOrgSalesmanId());
                updateFcArExpenseDTO.setOrgSalesmanName(updateSalesReturn.getOrgSalesmanName());
                updateFcArExpenseDTO.setOrgSalesmanThirdCode(updateSalesReturn.getOrgSalesmanThirdCode());
                updateFcArExpenseDTO.setOrgSalesmanDeptId(updateSalesReturn.getOrgSalesmanDeptId());
                updateFcArExpenseDTO.setOrgSalesmanDeptName(updateSalesReturn.getOrgSalesmanDeptName());
                updateFcArExpenseDTO.setOrgSalesmanThirdCode(updateSalesReturn.getOrgSalesmanThirdCode());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptId(updateSalesReturn.getOrgSalesmanCauseDeptId());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptName(updateSalesReturn.getOrgSalesmanCauseDeptName());
                updateFcArExpenseDTO.setOrgSalesmanCauseDeptThirdCode(updateSalesReturn.getOrgSalesmanCauseDeptThirdCode());
                fcArExpenseDTOList.add(updateFcArExpenseDTO);
            });

            OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
            handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
            fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);

        }
        // Finance is updated first, then the sales return, then stock. Each one is a separate
        // call, so a failure in a later step leaves the earlier ones already applied.
        updateSalesReturn(updateSalesReturn);
        //批量修改业务员
        updateSgPhyInConfirmBill(salesReturnGoodsList, salesReturnGiftDTOList, updateSalesReturn);

    }

    /**
     * 业务员变动 更新退货入库确认单
     */
    private void updateSgPhyInConfirmBill(List<SalesReturnGoods> updateSalesReturnGoodsList, List<SalesReturnGiftDTO> salesReturnGiftDTOList, SalesReturn salesReturn) {
        // 参数
        List<SgPhyInConfirmBillUpdateDto> sgPhyInConfirmBillUpdateDtoList = new ArrayList<>();
        // One confirm bill is sent for the whole return. It is identified by the return code and
        // the sale-return source type, and it carries one item per goods or gift SKU.
        SgPhyInConfirmBillUpdateDto sgPhyInConfirmBillUpdateDto = new SgPhyInConfirmBillUpdateDto();
        // 主表
        SgPhyInConfirmUpdateDto main = new SgPhyInConfirmUpdateDto();
        main.setSourceBillNo(salesReturn.getCode());
        main.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());


        List<SgPhyInConfirmItemUpdateDto> sgPhyInConfirmItemUpdateDtoList = new ArrayList<>();

        for (SalesReturnGoods salesReturnGoods : updateSalesReturnGoodsList) {
            SgPhyInConfirmItemUpdateDto item = new SgPhyInConfirmItemUpdateDto();
            // The return salesman and the order salesman on each item are both set to the new
            // salesman.
            item.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
            item.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
            item.setPsCSkuEcode(salesReturnGoods.getPsSkuCode());
            sgPhyInConfirmItemUpdateDtoList.add(item);
        }

        for (SalesReturnGiftDTO salesReturnGift : salesReturnGiftDTOList) {
            SgPhyInConfirmItemUpdateDto item = new SgPhyInConfirmItemUpdateDto();
            item.setReturnOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setReturnOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanId(salesReturn.getOrgSalesmanId());
            item.setOrgSalesmanName(salesReturn.getOrgSalesmanName());
            item.setOrgSalesmanDeptId(salesReturn.getOrgSalesmanDeptId());
            item.setOrgSalesmanDeptName(salesReturn.getOrgSalesmanDeptName());
            item.setPsCSkuEcode(salesReturnGift.getPsSkuCode());
            sgPhyInConfirmItemUpdateDtoList.add(item);
        }

        sgPhyInConfirmBillUpdateDto.setMain(main);
        sgPhyInConfirmBillUpdateDto.setItemList(sgPhyInConfirmItemUpdateDtoList);
        sgPhyInConfirmBillUpdateDtoList.add(sgPhyInConfirmBillUpdateDto);

        sgInAdapter.updateSalesman(sgPhyInConfirmBillUpdateDtoList);
    }


    /**
     * 校验客户与新业务员的关系 以及  商品的品牌
     */
    public void checkCustomerSalesmanRelation(Long customerId, Long salesmanId, List<SalesReturnGoods> salesReturnGoodsList
            , List<SalesReturnGiftDTO> salesReturnGiftDTOList) {

        // Both the customer and the new salesman must be given before any remote lookup is made.
        AssertUtils.isFalse(customerId == null || salesmanId == null, "客户/业务员不能为空！");

        //通过客户id 查询关系
        CustomerQueryInfoDTO queryInfoDTO = new CustomerQueryInfoDTO();
        queryInfoDTO.setCusCustomerId(customerId);
        queryInfoDTO.setMdmSalesmanId(salesmanId);
        // The query is filtered by customer and salesman together, so an empty result means this
        // salesman has no relation with the customer, whatever the brand.
        List<CustomerSalesmanVO> salesmanVOList = cusAdapter.selectCustomerManageInfoList(queryInfoDTO);

        AssertUtils.isFalse(CollectionUtils.isEmpty(salesmanVOList), "所选业务员与当前订单客户没有关联关系，请检查！");
        //校验客户与业务员的品牌是否与商品品牌一致
        Map<Long, CustomerSalesmanVO> voMap = salesmanVOList.stream().collect(Collectors.toMap(CustomerSalesmanVO::getPsBrandId, Function.identity()));


        // These are sets, so a brand shared by several lines appears only once in the message.
        Set<String> goodsSb = new HashSet<>();
        Set<String> giftSb = new HashSet<>();
        for (int i = 0; i < salesReturnGoodsList.size(); i++) {
            SalesReturnGoods goods = salesReturnGoodsList.get(i);
            // Lines that are composition details are checked by their composition brand. All other
            // lines are checked by their own product brand.
            if (StringUtils.equals(goods.getIsCompositionDetails(), FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
                if (ObjectUtil.isNull(voMap.get(goods.getCompositionBrandId()))) {
                    goodsSb.add(goods.getCompositionBrandName());
                }
            } else {
                if (ObjectUtil.isNull(voMap.get(goods.getPsBrandId()))) {
                    goodsSb.add(goods.getPsBrandName());
                }
            }
        }

        for (int i = 0; i < salesReturnGiftDTOList.size(); i++) {
            SalesReturnGiftDTO giftDTO = salesReturnGiftDTOList.get(i);
            if (StringUtils.equals(giftDTO.getIsCompositionDetails(), FcCommonEnum.YesOrNoStrEnum.YES.getValue())) {
                if (ObjectUtil.isNull(voMap.get(giftDTO.getCompositionBrandId()))) {
                    giftSb.add(giftDTO.getCompositionBrandName());
                }
            } else {
                if (ObjectUtil.isNull(voMap.get(giftDTO.getPsBrandId()))) {
                    giftSb.add(giftDTO.getPsBrandName());
                }
            }
        }

        // The brand names are joined with "、". For example, brands A and B give "商品的品牌【
        // A、B】不是该业务员负责的品牌，请检查！</br>". The trailing </br> is kept for HTML display of the message.
        String goodsStr = "";
        if (CollUtil.isNotEmpty(goodsSb)) {
            String string = StringUtils.join(goodsSb, "、");
            goodsStr = "商品的品牌【 " + string + "】不是该业务员负责的品牌，请检查！</br>";
        }
        // Assert.isTrue throws IllegalArgumentException with the built text whenever any goods
        // brand is uncovered. Nothing is written before this point, so a failed check leaves the
        // return untouched.
        Assert.isTrue(StringUtils.isEmpty(goodsStr), goodsStr);


    }


    /**
     * 根据批次号查询 不同状态的售后单数量
     */
    public Map selectTabCount(SalesReturnQueryDTO dto) {
        // The query filters on batchNo, so the return batch number is copied into it before
        // counting.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        Map map = new HashMap();
        //售后新增里面有 是否是换货、是否是补货,前台传过的是多个参数的集合，例如 同时勾选了除是和否, 6种状态同时勾选)，需要将条件置空
        dealSearchParams(dto);
        // Replenishment orders are counted by check status. All other types are counted by return
        // status.
        List<String> typeList = dto.getTypeList();
        //补货订单
        if (typeList.contains(SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType())) {
            // The same dto is reused for every count. Only one status field changes between
            // queries, so the other filters stay identical across the tabs.
            dto.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);
            Long uncheck = salesReturnService.queryAllSalesReturn(dto);
            map.put("uncheck", uncheck);

            dto.setCheckStatus(SalesReturnCheckStatusConstants.CHECKING);
            Long checking = salesReturnService.queryAllSalesReturn(dto);
            map.put("checking", checking);

            dto.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
            Long reject = salesReturnService.queryAllSalesReturn(dto);
            map.put("reject", reject);

        } else {
            //未审核
            dto.setStatus(SalesReturnStatusEnum.RETURN_NOT_REVIEWED.getCode());
            Long returnNotReviewed = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnNotReviewed", returnNotReviewed);
            //待审核
            dto.setStatus(SalesReturnStatusEnum.RETURN_PENDING_REVIEWED.getCode());
            Long returnPendingReviewed = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnPendingReviewed", returnPendingReviewed);
            //待入库
            dto.setStatus(SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode());
            Long returnPendingStorage = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnPendingStorage", returnPendingStorage);
            //仓库入库中
            dto.setStatus(SalesReturnStatusEnum.RETURN_FOR_STORAGE.getCode());
            Long returnForStorage = salesReturnService.queryAllSalesReturn(dto);
            map.put("returnForStorage", returnForStorage);
            //已完成
            dto.setStatus(SalesReturnStatusEnum.FINISHED.getCode());
            Long finished = salesReturnService.queryAllSalesReturn(dto);
            map.put("finished", finished);

            //已取消
            dto.setStatus(SalesReturnStatusEnum.CANCELLED.getCode());
            Long cancelled = salesReturnService.queryAllSalesReturn(dto);
            map.put("cancelled", cancelled);
        }
        // The map keys are the tab names returned to the caller. Values are the counts returned by
        // queryAllSalesReturn.
        return map;
    }


    /**
     * 是否是换货、是否是补货,前台传过的是多个参数的集合，例如 同时勾选了除是和否（2个参数),特殊处理 将条件置空
     * 例如 同时勾选了除是和否（2个参数), 6种状态同时勾选
     */
    public void dealSearchParams(SalesReturnQueryDTO dto) {
        //是否是换货
        List<String> isExchangeGoodsList = dto.getIsExchangeGoodsList();
        // More than one selected value means both yes and no were chosen, which is the same as no
        // filter, so the list is dropped. A single value is turned into the scalar equality
        // filter.
        if (CollUtil.isNotEmpty(isExchangeGoodsList) && isExchangeGoodsList.size() > 1) {
            dto.setIsExchangeGoodsList(null);
        } else if (CollUtil.isNotEmpty(isExchangeGoodsList)) {
            dto.setIsExchangeGoods(isExchangeGoodsList.get(0));
        }
        //例如 同时勾选了除是和否（2个参数), 6种状态同时勾选  置空
        List<String> isReplenishGoodsList = dto.getIsReplenishGoodsList();
        if (CollUtil.isNotEmpty(isReplenishGoodsList) && isReplenishGoodsList.size() > 1) {
            dto.setIsReplenishGoods(null);
        } else if (CollUtil.isNotEmpty(isReplenishGoodsList)) {
            dto.setIsReplenishGoods(isReplenishGoodsList.get(0));
        }

        // This runs after the yes/no handling and converts the dto parameters listed in
        // COLUMN_LIST.
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
    }

    /**
     * 详情跳转
     */
    public SalesReturn querySalesReturnByCode(String salesReturnCode) {
        // When the code is empty the condition is skipped, so the query runs with no code filter
        // at all.
        return salesReturnService.getOne(new QueryWrapper<SalesReturn>().lambda().eq(!StringUtil.isEmpty(salesReturnCode), SalesReturn::getCode, salesReturnCode));
    }


    /**
     * 售后订单反审核 操作
     */
    public void cancelCheck(Long id) {
        //更新售后单
        SalesReturn updateSalesReturn = new SalesReturn();
        //处理信息
        final UpdateWrapper<SalesReturn> updateWrapper = new UpdateWrapper<>();
        // The status goes back to unchecked and the check status back to UNCHECK. check_time is
        // cleared through the wrapper because a null field on the entity would not be written.
        updateWrapper.set("status", SalesReturnStatusConstants.RETURN_UNCHECK)
                .set("check_status", SalesReturnCheckStatusConstants.UNCHECK)
                .set("check_time", null).eq("id", id);
        salesReturnService.update(updateSalesReturn, updateWrapper);

        // The log entry is keyed by the return id as a string, and it is written only after the
        // update call has returned.
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(id));
        saveLogDTO.setBizType("2");
        saveLogDTO.setValue("取消审核");
        //调用保存日志接口
        orderLogApi.saveLog(saveLogDTO);
    }


}
