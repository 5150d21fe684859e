/*
 * Records shipments against orders and reads them back. Two write paths take a shipment notice.
 * Each matches the notice's lines to the order's item, gift or sub-warehouse rows, builds one
 * logistics header plus one detail row per matched line, and raises shipped and returnable
 * quantities on the matched rows. Each then compares the cumulative shipped count with the order
 * total to set partial or full delivery, and hands everything to a single repository save. The
 * notice-based path then runs messaging, invoicing, receivable and push steps, each guarded so a
 * failure there leaves the saved shipment in place. The read paths join stored records with their
 * detail rows, or with tracking data fetched through the OMS adapter.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.model.BizOperatorInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.business.service.BizOperatorService;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackListVO;
import com.valsalin.oc.api.model.vo.OrderInfoLogisticsTrackVO;
import com.valsalin.oc.dao.repository.impl.OrderInfoAddressServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsDetailsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoItemsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoLogisticsServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoQueryDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsDetailsDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsResDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSaveDTO;
import com.valsalin.oc.model.dto.order.logistics.OrderInfoLogisticsSkuDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.order.OcOrderInfoStatus;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oms.OmsLogisticsAdapter;
import com.valsalin.oc.service.business.order.AutoInvoiceProcessorBiz;
import com.valsalin.oc.service.business.order.OrderInfoSendMsgContentBiz;
import com.valsalin.oc.service.business.order.SuppFcArExpenseBiz;
import com.valsalin.oc.service.callback.OrderInfoOutCallBack;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oms.oc.api.model.vo.logiticstrack.OcLogisticsTrackVo;
import com.valsalin.oms.oc.model.dto.logisticstrack.OcLogisticsTrackDto;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrder;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrderItem;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrderItemEffective;
import com.valsalin.oms.wharf.model.dto.delivery.bill.DeliveryOrderPackingItem;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 订单物流单据表 服务实现类
 * </p>
 *
 */
@Service
public class OrderInfoLogisticsBiz {
    private static final Logger log = LoggerFactory.getLogger(OrderInfoLogisticsBiz.class);
    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private OrderInfoLogisticsServiceImpl orderInfoLogisticsService;
    @Autowired
    private OrderInfoLogisticsDetailsBiz orderInfoLogisticsDetailsBiz;
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private OrderInfoItemsServiceImpl orderInfoItemsService;
    @Autowired
    private OrderInfoItemsDetailsServiceImpl orderInfoItemsDetailsService;
    @Autowired
    private OrderInfoItemsGiftServiceImpl orderInfoItemsGiftService;
    /**
     * Configured SKU code that marks a freight line; saveOrderInfoLogistics skips any pushed line
     * whose outer SKU id equals it, so freight never counts toward shipped quantity.
     */
    @Value("${valsalin.skuCode.logistics}")
    private String logisticsSkuCode;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private OrderInfoPushBiz orderInfoPushBiz;
    @Autowired
    private OmsLogisticsAdapter omsLogisticsAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OrderInfoSendMqBiz orderInfoSendMqBiz;
    @Autowired
    private OrderInfoSendMsgContentBiz sendMsgContentBiz;
    @Autowired
    private OrderInfoGeneralBiz generalBiz;
    @Autowired
    private AutoInvoiceProcessorBiz autoInvoiceProcessorBiz;
    @Autowired
    private BizOperatorService bizOperatorService;
    @Autowired
    private OrderInfoAddressServiceImpl orderInfoAddressService;

    @Autowired
    @Lazy
    private OrderInfoOutCallBack orderInfoOutCallBack;
    @Autowired
    @Lazy
    private SuppFcArExpenseBiz suppFcArExpenseBiz;

    /**
     * 查询物流信息
     *
     * @param orderInfo
     */
    public List<OrderInfoLogisticsTrackVO> queryLogistics(OrderInfo orderInfo) {
        // Builds one VO per stored record that has both a number and a company code, and queues
        // one track query per comma-separated number. It then calls the OMS adapter once for all
        // numbers and attaches each returned track to the VO that owns that number.
        List<OrderInfoLogisticsTrackVO> trackVoList = new ArrayList<>();
        List<OrderInfoLogistics> logisticsList = orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(logisticsList)) {
            List<OcLogisticsTrackDto> ocLogisticsTrackDtoList = new ArrayList<>();
            // Overwritten for each number, so after the loop it holds the company name of the last
            // record that had numbers; that single name is later set on every VO that receives a
            // track.
            String logisticsName = "";
            for (OrderInfoLogistics logistics : logisticsList) {
                // A record missing either the number or the company code is skipped entirely: it
                // gets no VO and no track query.
                if (StringUtils.isNotEmpty(logistics.getExpressNo()) && StringUtils.isNotEmpty(logistics.getExpressCode())) {
                    // The stored number may hold several numbers joined by commas, as
                    // getOrderInfoOrLogistics builds it; "A1,A2" yields two track queries that
                    // both point back to this one record.
                    String[] expressNos = logistics.getExpressNo().split(",");
                    List<String> expressNosList = new ArrayList<>(Arrays.asList(expressNos));

                    LogisticsCompanyDTO logisticsCompanyDTO = new LogisticsCompanyDTO();
                    logisticsCompanyDTO.setThirdCode(logistics.getExpressCode());
                    // Master-data lookup by the stored third-party code; Assert.isTrue throws
                    // IllegalArgumentException when nothing is found, so one unknown code aborts
                    // the whole query.
                    LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetailByThirdCode(logisticsCompanyDTO);
                    Assert.isTrue(null != logisticsCompanyVO, "物流公司查询失败");

                    for (String expressNo : expressNosList) {
                        OcLogisticsTrackDto trackDto = new OcLogisticsTrackDto();
                        trackDto.setLogisticsNo(expressNo);
                        // The track query carries the company's WMS official code from master
                        // data, not the code stored on the record.
                        trackDto.setLogisticsCode(logisticsCompanyVO.getWmsOfficialCode());
                        logisticsName = logisticsCompanyVO.getLogisticsCompanyName();
                        ocLogisticsTrackDtoList.add(trackDto);
                    }
                    OrderInfoLogisticsTrackVO orderInfoLogisticsTrackVO = new OrderInfoLogisticsTrackVO();
                    // The VO keeps the full comma-joined number string and the stored company
                    // name; the name is replaced only if a track result matches.
                    orderInfoLogisticsTrackVO.setLogisticsNo(logistics.getExpressNo());
                    orderInfoLogisticsTrackVO.setLogisticsName(logistics.getExpressName());
                    orderInfoLogisticsTrackVO.setShippingMethodDesc(OrderEnum.ShippingMethod.getDescByValue(orderInfo.getShippingMethod()));
                    // The send time shown is the record's out-audit time, which the OMS path fills
                    // from the notice's audit time.
                    orderInfoLogisticsTrackVO.setSendTime(logistics.getOutAuditTime());
                    trackVoList.add(orderInfoLogisticsTrackVO);
                }
            }
            // Keyed by each single number of the stored number string. If two records share a
            // number, the first one is kept. The map values are the same objects held in
            // trackVoList, so changes made through the map show up in the returned list.
            Map<String, OrderInfoLogisticsTrackVO> logisticsMap = new HashMap<>();
            for (OrderInfoLogisticsTrackVO trackVoItem : trackVoList) {
                for (String expressNo : trackVoItem.getLogisticsNo().split(",")) {
                    logisticsMap.putIfAbsent(expressNo, trackVoItem);
                }
            }

            // The remote call is made only when at least one number was queued, so orders whose
            // records all lack numbers or codes never reach the adapter.
            if (CollUtil.isNotEmpty(ocLogisticsTrackDtoList)) {
                List<OcLogisticsTrackVo> ocLogisticsTrackVoList = omsLogisticsAdapter.queryLogistics(ocLogisticsTrackDtoList);
                if (CollUtil.isNotEmpty(ocLogisticsTrackVoList)) {

                    for (OcLogisticsTrackVo trackVo : ocLogisticsTrackVoList) {
                        // Only OMS results whose number equals one of the stored numbers get
                        // attached. Other results are ignored.
                        if (logisticsMap.get(trackVo.getLogisticsNo()) != null) {
                            OrderInfoLogisticsTrackVO logisticsTrackVO = logisticsMap.get(trackVo.getLogisticsNo());
                            logisticsTrackVO.setLogisticsCode(trackVo.getLogisticsCode());
                            // Converts the remote track entries into this module's list VO; VOs
                            // with no matching result keep a null track list.
                            List<OrderInfoLogisticsTrackListVO> trackListVOList = BeanConvertUtil.convertList(trackVo.getOcLogisticsTrackList(), OrderInfoLogisticsTrackListVO.class);
                            logisticsTrackVO.setTrackListVOList(trackListVOList);
                            logisticsTrackVO.setLogisticsName(logisticsName);

                            logisticsMap.put(trackVo.getLogisticsNo(), logisticsTrackVO);
                        }
                    }
                }
            }
        }
        // Empty when the order has no records; otherwise one VO per qualifying record, in the
        // order the repository returned them.
        return trackVoList;
    }

    /**
     * 获取物流
     *
     * @param orderInfoId
     * @return
     */
    public List<OrderInfoLogisticsResDTO> getOrderInfoLogisticsByOrderId(Long orderInfoId) {
        // For each record of the order, copies its fields into a DTO and attaches its detail rows
        // from two sources: record-level details first, then item-level details. Each record costs
        // two further lookups.
        List<OrderInfoLogisticsResDTO> orderInfoLogisticsResDTOS = new ArrayList<>();
        List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfoId);
        if (CollUtil.isNotEmpty(orderInfoLogistics)) {
            orderInfoLogistics.stream().forEach(a -> {
                OrderInfoLogisticsResDTO dto = new OrderInfoLogisticsResDTO();
                OrderInfoLogisticsDTO logisticsDTO = new OrderInfoLogisticsDTO();
                // Spring copies every property whose name and type match between entity and DTO;
                // entity properties the DTO lacks are dropped.
                BeanUtils.copyProperties(a, logisticsDTO);
                dto.setLogisticsDTO(logisticsDTO);
                List<OrderInfoLogisticsDetailsDTO> list = new ArrayList<>();
                List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOList = orderInfoLogisticsDetailsBiz.getOrderInfoLogisticsDetailsDTO(orderInfoId, a.getId());
                List<OrderInfoLogisticsDetailsDTO> detailsDTOList = orderInfoLogisticsDetailsBiz.getItemsLogisticsDetailsDTO(orderInfoId, a.getId());
                list.addAll(logisticsDetailsDTOList);
                list.addAll(detailsDTOList);
                dto.setLogisticsDetailsDTOS(list);
                orderInfoLogisticsResDTOS.add(dto);
            });
        }
        return orderInfoLogisticsResDTOS;
    }

    /**
     * 获取物流
     *
     * @param orderInfoIds
     * @return
     */
    public List<OrderInfoLogisticsDetailsDTO> getOrderInfoLogisticsByOrderIds(List<Long> orderInfoIds) {
        // Flattens the detail rows of every record across several orders into one list. Each row
        // is stamped with its record's bill id, bill number and order id, because the flat list no
        // longer groups rows under their record.
        List<OrderInfoLogisticsDetailsDTO> infoLogisticsDetailsDTOList = new ArrayList<>();
        List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.getOrderInfoLogisticsByOrderIds(orderInfoIds);
        if (CollUtil.isNotEmpty(orderInfoLogistics)) {
            orderInfoLogistics.stream().forEach(a -> {
                List<OrderInfoLogisticsDetailsDTO> list = new ArrayList<>();
                // The record's own order id is used here, since the records can belong to
                // different orders in the input list.
                List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOList = orderInfoLogisticsDetailsBiz.getOrderInfoLogisticsDetailsDTO(a.getOcOrderInfoId(), a.getId());
                List<OrderInfoLogisticsDetailsDTO> detailsDTOList = orderInfoLogisticsDetailsBiz.getItemsLogisticsDetailsDTO(a.getOcOrderInfoId(), a.getId());
                list.addAll(logisticsDetailsDTOList);
                list.addAll(detailsDTOList);
                list.stream().forEach(l -> {
                    l.setSgBillId(a.getSgBillId());
                    l.setSgBillNo(a.getSgBillNo());
                    l.setOrderInfoId(a.getOcOrderInfoId());
                });
                infoLogisticsDetailsDTOList.addAll(list);
            });
        }
        return infoLogisticsDetailsDTOList;
    }

    /**
     * 获取物流
     *
     * @param orderInfoIds
     * @return
     */
    public List<OrderInfoLogistics> queryLogisticsByOrderInfoIds(List<Long> orderInfoIds) {
        // Passes straight through to the repository and returns entities, with no detail rows
        // attached.
        return orderInfoLogisticsService.queryLogisticsByOrderInfoIds(orderInfoIds);
    }

    /**
     * 根据物流id获取物流信息
     *
     * @param orderInfoId
     * @param orderLogisticsIds
     * @return
     */
    public List<OrderInfoLogisticsResDTO> selectOrderInfoLogisticsByLogisticsIds(Long orderInfoId, List<Long> orderLogisticsIds) {
        // Same assembly as getOrderInfoLogisticsByOrderId, limited to the given record ids of the
        // one order.
        List<OrderInfoLogisticsResDTO> orderInfoLogisticsResDTOS = new ArrayList<>();
        List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectOrderInfoLogisticsByLogisticsIds(orderInfoId, orderLogisticsIds);
        if (CollUtil.isNotEmpty(orderInfoLogistics)) {
            orderInfoLogistics.stream().forEach(a -> {
                OrderInfoLogisticsResDTO dto = new OrderInfoLogisticsResDTO();
                OrderInfoLogisticsDTO logisticsDTO = new OrderInfoLogisticsDTO();
                BeanUtils.copyProperties(a, logisticsDTO);
                dto.setLogisticsDTO(logisticsDTO);
                List<OrderInfoLogisticsDetailsDTO> list = new ArrayList<>();
                List<OrderInfoLogisticsDetailsDTO> logisticsDetailsDTOList = orderInfoLogisticsDetailsBiz.getOrderInfoLogisticsDetailsDTO(orderInfoId, a.getId());
                List<OrderInfoLogisticsDetailsDTO> detailsDTOList = orderInfoLogisticsDetailsBiz.getItemsLogisticsDetailsDTO(orderInfoId, a.getId());
                list.addAll(logisticsDetailsDTOList);
                list.addAll(detailsDTOList);
                dto.setLogisticsDetailsDTOS(list);
                orderInfoLogisticsResDTOS.add(dto);
            });
        }
        return orderInfoLogisticsResDTOS;
    }

    /**
     * 物流信息推送
     *
     * @param dto 参数
     * @return 是否成功
     */
    public ApiResponse<Void> saveOrderInfoLogistics(OrderInfoLogisticsSaveDTO dto) {

        // Push path: validate, match each line to an item or gift by its prefixed id, build the
        // detail rows, work out the new order status, save once, then write a log and send the
        // status message. Every early return happens before anything is saved.
        if (log.isInfoEnabled()) {
            log.info("物流信息推送开始：参数为{}", JSON.toJSONString(dto));
        }
        if (ObjectUtil.isNotNull(dto)) {
            // The trade order number in tid is what locates the order; without it or the detail
            // lines nothing can be matched.
            if (null == dto.getDetail() || null == dto.getTid()) {
                log.error("ErrorBiz:物流信息推送失败：参数异常");
                return ApiResponse.failed("参数异常");
            }
            OrderInfo orderInfo = orderInfoService.getOrderInfo(dto.getTid());
            if (ObjectUtil.isNull(orderInfo)) {
                log.error("ErrorBiz:物流信息推送失败：无效的订单");
                return ApiResponse.failed("无效的订单");
            }
            Long orderInfoId = orderInfo.getId();
            // Only gifts the repository returns through its no-zero-gift query can be matched.
            // itemsList and giftList collect just the rows this push changes, so only those are
            // written back.
            List<OrderInfoItems> infoItems = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfoId);
            List<OrderInfoItems> itemsList = new ArrayList<>();
            List<OrderInfoItemsGift> infoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfoId);
            List<OrderInfoItemsGift> giftList = new ArrayList<>();
            // Sums the quantities of matched lines in this push; freight lines and lines whose id
            // matches no row add nothing.
            int count = 0;
            List<OrderInfoLogisticsDetails> list = new ArrayList<>();
            // The header id is drawn first so every detail row can point at it before the header
            // is saved.
            long orderLogisticsId = idSequenceGenerator.generateId("oc_order_info_logistics");
            for (OrderInfoLogisticsSkuDTO sku : dto.getDetail()) {
                // A line without an outer SKU id fails the whole push; the detail rows built so
                // far are discarded, though the ids already drawn stay used.
                if (sku.getOuter_sku_id() == null) {
                    log.error("ErrorBiz:物流信息推送失败：存在无效的商品");
                    return ApiResponse.failed("存在无效的商品");
                }
                //非运费
                if (!sku.getOuter_sku_id().equals(logisticsSkuCode)) {
                    //非赠品
                    if (null != sku.getOid() && sku.getOid().contains("P")) {
                        for (OrderInfoItems items : infoItems) {
                            if (("P" + items.getId()).equals(sku.getOid())) {
                                count = count + Integer.valueOf(sku.getQty());

                                OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                                long logisticsDetailsId = idSequenceGenerator.generateId("oc_order_info_logistics_details");
                                logisticsDetails.setId(logisticsDetailsId);
                                logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                                logisticsDetails.setSkuQty(Integer.valueOf(sku.getQty()));
                                //物流 关联id
                                logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                                //主订单id
                                logisticsDetails.setOcOrderInfoId(orderInfoId);
                                //是否赠品
                                logisticsDetails.setIsGift(0);

                                // Shipped goods become returnable, so both counters grow by the
                                // line quantity; e.g. 3 shipped on an item at 2 shipped/2
                                // returnable leaves it at 5/5.
                                items.setAvailableReturnQty(items.getAvailableReturnQty() + Integer.valueOf(sku.getQty()));
                                items.setShipSkuQty(items.getShipSkuQty() + Integer.valueOf(sku.getQty()));
                                list.add(logisticsDetails);
                                itemsList.add(items);
                                // Stops at the first matching item; if two lines match the same
                                // item, that item is added to itemsList twice.
                                break;
                            }
                        }
                    } else if (null != sku.getOid() && sku.getOid().contains("G")) {
                        for (OrderInfoItemsGift items : infoItemsGiftList) {
                            // Gifts match on "G" plus the gift id, e.g. "G2002"; an unmatched "G"
                            // line is skipped silently like the item case.
                            if (("G" + items.getId()).equals(sku.getOid())) {
                                count = count + Integer.valueOf(sku.getQty());

                                OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                                long logisticsDetailsId = idSequenceGenerator.generateId("oc_order_info_logistics_details");
                                logisticsDetails.setId(logisticsDetailsId);
                                logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                                logisticsDetails.setSkuQty(Integer.valueOf(sku.getQty()));
                                //物流 关联id
                                logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                                //主订单id
                                logisticsDetails.setOcOrderInfoId(orderInfoId);
                                //是否赠品
                                logisticsDetails.setIsGift(1);

                                items.setAvailableReturnQty(items.getAvailableReturnQty().intValue() + Integer.valueOf(sku.getQty()));
                                items.setShipSkuQty(items.getShipSkuQty() + Integer.valueOf(sku.getQty()));
                                list.add(logisticsDetails);
                                giftList.add(items);
                                break;
                            }
                        }
                    } else {
                        log.error("ErrorBiz:物流信息推送失败：存在无效的商品," + sku.getOid());
                        return ApiResponse.failed("存在无效的商品," + sku.getOid());
                    }
                }


            }

            //保存物流信息
            OrderInfoLogistics orderLogistics = new OrderInfoLogistics();
            orderLogistics.setId(orderLogisticsId);
            orderLogistics.setCreateTime(new Date());
            orderLogistics.setOcOrderInfoId(orderInfo.getId());
            orderLogistics.setExpressCode(dto.getExpresscode());
            orderLogistics.setExpressName(dto.getExpressname());
            orderLogistics.setExpressNo(dto.getExpressno());


            orderLogistics.setIsSplit(Integer.valueOf(dto.getIssplit()));
            // The header stores only this push's matched quantity, which later pushes sum up as
            // already shipped.
            orderLogistics.setSkuQty(count);

            // Records are read before this push is saved, so the sum covers earlier pushes only.
            // Example: earlier 4, this push 3, order 5 items plus 2 gifts gives 7, which is not
            // below 7, so the order becomes delivered.
            List<OrderInfoLogistics> logisticsList = orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfo.getId());
            if (CollUtil.isNotEmpty(logisticsList)) {
                int infoQty = logisticsList.stream().mapToInt(OrderInfoLogistics::getSkuQty).sum();
                count = infoQty + count;
            }

            if (count < orderInfo.getSkuCount() + orderInfo.getGiftSkuCount()
            ) {
                //部分推送
                orderInfo.setStatus(OrderStatusEnum.PART_DELIVERY.getStatus());
            } else {
                //全部推送
                orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());

                //出库通知同步状态 已出已退完成状态
                orderInfo.setOutStoreNoticeStatus("4");

            }
            orderInfo.setShipTime(new Date());
            orderInfo.setUpdateTime(new Date());

            // Must follow the status change, because the status record is derived from the order
            // as it now stands.
            OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);

            // Header, detail rows, order and changed items and gifts go to the repository in one
            // call; this path fills no sub-warehouse or batch lists, so it passes nulls for them.
            orderInfoLogisticsService.saveOrderInfoLogistics(orderLogistics, list, orderInfo, itemsList,
                    giftList, null, null,ocOrderInfoStatus);
            if (log.isInfoEnabled()) {
                log.info("物流信息推送成功");
            }
            //保存日志
            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(String.valueOf(orderInfo.getId()));
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue("物流信息推送");
            orderLogApi.saveLog(saveLogDTO);

            List<OrderInfo> infoList = new ArrayList<>();
            infoList.add(orderInfo);
            // The status message is sent only after the save returns, so a failed save sends
            // nothing.
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(infoList);

            return ApiResponse.success();
        } else {
            log.error("ErrorBiz:物流信息推送失败：参数为空");
            return ApiResponse.failed("参数为空");
        }
    }

    /**
     * Notice path from the warehouse side: validate, skip already delivered orders, compute the
     * order total, match lines with three prefixes, fill the header and order status, add batch
     * rows, and save once. Invoicing, receivables and the outbound push follow, each in its own
     * try block.
     */
    public ApiResponse<Void> saveOrderInfoLogisticsByOms(DeliveryOrder dto) {
        if (log.isDebugEnabled()) {
            log.debug("物流信息推送开始：参数为{}", JSON.toJSONString(dto));
        }
        // 获取当前操作人
        BizOperatorInfo bizOperator = bizOperatorService.selectCurrentBizOperator();
        if (ObjectUtil.isNotNull(dto) ) {
            if (CollUtil.isEmpty(dto.getItems()) ||
                    StringUtils.isEmpty(dto.getTid())) {
                if(log.isErrorEnabled()){
                    log.error("ErrorBiz:物流信息推送失败：参数异常");
                }
                return ApiResponse.failed("参数异常");
            }
            String tradeOrderNo = dto.getTid();
            OrderInfo orderInfo = orderInfoService.getOrderInfo(tradeOrderNo);
            if (ObjectUtil.isNull(orderInfo)) {
                if(log.isErrorEnabled()){
                    log.error("ErrorBiz:物流信息推送失败：无效的订单");
                }
                return ApiResponse.failed("批发订单不存在");
            }
            // A notice for an order already fully delivered returns success without writing
            // anything.
            if(OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())){
                return ApiResponse.success();
            }
            List<OrderInfoItems> infoItems = orderInfoItemsService.selectOrderInfoItemsByOrderId(orderInfo.getId());
            List<OrderInfoItems> itemsList = new ArrayList<>();
            List<OrderInfoItemsDetails> infoItemsDetails = orderInfoItemsDetailsService.selectOrderInfoItemsDetailsByOrderId(orderInfo.getId());
            List<OrderInfoItemsDetails> detailsList = new ArrayList<>();
            List<OrderInfoItemsGift> infoItemsGiftList = orderInfoItemsGiftService.selectOrderInfoItemsGiftByOrderIdNoZeroGift(orderInfo.getId());
            List<OrderInfoItemsGift> giftList = new ArrayList<>();
            List<DeliveryOrderItem> itemList = dto.getItems();
            List<OrderInfoLogisticsDetails> list = new ArrayList<>();
            // 获取 非组合非套装的商品
            List<OrderInfoItems> itemsNoComposeList = infoItems.stream().filter(a -> {
                return !(OrderEnum.Classify.BASE.getValue().equals(a.getPsSpuClassify()) || OrderEnum.Classify.GROUP.getValue().equals(a.getPsSpuClassify()));
            }).collect(Collectors.toList());
            int	itemsNoComposeListQty = itemsNoComposeList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            // 获取 非组合非套装的赠品
            List<OrderInfoItemsGift> giftNoComposeList = infoItemsGiftList.stream().filter(a -> {
                return !(OrderEnum.Classify.BASE.getValue().equals(a.getPsSpuClassify()) || OrderEnum.Classify.GROUP.getValue().equals(a.getPsSpuClassify()));
            }).collect(Collectors.toList());
            int	giftNoComposeListQty = giftNoComposeList.stream().mapToInt(OrderInfoItemsGift::getSkuQty).sum();
            // 子仓库关联的商品详情
            int itemsDetailsQty = infoItemsDetails.stream().mapToInt(OrderInfoItemsDetails::getSkuQty).sum();
            // 订单总数量  =  单个商品和赠品数量  + 组合和套装下没有仓库的商品数量
            int orderTotalQty = itemsDetailsQty + itemsNoComposeListQty + giftNoComposeListQty;
            // OMS推送单据商品明细数量累加
            int totQtyOut = dto.getItems().stream().map(DeliveryOrderItem::getQty).reduce(BigDecimal.ZERO, BigDecimal::add).intValue();
            log.info("出库结果总数量：" + totQtyOut);
            // The header id is drawn before matching so each detail row can reference it.
            Long orderLogisticsId = idSequenceGenerator.generateId(OrderInfoLogistics.class);
            // 普通商品
            this.getItemsList(infoItems, itemList, orderLogisticsId, orderInfo.getId(), list, itemsList);
            // 赠品
            this.getItemsGiftList(infoItemsGiftList, itemList, orderLogisticsId, orderInfo.getId(), list, giftList);
            // 子仓
            this.getItemsDetailsList(infoItemsDetails, itemList, orderLogisticsId, orderInfo.getId(), list, detailsList);
            if (log.isInfoEnabled()) {
                log.info("出库通知商品总数量={}", totQtyOut);
            }
            // 获取订单单据 & 订单物流信息单据
            OrderInfoLogistics orderLogistics = new OrderInfoLogistics();
            // Besides filling the header, this sets the order's status, ship time and updater,
            // which the steps below depend on.
            this.getOrderInfoOrLogistics(orderLogistics, orderInfo, dto, totQtyOut, orderLogisticsId, orderTotalQty,bizOperator);

            List<OrderInfoOutEffective> effectiveList = new ArrayList<>();
            // 批次效期
            this.getSkuEffective(orderLogistics, dto.getItemEffectives(), orderInfo, effectiveList);

            // Called after getOrderInfoOrLogistics so the status record reflects the new status.
            OcOrderInfoStatus ocOrderInfoStatus = generalBiz.handlerOcOrderInfoStatus(orderInfo);

            orderInfoLogisticsService.saveOrderInfoLogistics(orderLogistics, list, orderInfo, itemsList,
                    giftList, detailsList, effectiveList,ocOrderInfoStatus);

            try {
                // The delivery message goes out only when this notice completed the order; a
                // failure is logged and the saved shipment stays.
                if (OrderStatusEnum.ALREADY_DELIVERYED.getStatus().equals(orderInfo.getStatus())) {
                    sendMsgContentBiz.orderDeliverySendMsg(orderInfo, orderLogistics.getExpressName(),
                            orderLogistics.getExpressNo(),infoItems);
                }
            } catch (Exception e) {
                log.error("已发货通知失败{}",e.getMessage());
                e.printStackTrace();
            }
            List<OrderInfo> infoList = new ArrayList<>();
            infoList.add(orderInfo);
            orderInfoSendMqBiz.updateMcOrderStatusToSendMq(infoList);

            List<Long> orderLogisticsIds = new ArrayList<>();
            orderLogisticsIds.add(orderLogistics.getId());
            // Starts as an empty VO so the receivable step still gets a non-null invoice when
            // automatic invoicing throws.
            CustomerInvoiceVO customerInvoiceVO = new CustomerInvoiceVO();
            try {
                customerInvoiceVO= autoInvoiceProcessorBiz.addInvoice(orderInfo.getId(), null,false);
            } catch (Exception e) {
                e.printStackTrace();
                if(log.isErrorEnabled()){
                    log.error("自动开票失败：{}",e.getMessage());
                }
            }
            try {
                // The receivable is created for this one record only, identified by its id in a
                // single-element list.
                suppFcArExpenseBiz.saveFcArExpense(orderInfo, orderLogisticsIds, customerInvoiceVO);
            } catch (Exception e) {
                e.printStackTrace();
                if(log.isErrorEnabled()){
                    log.error("生成销售应收失败：{}",e.getMessage());
                }
            }
            // 保存日志
            SaveLogDTO saveLogDTO = new SaveLogDTO();
            saveLogDTO.setIdName(String.valueOf(orderInfo.getId()));
            saveLogDTO.setBizType("4");
            saveLogDTO.setValue("出库结果单通知");
            orderLogApi.saveLog(saveLogDTO);

            try {
                // The outbound push runs last; any exception is logged and the method still
                // reports success.
                orderInfoPushBiz.pushOrderInfoToOms(orderInfo.getId(), true);
            } catch (Exception e) {
                e.printStackTrace();
                if(log.isErrorEnabled()){
                    log.error("平台发货编号{},推送失败{}",orderInfo.getTradeOrderNo(),e.getMessage());
                }
            }
            return ApiResponse.success();
        } else {
            log.error("ErrorBiz:平台发货推送失败：参数为空");
            return ApiResponse.failed("参数为空");
        }

    }

    /**
     * Adds one batch row per effective line, linked to the order and to the header's id. Quantity
     * is cut to an int, the returnable quantity starts equal to it, and the SKU name is taken from
     * the spec-1 name.
     */
    private void getSkuEffective(OrderInfoLogistics orderLogistics, List<DeliveryOrderItemEffective> itemEffectives,
                                 OrderInfo orderInfo, List<OrderInfoOutEffective> effectiveList) {
        if(CollUtil.isNotEmpty(itemEffectives)){
                for (DeliveryOrderItemEffective effective : itemEffectives) {
                    OrderInfoOutEffective orderInfoOutEffective = new OrderInfoOutEffective();
                    orderInfoOutEffective.setId(idSequenceGenerator.generateId(OrderInfoOutEffective.class));
                    orderInfoOutEffective.setOcOrderInfoId(orderInfo.getId());
                    orderInfoOutEffective.setOcOrderInfoLogisticsId(orderLogistics.getId());
                    orderInfoOutEffective.setBatchCode(effective.getBatchCode());
                    orderInfoOutEffective.setProductDate(effective.getProductDate());
                    orderInfoOutEffective.setExpireDate(effective.getExpireDate());
                    orderInfoOutEffective.setQty(effective.getQty().intValue());
                    orderInfoOutEffective.setCanReturnQty(effective.getQty().intValue());
                    orderInfoOutEffective.setPsSkuId(effective.getPsSkuId());
                    orderInfoOutEffective.setPsSkuCode(effective.getPsSkuCode());
                    orderInfoOutEffective.setPsSkuName(effective.getPsSpec1Name());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(orderInfoOutEffective);
                    effectiveList.add(orderInfoOutEffective);
                }
        }
    }

    /**
     * Fills the header from the notice's packing items and dates, then decides the order status
     * from the cumulative out quantity versus the order total.
     */
    private void getOrderInfoOrLogistics(OrderInfoLogistics orderLogistics, OrderInfo orderInfo,
                                         DeliveryOrder dto, int totQtyOut, Long orderLogisticsId, int orderTotalQty, BizOperatorInfo bizOperator) {
        orderLogistics.setId(orderLogisticsId);
        orderLogistics.setOcOrderInfoId(orderInfo.getId());
        orderLogistics.setCreateTime(new Date());
        String expressCode = "";
        String expressName = "";
        String expressNo = "";
        // Codes, names and numbers are joined separately, each keeping the first appearance of a
        // value; packing numbers A1, A2, A1 give "A1,A2". A value is skipped when the joined text
        // already contains it as a substring.
        if (CollUtil.isNotEmpty(dto.getPackingItems())) {
            for (DeliveryOrderPackingItem packingItem : dto.getPackingItems()) {
                if (StringUtils.isNotEmpty(packingItem.getLogisticsCode())) {
                    if (StringUtils.isNotEmpty(expressCode)) {
                        if (!expressCode.contains(packingItem.getLogisticsCode())) {
                            expressCode = expressCode + "," + packingItem.getLogisticsCode();
                        }
                    } else {
                        expressCode = packingItem.getLogisticsCode();
                    }
                }
                if (StringUtils.isNotEmpty(packingItem.getLogisticsName())) {
                    if (StringUtils.isNotEmpty(expressName)) {
                        if (!expressName.contains(packingItem.getLogisticsName())) {
                            expressName = expressName + "," + packingItem.getLogisticsName();
                        }
                    } else {
                        expressName = packingItem.getLogisticsName();
                    }
                }

                if (StringUtils.isNotEmpty(packingItem.getLogisticNumber())) {
                    if (StringUtils.isNotEmpty(expressNo)) {
                        if (!expressNo.contains(packingItem.getLogisticNumber())) {
                            expressNo = expressNo + "," + packingItem.getLogisticNumber();
                        }
                    } else{
                        expressNo = packingItem.getLogisticNumber();
                    }
                }
            }
        }
        orderLogistics.setExpressCode(expressCode);
        orderLogistics.setExpressName(expressName);
        orderLogistics.setExpressNo(expressNo);
        // The header stores the notice's total line quantity, which later notices sum as already
        // shipped.
        orderLogistics.setSkuQty(totQtyOut);
        orderLogistics.setSgBillNo(dto.getSgPhyOutResultBillNo());
        orderLogistics.setSgBillId(dto.getSgPhyOutResultBillId());
        // Out time and audit time arrive as strings and are parsed by DateUtil.getDate.
        orderLogistics.setOutTime(DateUtil.getDate(dto.getOutTime()));
        orderLogistics.setOutAuditTime(DateUtil.getDate(dto.getAuditTime()));
        // 已出库数量
        int totalQty = 0;
        // 获取物流信息
        List<OrderInfoLogistics> logisticsList = orderInfoLogisticsService.getOrderInfoLogisticsByOrderId(orderInfo.getId());
        if (CollUtil.isNotEmpty(logisticsList)) {
            int infoQty = logisticsList.stream().mapToInt(OrderInfoLogistics::getSkuQty).sum();
            totalQty =  infoQty;
        }
        if (log.isDebugEnabled()) {
            log.debug("订单{}总出库数量为{}",orderInfo.getTradeOrderNo(), totalQty + totQtyOut);
        }
        // 推送数量 + 已出库数量 < 订单总数量
        if ((totalQty + totQtyOut) < orderTotalQty &&
                !Integer.valueOf(1).equals(dto.getIsLast())) {
            //部分推送 -部分发货
            orderInfo.setStatus(OrderStatusEnum.PART_DELIVERY.getStatus());
        } else {
            //全部推送 -已完成
            orderInfo.setStatus(OrderStatusEnum.ALREADY_DELIVERYED.getStatus());

            orderInfo.setOutStoreNoticeStatus("4");
            orderInfo.setOutAuditTime(DateUtil.getDate(dto.getAuditTime()));

            // 以发货数量进行判断是否是部分发货
            boolean isPartDelivery =  orderTotalQty > (totalQty + totQtyOut);
            if(isPartDelivery){
                orderInfo.setIsPartDelivery("1");
            }

        }
        // The ship time is set on every notice, partial or full, from the notice's audit time.
        orderInfo.setShipTime(DateUtil.getDate(dto.getAuditTime()));
        orderInfo.setUpdateTime(new Date());
        // 更新人
        orderInfo.setUpdateUserId(bizOperator.getUserId());
        orderInfo.setUpdateUserName(bizOperator.getFullName());
    }

    /**
     * Matches lines to sub-warehouse rows by "ZH" plus the row id, ignoring case. The quantity is
     * read through its string form, so a value like 3 works but 3.00 throws NumberFormatException.
     */
    private void getItemsDetailsList(List<OrderInfoItemsDetails> infoItemsDetails, List<DeliveryOrderItem> itemList,
                                     Long orderLogisticsId, Long orderInfoId, List<OrderInfoLogisticsDetails> list,
                                     List<OrderInfoItemsDetails> detailsList) {
        if(CollUtil.isNotEmpty(itemList)){
            for (DeliveryOrderItem vo : itemList) {
                for (OrderInfoItemsDetails details : infoItemsDetails) {
                    if (vo.getOid().equalsIgnoreCase("ZH" + details.getId())) {
                        Integer outQty = Integer.valueOf(String.valueOf(vo.getQty()));
                        OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                        long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                        logisticsDetails.setId(logisticsDetailsId);
                        logisticsDetails.setPsSkuCode(details.getPsSkuCode());
                        logisticsDetails.setSkuQty(outQty);
                        // The confirm-difference quantity starts equal to the shipped quantity.
                        logisticsDetails.setConfirmDifferenceQty(outQty);
                        //物流 关联id
                        logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                        //主订单id
                        logisticsDetails.setOcOrderInfoId(orderInfoId);
                        //子仓
                        logisticsDetails.setIsDetails("1");
                        // Stores the row's numeric id, not the prefixed oid from the notice.
                        logisticsDetails.setOid(details.getId());
                        logisticsDetails.setUnitPrice(details.getUnitPrice());
                        //是否为赠品
                        logisticsDetails.setIsGift(Integer.valueOf(details.getIsGift()));

                        details.setAvailableReturnQty(details.getAvailableReturnQty() + outQty);
                        details.setShipSkuQty(details.getShipSkuQty() + outQty);
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(logisticsDetails);
                        list.add(logisticsDetails);
                        detailsList.add(details);
                        // One line matches at most one row, but a row hit by two lines is added to
                        // detailsList twice, once per line.
                        break;
                    }
                }
            }
        }

    }
    /**
     * Matches lines to gifts by "Z" plus the gift id, ignoring case. It copies the gift's business
     * type onto the detail row and always flags it as a gift.
     */
    private void getItemsGiftList(List<OrderInfoItemsGift> infoItemsGiftList, List<DeliveryOrderItem> itemList,
                                  Long orderLogisticsId, Long orderInfoId, List<OrderInfoLogisticsDetails> list,
                                  List<OrderInfoItemsGift> giftList) {
        if(CollUtil.isNotEmpty(itemList)){
            for (DeliveryOrderItem vo : itemList) {
                for (OrderInfoItemsGift gift : infoItemsGiftList) {
                    if (vo.getOid().equalsIgnoreCase("Z" + gift.getId())) {
                        Integer outQty = Integer.valueOf(String.valueOf(vo.getQty()));

                        OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                        long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                        logisticsDetails.setId(logisticsDetailsId);
                        logisticsDetails.setPsSkuCode(gift.getPsSkuCode());
                        logisticsDetails.setSkuQty(outQty);
                        logisticsDetails.setConfirmDifferenceQty(outQty);
                        //物流 关联id
                        logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                        //主订单id
                        logisticsDetails.setOcOrderInfoId(orderInfoId);
                        //业务类型
                        logisticsDetails.setMcType(String.valueOf(gift.getMcType()));
                        //是否为赠品
                        logisticsDetails.setIsGift(1);
                        logisticsDetails.setOid(gift.getId());
                        logisticsDetails.setUnitPrice(gift.getUnitPrice());

                        // As with items, shipping raises both the returnable and the shipped
                        // counters by the line quantity.
                        gift.setAvailableReturnQty(gift.getAvailableReturnQty() + outQty);
                        gift.setShipSkuQty(gift.getShipSkuQty() + outQty);
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(logisticsDetails);
                        list.add(logisticsDetails);
                        giftList.add(gift);
                        break;
                    }
                }
            }
        }

    }

    /**
     * Matches lines to items by "S" plus the item id, ignoring case. Unlike its two siblings it
     * has no empty-list guard and relies on the caller having checked that the notice has lines.
     * Each oid must be non-null, because equalsIgnoreCase is called on it.
     */
    private void getItemsList(List<OrderInfoItems> infoItems, List<DeliveryOrderItem> itemList,
                              Long orderLogisticsId, Long orderInfoId, List<OrderInfoLogisticsDetails> list,
                              List<OrderInfoItems> itemsList) {
        for (DeliveryOrderItem vo : itemList) {
            for (OrderInfoItems items : infoItems) {

                if (vo.getOid().equalsIgnoreCase("S" + items.getId())) {
                    Integer outQty = Integer.valueOf(String.valueOf(vo.getQty()));
                    OrderInfoLogisticsDetails logisticsDetails = new OrderInfoLogisticsDetails();
                    long logisticsDetailsId = idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class);
                    logisticsDetails.setId(logisticsDetailsId);
                    logisticsDetails.setPsSkuCode(items.getPsSkuCode());
                    logisticsDetails.setSkuQty(outQty);
                    logisticsDetails.setConfirmDifferenceQty(outQty);
                    //物流 关联id
                    logisticsDetails.setOcOrderInfoLogisticsId(orderLogisticsId);
                    //主订单id
                    logisticsDetails.setOcOrderInfoId(orderInfoId);
                    //是否赠品
                    logisticsDetails.setIsGift(0);
                    logisticsDetails.setOid(items.getId());
                    logisticsDetails.setUnitPrice(items.getUnitPrice());

                    // Example: 2 shipped on an item at 0 shipped/0 returnable leaves it at 2/2.
                    items.setAvailableReturnQty(items.getAvailableReturnQty() + outQty);
                    items.setShipSkuQty(items.getShipSkuQty() + outQty);
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(logisticsDetails);
                    list.add(logisticsDetails);
                    itemsList.add(items);
                    break;
                }
            }
        }
    }

    public List<OrderInfoLogistics> selectLogisticsByQueryOrderInfoDTO(QueryOrderInfoDTO dto) {
        // Passes straight through to the repository.
        return orderInfoLogisticsService.selectLogisticsByQueryOrderInfoDTO(dto);
    }

    /**
     * Loads the order by primary key, reuses queryLogistics, then stamps sender and receiver
     * details on every VO. Any IllegalArgumentException from an unknown company code in
     * queryLogistics is not caught here.
     */
    public ApiResponse<List<OrderInfoLogisticsTrackVO>> queryLogisticsTrajectory(OrderInfoQueryDTO queryDTO){
        if(queryDTO == null || queryDTO.getOrderInfoId() == null){
            return ApiResponse.failed("入参订单id不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("查询物流轨迹入参:{}", JSON.toJSONString(queryDTO));
        }
        // 校验订单是否存在
        OrderInfo orderInfo = orderInfoService.getById(queryDTO.getOrderInfoId());
        if(orderInfo == null){
            return ApiResponse.failed("当前订单已不存在！");
        }
        List<OrderInfoLogisticsTrackVO> trackVOS = this.queryLogistics(orderInfo);
        if(CollectionUtils.isNotEmpty(trackVOS)){
            OrderInfoAddress address = orderInfoAddressService
                    .selectOrderInfoAddressByOrderId(queryDTO.getOrderInfoId());
            // Without an address row the VOs are returned unchanged, with no sender or receiver
            // fields set.
            if(address != null){
                String senderName = orderInfo.getSenderName();
                trackVOS.forEach(o -> {
                    o.setSenderName(senderName);
                    // The sender city is a fixed value for every order; the sender name comes from
                    // the order, and the receiver name and city come from the address row.
                    o.setSenderCityName("淮安市");
                    o.setReceiverName(address.getReceiverName());
                    o.setReceiverCityName(address.getReceiverCity());
                });
            }
        }
        return ApiResponse.success(trackVOS);
    }
}
