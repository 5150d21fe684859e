/*
 * Turns stored orders into requests for the inventory service and turns its replies back into
 * order updates. For each order it reads the items, the gifts, the split-out detail rows and, in
 * the occupy path, the store rows through the repository services. It builds either a stock-occupy
 * request with an appointed warehouse or an out-bill request with department, policy and salesman
 * data. In both, lines of the same SKU are merged by adding their quantities. Once occupancy
 * results return, getOrderInfoSgWarehouseData builds sparse OrderInfo updates carrying the
 * physical warehouse and, for logistics shipping, the sender details taken from that warehouse.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoStoreServiceImpl;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgOutBillVo;
import com.valsalin.sg.itface.api.model.vo.SgSendCancelVo;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.model.dto.out.SgBatchOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutBillDto;
import com.valsalin.sg.itface.model.dto.out.SgOutItemSaveDto;
import com.valsalin.sg.itface.model.dto.out.SgOutMainDto;
import com.valsalin.sg.store.model.dto.send.SgBatchSendCancelDto;
import com.valsalin.sg.store.model.dto.send.SgBatchSendOccupyDto;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Stateless Spring service: the final fields below are injected through the Lombok-generated
 * constructor, and no field is changed after construction.
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBatchCreateOutBiz {

    private final OrderInfoItemsServiceImpl orderInfoItemsService;
    private final OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    private final OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    private final SgOutAdapter sgOutAdapter;
    private final SgBasicAdapter sgBasicAdapter;
    private final MdmAdapter mdmAdapter;
    private final OrderInfoStoreServiceImpl orderInfoStoreService;
    /**
     * Supplies the combo-splitting routine for the occupy path, which fills SgSendOccupyDto item
     * lists; the out-bill path uses the private handlerCombineSpu in this class instead.
     */
    private final OrderInfoAppointDeliveryBiz deliveryBiz;

    /**
     * Passes the cancel request straight to the adapter and returns its response unchanged.
     */
    public ApiResponse<List<SgSendCancelVo>> batchCancelSend(SgBatchSendCancelDto dto) {
       return sgOutAdapter.batchCancelSend(dto);
    }
    /**
     * Builds one occupy request per order, in input order, and wraps them in a single batch.
     */
    public SgBatchSendOccupyDto batchCreateOutOrderForAppointWarehouse(List<OrderInfo> orderInfoList, LoginUserInfo user) {
        // A null or empty list returns null instead of an empty batch, so callers must check for
        // null.
        if (CollUtil.isNotEmpty(orderInfoList)) {
            SgBatchSendOccupyDto sgBatchOutBillDto = new SgBatchSendOccupyDto();
            List<SgSendOccupyDto> sgSendOccupyDtoList = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {
                SgSendOccupyDto sgOutBillDto = getSgSendOccupyDto(orderInfo, user);
                sgSendOccupyDtoList.add(sgOutBillDto);
            }

            // The whole batch takes the batch number of the first order, so the list is expected
            // to hold orders from one batch.
            sgBatchOutBillDto.setBatchNo(orderInfoList.get(0).getBatchNo());
            sgBatchOutBillDto.setSgSendOccupyDtoList(sgSendOccupyDtoList);
            return sgBatchOutBillDto;
        }
        return null;
    }

    /**
     * Builds the occupy request for one order. It runs four repository reads keyed by the order
     * id, turns each item and gift into send lines or hands it to deliveryBiz for splitting, then
     * merges lines that share a SKU.
     */
    private SgSendOccupyDto getSgSendOccupyDto(OrderInfo orderInfo, LoginUserInfo user) {
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
        List<OrderInfoStore> storeList = orderInfoStoreService.queryOrderInfoStoreByOrderId(orderInfo.getId());
        // Only the first store row is used for every line; if the order has no store rows, get(0)
        // throws IndexOutOfBoundsException.
        OrderInfoStore store = storeList.get(0);

        SgSendOccupyDto  sgSendBillSaveDto=new SgSendOccupyDto();
        sgSendBillSaveDto.setEffectiveLabel(orderInfo.getDeliveryExpiryDate());
        sgSendBillSaveDto.setUserInfo(user);
        //主单
        SgSendOccupyDto.SgSendDto sendSaveDto=new  SgSendOccupyDto.SgSendDto();
        List<SgSendOccupyDto.SgSendItemDto> sendItemSaveDtoList = new ArrayList<>();
        // The header is tagged as a sale source bill at the out-create node and carries the
        // warehouse already set on the order.
        sendSaveDto.setServiceNode(ServiceNodeEnum.SALE_OUT_CREATE.getCode());
        sendSaveDto.setSourceBillId(orderInfo.getId());
        sendSaveDto.setSourceBillNo(orderInfo.getTradeOrderNo());
        sendSaveDto.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        sendSaveDto.setSgWarehouseId(orderInfo.getSgWarehouseId());
        sendSaveDto.setSgWarehouseCode(orderInfo.getSgWarehouseCode());
        sendSaveDto.setSgWarehouseName(orderInfo.getSgWarehouseName());
        sendSaveDto.setRemark(orderInfo.getRemark());
        //单品
        if (CollUtil.isNotEmpty(itemsList)) {
            for (OrderInfoItems item : itemsList) {
                //分类3、4的商品按明细拆分
                if(!OrderEnum.Classify.BASE.getValue().equals(item.getPsSpuClassify())
                        && !OrderEnum.Classify.GROUP.getValue().equals(item.getPsSpuClassify())) {

                    // Any classification other than BASE or GROUP becomes one line built directly
                    // from the item row; BASE and GROUP go to the else branch and are expanded
                    // from detail rows.
                    SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                    itemSaveDto.setSourceBillItemId(item.getId());
                    itemSaveDto.setSgStoreId(store.getSgStoreId());
                    itemSaveDto.setSgStoreCode(store.getSgStoreCode());
                    itemSaveDto.setSgStoreName(store.getSgStoreName());
                    //计算总量
                    BigDecimal skuQty = BigDecimal.valueOf(item.getSkuQty().intValue());
                    // Quantity is units times package size, for example skuQty 3 with
                    // skuPackageUnitQty 12 gives 36; when the package size is null the plain unit
                    // count is used. intValue drops any fractional part of both values.
                    if (item.getSkuPackageUnitQty() != null) {
                        BigDecimal skuPackageUnitQty = BigDecimal.valueOf(item.getSkuPackageUnitQty().intValue());
                        skuQty = skuQty.multiply(skuPackageUnitQty);
                    }
                    itemSaveDto.setQty(skuQty);
                    // The package size is sent as well, so the receiver gets both the total
                    // quantity and the size it was built from.
                    itemSaveDto.setPsPackageUnitQty(item.getSkuPackageUnitQty());
                    itemSaveDto.setPsSkuId(item.getPsSkuId());
                    itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                    itemSaveDto.setPsProId(item.getPsSpuId());
                    itemSaveDto.setPsProCode(item.getPsSpuCode());
                    itemSaveDto.setPsProName(item.getPsSpuName());
                    itemSaveDto.setPsBrandId(item.getPsBrandId());
                    itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                    itemSaveDto.setPsBrandName(item.getPsBrandName());
                    // The spec-1 fields are filled from the SKU id, code and name, not from a
                    // separate spec source.
                    itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                    itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                    itemSaveDto.setPsSpec1Name(item.getPsSkuName());
                    itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                    itemSaveDto.setBarCode(item.getPsBarCode());
                    itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                    sendItemSaveDtoList.add(itemSaveDto);
                }else{
                    // The flag "0" selects detail rows that belong to ordinary items; the gift
                    // loop passes "1" for the same routine.
                    deliveryBiz.handlerCombineSpu(item.getId(), "0", detailsList, sendItemSaveDtoList,store);
                }
            }
        }

        //换购赠品
        if (CollUtil.isNotEmpty(giftList)) {
            // Gift rows go through the same rules as items: the same classification test, the same
            // quantity formula and the same store.
            for (OrderInfoItemsGift gift : giftList) {
                if(!OrderEnum.Classify.BASE.getValue().equals(gift.getPsSpuClassify())
                        && !OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify())) {

                    SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                    itemSaveDto.setSourceBillItemId(gift.getId());
                    itemSaveDto.setSgStoreId(store.getSgStoreId());
                    itemSaveDto.setSgStoreCode(store.getSgStoreCode());
                    itemSaveDto.setSgStoreName(store.getSgStoreName());
                    //计算总量
                    BigDecimal skuQty = BigDecimal.valueOf(gift.getSkuQty().intValue());
                    if (gift.getSkuPackageUnitQty() != null) {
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
                }else{
                    // Gift combos are expanded from the same details list, matched by the gift id
                    // and the gift flag "1".
                    deliveryBiz.handlerCombineSpu(gift.getId(), "1", detailsList, sendItemSaveDtoList,store);
                }
            }
        }
        //按psSkuId合并数量
        sendItemSaveDtoList = sendItemSaveDtoList.stream().collect(Collectors.toMap(SgSendOccupyDto.SgSendItemDto::getPsSkuId,a->a,(o1,o2)->{
            // The merge runs after items and gifts are both added, so a SKU that is both bought
            // and given appears once. For example, SKU lines of 2 and 5 become one line of 7. The
            // surviving line keeps the first line's sourceBillItemId and other fields, and the
            // list order comes from the map, not from the input.
            o1.setQty(o1.getQty().add(o2.getQty()));
            return o1;
        })).values().stream().collect(Collectors.toList());
        // The effective label set here is the same delivery-expiry value already set when the
        // request was created.
        sgSendBillSaveDto.setMain(sendSaveDto);
        sgSendBillSaveDto.setEffectiveLabel(orderInfo.getDeliveryExpiryDate());
        sgSendBillSaveDto.setItemList(sendItemSaveDtoList);
        return sgSendBillSaveDto;
    }


    /**
     * Out-bill counterpart of the occupy batch: one SgOutBillDto per order, the batch number from
     * the first order, and null for a null or empty list.
     */
    public SgBatchOutBillDto batchCreateOutOrder(List<OrderInfo> orderInfoList, LoginUserInfo user, boolean defaultSalesman, StoreVO storeVO) {
        if (CollUtil.isNotEmpty(orderInfoList)) {
            SgBatchOutBillDto sgBatchOutBillDto = new SgBatchOutBillDto();
            List<SgOutBillDto> sgOutBillDtoList = new ArrayList<>();
            for (OrderInfo orderInfo : orderInfoList) {
                SgOutBillDto sgOutBillDto = getSgOutBillDtoData(orderInfo, user, defaultSalesman, storeVO);
                sgOutBillDtoList.add(sgOutBillDto);
            }

            // As in the occupy batch, the first order's batch number stands for the whole list.
            sgBatchOutBillDto.setBatchNo(orderInfoList.get(0).getBatchNo());
            sgBatchOutBillDto.setSgOutBillDtoList(sgOutBillDtoList);
            return sgBatchOutBillDto;
        }
        return null;
    }

    /**
     * Builds one out-bill for one order. The header takes department, policy business type,
     * customer and salesman data; the lines come from getItemList and are then stamped with the
     * order's salesman.
     */
    private SgOutBillDto getSgOutBillDtoData(OrderInfo orderInfo, LoginUserInfo user, boolean defaultSalesman, StoreVO storeVO) {
        SgOutBillDto sgOutBillDto=new SgOutBillDto();
        List<OrderInfoItems> itemsList = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
        List<OrderInfoItemsGift> giftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
        List<OrderInfoItemsDetails> detailsList = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
        //是否是默认业务员
        Long defaultSalesManId = storeVO.getDefaultPcSalesmanId();
        // Ids are compared as strings, so a null salesman id becomes "null" and never matches.
        // storeVO and its default salesman id must be non-null, or this line throws
        // NullPointerException.
        boolean isDefaultSalesMan = StringUtils.equalsIgnoreCase(String.valueOf(orderInfo.getOrgSalesmanId()), defaultSalesManId.toString());
        //出库单数据组装
        SgOutMainDto main = new SgOutMainDto();

        // Lines are built and merged before the header is filled; nothing in the header depends on
        // them.
        List<SgOutItemSaveDto> itemList=getItemList(itemsList,giftList,detailsList);
        main.setSourceBillId(orderInfo.getId());
        main.setSourceBillNo(orderInfo.getTradeOrderNo());
        main.setSourceBillType(SourceBillTypeEnum.SALE.getCode());
        main.setMdmDepartmentId(orderInfo.getMdmDeptId());
        // This reduces to "not the default salesman, or defaultSalesman is true". The child
        // department is left unset only when the order's salesman is the store default and the
        // caller passed false.
        if (!isDefaultSalesMan || (isDefaultSalesMan && defaultSalesman)) {
            main.setMdmChildDepartmentId(orderInfo.getOrgSalesmanDeptId());
        }
        main.setRemark(orderInfo.getRemark());
        main.setServiceNode(ServiceNodeEnum.SALE_OUT_CONFIRM.getCode());
        main.setSourceCode(orderInfo.getTradeOrderNo());
        main.setBuyerNick(orderInfo.getCusCustomerName());
        main.setShopId(orderInfo.getPsStoreId());
        main.setShopTitle(orderInfo.getPsStoreName());
        // Business type is chosen from system config: a non-manual order with the policy switch at
        // "1" takes the self-place value, and anything else takes the default value.
        // Integer.valueOf throws if the chosen config value is missing or not numeric.
        String isOpenPolicy = mdmAdapter.selectMdmSystemConfig("order_info_is_open_policy");
        if (!OrderSourceEnum.MANUAL_SOURCE.getStatus().equals(orderInfo.getOrderSource())
                && StringUtils.equalsIgnoreCase(isOpenPolicy, "1")) {
            //自己下单存政策的值
            main.setBusinessType(Integer.valueOf(mdmAdapter.selectMdmSystemConfig("order_info_policy_self_place_value")));
        }else {
            //其它情况取默认值
            main.setBusinessType(Integer.valueOf(mdmAdapter.selectMdmSystemConfig("order_info_policy_default_value")));
        }

        main.setCusCustomerId(orderInfo.getCusCustomerId());
        main.setCusCustomerCode(orderInfo.getCusCustomerCode());
        main.setOrgSalesmanId(String.valueOf(orderInfo.getOrgSalesmanId()));
        main.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
        //子公司
        main.setDestMdmCompanyId(orderInfo.getMdmBelongCompanyId());
        //订单创建时间
        main.setOrderTime(orderInfo.getCreateTime());

        // Salesman fields go on the lines after merging, so each merged SKU line carries the
        // order's salesman once.
        itemList.stream().forEach(a->{
            a.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
            a.setOrgSalesmanCode(orderInfo.getOrgSalesmanCode());
        });
        sgOutBillDto.setMain(main);
        sgOutBillDto.setItemList(itemList);
        sgOutBillDto.setEffectiveLabel(orderInfo.getDeliveryExpiryDate());
        sgOutBillDto.setUserInfo(user);
        // A warehouse code is forced onto the bill only when isAppointWarehouse is "0" and the
        // order already has a non-empty warehouse code; otherwise no warehouse is set here.
        if (StringUtils.equalsIgnoreCase("0", orderInfo.getIsAppointWarehouse())
                && StringUtils.isNotEmpty(orderInfo.getSgWarehouseCode())) {
            sgOutBillDto.setWarehouse(orderInfo.getSgWarehouseCode());
        }
        return sgOutBillDto;
    }

    /**
     * Builds out-bill lines from items and gifts. Only classification "4" is expanded from detail
     * rows; every other classification becomes a single line whose quantity is the bare skuQty,
     * with no package multiplication.
     */
    private List<SgOutItemSaveDto> getItemList(List<OrderInfoItems> itemsList, List<OrderInfoItemsGift> giftList, List<OrderInfoItemsDetails> detailsList) {
        List<SgOutItemSaveDto> itemSaveDtoList=new ArrayList<>();
        if(CollUtil.isNotEmpty(itemsList)){
            for(OrderInfoItems item:itemsList){
                // The classification is read with toString(), so a null classification throws
                // NullPointerException here.
                if(StringUtils.equalsIgnoreCase("4",item.getPsSpuClassify().toString())){
                    //组合商品
                    handlerCombineSpu(item.getId(), "0", detailsList, itemSaveDtoList);
                    continue;
                }
                SgOutItemSaveDto itemSaveDto=new SgOutItemSaveDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                // Unlike the occupy path, skuSkuPackageUnitQty is not applied, so 3 units of a
                // 12-pack are sent as 3.
                itemSaveDto.setQty(new BigDecimal(item.getSkuQty().intValue()));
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
                itemSaveDtoList.add(itemSaveDto);
            }
        }

        if(CollUtil.isNotEmpty(giftList)){
            for(OrderInfoItemsGift gift:giftList){
                // Gift combos use the same "4" test and are matched to detail rows with the gift
                // flag "1".
                if(StringUtils.equalsIgnoreCase("4",gift.getPsSpuClassify().toString())){
                    //组合商品
                    handlerCombineSpu(gift.getId(), "1", detailsList, itemSaveDtoList);
                    continue;
                }
                SgOutItemSaveDto itemSaveDto=new SgOutItemSaveDto();
                itemSaveDto.setSourceBillItemId(gift.getId());
                itemSaveDto.setQty(new BigDecimal(gift.getSkuQty().intValue()));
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
                itemSaveDtoList.add(itemSaveDto);
            }
        }

        //按psSkuId合并数量
        return itemSaveDtoList.stream().collect(Collectors.toMap(SgOutItemSaveDto::getPsSkuId
                , a->a,(o1,o2)->{
                    // Same SKU merge as in the occupy path: quantities add into the first line
                    // seen, and the map decides the output order.
                    o1.setQty(o1.getQty().add(o2.getQty()));
                    return o1;
                })).values().stream().collect(Collectors.toList());
    }


    /**
     * Appends one line per detail row whose gift flag matches isGift (compared ignoring case) and
     * whose parent item id equals itemId; rows that match neither add nothing. The caller's list
     * is changed in place.
     */
    private void handlerCombineSpu(Long itemId, String isGift, List<OrderInfoItemsDetails> detailsList, List<SgOutItemSaveDto> sendItemSaveDtoList) {
        detailsList.stream()
                .forEach(item -> {
                    if (isGift.equalsIgnoreCase(item.getIsGift()) && itemId.equals(item.getOcOrderInfoItemsId())) {
                        SgOutItemSaveDto itemSaveDto = new SgOutItemSaveDto();
                        itemSaveDto.setSourceBillItemId(item.getId());
                        //计算总量
                        BigDecimal skuQty = BigDecimal.valueOf(item.getSkuQty().intValue());
                        // The detail row's own skuQty is used as is; the parent item's quantity
                        // and package size are not applied.
                        itemSaveDto.setQty(skuQty);
                        itemSaveDto.setSourceBillItemId(item.getId());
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
                        sendItemSaveDtoList.add(itemSaveDto);
                    }
                });
    }


    /**
     * 获取订单物理仓数据
     */
    public List<OrderInfo> getOrderInfoSgWarehouseData(List<OrderInfo> orderInfoList, List<SgOutBillVo> SgOutBillVoList,Integer isMoq) {
        List<OrderInfo> updateOrderList = new ArrayList<>();
        for (OrderInfo orderInfo : orderInfoList) {
            // An order matches a result when its trade order number equals the result's source
            // bill number, ignoring case; if more than one matches, findAny may return any of
            // them.
            SgOutBillVo sgOutBillVo = SgOutBillVoList.stream().filter(a -> StringUtils.equalsIgnoreCase(a.getSourceBillNo(), orderInfo.getTradeOrderNo())).findAny().orElse(null);
            // Orders with no matching result get no update at all, so the returned list can be
            // shorter than the input.
            if (null != sgOutBillVo) {
                // A new, sparse OrderInfo holds only the id and the fields to change, so fields
                // left unset stay null here.
                OrderInfo updateOrder = new OrderInfo();
                updateOrder.setId(orderInfo.getId());
                updateOrder.setUpdateTime(new Date());
                updateOrder.setIsOccupyStore("1");
                updateOrder.setSgWarehouseId(sgOutBillVo.getCpCPhyWarehouseId());
                updateOrder.setSgWarehouseCode(sgOutBillVo.getCpCPhyWarehouseEcode());
                updateOrder.setSgWarehouseName(sgOutBillVo.getCpCPhyWarehouseEname());
                updateOrder.setSgWarehouseDescription("库存占用成功");
                //起订量替换
                if(null!=isMoq && Objects.equals(1, isMoq)){
                    // Only isMoq equal to 1 moves the order to ready-to-audit with a confirming
                    // check status; null or any other value leaves status untouched.
                    updateOrder.setIsMoq(isMoq);
                    updateOrder.setStatus(OrderStatusEnum.READY_TO_AUDIT.getStatus());
                    updateOrder.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMING.getStatus());
                }

                //快递物流发货时，按仓库信息补充发货人
                if (StringUtils.equalsIgnoreCase(OrderEnum.IsSKinShipping.NO.getValue(), orderInfo.getIsSkinShipping())
                        && StringUtils.equalsIgnoreCase(OrderEnum.ShippingMethod.LOGISTICS.getValue(),orderInfo.getShippingMethod())) {
                    // The sender is filled only for non-skin shipping by logistics, and it is
                    // looked up by the warehouse id just taken from the result.
                    List<Long> ids = new ArrayList<>();
                    ids.add(updateOrder.getSgWarehouseId());

                    //根据仓库id查询仓库信息
                    List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(ids);
                    // If the warehouse lookup returns nothing, the sender fields stay unset, but
                    // the warehouse update is still added.
                    if (CollUtil.isNotEmpty(sgWarehouseVoList)) {
                        // Only the first returned warehouse is read, since the query asked for a
                        // single id.
                        SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);

                        //名字
                        updateOrder.setSenderName(sgWarehouseVo.getContactName());
                        //手机号
                        if(StringUtils.isNotEmpty(sgWarehouseVo.getMobilePhoneNum())){
                            // The three phone fields are written only when the warehouse has a
                            // non-empty mobile number; otherwise they stay null in the update.
                            String  phone = sgWarehouseVo.getMobilePhoneNum();
                            updateOrder.setSenderPhone(phone);
                            // The hash field holds the hex form of the phone's bytes in the
                            // platform default charset, and the display field holds the
                            // desensitized form from StringUtil.
                            updateOrder.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                            updateOrder.setSenderTomiPhone(StringUtil.desensitization(phone));
                        }

                        // The sender mobile fields are copied from the existing order's sender
                        // phone fields, not from the warehouse.
                        updateOrder.setSenderMobile(orderInfo.getSenderPhone());
                        updateOrder.setSenderHashMobile(orderInfo.getSenderHashPhone());
                        updateOrder.setSenderTomiMobile(orderInfo.getSenderTomiPhone());

                        // Region and address come from the warehouse's seller province, city, area
                        // and send address.
                        updateOrder.setSenderRegionProvinceId(sgWarehouseVo.getSellerProvinceId());
                        updateOrder.setSenderRegionProvinceName(sgWarehouseVo.getSellerProvinceName());
                        updateOrder.setSenderRegionCityId(sgWarehouseVo.getSellerCityId());
                        updateOrder.setSenderRegionCityName(sgWarehouseVo.getSellerCityName());
                        updateOrder.setSenderRegionAreaId(sgWarehouseVo.getSellerAreaId());
                        updateOrder.setSenderRegionAreaName(sgWarehouseVo.getSellerAreaName());
                        updateOrder.setSenderAddress(sgWarehouseVo.getSendAddress());
                    }
                }
                // Each matched order adds exactly one update, whether or not sender data was
                // filled in.
                updateOrderList.add(updateOrder);
            }
        }
        // The caller gets back only the updates for orders that matched an occupancy result.
        return updateOrderList;
    }
}
