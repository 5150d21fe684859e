/*
 * Spring service that handles the receiver sign-off for order shipments. It lists each shipment of
 * an order as a view object with a status label, presigned file URLs and per-SKU out-stock rows
 * filled from the order items. It records the signed and difference quantities (status "2"), then
 * either confirms them (status "3") or sends them back (status "1", quantities zeroed). A
 * confirmation with a difference reason builds and submits a sales return from the rows with a
 * positive difference. batchSign runs sign and then confirmSign for every shipment of the given
 * orders, so the status string passes from "2" to "3".
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.google.common.collect.Lists;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.api.model.vo.OrderInfoSignVo;
import com.valsalin.oc.api.model.vo.sales.SalesReturnItemsVO;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.model.dto.order.OrderInfoSignDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnItemsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnV2DTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.page.PageResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

/**
 * Singleton bean; the only state it holds is its injected services, so one instance serves all
 * callers.
 */
@Service
public class OrderInfoSignBiz {

    private static final  Logger log = LoggerFactory.getLogger(OrderInfoSignBiz.class);


    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;
    @Autowired
    private OrderInfoLogisticsDetailsService detailsService;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;
    /**
     * Used here only to turn stored file keys into presigned URLs.
     */
    @Autowired
    private ScAdapter scAdapter;
    /**
     * Supplies the returnable items for an order and saves and submits the sales return built from
     * sign differences.
     */
    @Autowired
    private SalesReturnV2Biz salesReturnV2Biz;
    @Autowired
    private OrderInfoService orderInfoService;

    /**
     * 根据订单id查询物流信息
     */
    public List<OrderInfoSignVo> selectLogisticsList(Long orderInfoId){

        // Loads every shipment of the order; when there are none, the method returns an empty list
        // rather than null.
        List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectByOderInfoId(orderInfoId);

        List<OrderInfoSignVo> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoLogistics)){
            List<Long> logisticsIds = orderInfoLogistics.stream().map(OrderInfoLogistics::getId).collect(Collectors.toList());
            // 查询商品明细
            List<Long> orderIds = orderInfoLogistics.stream().map(OrderInfoLogistics::getOcOrderInfoId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<String, OrderInfoItems> orderInfoItemsMap = new HashMap<>();
            if (CollUtil.isNotEmpty(orderIds)){
                List<OrderInfoItems> orderInfoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderIds);
                if (CollUtil.isNotEmpty(orderInfoItems)){
                    // Key is "orderId-skuCode", e.g. order 12 with SKU "A01" gives "12-A01". When
                    // two item lines share a key, the later one wins, so all rows of that SKU show
                    // its name and unit.
                    orderInfoItemsMap = orderInfoItems.stream().collect(Collectors.toMap(k->k.getOcOrderInfoId()+"-"+k.getPsSkuCode(),v->v,(v1,v2)->v2));
                }
            }
            // 按物流id分组的出库明细
            Map<Long,List<OrderInfoOutEffective>> effectiveMap = new HashMap<>();
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryByLogisticsIds(logisticsIds);
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)){
                // Grouped by shipment id so each shipment finds its rows with one map lookup; a
                // shipment with no rows gets no items list at all, not an empty one.
                effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.groupingBy(OrderInfoOutEffective::getOcOrderInfoLogisticsId));
            }
            for (OrderInfoLogistics orderInfoLogistic : orderInfoLogistics) {
                OrderInfoSignVo signVo = OrderInfoSignVo.builder()
                        .id(orderInfoLogistic.getId())
                        .confirmStatus(orderInfoLogistic.getConfirmStatus())
                        .expressNo(orderInfoLogistic.getExpressNo())
                        .signDiffReason(orderInfoLogistic.getSignDiffReason())
                        .remark(orderInfoLogistic.getRemark())
                        .outTime(DateUtil.formatDateTime(orderInfoLogistic.getOutTime()))
                        .build();
                // Any status other than "1" or "2", including null, gets the signed label.
                if ("1".equals(signVo.getConfirmStatus())){
                    signVo.setConfirmStatusLabel("未签收");
                }else if ("2".equals(signVo.getConfirmStatus())){
                    signVo.setConfirmStatusLabel("待签收确认");
                }else {
                    signVo.setConfirmStatusLabel("已签收");
                }

                if (StrUtil.isNotEmpty(orderInfoLogistic.getFileStr())) {
                    // fileStr holds comma-separated file keys, and each key becomes a presigned
                    // URL.
                    signVo.setFullUrlfileList(getFileFullPathList(StrUtil.split(orderInfoLogistic.getFileStr(), ',')));
                }

                if (effectiveMap.containsKey(orderInfoLogistic.getId())){
                    List<OrderInfoOutEffective> logisticsDetails = effectiveMap.get(orderInfoLogistic.getId());
                    List<OrderInfoSignVo.OrderInfoSignDetils> arrayList = new ArrayList<>();
                    // isDiff on the view object stays unset when a shipment has no rows; it is set
                    // to false row by row until one row shows a difference, after which it stays
                    // true.
                    Boolean isDiff = Boolean.FALSE;
                    for (OrderInfoOutEffective logisticsDetail : logisticsDetails) {
                        String key = logisticsDetail.getOcOrderInfoId()+"-"+logisticsDetail.getPsSkuCode();
                        OrderInfoSignVo.OrderInfoSignDetils orderInfoSignDetils = new OrderInfoSignVo.OrderInfoSignDetils();
                        orderInfoSignDetils.setId(logisticsDetail.getId());
                        orderInfoSignDetils.setPsSkuCode(logisticsDetail.getPsSkuCode());
                        orderInfoSignDetils.setQty(logisticsDetail.getQty());
                        orderInfoSignDetils.setConfirmReceiptQty(logisticsDetail.getConfirmReceiptQty());
                        orderInfoSignDetils.setConfirmDifferenceQty(logisticsDetail.getConfirmDifferenceQty());
                        orderInfoSignDetils.setBatchCode(logisticsDetail.getBatchCode());
                        if (isDiff == false){
                           // A row counts as a difference only when both quantities are above
                           // zero: received 8 with difference 2 gives true, received 0 with
                           // difference 10 gives false. Both values are unboxed, so they must be
                           // non-null.
                           isDiff = logisticsDetail.getConfirmReceiptQty()>0&&logisticsDetail.getConfirmDifferenceQty()>0;
                            signVo.setIsDiff(isDiff);
                        }
                        // Rows whose order-SKU key has no matching item leave name, SPU, barcode
                        // and unit null.
                        if (orderInfoItemsMap.containsKey(key)){
                            OrderInfoItems infoItems = orderInfoItemsMap.get(key);
                            orderInfoSignDetils.setPsSkuName(infoItems.getPsSkuName());
                            orderInfoSignDetils.setPsSpuCode(infoItems.getPsSpuCode());
                            orderInfoSignDetils.setBarCode(infoItems.getPsBarCode());
                            orderInfoSignDetils.setPsUnitName(infoItems.getPsUnit());
                        }
                        arrayList.add(orderInfoSignDetils);

                    }
                    signVo.setItems(arrayList);
                }

                list.add(signVo);
            }
        }
        return list;
    }


    /**
     * 获取文件全路径
     *
     * @param fileList
     * @return
     */
    private List<String> getFileFullPathList(List<String> fileList) {
        // The output keeps the input order but drops any key the adapter returned no URL for, so
        // it can be shorter than fileList.
        List<String> fullUrlFileList = Lists.newArrayList();
        if (CollectionUtils.isNotEmpty(fileList)) {
            // The "PRIVATE" argument is passed through as-is; all keys are resolved in one call
            // rather than one call per file.
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(fileList, "PRIVATE");
            fileList.forEach(fileUrl -> {
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(fileUrl)) {
                    fullUrlFileList.add(urlMap.get(fileUrl));
                }
            });
        }
        return fullUrlFileList;
    }



    /**
     * 签收与反馈
     * @param apiRequest
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse sign(ApiRequest<OrderInfoSignDTO> apiRequest){
        // The DTO id is the shipment id, not an order id.
        OrderInfoSignDTO orderInfoSignDTO = apiRequest.getJsonData();

        // 修改物流与详情信息
        OrderInfoLogistics infoLogistics = orderInfoLogisticsService.getById(orderInfoSignDTO.getId());
        if (infoLogistics == null){
            return ApiResponse.failed("根据物流id查询为空");
        }
        // An empty fileStr keeps the files already stored instead of clearing them.
        if (StrUtil.isNotEmpty(orderInfoSignDTO.getFileStr())){
            infoLogistics.setFileStr(orderInfoSignDTO.getFileStr());
        }
        // Status becomes "2" whatever its current value, so signing again after a confirmation
        // moves the shipment back to awaiting confirmation.
        infoLogistics.setConfirmStatus("2");

        List<OrderInfoSignDTO.OrderInfoSignDetils> items = orderInfoSignDTO.getItems();

        if (CollUtil.isNotEmpty(items)){
            List<Long> itemIds = items.stream().map(OrderInfoSignDTO.OrderInfoSignDetils::getId).collect(Collectors.toList());
            // toMap has no merge function, so two request items with the same id throw
            // IllegalStateException, and the transaction rolls back.
            Map<Long, OrderInfoSignDTO.OrderInfoSignDetils> itemMaps = items.stream().collect(Collectors.toMap(k->k.getId(),v->v));

            List<OrderInfoOutEffective> orderInfoLogisticsDetails = orderInfoOutEffectiveService.listByIds(itemIds);
            if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)){
                // Keeps only rows that belong to this shipment, so ids from another shipment in
                // the request are ignored.
                orderInfoLogisticsDetails = orderInfoLogisticsDetails.stream()
                        .filter(e -> Objects.equals(infoLogistics.getId(), e.getOcOrderInfoLogisticsId()))
                        .collect(Collectors.toList());
            }
            if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)){
                for (OrderInfoOutEffective orderInfoLogisticsDetail : orderInfoLogisticsDetails) {
                    // Only received and difference quantities, batch code and SPU code are copied
                    // from the request; the other fields of the stored row are left as they are.
                    if (itemMaps.containsKey(orderInfoLogisticsDetail.getId())){
                        OrderInfoSignDTO.OrderInfoSignDetils orderInfoSignDetils = itemMaps.get(orderInfoLogisticsDetail.getId());
                        orderInfoLogisticsDetail.setConfirmReceiptQty(orderInfoSignDetils.getConfirmReceiptQty());
                        orderInfoLogisticsDetail.setConfirmDifferenceQty(orderInfoSignDetils.getConfirmDifferenceQty());
                        orderInfoLogisticsDetail.setBatchCode(orderInfoSignDetils.getBatchCode());
                        orderInfoLogisticsDetail.setPsSpuCode(orderInfoSignDetils.getPsSpuCode());
                    }
                }
                // The batch update runs only when at least one matching row remains.
                orderInfoOutEffectiveService.updateBatchById(orderInfoLogisticsDetails);
            }
        }

        // The shipment is written after its rows; both writes sit in one transaction, so a failure
        // in either undoes both.
        orderInfoLogisticsService.updateById(infoLogistics);
        return ApiResponse.success();
    }

    /**
     * 确认签收/退回
     * @param apiRequest
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public ApiResponse confirmSign(ApiRequest<OrderInfoSignDTO> apiRequest){
        OrderInfoSignDTO orderInfoSignDTO = apiRequest.getJsonData();
        log.info("确认签收/退回,{}", JSONUtil.toJsonStr(orderInfoSignDTO));

        OrderInfoLogistics infoLogistics = orderInfoLogisticsService.getById(orderInfoSignDTO.getId());
        if (infoLogistics == null){
            return ApiResponse.failed("根据物流id查询为空");
        }
        // Rows are loaded before the branch, but only the send-back path changes them.
        List<OrderInfoOutEffective> orderInfoLogisticsDetails = orderInfoOutEffectiveService.queryByLogisticsIds(Arrays.asList(infoLogistics.getId()));

        // The operation code is unboxed, so it must be non-null; 1 confirms and any other value
        // sends the shipment back.
        if (1 == orderInfoSignDTO.getOprationCode()){
            infoLogistics.setSignDiffReason(orderInfoSignDTO.getSignDiffReason());
            infoLogistics.setRemark(orderInfoSignDTO.getRemark());
            // Confirming keeps the quantities stored by sign and saves the reason and remark along
            // with status "3".
            infoLogistics.setConfirmStatus("3");
        }else {
            // Sending back restores status "1" and clears reason and remark to empty strings, and
            // the loop below zeroes both quantities, so the shipment reads as unsigned again.
            infoLogistics.setConfirmStatus("1");
            infoLogistics.setSignDiffReason("");
            infoLogistics.setRemark("");
            if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)){
                orderInfoLogisticsDetails.forEach(e->{
                    e.setConfirmDifferenceQty(0);
                    e.setConfirmReceiptQty(0);
                });
            }
            // Runs even when no rows were found.
            orderInfoOutEffectiveService.updateBatchById(orderInfoLogisticsDetails);
        }

        orderInfoLogisticsService.updateById(infoLogistics);

        // A return is created only on confirmation with a non-empty difference reason. The
        // shipment update above is already done, so an exception while building the return rolls
        // back both.
        if (1 == orderInfoSignDTO.getOprationCode() && StrUtil.isNotEmpty(orderInfoSignDTO.getSignDiffReason())){
            //退货
            List<OrderInfoSignDTO.OrderInfoSignDetils> details = orderInfoSignDTO.getItems().stream().filter(e->e.getConfirmDifferenceQty()>0).collect(Collectors.toList());
            createSalesReturn(infoLogistics,details,orderInfoSignDTO.getReasonType(),orderInfoSignDTO.getReasonTypeName());
        }
        return ApiResponse.success();
    }

    /**
     * 生成退货单
     */
    private void  createSalesReturn(OrderInfoLogistics infoLogistics, List<OrderInfoSignDTO.OrderInfoSignDetils> orderInfoLogisticsDetails,String reasonType,String reasonTypeName){
        ApiRequest<SaveSalesReturnV2DTO> apiRequest = new ApiRequest<>();
        // The order is read through the shipment's order id and must exist, since its fields are
        // read without a null check.
        OrderInfo orderInfo = orderInfoService.getById(infoLogistics.getOcOrderInfoId());
        SaveSalesReturnV2DTO dto = new SaveSalesReturnV2DTO();
        dto.setType("1");
        dto.setSource(1);
        dto.setCusCustomerId(orderInfo.getCusCustomerId());
        dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
        // reasonType must be a numeric string; a NumberFormatException here rolls back the whole
        // confirmSign transaction, including the status change.
        dto.setReasonType(Integer.parseInt(reasonType));
        dto.setReasonTypeName("签收差异退货");
        dto.setOrgSalesmanId(orderInfo.getOrgSalesmanId());
        dto.setOrgSalesmanDeptId(orderInfo.getOrgSalesmanDeptId());
        dto.setMdmLogisticsCompanyId(orderInfo.getMdmLogisticsCompanyId());
        dto.setCurrencyType("1");
        dto.setExplanation("差异签收生成退货单");
        dto.setCustomerOrderCode(orderInfo.getCustomerOrderCode());

        List<SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2> salesReturnGoodsDTOList = new ArrayList<>();
        Map<String,Integer> integerHashMap = new HashMap<String,Integer>();
        List<Long> effectiveIds = new ArrayList<Long>();
        for (OrderInfoSignDTO.OrderInfoSignDetils orderInfoLogisticsDetail : orderInfoLogisticsDetails) {
            // Key is "batchCode-skuCode", e.g. batch "B1" and SKU "S9" give "B1-S9". A later row
            // with the same key replaces the earlier quantity rather than adding to it.
            String key = orderInfoLogisticsDetail.getBatchCode()+"-"+orderInfoLogisticsDetail.getPsSkuCode();
            integerHashMap.put(key,orderInfoLogisticsDetail.getConfirmDifferenceQty());
            effectiveIds.add(orderInfoLogisticsDetail.getId());
        }
        log.info("收货差异信息，{}", JSONUtil.toJsonStr(integerHashMap));

        SalesReturnItemsQueryDTO salesReturnItemsQueryDTO = new SalesReturnItemsQueryDTO();
        salesReturnItemsQueryDTO.setTradeOrderNo(orderInfo.getTradeOrderNo());
        salesReturnItemsQueryDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        // The query is limited to the out-stock rows being returned, and page size 100 caps the
        // result at one page of 100 items.
        salesReturnItemsQueryDTO.setIds(effectiveIds);
        salesReturnItemsQueryDTO.setPageSize(100);
        log.info("查询退货信息,{}",JSONUtil.toJsonStr(salesReturnItemsQueryDTO));
        PageResult pageResult = salesReturnV2Biz.selectSalesReturnItemsByCustomer(salesReturnItemsQueryDTO);
        log.info("可退货明细列表,{}",JSONUtil.toJsonStr(pageResult.getData()));
        if (ObjectUtil.isNotNull(pageResult.getData())) {
            // The page data is cast without a check, so the query must return SalesReturnItemsVO
            // elements.
            List<SalesReturnItemsVO> result = (List<SalesReturnItemsVO>) pageResult.getData();
            log.info("可退货明细信息，{}", JSONUtil.toJsonStr(result));
            for (SalesReturnItemsVO salesReturnItemsVO : result) {
                String key = salesReturnItemsVO.getBatchCode()+"-"+salesReturnItemsVO.getPsSkuCode();
                log.info("商品退货明细key,{}", JSONUtil.toJsonStr(key));
                // Only returnable items whose batch-SKU key matches a difference row become return
                // lines; items with no match are skipped.
                if (integerHashMap.containsKey(key)) {
                    SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2 goodsDTOV2 = new SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2();
                    Integer qty = integerHashMap.get(key);
                    BigDecimal unitPrice = salesReturnItemsVO.getUnitPrice();
                    goodsDTOV2.setApplyReturnQty(qty);
                    // Applied and returnable quantity are both set to the signed difference, not
                    // to what the query reports as returnable.
                    goodsDTOV2.setCanReturnQty(qty);
                    // Amount is unit price times quantity, rounded half-up to 2 decimals: 12.345
                    // times 3 is 37.035, which becomes 37.04.
                    goodsDTOV2.setReturnMoney(NumberUtil.round(NumberUtil.mul(unitPrice, qty), 2));
                    goodsDTOV2.setUnitPrice(salesReturnItemsVO.getUnitPrice());
                    goodsDTOV2.setPsSpuCode(salesReturnItemsVO.getPsSpuCode());
                    goodsDTOV2.setBarCode(salesReturnItemsVO.getBarCode());
                    goodsDTOV2.setBatchCode(salesReturnItemsVO.getBatchCode());
                    goodsDTOV2.setExpireDate(salesReturnItemsVO.getExpireDate());
                    goodsDTOV2.setProductDate(salesReturnItemsVO.getProductDate());
                    goodsDTOV2.setOcOrderInfoId(salesReturnItemsVO.getOcOrderInfoId());
                    goodsDTOV2.setPsBrandName(salesReturnItemsVO.getPsBrandName());
                    goodsDTOV2.setPsMainImgUrl(salesReturnItemsVO.getPsMainImgUrl());
                    goodsDTOV2.setPsSkuId(StrUtil.toString(salesReturnItemsVO.getPsSkuId()));
                    goodsDTOV2.setPsSpuCode(salesReturnItemsVO.getPsSpuCode());
                    goodsDTOV2.setPsSpuName(salesReturnItemsVO.getPsSpuName());
                    goodsDTOV2.setPsUnitName(salesReturnItemsVO.getPsUnitName());
                    goodsDTOV2.setSaleCompanyName(salesReturnItemsVO.getSaleCompanyName());
                    goodsDTOV2.setSgPhyOutResultBillId(salesReturnItemsVO.getSgPhyOutResultBillId());
                    goodsDTOV2.setSgPhyOutResultBillNo(salesReturnItemsVO.getSgPhyOutResultBillNo());
                    goodsDTOV2.setSpecCode(salesReturnItemsVO.getSpecCode());
                    goodsDTOV2.setSpecName(salesReturnItemsVO.getSpecName());
                    goodsDTOV2.setTradeOrderNo(salesReturnItemsVO.getTradeOrderNo());
                    // Links the return line to its out-stock row, and the remark carries the
                    // shipment id as text.
                    goodsDTOV2.setOcOrderInfoOutEffectiveId(salesReturnItemsVO.getId());
                    goodsDTOV2.setRemarks(StrUtil.toString(infoLogistics.getId()));

                    salesReturnGoodsDTOList.add(goodsDTOV2);
                }
            }
        }
        // The list can be empty when no key matched; the return is still saved and submitted.
        dto.setSalesReturnGoodsDTOList(salesReturnGoodsDTOList);
        log.info("生成退货单数据信息,{}",JSONUtil.toJsonStr(dto));
        apiRequest.setJsonData(dto);
        // The response is not checked; an exception from the submission propagates to confirmSign.
        salesReturnV2Biz.salesReturnItemsSaveAndSubmit(apiRequest);
    }

    /**
     * Orders whose shipments have no out-stock rows at all are skipped entirely, while within an
     * order a shipment without rows is still signed and confirmed.
     */
    public void batchSign(List<OrderInfo> orderInfoList) {
        for (OrderInfo orderInfo : orderInfoList) {
            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectByOderInfoId(orderInfo.getId());
            if (CollUtil.isNotEmpty(orderInfoLogistics)){
                // One query fetches the rows of all the order's shipments, and the grouping below
                // splits them per shipment.
                List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryByLogisticsIds(orderInfoLogistics.stream().map(OrderInfoLogistics::getId).collect(Collectors.toList()));
                if (CollUtil.isNotEmpty(orderInfoOutEffectives)){
                    Map<Long, List<OrderInfoOutEffective>> orderInfoOutEffectiveMap = orderInfoOutEffectives.stream().collect(Collectors.groupingBy(OrderInfoOutEffective::getOcOrderInfoLogisticsId));
                    for (OrderInfoLogistics infoLogistics : orderInfoLogistics) {
                        OrderInfoSignDTO dto = new OrderInfoSignDTO();
                        dto.setId(infoLogistics.getId());
                        // Operation code 1 with no difference reason means every shipment is
                        // confirmed and no sales return is created.
                        dto.setIsDiff(false);
                        dto.setOprationCode(1);
                        if (orderInfoOutEffectiveMap.containsKey(infoLogistics.getId())){
                            List<OrderInfoOutEffective> items = orderInfoOutEffectiveMap.get(infoLogistics.getId());
                            List<OrderInfoSignDTO.OrderInfoSignDetils> detils = new ArrayList<>();
                            for (OrderInfoOutEffective item : items) {
                                OrderInfoSignDTO.OrderInfoSignDetils orderInfoSignDetils = new OrderInfoSignDTO.OrderInfoSignDetils();
                                orderInfoSignDetils.setId(item.getId());
                                // Records a full receipt: received equals the shipped quantity and
                                // the difference is zero.
                                orderInfoSignDetils.setConfirmReceiptQty(item.getQty());
                                orderInfoSignDetils.setConfirmDifferenceQty(0);
                                orderInfoSignDetils.setBatchCode(item.getBatchCode());
                                orderInfoSignDetils.setPsSpuCode(item.getPsSpuCode());
                                detils.add(orderInfoSignDetils);
                            }
                            dto.setItems(detils);
                        }
                        // sign must run first to write the quantities and set status "2";
                        // confirmSign then moves it to "3". The same DTO is reused, so both calls
                        // see the same items.
                        sign(new ApiRequest<>(dto));
                        confirmSign(new ApiRequest<>(dto));
                    }
                }
            }
        }
    }
}
