/*
 * Builds the payload that reports a sales return's warehouse-in result. The method returns a list
 * with exactly one relation DTO. That DTO holds a return-order header copied from the SalesReturn,
 * plus one refund item list. Goods rows are added first and gift rows after them. Any row whose
 * truncated returned quantity is null or zero is dropped. Either input list may be null or empty.
 */
package com.valsalin.oc.service.handler;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.springframework.stereotype.Component;
import org.springframework.util.StringUtils;

@Component
public class AlnsToOmsHandler {

    /**
     * salesReturn is dereferenced at once, so it must be non-null. warehouseInTime is passed
     * through unchanged into the header.
     */
    public List<OmsSalesReturnInResultReleationDTO> getReleationDto(Date warehouseInTime, SalesReturn salesReturn, List<SalesReturnGoodsDTO> goodsList, List<SalesReturnGiftDTO> giftList) {

        List<OmsSalesReturnInResultReleationDTO> releationDTOS = new ArrayList<>();
        OmsSalesReturnInResultReleationDTO releationDTO = new OmsSalesReturnInResultReleationDTO();

        OmsSalesReturnInResultReleationDTO.ReturnOrderDTO returnOrderDTO = new OmsSalesReturnInResultReleationDTO.ReturnOrderDTO();
        returnOrderDTO.setTid(salesReturn.getOcOrderInfoNo());
        returnOrderDTO.setBillNo(salesReturn.getCode());
        // Spring's isEmpty treats null and "" alike. An express number of "" with return code "R1"
        // therefore sends "R1" as the logistic number.
        returnOrderDTO.setLogisticNumber(StringUtils.isEmpty(salesReturn.getLogisticsExpressNo()) ? salesReturn.getCode() : salesReturn.getLogisticsExpressNo());
        returnOrderDTO.setWarehouseInTime(warehouseInTime);
        returnOrderDTO.setSgWarehouseInCode(salesReturn.getSgWarechouseCode());
        returnOrderDTO.setCusCustomerId(salesReturn.getCusCustomerId());
        releationDTO.setReturnOrder(returnOrderDTO);

        // Goods and gifts share this one list, and no field marks which kind a row is.
        List<OmsSalesReturnInResultReleationDTO.OcReturnOrderRefundItemDTO> returnOrderRefundItemDTOList = new ArrayList<>();

        // 商品信息
        if (CollUtil.isNotEmpty(goodsList)) {
            for (SalesReturnGoodsDTO salesReturnGoodsDTO : goodsList) {
                OmsSalesReturnInResultReleationDTO.OcReturnOrderRefundItemDTO returnOrderRefundItemDTO = new OmsSalesReturnInResultReleationDTO.OcReturnOrderRefundItemDTO();
                // intValue drops any fraction, so 2.7 becomes 2 and 0.5 becomes 0 and the row is
                // skipped; a null quantity stays null so the check below skips the row.
                BigDecimal practicalReturnQty = ObjectUtil.isNull(salesReturnGoodsDTO.getPracticalReturnQty()) ? null : new BigDecimal(salesReturnGoodsDTO.getPracticalReturnQty().intValue());
                // 实退数为零时跳过
                if (ObjectUtil.isNull(practicalReturnQty) || BigDecimalUtils.equal(practicalReturnQty, BigDecimal.ZERO)) {
                    continue;
                }
                // Only the quantity is truncated. Refund money and unit price are copied as given,
                // so they are not recomputed from the truncated count.
                returnOrderRefundItemDTO.setQtyIn(practicalReturnQty);
                returnOrderRefundItemDTO.setActualRefundFee(salesReturnGoodsDTO.getReturnMoney());
                returnOrderRefundItemDTO.setAmtRefundSingle(salesReturnGoodsDTO.getReturnPrice());
                returnOrderRefundItemDTO.setPsSkuCode(salesReturnGoodsDTO.getPsSkuCode());
                returnOrderRefundItemDTOList.add(returnOrderRefundItemDTO);
            }
        }
        // 赠品信息
        if (CollUtil.isNotEmpty(giftList)) {
            for (SalesReturnGiftDTO salesReturnGiftDTO : giftList) {
                OmsSalesReturnInResultReleationDTO.OcReturnOrderRefundItemDTO returnOrderRefundItemDTO = new OmsSalesReturnInResultReleationDTO.OcReturnOrderRefundItemDTO();
                // Gifts follow the same truncation and skip rule as goods.
                BigDecimal practicalReturnQty = ObjectUtil.isNull(salesReturnGiftDTO.getPracticalReturnQty()) ? null : new BigDecimal(salesReturnGiftDTO.getPracticalReturnQty().intValue());
                // 实退数为零时跳过
                if (ObjectUtil.isNull(practicalReturnQty) || BigDecimalUtils.equal(practicalReturnQty, BigDecimal.ZERO)) {
                    continue;
                }
                returnOrderRefundItemDTO.setQtyIn(practicalReturnQty);
                returnOrderRefundItemDTO.setActualRefundFee(salesReturnGiftDTO.getReturnMoney());
                returnOrderRefundItemDTO.setAmtRefundSingle(salesReturnGiftDTO.getReturnPrice());
                returnOrderRefundItemDTO.setPsSkuCode(salesReturnGiftDTO.getPsSkuCode());
                returnOrderRefundItemDTOList.add(returnOrderRefundItemDTO);
            }
        }
        // The item list may end up empty, yet the single relation DTO is still returned.
        releationDTO.setRefundItemList(returnOrderRefundItemDTOList);
        releationDTOS.add(releationDTO);
        return releationDTOS;
    }
}
