/*
 * Reserves warehouse stock for one order by turning its goods lines, gift lines and
 * combination-product components into a single send-occupy request. The order's first linked store
 * supplies the store on every line. generalOccupySend builds the request and calls
 * sgOutAdapter.createSend. It then records the outcome on the order row. On failure it either
 * hands the out-of-stock lines to OrderInfoGeneralBiz for a batch result or throws.
 * handlerCombineSpu expands a combination line into its component lines and appends them to the
 * caller's list.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.api.model.vo.BasicsBatchVO;
import com.valsalin.oc.dao.repository.OrderInfoStoreService;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillSaveVo;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;

import jakarta.annotation.Resource;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class OrderInfoAppointDeliveryBiz {


    private static final Logger log = LoggerFactory.getLogger(OrderInfoAppointDeliveryBiz.class);
    @Resource
    private OrderInfoStoreService orderInfoStoreService;
    @Resource
    private SgOutAdapter sgOutAdapter;
    @Resource
    private OrderInfoServiceImpl orderInfoService;

    @Resource
    private GateWayWebAuthService gateWayWebAuthService;

    @Autowired
    private OrderInfoGeneralBiz generalBiz;

    /**
     * 指定仓库占单
     */
    public ApiResponse<BasicsBatchVO> generalOccupySend(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList,int effectiveRedundantDays, boolean isBatch, Boolean isPc) {

        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        AssertUtils.notNull(userInfo, "指定仓库占单，获取用户失败！");
        // Only the first store row is used. Every line, including combination components, is
        // booked against that one store, and an order with no store row fails the assertion below.
        List<OrderInfoStore> storeList = orderInfoStoreService.queryOrderInfoStoreByOrderId(orderInfo.getId());
        AssertUtils.isTrue(CollUtil.isNotEmpty(storeList), "指定发货仓库时逻辑仓不能为空，请检查！");
        OrderInfoStore store = storeList.get(0);
        SgSendOccupyDto sgSendBillSaveDto = new SgSendOccupyDto();
        SgSendOccupyDto.SgSendDto sendSaveDto = new SgSendOccupyDto.SgSendDto();
        List<SgSendOccupyDto.SgSendItemDto> sendItemSaveDtoList = new ArrayList<>();
        // The header carries the order's own id and trade number as the source bill, so the occupy
        // record can be traced back to this order.
        sendSaveDto.setServiceNode(ServiceNodeEnum.SALE_OUT_CREATE.getCode());
        sendSaveDto.setSourceBillId(orderInfo.getId());
        sendSaveDto.setSourceBillNo(orderInfo.getTradeOrderNo());
        sendSaveDto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        sendSaveDto.setSgWarehouseId(orderInfo.getSgWarehouseId());
        sendSaveDto.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
        sendSaveDto.setSgWarehouseName(orderInfo.getSgWarehouseName());
        sendSaveDto.setRemark(orderInfo.getRemark());
        // A null or empty goods list is skipped rather than rejected, so an order with only gifts
        // still produces lines.
        if(CollUtil.isNotEmpty(itemsList)) {
            for (OrderInfoItems item : itemsList) {
                //商品分类 4 组合：按组合商品明细生成发货明细
                if (OrderEnum.Classify.GROUP.getValue().equals(item.getPsSpuClassify())) {
                    // "0" selects detail rows whose isGift flag marks them as belonging to an
                    // ordinary goods line, matched on this line's id. The combination line itself
                    // is not sent.
                    handlerCombineSpu(item.getId(), "0", detailsList,sendItemSaveDtoList,store);
                    continue;
                }

                SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                itemSaveDto.setSgStoreId(store.getSgStoreId());
                itemSaveDto.setSgStoreCode(store.getSgStoreCode());
                itemSaveDto.setSgStoreName(store.getSgStoreName());
                // Quantity is the sku count times the package unit count when one is set, for
                // example 3 packs of 12 give 36. Both go through intValue, so any fractional part
                // is dropped.
                BigDecimal skuQty = BigDecimal.valueOf(item.getSkuQty().intValue());
                if(item.getSkuPackageUnitQty() != null) {
                    BigDecimal skuPackageUnitQty = BigDecimal.valueOf(item.getSkuPackageUnitQty().intValue());
                    skuQty = skuQty.multiply(skuPackageUnitQty);
                }
                itemSaveDto.setQty(skuQty);
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                itemSaveDto.setPsProId(item.getPsSpuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                // Spec 1 is filled from the sku id, code and name, not from a separate spec field.
                itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(item.getPsSkuName());
                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setBarCode(item.getPsBarCode());
                itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                itemSaveDto.setPsPackageUnitQty(item.getSkuPackageUnitQty());
                sendItemSaveDtoList.add(itemSaveDto);
            }
        }

        if(CollUtil.isNotEmpty(giftList)){
            //赠品生成发货明细
            for (OrderInfoItemsGift gift : giftList) {
                // 商品分类 4 组合：按组合商品明细生成发货明细
                if (OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {
                    // "1" picks the component rows recorded under this gift id.
                    handlerCombineSpu(gift.getId(), "1",detailsList,sendItemSaveDtoList,store);
                    continue;
                }
                SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                itemSaveDto.setSourceBillItemId(gift.getId());
                itemSaveDto.setSgStoreId(store.getSgStoreId());
                itemSaveDto.setSgStoreCode(store.getSgStoreCode());
                itemSaveDto.setSgStoreName(store.getSgStoreName());
                BigDecimal skuQty = BigDecimal.valueOf(gift.getSkuQty().intValue());
                if(gift.getSkuPackageUnitQty() != null) {
                    BigDecimal skuPackageUnitQty = BigDecimal.valueOf(gift.getSkuPackageUnitQty().intValue());
                    skuQty = skuQty.multiply(skuPackageUnitQty);
                }
                itemSaveDto.setQty(skuQty);
                itemSaveDto.setPsPackageUnitQty(gift.getSkuPackageUnitQty());
                itemSaveDto.setPsSkuId(gift.getPsSkuId());
                itemSaveDto.setPsSkuCode(gift.getPsSkuCode());
                itemSaveDto.setPsProId(gift.getPsSpuId());
                itemSaveDto.setPsProCode(gift.getPsSpuCode());
                itemSaveDto.setPsProName(gift.getPsSpuName());

                itemSaveDto.setPsBrandId(gift.getPsBrandId());
                itemSaveDto.setPsBrandCode(gift.getPsBrandCode());
                itemSaveDto.setPsBrandName(gift.getPsBrandName());

                itemSaveDto.setPsSpec1Id(gift.getPsSkuId());
                itemSaveDto.setPsSpec1Code(gift.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(gift.getPsSkuName());
                itemSaveDto.setPsProClassify(gift.getPsSpuClassify());
                itemSaveDto.setBarCode(gift.getPsBarCode());
                itemSaveDto.setWmsThirdCode(gift.getPsWmsSkuThirdCode());
                sendItemSaveDtoList.add(itemSaveDto);
            }
        }
        // Lines are merged by sku id, and the quantities of duplicates are summed into the first
        // one. For example, a goods line of 12 and a gift of 3 for the same sku become one line of
        // 15. The merged line keeps the first line's source item id and other fields, and the
        // order of the resulting list follows the map, not the input.
        sendItemSaveDtoList = new ArrayList<>(sendItemSaveDtoList.stream()
                .collect(Collectors.toMap(SgSendOccupyDto.SgSendItemDto::getPsSkuId, a -> a,
                        (o1, o2) -> {
                            o1.setQty(o1.getQty().add(o2.getQty()));
                            return o1;
                        }
                )).values());
        sgSendBillSaveDto.setMain(sendSaveDto);
        sgSendBillSaveDto.setItemList(sendItemSaveDtoList);
        // The delivery expiry date and redundant days go to the stock side with the request,
        // alongside the lines.
        sgSendBillSaveDto.setEffectiveLabel(orderInfo.getDeliveryExpiryDate());
        sgSendBillSaveDto.setRedundantDays(effectiveRedundantDays);
        ApiResponse<SgSendBillSaveVo> apiResponse = sgOutAdapter.createSend(sgSendBillSaveDto);

        // The update entity carries only the id, the audit fields and, below, the occupy flag and
        // description. The order row is written in both branches before the method returns or
        // throws.
        OrderInfo update = new OrderInfo();
        update.setId(orderInfo.getId());
        update.setUpdateUserId(userInfo.getUserId());
        update.setUpdateUserName(userInfo.getUserName());
        update.setUpdateTime(new Date());

        if (apiResponse.isSuccess()) {
            update.setIsOccupyStore("1");
            update.setSgWarehouseDescription("库存占用成功");
            orderInfoService.updateById(update);
        } else {
            // On failure the flag is "0" and the stock side's description is stored, so the reason
            // stays visible on the order even if an exception follows.
            update.setIsOccupyStore("0");
            update.setSgWarehouseDescription(apiResponse.getDesc());
            orderInfoService.updateById(update);
            SgSendBillSaveVo content = apiResponse.getContent();
            // In batch mode, when the response lists out-of-stock items, the failure becomes a
            // result built from the merged line count and those items instead of an exception.
            if(isBatch && content != null && CollUtil.isNotEmpty(content.getOutStockItemList())) {
                return generalBiz.suppStorageResult(sendItemSaveDtoList.size(), content.getOutStockItemList(), isPc, orderInfo.getId());
            }
            // Any other failure throws with code 201 and the trade order number in the message.
            AssertUtils.throwMsg("订单【" + orderInfo.getTradeOrderNo() + "】占用库存失败，失败原因：" + apiResponse.getDesc(),201);
        }

        // Success returns an empty batch result.
        return ApiResponse.success(new BasicsBatchVO());
    }

    /**
     * 组合商品信息
     */
    //itemId 可能是订单明细id，也可能是赠品id
    // isGift 是否为赠品
    public void handlerCombineSpu(Long itemId, String isGift, List<OrderInfoItemsDetails> detailsList, List<SgSendOccupyDto.SgSendItemDto> sendItemSaveDtoList, OrderInfoStore store) {
        detailsList.stream().forEach(item -> {
                    // Rows are matched on both the gift flag, compared case-insensitively, and the
                    // parent line id, so a goods line and a gift with equal ids do not pick up
                    // each other's components.
                    if (isGift.equalsIgnoreCase(item.getIsGift()) && itemId.equals(item.getOcOrderInfoItemsId())) {
                        SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                        itemSaveDto.setSourceBillItemId(item.getId());
                        // Store fields and quantity are set only when a store is given. A null
                        // store leaves the component line without a quantity.
                        if(null != store) {
                            itemSaveDto.setSgStoreId(store.getSgStoreId());
                            itemSaveDto.setSgStoreCode(store.getSgStoreCode());
                            itemSaveDto.setSgStoreName(store.getSgStoreName());
                            // The component quantity is taken as stored. It is not multiplied by
                            // any package unit count, unlike ordinary lines.
                            itemSaveDto.setQty(new BigDecimal(item.getSkuQty().intValue()));
                        }

                        itemSaveDto.setPsSkuId(item.getPsSkuId());
                        itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                        itemSaveDto.setPsProId(item.getPsSpuId());
                        itemSaveDto.setPsProCode(item.getPsSpuCode());
                        itemSaveDto.setPsProName(item.getPsSpuName());

                        itemSaveDto.setPsBrandId(item.getPsBrandId());
                        itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                        itemSaveDto.setPsBrandName(item.getPsBrandName());

                        itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                        itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                        itemSaveDto.setPsSpec1Name(item.getPsSkuName());
                        itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                        itemSaveDto.setBarCode(item.getPsBarCode());
                        itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                        // Components are appended to the caller's list, so they take part in the
                        // sku merge that generalOccupySend performs afterwards.
                        sendItemSaveDtoList.add(itemSaveDto);
                    }
                }
        );
    }

}
