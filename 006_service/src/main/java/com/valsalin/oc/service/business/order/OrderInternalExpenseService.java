/*
 * Fills in outbound cost price and amount on receivable expense lines from outbound result cost
 * data. It builds one query for each line that has a SKU code and an outbound result id, and
 * fetches every cost price in a single adapter call as a map keyed by result id and SKU code. It
 * then updates the matching lines in place, so the caller's list objects carry the result.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.sg.basic.model.common.SgResultTypeEnum;
import com.valsalin.sg.basic.model.dto.report.SgBPhyResultItemCostPriceVo;
import com.valsalin.sg.basic.model.dto.report.SgResultItemCostPriceQueryDto;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * 内部公司费用业务类
 */
@Service
public class OrderInternalExpenseService {
    private static final Logger log = LoggerFactory.getLogger(OrderInternalExpenseService.class);

    @Resource
    private SgOutAdapter sgOutAdapter;

    /**
     * 补充发货成本单价及金额
     */
    public void suppExpenseOutCost(List<FcArExpenseDTO> fcArExpenseDTOList) {
        if (CollUtil.isNotEmpty(fcArExpenseDTOList)) {

            // Lines lacking a SKU code or result id are not queried and are later left unchanged.
            List<SgResultItemCostPriceQueryDto> dtoList = fcArExpenseDTOList.stream()
                    .filter(o -> StringUtils.isNotEmpty(o.getPsSkuCode()) && o.getSgOutResultId() != null)
                    .map(o -> {
                        SgResultItemCostPriceQueryDto queryDto = new SgResultItemCostPriceQueryDto();
                        queryDto.setResultId(o.getSgOutResultId());
                        queryDto.setPsSkuId(o.getPsSkuId());
                        queryDto.setPsSkuCode(o.getPsSkuCode());
                        queryDto.setResultTypeEnum(SgResultTypeEnum.OUT_RESULT);
                        return queryDto;
                    }).collect(Collectors.toList());

            // No queryable lines or no cost data means the method returns with every line as it
            // was.
            if (CollUtil.isEmpty(dtoList)) {
                return;
            }

            Map<String, SgBPhyResultItemCostPriceVo> costPriceMap = sgOutAdapter.queryResultItemCostPriceMap(dtoList);
            if (MapUtils.isEmpty(costPriceMap)) {
                return;
            }

            fcArExpenseDTOList.forEach(expenseDTO -> {
                // The key joins result id and SKU code with a colon, e.g. result 88 and code S1
                // give 88:S1; lines with no match keep their existing values.
                String key = expenseDTO.getSgOutResultId() + ":" + expenseDTO.getPsSkuCode();
                if (StringUtils.isNotEmpty(expenseDTO.getPsSkuCode()) && costPriceMap.containsKey(key)) {
                    SgBPhyResultItemCostPriceVo vo = costPriceMap.get(key);
                    // A null cost price becomes zero, so the amount is written as zero rather than
                    // left empty.
                    BigDecimal costActual = vo.getPriceCostActual() != null ? vo.getPriceCostActual() : BigDecimal.ZERO;
                    expenseDTO.setOutPrice(costActual);
                    // Amount is price times settlement quantity, e.g. 12.5 × 4 = 50; the
                    // foreign-currency amount below is derived the same way.
                    expenseDTO.setOutMoney(costActual.multiply(expenseDTO.getSettlementQty()));
                    BigDecimal forexPrice = vo.getForexPriceCost() != null ? vo.getForexPriceCost() : BigDecimal.ZERO;
                    expenseDTO.setForexPriceCost(forexPrice);
                    expenseDTO.setForexAmtCost(forexPrice.multiply(expenseDTO.getSettlementQty()));
                    // Currency and exchange rate are copied as returned, including nulls.
                    expenseDTO.setCostCurrency(vo.getCurrency());
                    expenseDTO.setExchangeRate(vo.getExchangeRate());
                }
            });
        }
    }

}
