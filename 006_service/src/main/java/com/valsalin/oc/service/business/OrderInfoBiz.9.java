package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.fc.model.dto.ar.QueryFcArDTO;
import com.valsalin.oc.api.model.vo.OrderInfoFileVO;
import com.valsalin.oc.api.model.vo.OrderInfoMarketingVO;
import com.valsalin.oc.api.model.vo.OrderInfoStoreVO;
import com.valsalin.oc.api.model.vo.OrderInfoVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoLogisticsDetailsVO;
import com.valsalin.oc.api.model.vo.logistics.OrderInfoOutEffectiveVO;
import com.valsalin.oc.dao.repository.OcPaymentInfoService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.SalesReturnService;
import com.valsalin.oc.dao.repository.impl.OcRefundOrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoFileServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoMarketingServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoOutEffectiveServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.OrderInfoStoreServiceImpl;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.info.OrderInfoStatusCountDTO;
import com.valsalin.oc.model.entity.OcPaymentInfo;
import com.valsalin.oc.model.entity.OcRefundOrderInfo;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.service.adapter.fc.FcArAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.collections4.CollectionUtils;
import org.springframework.beans.BeanUtils;
import org.springframework.stereotype.Service;
import org.springframework.web.bind.annotation.RequestBody;

@Service
@Slf4j
@RequiredArgsConstructor
public class OrderInfoBiz {

    private final OrderInfoServiceImpl orderInfoService;

    private final MdmAdapter mdmAdapter;
    private final OcRefundOrderInfoServiceImpl refundOrderInfoService;
    private final SalesReturnService salesReturnService;
    private final FcArAdapter fcArAdapter;
    private final OrderInfoStoreServiceImpl orderInfoStoreService;
    private final OrderInfoFileServiceImpl fileService;
    private final OrderInfoMarketingServiceImpl marketingService;
    private final OrderInfoOutEffectiveServiceImpl effectiveService;
    private final OrderInfoGeneralBiz generalBiz;
    private final OcPaymentInfoService ocPaymentInfoService;
    private final OrderInfoLogisticsService orderInfoLogisticsService;

    /**
     * 获取订单基础信息(头部信息)
     */
    private OrderInfoVO getOrderInfoVODetails(Long orderInfoId, OrderInfo orderInfo) {


        //设置商品总金额
        orderInfo.setCommodityMoney(BigDecimalUtils.getValue(orderInfo.getCommodityMoney()));
        //设置快递费
        orderInfo.setLogisticsMoney(BigDecimalUtils.getValue(orderInfo.getLogisticsMoney()));
        //设置订单总金额
        orderInfo.setOrderTotalMoney(BigDecimalUtils.getValue(orderInfo.getOrderTotalMoney()));
        //设置应收款
        orderInfo.setReceivableMoney(BigDecimalUtils.getValue(orderInfo.getReceivableMoney()));
        //设置赠品金额
        orderInfo.setGiftCommodityMoney(BigDecimalUtils.getValue(orderInfo.getGiftCommodityMoney()));


        OrderInfoVO orderInfoVO = new OrderInfoVO();
        BeanUtils.copyProperties(orderInfo, orderInfoVO);
        //SAP系统中的订单号
        orderInfoVO.setSapOrderCode(getSapOrderInfo(orderInfo));
        //是否是仅退款（0不符合，1符合）默认0不符合
        orderInfoVO.setIsOnlyRefund("0");
        if (Integer.valueOf(1).equals(orderInfo.getAfterSalesStatus())) {
            //已存在售后订单
            OcRefundOrderInfo ocRefundOrderInfo = refundOrderInfoService.queryByOcOrderInfoId(orderInfoId);
            if (ObjectUtil.isNotNull(ocRefundOrderInfo)) {
                orderInfoVO.setRefundOrderInfoId(ocRefundOrderInfo.getId());
                //存在退款单即为仅退款
                orderInfoVO.setAfterSalesType(1);
                orderInfoVO.setIsOnlyRefund("1");
            } else {
                orderInfoVO.setAfterSalesType(2);
            }

        }

        // 前端订单详情是否展示申请售后按钮
        // 售后期限(天)
        int days = Integer.parseInt(mdmAdapter.selectMdmSystemConfig("AFTER_SALES_PERIOD"));
        orderInfoVO.setIsAllowAfterSales(0);
        if (OrderStatusEnum.COMOLETED.getStatus().equals(orderInfo.getStatus())) {
            if (ObjectUtil.isNotNull(orderInfo.getFinishTime())) {
                int betweenDay = Math.toIntExact(DateUtil.betweenDay(orderInfo.getFinishTime(), new Date(), true));
                if (betweenDay <= days) {
                    orderInfoVO.setIsAllowAfterSales(1);
                }
            }

        }

        // 是否允许申请开票
        QueryFcArDTO queryFcArDTO = new QueryFcArDTO();
        queryFcArDTO.setOrderInfoId(orderInfoId);
        orderInfoVO.setIsAllowInvoice(fcArAdapter.selectIsInvoiced(queryFcArDTO) ? 1 : 0);


        // 是否指定仓库
        if (OrderEnum.IsAppointWarehouse.YES.getValue().equalsIgnoreCase(orderInfo.getIsAppointWarehouse())) {
            List<OrderInfoStore> orderInfoStoreList = orderInfoStoreService.queryOrderInfoStoreByOrderId(orderInfoId);
            orderInfoVO.setSgStoreList(BeanConvertUtil.convertList(orderInfoStoreList, OrderInfoStoreVO.class));
        }
        //换货订单或者补货订单，有一个售后状态
        if (OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue().equals(orderInfo.getOrderType())
                || OrderEnum.OrderInfoType.REPLENISHMENT.getValue().equals(orderInfo.getOrderType())) {
            SalesReturn salesReturn = salesReturnService.getById(orderInfo.getAfterSalesOrderId());
            orderInfoVO.setAfterSalesOrderStatus(salesReturn.getStatus());
        }

        // 是否支付中
        List<Long> ocOrderInfoIdList = CollUtil.newArrayList(orderInfoId);
        List<OcPaymentInfo> orderInfoPaymentInfoList = ocPaymentInfoService.selectPayIng(ocOrderInfoIdList, null, null);
        orderInfoVO.setIsPaying(CollUtil.isEmpty(orderInfoPaymentInfoList) ?
                YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode() : YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode());

        if (CollectionUtils.isNotEmpty(orderInfoPaymentInfoList)) {

            if (log.isDebugEnabled()) {
                log.debug("Order.OrderId={};PaymentInfoList={}", orderInfoId, JSON.toJSONString(orderInfoPaymentInfoList));
            }

            OcPaymentInfo firstPaymentInfo = orderInfoPaymentInfoList.get(0);
            // 系统支付流水编号
            orderInfoVO.setDsmSystemFlowNo(firstPaymentInfo.getPayCode());

            if (log.isDebugEnabled()) {
                log.debug("Order.OrderId={};.Paying.ThirdPayFlowNo={}", orderInfoId, firstPaymentInfo.getPayNo());
            }
            orderInfoVO.setThirdPayFlowNo(firstPaymentInfo.getPayNo());
        }

        // 已支付或月结财务审核通过时，显示支付时间
        if (OrderPayCheckStatusEnum.PAID.getStatus().equals(orderInfo.getPayCheckStatus()) || OrderPayCheckStatusEnum.MONTH_SETTLE_FINANCE_CHECK_PASS.getStatus().equals(orderInfo.getPayCheckStatus())) {
            orderInfoVO.setPayAccessTime(orderInfo.getPayCheckTime());
        }
        orderInfoVO.setFileList(queryFileUrlList(orderInfoId));

        return orderInfoVO;
    }


    /**
     * 获取订单的SAP订单号
     */
    private String getSapOrderInfo(OrderInfo orderInfo) {

        String sapOrderCode = "";
        OcPaymentInfo ocPaymentInfo = ocPaymentInfoService.selectSapResponseyOcOrderInfoId(orderInfo.getId());

        if (ObjectUtil.isNotNull(ocPaymentInfo)) {
            String response = ocPaymentInfo.getResponse();
            if (StrUtil.isNotEmpty(response) && response.startsWith("{")) {
                sapOrderCode = JSONUtil.parseObj(response).getStr("sapSalesOrderId");
            }
        }
        return sapOrderCode;
    }


    private List<OrderInfoLogisticsDetailsVO> selectOrderInfoOutEffective(List<OrderInfoLogisticsDetailsVO> detailsVOList) {
        List<OrderInfoLogisticsDetailsVO> result = new ArrayList<>();
        if (CollUtil.isNotEmpty(detailsVOList)) {
            for (OrderInfoLogisticsDetailsVO detailsVO : detailsVOList) {
                List<OrderInfoOutEffective> list = effectiveService.selectByLogisticsId(detailsVO.getOcOrderInfoLogisticsId(), detailsVO.getPsSkuId());
                if (CollUtil.isNotEmpty(list)) {
                    for (OrderInfoOutEffective orderInfoOutEffective : list) {
                        OrderInfoLogisticsDetailsVO clone = ObjectUtil.cloneByStream(detailsVO);
                        clone.setBatchCode(orderInfoOutEffective.getBatchCode());
                        clone.setSkuQty(orderInfoOutEffective.getQty());

                        clone.setConfirmReceiptQty(orderInfoOutEffective.getConfirmReceiptQty());
                        clone.setConfirmDifferenceQty(orderInfoOutEffective.getConfirmDifferenceQty());

                        result.add(clone);
                    }
                } else {
                    result.add(detailsVO);
                }

                detailsVO.setEffectiveVOS(BeanConvertUtil.convertList(list, OrderInfoOutEffectiveVO.class));
            }
        }
        return result;
    }

    private List<OrderInfoMarketingVO> queryMarketingList(Long orderInfoId) {

        List<OrderInfoMarketingVO> marketingVOList = new ArrayList<>();

        List<OrderInfoMarketing> marketingList = marketingService.selectByOrderInfoId(orderInfoId);

        if (CollUtil.isNotEmpty(marketingList)) {
            marketingVOList = BeanConvertUtil.convertList(marketingList, OrderInfoMarketingVO.class);
        }

        return marketingVOList;
    }

    private List<OrderInfoFileVO> queryFileUrlList(Long orderInfoId) {

        List<OrderInfoFileVO> fileVOList = new ArrayList<>();

        List<OrderInfoFile> fileList = fileService.selectByOrderInfoId(orderInfoId);

        if (CollUtil.isNotEmpty(fileList)) {
            fileVOList = BeanConvertUtil.convertList(fileList, OrderInfoFileVO.class);
        }

        return fileVOList;
    }


    /**
     * 订单列表查询
     */
    public PageResult queryOrderInfoList(@RequestBody QueryOrderInfoDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("批发订单列表查询入参:{}", JSON.toJSONString(dto));
        }
        Page<OrderInfo> page = new Page<>(dto.getPageNum(), dto.getPageSize());

        generalBiz.covertQueryDTO(dto);
        if (selectOrderSubData(dto)) {
            return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(new ArrayList<>());
        }
        String columnName = ObjectUtil.isNotNull(dto.getOrderByColumnName()) ? StringUtil.changeFieldToColumnName(dto.getOrderByColumnName()) : "create_time";
        if (ObjectUtil.isNull(dto.getIsOrderByDesc())) {
            dto.setIsOrderByDesc("true");
        }
        dto.setOrderByColumnName(columnName);

        if (StrUtil.isNotEmpty(dto.getWaitForSign())) {
            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectWaitForSignList();
            if (CollUtil.isEmpty(orderInfoLogistics)) {
                return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(new ArrayList<>());
            }
            dto.setOrderInfoIds(orderInfoLogistics.stream().map(OrderInfoLogistics::getOcOrderInfoId).filter(Objects::nonNull).collect(Collectors.toList()));
        }

        IPage<OrderInfo> iPage = orderInfoService.selectOrderInfoPageList(page, dto);
        List<OrderInfoVO> list = getOrderInfoVOList(iPage.getRecords());


        OrderInfoStatusCountDTO countDTO = orderInfoService.queryOrderInfoStatusCount(dto);
        HashMap<String, String> map = new HashMap<>();
        map.put("orderTotalMoney", String.valueOf(BigDecimalUtils.getValue(countDTO.getOrderTotalMoney())));
        map.put("goodsTotalCount", String.valueOf(countDTO.getSkuCount()));
        map.put("giftsTotalCount", String.valueOf(countDTO.getGiftSkuCount()));
        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(list).setMap(map);
    }

}
