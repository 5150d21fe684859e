package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.conditions.Wrapper;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.support.SFunction;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.handler.OcSalesReturnRefundHandlerDTO;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.oc.api.model.vo.sales.SalesReturnVO;
import com.valsalin.oc.dao.repository.OcSalesReturnRefundService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.refund.OcSalesReturnRefundQueryDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.fc.FcHandlerAdapter;
import com.valsalin.oc.service.constant.SalesReturnRefundStatusConstants;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnRefundBiz {
    @Autowired
    OcSalesReturnRefundService salesReturnRefundService;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private SalesReturnService salesReturnService;
    @Autowired
    private FcHandlerAdapter fcHandlerAdapter;
    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;
    @Autowired
    SalesReturnGetArExpenseBiz salesReturnGetArExpenseBiz;
    @Autowired
    CalcCanRefundBiz calcCanRefundBiz;
    @Autowired
    SalesReturnGoodsService salesReturnGoodsService;
    private static final List<String> COLUMN_LIST = getColumnList();

    public void insertExpense(){
        // Only returns of the money-without-goods type are considered. A return contributes
        // expenses only when its refund is refunded or on account.
        List<SalesReturn> salesReturns = salesReturnService.list(new QueryWrapper<SalesReturn>().lambda()
                .eq(SalesReturn::getType, SalesReturnTypeEnum.RETURN_MONEY_NOT_RETURN_GOODS.getType()));
        List<FcArExpenseDTO> fcArExpenseDTOList = new ArrayList<>();
        for (int i = 0; i < salesReturns.size(); i++) {
            SalesReturn salesReturn = salesReturns.get(i);
            // getOne expects at most one matching refund per return. Each goods line and each gift
            // line then produces its own expense entry.
            OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundService.getOne(new QueryWrapper<OcSalesReturnRefund>().lambda()
                    .eq(OcSalesReturnRefund::getOcSalesReturnId, salesReturn.getId())
                    .and(wrapper -> wrapper.eq(OcSalesReturnRefund::getStatus, SalesReturnRefundStatusConstants.REFUNDED)
                            .or().eq(OcSalesReturnRefund::getStatus, SalesReturnRefundStatusConstants.ON_ACCOUNT)));
            if (ObjectUtil.isNotNull(ocSalesReturnRefund)) {
                OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsBiz.getBySalesReturnId(salesReturn.getId());
                for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                    FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, salesReturnGood,null,ocSalesReturnRefund);
                    fcArExpenseDTOList.add(arExpenseDTO);
                }
                List<SalesReturnGift> salesReturnGifts = salesReturnGiftBiz.getBySalesReturnId(salesReturn.getId());
                for (SalesReturnGift salesReturnGift : salesReturnGifts) {
                    FcArExpenseDTO arExpenseDTO = salesReturnGetArExpenseBiz.getArExpenseDTO(salesReturn, orderInfo, null,salesReturnGift,ocSalesReturnRefund);
                    fcArExpenseDTOList.add(arExpenseDTO);
                }
            }
        }
        OcSalesReturnRefundHandlerDTO handlerDTO = new OcSalesReturnRefundHandlerDTO();
        handlerDTO.setFcArExpenseDTOList(fcArExpenseDTOList);
        // Sent once for the whole batch, even when the list is empty.
        fcHandlerAdapter.ocSalesReturnConfirmHandler(handlerDTO);
    }

    public Map selectTabCount(OcSalesReturnRefundQueryDTO dto) {
        // The shared query expects the batch number in batchNo, so the sales-return batch number
        // is copied there before the filters are built.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        Map map = new HashMap<>();
        this.dealSearchParams(dto);
        // The same dto is reused for four counts, and only the status changes between them. Every
        // other filter set by dealSearchParams applies to all four tabs alike.
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.UNREFUND);
        Long unRefund = salesReturnRefundService.queryAllRefund(dto);
        map.put("unRefund", unRefund);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.CHECK_REFUND);
        Long checkRefund = salesReturnRefundService.queryAllRefund(dto);
        map.put("checkRefund", checkRefund);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.TO_BE_REFUNDED);
        Long toBeRefunded = salesReturnRefundService.queryAllRefund(dto);
        map.put("toBeRefunded", toBeRefunded);
        dto.setSalesReturnRefundStatus(SalesReturnRefundStatusConstants.TO_BE_ON_ACCOUNT);
        Long toBeOnAccount = salesReturnRefundService.queryAllRefund(dto);
        map.put("toBeOnAccount", toBeOnAccount);
        return map;
    }

    public void dealSearchParams(OcSalesReturnRefundQueryDTO dto) {
        List<String> isExchangeGoodsList = dto.getIsExchangeGoodsList();
        //多选是否换货时不按该条件过滤，单选时转为单值条件
        if (CollUtil.isNotEmpty(isExchangeGoodsList) && isExchangeGoodsList.size() > 1) {
            dto.setIsExchangeGoodsList(null);
        } else if (CollUtil.isNotEmpty(isExchangeGoodsList)) {
            dto.setIsExchangeGoods(isExchangeGoodsList.get(0));
        }
        if (StringUtils.isNotEmpty(dto.getReasonTypeStr())) {
            // The reason types arrive comma separated, e.g. "1,3" becomes ["1","3"]. Empty
            // segments between commas are kept as empty strings.
            List<String> reasonList = Arrays.asList(dto.getReasonTypeStr().split(","));
            dto.setReasonTypes(reasonList);
        }
        // Run last so that the column conversion sees the parameters already adjusted above.
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
    }

    public SalesReturnStatisticsDTO selectPageConfigStatistics(OcSalesReturnRefundQueryDTO dto) {
        this.dealSearchParams(dto);
        Integer pageIndex = dto.getIndex();
        Integer pageSize = dto.getSize();
        if (ObjectUtil.isNotNull(pageIndex) && ObjectUtil.isNotNull(pageSize)) {
            // Converts the 1-based page number into a row offset, e.g. index 3 with size 20 gives
            // offset 40. If either value is null, both are passed through unchanged.
            pageIndex = (pageIndex - 1) * pageSize;
        }
        SalesReturnStatisticsDTO salesReturnStatisticsDTO = salesReturnRefundService.queryTotalCount(pageIndex, pageSize, dto);
        // 小数点后两位
        DecimalFormat df = new DecimalFormat("###,##0.00");
        if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getReturnMoney())) {
                // Amounts are rounded half-up to two places before formatting, e.g. 1234.565
                // becomes "1,234.57". A null amount leaves its string field unset.
                salesReturnStatisticsDTO.setReturnMoneyStr(df.format(salesReturnStatisticsDTO.getReturnMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getApplyRefundMoney())) {
                salesReturnStatisticsDTO.setApplyRefundMoneyStr(df.format(salesReturnStatisticsDTO.getApplyRefundMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getApplyRefundCarriage())) {
                salesReturnStatisticsDTO.setApplyRefundCarriageStr(df.format(salesReturnStatisticsDTO.getApplyRefundCarriage().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getLogisticsMoney())) {
                salesReturnStatisticsDTO.setLogisticsMoneyStr(df.format(salesReturnStatisticsDTO.getLogisticsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
            if (ObjectUtil.isNotNull(salesReturnStatisticsDTO.getReturnGoodsMoney())) {
                salesReturnStatisticsDTO.setReturnGoodsMoneyStr(df.format(salesReturnStatisticsDTO.getReturnGoodsMoney().setScale(2, BigDecimal.ROUND_HALF_UP)));
            }
        } else {
            // When there are no statistics, only the two money strings get "0". The other string
            // fields stay null.
            salesReturnStatisticsDTO = new SalesReturnStatisticsDTO();
            salesReturnStatisticsDTO.setReturnMoneyStr("0");
            salesReturnStatisticsDTO.setApplyRefundMoneyStr("0");
        }

        return salesReturnStatisticsDTO;
    }

    public List<OcSalesReturnRefund> queryByIds(List<Long> ids) {
        return salesReturnRefundService.listByIds(ids);
    }

    /**
     * 获取未生成oa_code的列表
     * @return
     */
    public List<OcSalesReturnRefund> getNotOaCodeList() {
        LambdaQueryWrapper<OcSalesReturnRefund> queryWrapper = new LambdaQueryWrapper<>();
        // Selects refunds that have an OA id but no OA code yet, capped at 50 rows per call. The
        // cap is a raw SQL suffix, so it depends on a database that accepts LIMIT.
        queryWrapper.isNotNull(OcSalesReturnRefund::getOaId)
                .isNull(OcSalesReturnRefund::getOaCode)
                .last(" limit 50");
        return salesReturnRefundService.list(queryWrapper);
    }

    public List<SalesReturnVO> checkRefundBatch(List<SalesReturnDetailDTO> salesReturnDetailDTOList) {
        List<SalesReturnVO> list = new ArrayList<>();
        for (SalesReturnDetailDTO salesReturnDetailDTO : salesReturnDetailDTOList) {
            Long orderInfoId = salesReturnDetailDTO.getOrderInfoId();
            Long salesReturnId = salesReturnDetailDTO.getSalesReturnId();
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            // Lines are grouped by SKU code so that amounts are judged per SKU, not per line.
            Map<String, List<SalesReturnGoodsDTO>> stringListMap = goodsList.stream().collect(Collectors.groupingBy(returnGoodsDTO -> returnGoodsDTO.getPsSkuCode()));
            //先获取当前单子的可用退货金额
            Map<String, BigDecimal> skuAvailReturnMoneyMap = calcCanRefundBiz.getSkuAvailReturnMoney(orderInfoId, salesReturnId);
            for (Map.Entry<String, List<SalesReturnGoodsDTO>> stringListEntry : stringListMap.entrySet()) {
                String skuCode = stringListEntry.getKey();
                List<SalesReturnGoodsDTO> returnGoodsDTOS = stringListEntry.getValue();
                if (CollUtil.isEmpty(returnGoodsDTOS)) {
                    continue;
                }
                String skuName = returnGoodsDTOS.get(0).getPsSkuName();
                //判断当前sku，退款金额是否全部为0
                BigDecimal skuReturnMoney = new BigDecimal(BigInteger.ZERO);
                for (SalesReturnGoodsDTO returnGoodsDTO : returnGoodsDTOS) {
                    // A null line amount counts as zero.
                    BigDecimal returnMoney = ObjectUtil.isNull(returnGoodsDTO.getReturnMoney()) ? BigDecimal.ZERO : returnGoodsDTO.getReturnMoney();
                    skuReturnMoney = skuReturnMoney.add(returnMoney);
                }
                // A SKU is reported only when its total return money is exactly zero while it
                // still has a positive amount left that could be returned.
                if (!BigDecimalUtils.equal(BigDecimal.ZERO, skuReturnMoney)) {
                    continue;
                }
                //获取该sku可退货金额
                BigDecimal skuAvailReturnMoney = skuAvailReturnMoneyMap.get(skuCode);
                // If the SKU is missing from the map, the value here is null. How that is handled
                // depends on BigDecimalUtils.greaterThan.
                if (!BigDecimalUtils.greaterThan(skuAvailReturnMoney, BigDecimal.ZERO)) {
                    continue;
                }
                SalesReturnVO salesReturnVO = new SalesReturnVO();
                salesReturnVO.setTradeOrderNo(salesReturnDetailDTO.getTradeOrderNo());
                // The label has the form "name(code)", taken from the first line of the group.
                salesReturnVO.setSkuNameCode(skuName + "(" + skuCode + ")");
                list.add(salesReturnVO);
            }
        }
        return list;
    }

    /**
     * 打款申请根据业务编号更新申请单业务编号字段
     *
     * @param processInstanceId 流程实例ID
     * @param businessId 业务编号
     */
    public void updateBusinessIdByProcessInstanceId(String processInstanceId,String businessId) {
        // Every refund linked to the process instance gets the same business id. Each update
        // object carries only the id, the OA code and the system values, so the other columns are
        // left untouched.
        List<OcSalesReturnRefund> ocSalesReturnRefunds = salesReturnRefundService.listByOaId(processInstanceId);
        //更新业务编号
        List<OcSalesReturnRefund> updateList = new ArrayList<>();
        for (OcSalesReturnRefund salesReturnRefund : ocSalesReturnRefunds) {
            OcSalesReturnRefund update = new OcSalesReturnRefund();
            update.setId(salesReturnRefund.getId());
            update.setOaCode(businessId);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(update);
            updateList.add(update);
        }
        salesReturnRefundService.updateBatchById(updateList);
    }

}
