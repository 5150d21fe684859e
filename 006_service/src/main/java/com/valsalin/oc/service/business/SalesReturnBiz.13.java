package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.StrUtil;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.order.after.sales.LogisticsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesSkuDTO;
import com.valsalin.oc.model.dto.order.after.sales.TableCountDTO;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class SalesReturnBiz {

    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;

    @Autowired
    private ScAdapter scAdapter;

    public Page<SalesDTO> selectSalesPage(ApiRequest<SalesPageQueryDTO> salesPageQueryDTOApiRequest) {
        SalesPageQueryDTO queryDTO = salesPageQueryDTOApiRequest.getJsonData();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // Results are always restricted to the logged-in user's customer, overriding any customer
        // id sent in the request.
        queryDTO.setCusCustomerId(userInfo.getCustomerId());
        buildSubAccountPermission(queryDTO, userInfo);
        // If the caller sends both a status list and a single status, the single status must fall
        // within the list or nothing can match, so an empty page is returned without querying.
        // When it does fall within the list, it is cleared so the list alone filters.
        if (CollUtil.isNotEmpty(queryDTO.getStatusList()) && StrUtil.isNotBlank(queryDTO.getStatus())) {
            if (!queryDTO.getStatusList().contains(queryDTO.getStatus())) {
                return new Page<>();
            }
            queryDTO.setStatus(null);
        }
        getQueryOrderInfoDTO(queryDTO, userInfo);
        covertCode(queryDTO);
        Page<SalesDTO> salesDTOPage = salesReturnService.selectSalesPage(queryDTO);
        if (CollUtil.isEmpty(salesDTOPage.getRecords())) {
            return new Page<>();
        }

        // Type "1" records have their lines read from the order item and order gift tables, keyed
        // by ocOrderInfoId. All other records have them read from the return goods and return gift
        // tables, keyed by the record id. The loop below branches the same way.
        List<Long> ocOrderInfoIdList = salesDTOPage.getRecords().stream().filter(item -> StrUtil.equals("1", item.getOrderTye())).map(SalesDTO::getOcOrderInfoId).collect(Collectors.toList());
        List<OrderInfoItems> orderInfoItemList = CollUtil.newArrayList();
        // Each batch query is skipped when its id list is empty, because an IN clause with no
        // values would be invalid SQL. Fetching once for the whole page avoids one query per
        // record.
        if (CollUtil.isNotEmpty(ocOrderInfoIdList)) {
            orderInfoItemList = orderInfoItemsService.list(new QueryWrapper<OrderInfoItems>().lambda().in(OrderInfoItems::getOcOrderInfoId, ocOrderInfoIdList));
        }
        List<OrderInfoItemsGift> orderInfoItemsGifts = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocOrderInfoIdList)) {
            // Gift lines with zero quantity are excluded so they never appear in the list or add
            // to the totals; main order items are not filtered this way.
            orderInfoItemsGifts = orderInfoItemsGiftService.list(new QueryWrapper<OrderInfoItemsGift>().lambda().in(OrderInfoItemsGift::getOcOrderInfoId, ocOrderInfoIdList).ne(OrderInfoItemsGift::getSkuQty, 0));
        }
        List<Long> ocSalesReturnIdList = salesDTOPage.getRecords().stream().filter(item -> StrUtil.equals("2", item.getOrderTye())).map(SalesDTO::getId).collect(Collectors.toList());
        List<SalesReturnGoods> salesReturnGoodsList = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocSalesReturnIdList)) {
            salesReturnGoodsList = salesReturnGoodsService.list(new QueryWrapper<SalesReturnGoods>().lambda().in(SalesReturnGoods::getOcSalesReturnId, ocSalesReturnIdList));
        }
        List<SalesReturnGift> salesReturnGifts = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocSalesReturnIdList)) {
            salesReturnGifts = salesReturnGiftService.list(new QueryWrapper<SalesReturnGift>().lambda().in(SalesReturnGift::getOcSalesReturnId, ocSalesReturnIdList).ne(SalesReturnGift::getApplyReturnQty, 0));
        }

        // The logistics lookup uses orderInfoId, not ocOrderInfoId, and applies to both record
        // types; records with no orderInfoId get no logistics list.
        List<Long> orderIdList = salesDTOPage.getRecords().stream().filter(item -> item.getOrderInfoId() != null).map(SalesDTO::getOrderInfoId).collect(Collectors.toList());
        List<OrderInfoLogistics> orderInfoLogistics = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(orderIdList)) {
            orderInfoLogistics = orderInfoLogisticsService.list(new QueryWrapper<OrderInfoLogistics>().lambda().in(OrderInfoLogistics::getOcOrderInfoId, orderIdList));
        }


        for (SalesDTO record : salesDTOPage.getRecords()) {
            // A missing refund amount is shown as zero instead of null.
            if (record.getRefundPayMoney() == null) {
                record.setRefundPayMoney(new BigDecimal("0"));
            }
            if (StrUtil.equals("1", record.getOrderTye())) {
                // 商品 主商品
                List<SalesSkuDTO> allSkuList = CollUtil.newArrayList();

                List<OrderInfoItems> orderInfoItems = orderInfoItemList.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOcOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(orderInfoItems)){
                    List<SalesSkuDTO> salesSkuDTOS = BeanConvertUtil.convertList(orderInfoItems, SalesSkuDTO.class);
                    List<String> urlList = salesSkuDTOS.stream().map(SalesSkuDTO::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                    // Image paths that are not already absolute are resolved through the adapter
                    // into presigned URLs, with the distinct non-empty paths sent in a single
                    // call.
                    Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);

                    // When the adapter returns no mapping, every raw path is used as-is as the
                    // full URL, and the alias substitution in the other branch is skipped too.
                    if (MapUtils.isNotEmpty(urlMap)) {
                        salesSkuDTOS.forEach(o -> {
                            String psMainImgUrl = o.getPsMainImgUrl();
                            // A path containing "http:" or "https:" is treated as a complete URL
                            // and kept as-is; any other path is looked up in the presigned map and
                            // becomes null if it is absent.
                            if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                                o.setUrlFull(o.getPsMainImgUrl());
                            } else {
                                o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                            }

                            // A non-blank SPU alias replaces the SPU name in the display.
                            if (StringUtils.isNotBlank(o.getSpuAlias())) {
                                o.setPsSpuName(o.getSpuAlias());
                            } else {
                                o.setPsSpuName(o.getPsSpuName());
                            }
                        });
                    } else {
                        salesSkuDTOS.forEach(o -> o.setUrlFull(o.getPsMainImgUrl()));
                    }
                    allSkuList.addAll(salesSkuDTOS);
                }

                // 商品 赠品
                List<OrderInfoItemsGift> infoItemsGifts = orderInfoItemsGifts.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOcOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(infoItemsGifts)){
                    List<SalesSkuDTO> salesSkuDTOS = BeanConvertUtil.convertList(infoItemsGifts, SalesSkuDTO.class);
                    List<String> urlList = salesSkuDTOS.stream().map(SalesSkuDTO::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                    Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);

                    if (MapUtils.isNotEmpty(urlMap)) {
                        salesSkuDTOS.forEach(o -> {
                            String psMainImgUrl = o.getPsMainImgUrl();
                            if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                                o.setUrlFull(o.getPsMainImgUrl());
                            } else {
                                o.setUrlFull(urlMap.get(o.getPsMainImgUrl()));
                            }
                            if (StringUtils.isNotBlank(o.getSpuAlias())) {
                                o.setPsSpuName(o.getSpuAlias());
                            } else {
                                o.setPsSpuName(o.getPsSpuName());
                            }
                        });
                    } else {
                        salesSkuDTOS.forEach(o -> o.setUrlFull(o.getPsMainImgUrl()));
                    }
                    allSkuList.addAll(salesSkuDTOS);
                }
                record.setSkuList(allSkuList);

            } else {
                // For return records, the quantity shown is the requested return quantity, not the
                // original order quantity.
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsList.stream().filter(item -> item.getOcSalesReturnId().equals(record.getId())).collect(Collectors.toList());
                List<String> urlList = salesReturnGoods.stream().map(SalesReturnGoods::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList);
                List<SalesSkuDTO> salesSkuDTOS = CollUtil.newArrayList();
                for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                    SalesSkuDTO salesSkuDTO = new SalesSkuDTO();
                    salesSkuDTO.setSkuQty(salesReturnGood.getApplyReturnQty());
                    salesSkuDTO.setPsSkuName(salesReturnGood.getPsSkuName());
                    salesSkuDTO.setPsMainImgUrl(salesReturnGood.getPsMainImgUrl());
                    salesSkuDTO.setPsSkuSpecValue(salesReturnGood.getPsSkuSpecValue());
                    salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuName());
                    salesSkuDTO.setPsBarCode(salesReturnGood.getPsBarCode());
                    // The alias takes priority over the SPU name set just above.
                    if (StringUtils.isNotBlank(salesReturnGood.getPsSpuAlias())) {
                        salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuAlias());
                    } else {
                        salesSkuDTO.setPsSpuName(salesReturnGood.getPsSpuName());
                    }
                    String psMainImgUrl = salesReturnGood.getPsMainImgUrl();
                    if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                        salesSkuDTO.setUrlFull(salesSkuDTO.getPsMainImgUrl());
                    } else if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(psMainImgUrl)) {
                        salesSkuDTO.setUrlFull(urlMap.get(psMainImgUrl));
                    }
                    salesSkuDTOS.add(salesSkuDTO);
                }


                List<SalesReturnGift> returnGifts = salesReturnGifts.stream().filter(item -> item.getOcSalesReturnId().equals(record.getId())).collect(Collectors.toList());
                List<String> giftUrlList = returnGifts.stream().map(SalesReturnGift::getPsMainImgUrl).filter(StringUtils::isNotEmpty).distinct().collect(Collectors.toList());
                Map<String, String> giftUrlMap = scAdapter.generatePreassignedUrlMap(giftUrlList);
                for (SalesReturnGift salesReturnGift : returnGifts) {
                    SalesSkuDTO salesSkuDTO = new SalesSkuDTO();
                    salesSkuDTO.setSkuQty(salesReturnGift.getApplyReturnQty());
                    salesSkuDTO.setPsSkuName(salesReturnGift.getPsSkuName());
                    salesSkuDTO.setPsMainImgUrl(salesReturnGift.getPsMainImgUrl());
                    salesSkuDTO.setPsSkuSpecValue(salesReturnGift.getPsSkuSpecValue());
                    salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuName());
                    salesSkuDTO.setPsBarCode(salesReturnGift.getPsBarCode());
                    String psMainImgUrl = salesReturnGift.getPsMainImgUrl();
                    if (StringUtils.isNotEmpty(psMainImgUrl) && (psMainImgUrl.contains("https:") || psMainImgUrl.contains("http:"))){
                        salesSkuDTO.setUrlFull(salesSkuDTO.getPsMainImgUrl());
                    } else if (MapUtils.isNotEmpty(giftUrlMap) && giftUrlMap.containsKey(psMainImgUrl)) {
                        salesSkuDTO.setUrlFull(giftUrlMap.get(psMainImgUrl));
                    }
                    //PsSpuName
                    if (StringUtils.isNotBlank(salesReturnGift.getPsSpuAlias())) {
                        salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuAlias());
                    } else {
                        salesSkuDTO.setPsSpuName(salesReturnGift.getPsSpuName());
                    }
                    salesSkuDTOS.add(salesSkuDTO);
                }
                record.setSkuList(salesSkuDTOS);
            }
            // 填充物流信息
            if (record.getOrderInfoId() != null) {
                List<OrderInfoLogistics> infoLogistics = orderInfoLogistics.stream().filter(item -> item.getOcOrderInfoId().equals(record.getOrderInfoId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(infoLogistics)) {
                    List<LogisticsDTO> logisticsDTOS = BeanConvertUtil.convertList(infoLogistics, LogisticsDTO.class);
                    record.setLogisticsList(logisticsDTOS);
                }
            }
            // 倒计时
            if (SalesReturnStatusConstants.RETURN_NOT_WAREHOUSED.equals(record.getOrderStatus()) && record.getReturnValidTime() != null) {
                // Milliseconds until the return window closes, measured against the current server
                // clock; it goes negative once the valid time has passed and is not clamped to
                // zero.
                record.setCountDownMs(record.getReturnValidTime().getTime() - new Date().getTime());
            }
            // 计算SKU总数
            if (CollUtil.isNotEmpty(record.getSkuList())) {
                // Unboxes each SalesSkuDTO quantity, so a null skuQty on any line throws here. The
                // total counts quantity across main items and gifts, while totalSkuSize counts
                // lines.
                record.setTotalSkuQty(record.getSkuList().stream().mapToInt(SalesSkuDTO::getSkuQty).sum());
                record.setTotalSkuSize(record.getSkuList().size());
            }
        }

        return salesDTOPage;
    }

    /**
     * 参数清洗 去除空值,并去除前后空格
     */
    private void covertCode(SalesPageQueryDTO queryDTO) {
        // Multi-value search input: if the text contains a newline it is split on newlines and the
        // union flag is set to 1; otherwise it is split on single spaces and the flag is 0. For
        // example, "A1\nB2" gives [A1, B2] with flag 1, and "A1  B2" gives [A1, B2] with flag 0
        // once the blank pieces are dropped. The raw field is then cleared so only the list
        // reaches the query.
        if (StrUtil.isNotBlank(queryDTO.getRefundOrderNo())) {
            List<String> refundOrderNoList;
            if(queryDTO.getRefundOrderNo().contains("\n")){
                refundOrderNoList = Arrays.asList(queryDTO.getRefundOrderNo().split("\n"));
                queryDTO.setRefundOrderNoUnion(1);
            }else {
                refundOrderNoList = Arrays.asList(queryDTO.getRefundOrderNo().split(" "));
                queryDTO.setRefundOrderNoUnion(0);
            }
            List<String> refundOrderNos = refundOrderNoList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            // Lines split on newlines can still carry "\r" or full-width spaces at their ends, and
            // those are stripped here.
            refundOrderNos.replaceAll(this::trimAllSpace);
            queryDTO.setRefundOrderNoList(refundOrderNos);
            queryDTO.setRefundOrderNo(null);
        }
        if (StrUtil.isNotBlank(queryDTO.getTradeOrderNo())) {
            List<String> tradeOrderNoList;
            if(queryDTO.getTradeOrderNo().contains("\n")){
                tradeOrderNoList = Arrays.asList(queryDTO.getTradeOrderNo().split("\n"));
                queryDTO.setTradeOrderNoUnion(1);
            }else {
                tradeOrderNoList = Arrays.asList(queryDTO.getTradeOrderNo().split(" "));
                queryDTO.setTradeOrderNoUnion(0);
            }
            List<String> tradeOrderNos = tradeOrderNoList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            tradeOrderNos.replaceAll(this::trimAllSpace);
            queryDTO.setTradeOrderNoList(tradeOrderNos);
            queryDTO.setTradeOrderNo(null);
        }

        if (StrUtil.isNotBlank(queryDTO.getSkuOrSpuName())) {
            List<String> skuOrSpuNameList;
            if(queryDTO.getSkuOrSpuName().contains("\n")){
                skuOrSpuNameList = Arrays.asList(queryDTO.getSkuOrSpuName().split("\n"));
                queryDTO.setSkuOrSpuNameUnion(1);
            }else {
                skuOrSpuNameList = Arrays.asList(queryDTO.getSkuOrSpuName().split(" "));
                queryDTO.setSkuOrSpuNameUnion(0);
            }
            List<String> skuOrSpuNames = skuOrSpuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            skuOrSpuNames.replaceAll(this::trimAllSpace);
            queryDTO.setSkuOrSpuNameList(skuOrSpuNames);
            queryDTO.setSkuOrSpuName(null);
        }
    }

    /**
     * 去除前后空格
     */
    private String trimAllSpace(String string) {
        // Removes leading and trailing whitespace, including the full-width space U+3000, which a
        // plain trim does not remove. Blank or null input is returned unchanged.
        return StrUtil.isBlank(string) ? string : string.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
    }

    public List<Long> selectSalesTableCount(ApiRequest<SalesPageQueryDTO> pageQueryDTOApiRequest) {
        SalesPageQueryDTO queryDTO = pageQueryDTOApiRequest.getJsonData();
        LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        queryDTO.setCusCustomerId(userInfo.getCustomerId());
        buildSubAccountPermission(queryDTO, userInfo);
        List<Long> tableCount = CollUtil.newArrayList();
        // Unlike the page query, the status is not cleared here. A status outside the list puts an
        // extra 0 at the head of the result, which shifts the three counts that follow by one
        // position.
        if (CollUtil.isNotEmpty(queryDTO.getStatusList()) && StrUtil.isNotBlank(queryDTO.getStatus())) {
            if (!queryDTO.getStatusList().contains(queryDTO.getStatus())) {
                tableCount.add(0L);
            }
        }
        getQueryOrderInfoDTO(queryDTO, userInfo);
        covertCode(queryDTO);

        // The counts are computed with the same customer, sub-account and normalized search
        // filters as the page query, so tab totals match the list.
        TableCountDTO tableCountDTO = salesReturnService.selectSalesTableCount(queryDTO);
        tableCount.add(tableCountDTO.getTableCountOne());
        tableCount.add(tableCountDTO.getTableCountTwo());
        tableCount.add(tableCountDTO.getTableCountThree());

        return tableCount;
    }

}
