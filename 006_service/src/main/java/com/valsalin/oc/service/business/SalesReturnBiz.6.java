package com.valsalin.oc.service.business;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.model.dto.order.OrderInfoGoodsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnSubmitOaDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesGiftDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesGoodsDTO;
import com.valsalin.oc.model.dto.order.oa.AfterSalesTableKeyDTO;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.FileUploadUtil;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 售后单表(SalesReturn)表服务实现类
 */
@Service
public class SalesReturnBiz {
    private static final Logger log = LoggerFactory.getLogger(SalesReturnBiz.class);
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;

    @Autowired
    private SalesReturnGoodsBiz salesReturnGoodsBiz;
    @Autowired
    private SalesReturnGiftBiz salesReturnGiftBiz;

    @Autowired
    private SalesReturnSubmitBiz salesReturnSubmitBiz;

    /**
     * 生成Excel文件
     *
     * @param salesReturnSubmitOaDTO SalesReturnSubmitOaDTO
     * @param filePath 文件路径
     * @param oaFormJSONObj OA提交的JSONObject
     * @param ocOrderInfoId 原单Id
     */
    private void generateExcelFile(SalesReturnSubmitOaDTO salesReturnSubmitOaDTO, String filePath, JSONObject oaFormJSONObj, Long ocOrderInfoId) {
        Map<String, Object> map = new HashMap<>();
        map.put("salesReturnCode", salesReturnSubmitOaDTO.getSalesReturnCode());
        // SalesReturnTypeEnum.getEnum must find a match for the order type, or getDesc fails here,
        // before any file work begins.
        map.put("orderType", SalesReturnTypeEnum.getEnum(salesReturnSubmitOaDTO.getOrderType()).getDesc());
        map.put("tradeOrderNo", salesReturnSubmitOaDTO.getTradeOrderNo());
        map.put("cusCustomerName", salesReturnSubmitOaDTO.getCusCustomerName());
        map.put("currencyName", salesReturnSubmitOaDTO.getCurrencyName());
        map.put("reasonTypeName", salesReturnSubmitOaDTO.getReasonTypeName());
        map.put("explanation", salesReturnSubmitOaDTO.getExplanation());
        map.put("goodsCount", salesReturnSubmitOaDTO.getGoodsCount());
        map.put("giftCount", salesReturnSubmitOaDTO.getGiftCount());
        map.put("totalMoney", salesReturnSubmitOaDTO.getTotalMoney());
        map.put("sourceOrderType", salesReturnSubmitOaDTO.getSourceOrderType());
        List<SalesReturnGoodsDTO> goodsList = new ArrayList<>();

        // The non-composition goods lines of this return are read first, and their SKU ids are
        // collected for the batch lookup.
        List<SalesReturnGoodsDTO> goodsNoComList = this.salesReturnGoodsService.selectBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        List<Long> psSkuIds = new ArrayList<>();
        if (CollUtil.isNotEmpty(goodsNoComList)) {
            psSkuIds.addAll(goodsNoComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        // The composition goods lines are read next. Their SKU ids are added to the same list, so
        // an id may appear more than once.
        List<SalesReturnGoodsDTO> goodsComList = this.salesReturnGoodsService.selectCompositionBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(goodsComList)) {
            psSkuIds.addAll(goodsComList.stream().map(salesReturnGoodsDTO -> salesReturnGoodsDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        OrderInfoGoodsQueryDTO queryDTO = new OrderInfoGoodsQueryDTO();
        queryDTO.setSalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        // The item-id lists are split by the "0" and "1" flags so that each lookup returns applied
        // quantities for one kind of line. Rows are matched back on the order item id.
        if (CollUtil.isNotEmpty(goodsNoComList) || CollUtil.isNotEmpty(goodsComList)) {
            List<Long> goodsNoComIdList = goodsNoComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            List<SalesReturnGoodsDTO> goodsDTONoComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsNoComIdList, "0");
            List<Long> goodsComIdList = goodsComList.stream().map(SalesReturnGoodsDTO::getOcOrderInfoItemsId).collect(Collectors.toList());
            List<SalesReturnGoodsDTO> goodsDTOComList = salesReturnGoodsBiz.selectByItemsIdList(queryDTO, goodsComIdList, "1");
            if (CollUtil.isNotEmpty(goodsDTONoComList)) {
                goodsNoComList.forEach(goods -> {
                    goodsDTONoComList.forEach(a -> {
                        if (goods.getOcOrderInfoItemsId().equals(a.getOcOrderInfoItemsId())) {
                            // Available quantity is shipped quantity minus the quantity already
                            // applied for on this item. For example, 10 shipped and 3 applied
                            // gives 7. If no matched row exists for an item, the value is left as
                            // it came from the query.
                            goods.setAvailableReturnQty(goods.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    // Each price is passed through BigDecimalUtils.getValue before it is rendered
                    // with String.valueOf below. This keeps the Excel and OA form values
                    // consistent across all four branches.
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                goodsNoComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    // No applied quantities came back for the non-composition lines, so the whole
                    // shipped quantity counts as available.
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }
            if (CollUtil.isNotEmpty(goodsDTOComList)) {
                goodsComList.forEach(goods -> {
                    goodsDTOComList.forEach(a -> {
                        if (goods.getOcOrderInfoItemsId().equals(a.getOcOrderInfoItemsId())) {
                            goods.setAvailableReturnQty(goods.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goodsList.add(goods);
                });
            } else {
                goodsComList.forEach(goods -> {
                    goods.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                    goods.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                    goods.setReturnPrice(BigDecimalUtils.getValue(goods.getReturnPrice()));
                    goods.setReturnMoney(BigDecimalUtils.getValue(goods.getReturnMoney()));
                    goods.setAvailableReturnQty(goods.getShipSkuQty());
                    goodsList.add(goods);
                });
            }
        }

        List<SalesReturnGiftDTO> giftList = new ArrayList<>();
        List<SalesReturnGiftDTO> giftNoComList = this.salesReturnGiftService.selectBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftNoComList)) {
            psSkuIds.addAll(giftNoComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        List<SalesReturnGiftDTO> giftComList = this.salesReturnGiftService.selectCompositionBySalesReturnId(salesReturnSubmitOaDTO.getSalesReturnId());
        if (CollUtil.isNotEmpty(giftComList)) {
            psSkuIds.addAll(giftComList.stream().map(salesReturnGiftDTO -> salesReturnGiftDTO.getPsSkuId()).collect(Collectors.toList()));
        }
        // Gift rows are only adjusted and added to giftList when non-composition gifts exist.
        // Composition gifts are handled inside this branch.
        if (CollUtil.isNotEmpty(giftNoComList)) {
            List<Long> giftNoComIdList = giftNoComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftNoComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftNoComIdList, "0");
            List<Long> giftComIdList = giftComList.stream().map(SalesReturnGiftDTO::getOcOrderInfoGiftId).collect(Collectors.toList());
            List<SalesReturnGiftDTO> giftComDTOList = salesReturnGiftBiz.selectByItemsIdList(queryDTO, giftComIdList, "1");
            if (CollUtil.isNotEmpty(giftNoComDTOList)) {
                giftNoComList.forEach(gift -> {
                    giftNoComDTOList.forEach(a -> {
                        if (gift.getOcOrderInfoGiftId().equals(a.getOcOrderInfoGiftId())) {
                            // This works the same way as the goods lines: shipped quantity minus
                            // the quantity already applied, matched on the order gift id. For
                            // example, 5 shipped and 5 applied gives 0.
                            gift.setAvailableReturnQty(gift.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftNoComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }
            if (CollUtil.isNotEmpty(giftComDTOList)) {
                giftComList.forEach(gift -> {
                    giftComDTOList.forEach(a -> {
                        if (gift.getOcOrderInfoGiftId().equals(a.getOcOrderInfoGiftId())) {
                            gift.setAvailableReturnQty(gift.getShipSkuQty().intValue() - a.getApplyReturnQty().intValue());
                        }
                    });
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    giftList.add(gift);
                });
            } else {
                giftComList.forEach(gift -> {
                    gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                    gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                    gift.setAvailableReturnQty(gift.getShipSkuQty());
                    giftList.add(gift);
                });
            }
        }
        // The SKU ids gathered from all four lists, goods and gifts, composition and not, drive
        // one batch/expiry lookup against the source order. The results are written onto the DTOs
        // in goodsList and giftList, so this must run after those lists are filled and before the
        // row maps are built.
        if (CollUtil.isNotEmpty(psSkuIds)) {
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.queryBySkuIdListAndOrderId(psSkuIds, ocOrderInfoId);
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                //设置发货批次/效期
                this.salesReturnSubmitBiz.setOutEffectiveDTO(goodsList, giftList, orderInfoOutEffectives);
            }
        }
        List<Map<String, String>> goodsMap = new ArrayList<>();
        List<Map<String, String>> giftsMap = new ArrayList<>();

        if (CollUtil.isNotEmpty(goodsList)) {
            for (SalesReturnGoodsDTO goods : goodsList) {
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("psBrandName", goods.getPsBrandName());
                goodMap.put("psCategoryName", goods.getPsCategoryName());
                // The classify code is turned into display text through the "newcCassify"
                // dictionary. String.valueOf turns a null code into the text "null" before the
                // lookup.
                goodMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(goods.getPsSpuClassify()), "newcCassify"));
                goodMap.put("psSpuName", goods.getPsSpuName());
                goodMap.put("psSpuCode", goods.getPsSpuCode());
                goodMap.put("psSkuName", goods.getPsSkuName());
                goodMap.put("psSkuCode", goods.getPsSkuCode());
                goodMap.put("psBarCode", goods.getPsBarCode());
                // Every cell is stored as text. A null quantity or price therefore shows as the
                // string "null" in the sheet.
                goodMap.put("skuQty", String.valueOf(goods.getSkuQty()));
                goodMap.put("availableReturnQty", String.valueOf(goods.getAvailableReturnQty()));
                goodMap.put("applyReturnQty", String.valueOf(goods.getApplyReturnQty()));
                goodMap.put("psUnit", goods.getPsUnit());
                goodMap.put("psCounterPrice", String.valueOf(goods.getPsCounterPrice()));
                goodMap.put("psSupplyPrice", String.valueOf(goods.getPsSupplyPrice()));
                goodMap.put("returnPrice", String.valueOf(goods.getReturnPrice()));
                goodMap.put("returnMoney", String.valueOf(goods.getReturnMoney()));
                goodMap.put("outEffectives", goods.getOutEffectives());
                goodsMap.add(goodMap);
            }
        }

        if (CollUtil.isNotEmpty(giftList)) {
            for (SalesReturnGiftDTO gift : giftList) {
                Map<String, String> giftMap = new HashMap<>();
                giftMap.put("psBrandName", gift.getPsBrandName());
                giftMap.put("psCategoryName", gift.getPsCategoryName());
                giftMap.put("psSpuClassify", mdmAdapter.selectDictValue(String.valueOf(gift.getPsSpuClassify()), "newcCassify"));
                giftMap.put("psSpuName", gift.getPsSpuName());
                giftMap.put("psSpuCode", gift.getPsSpuCode());
                giftMap.put("psSkuName", gift.getPsSkuName());
                giftMap.put("psSkuCode", gift.getPsSkuCode());
                giftMap.put("psBarCode", gift.getPsBarCode());
                giftMap.put("skuQty", String.valueOf(gift.getSkuQty()));
                giftMap.put("availableReturnQty", String.valueOf(gift.getAvailableReturnQty()));
                giftMap.put("applyReturnQty", String.valueOf(gift.getApplyReturnQty()));
                giftMap.put("psUnit", gift.getPsUnit());
                giftMap.put("psCounterPrice", String.valueOf(gift.getPsCounterPrice()));
                giftMap.put("psSupplyPrice", String.valueOf(gift.getPsSupplyPrice()));
                giftMap.put("outEffectives", gift.getOutEffectives());
                giftsMap.add(giftMap);
            }
        }
        map.put("goodsMap", goodsMap);
        map.put("giftMap", giftsMap);


        try {

            AfterSalesTableKeyDTO afterSalesTableKeyDTO = this.setTableKey();
            // The same DTO lists are put into the OA form. The classify names are set on them
            // below, after this put, so the form sees those names as long as the JSONObject holds
            // the list references.
            oaFormJSONObj.put("goodsList", goodsList);
            oaFormJSONObj.put("giftList", giftList);

            goodsList.forEach(salesReturnGoodsDTO -> {
                salesReturnGoodsDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGoodsDTO.getPsSpuClassify()), "newcCassify"));
            });
            giftList.forEach(salesReturnGiftDTO -> {
                salesReturnGiftDTO.setPsSpuClassifyName(mdmAdapter.selectDictValue(String.valueOf(salesReturnGiftDTO.getPsSpuClassify()), "newcCassify"));
            });
            // The table key maps each DTO field to its Chinese column header for the OA form. The
            // gift header set has no return price or return money columns.
            oaFormJSONObj.put("tableKeyJson", afterSalesTableKeyDTO);

            String sourceFileName = ocConfig.getSalesReturnTemplateFile();

            // The template is downloaded to filePath, read from there, and then overwritten in
            // place by the filled workbook. The same path is both input and output.
            fileUploadUtil.downLoadFile(sourceFileName, filePath);

            TemplateExportParams params = new TemplateExportParams(filePath);
            // The template is filled from map. Its placeholders must use the keys set above,
            // including "goodsMap" and "giftMap" for the row lists.
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);

            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
        } catch (Exception e) {
            // Any failure in download, export or write is only logged, and the caller gets no
            // signal. The OA form may already hold goodsList, giftList and tableKeyJson when this
            // happens.
            log.error("OA提交生成退货单Excel表格出错", e);
        }
    }

    /**
     * Builds the header labels the OA form uses for the goods and gift tables. Goods carry two
     * more columns than gifts: return price and return money.
     */
    private AfterSalesTableKeyDTO setTableKey() {
        AfterSalesTableKeyDTO tableKeyDTO = new AfterSalesTableKeyDTO();
        AfterSalesGoodsDTO goodsList = AfterSalesGoodsDTO.builder()
                .psBrandName("商品品牌")
                .psCategoryName("商品类目")
                .psSpuClassifyName("商品类型")
                .psSpuName("商品名称")
                .psSpuCode("商品编码")
                .psSkuName("规格名称")
                .psSkuCode("规格编码")
                .psBarCode("商品条码")
                .outEffectives("发货批次/效期")
                .skuQty("订单数量")
                .availableReturnQty("可售后数量")
                .applyReturnQty("申请售后数量")
                .psUnit("单位")
                .psCounterPrice("专柜价")
                .psSupplyPrice("供货价")
                .returnPrice("售后单价")
                .returnMoney("售后金额").build();
        AfterSalesGiftDTO giftList = AfterSalesGiftDTO.builder()
                .psBrandName("商品品牌")
                .psCategoryName("商品类目")
                .psSpuClassifyName("商品类型")
                .psSpuName("商品名称")
                .psSpuCode("商品编码")
                .psSkuName("规格名称")
                .psSkuCode("规格编码")
                .psBarCode("商品条码")
                .outEffectives("发货批次/效期")
                .skuQty("订单数量")
                .availableReturnQty("可售后数量")
                .applyReturnQty("申请售后数量")
                .psUnit("单位")
                .psCounterPrice("专柜价")
                .psSupplyPrice("供货价").build();
        tableKeyDTO.setGoodsList(goodsList);
        tableKeyDTO.setGiftList(giftList);
        return tableKeyDTO;
    }




}
