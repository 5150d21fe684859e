package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.fc.model.enums.FcCommonEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.redis.lock.RedisReentrantLock;
import com.valsalin.oc.dao.repository.impl.OrderInfoServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.model.dto.SalesReturnStatisticsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnDetailDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGiftDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnGoodsDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnQueryDTO;
import com.valsalin.oc.model.entity.OcSalesReturnRefund;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGift;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.constant.SalesReturnStatusConstants;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.SalesReturnTypeEnum;
import com.valsalin.oc.service.handler.AlnsToOmsHandler;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.OcRedisLockUtil;
import com.valsalin.oms.oc.model.dto.tothird.OmsSalesReturnInResultReleationDTO;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Slf4j
@Service
public class SalesReturnBiz {

    @Autowired
    OrderUserInfoBiz orderUserInfoBiz;

    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;


    @Autowired
    private OrderInfoServiceImpl orderInfoService;
    @Autowired
    private SalesReturnGoodsServiceImpl salesReturnGoodsService;
    @Autowired
    private SalesReturnGiftServiceImpl salesReturnGiftService;

    @Autowired
    SalesReturnRefundBiz salesReturnRefundBiz;

    @Autowired
    private MdmAdapter mdmAdapter;

    @Autowired
    private SgInAdapter sgInAdapter;

    @Autowired
    private SalesReturnAutoOprBiz salesReturnAutoOprBiz;

    @Autowired
    private AlnsToOmsHandler alnsToOmsHandler;

    @Autowired
    private OcAlnsToOmsCompensateTaskBiz ocAlnsToOmsCompensateTaskBiz;


    /**
     * 分页查询
     */
    public PageResult selectPageSalesReturn(SalesReturnQueryDTO dto) {
        // The page object is handed to the repository query, which fills in its total. That total
        // is used for the PageResult below.
        Page<SalesReturnDetailDTO> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        // The query filters by batchNo, so the separate sales-return batch number field is copied
        // into it before the search parameters are processed.
        dto.setBatchNo(dto.getSalesReturnBatchNo());
        dealSearchParams(dto);
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        // When the login user maps to a store, results are restricted to that store. A null store
        // id leaves the filter unset.
        Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
        if (ObjectUtil.isNotNull(psStoreId)) {
            dto.setPsStoreId(psStoreId);
        }
        IPage<SalesReturnDetailDTO> iPage = salesReturnService.selectPageSalesReturn(page, dto);
        // The totals are computed over the whole filtered set, not just the current page.
        SalesReturnStatisticsDTO salesReturnStatisticsDTO = salesReturnService.selectSalesReturn(dto);
        List<SalesReturnDetailDTO> records = iPage.getRecords();
        List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
        List<SalesReturnGift> salesReturnGiftList = new ArrayList<>();
        // Goods and gifts for all records on the page are loaded in two batch queries and then
        // matched per record in memory. This avoids one query per record.
        if (CollUtil.isNotEmpty(records)) {
            List<Long> salesReturnIds = records.stream().map(SalesReturnDetailDTO::getSalesReturnId).collect(Collectors.toList());
            salesReturnGoodsList = salesReturnGoodsService.getBySalesReturnIds(salesReturnIds);
            salesReturnGiftList = salesReturnGiftService.getBySalesReturnIds(salesReturnIds);
        }
        // The same replenish and exchange flag logic appears twice in a row. The second pass
        // overwrites the first with identical values.
        for (SalesReturnDetailDTO salesReturnDetailDTO : records) {
            // With a linked after-sales order, a flag is set to YES only if the requested type
            // list contains that type. Otherwise the flag is left as the query returned it.
            // Without a linked order, both flags are forced to NO.
            if (ObjectUtil.isNotNull(salesReturnDetailDTO.getAfterSalesOrderInfoId())) {
                List<String> typeList = dto.getTypeList();
                if (CollUtil.isNotEmpty(typeList)) {
                    typeList.forEach(type -> {
                        if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        } else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        }
                    });
                }
            } else {
                salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
                salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
            }
            //售后关联了订单时也要查询是否下补货单或换货单
            if (ObjectUtil.isNotNull(salesReturnDetailDTO.getAfterSalesOrderInfoId())) {
                List<String> typeList = dto.getTypeList();
                if (CollUtil.isNotEmpty(typeList)) {
                    typeList.forEach(type -> {
                        if (SalesReturnTypeEnum.REPLENISHMENT_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        } else if (SalesReturnTypeEnum.EXCHANGE_GOODS.getType().equals(type)) {
                            salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.YES.getValue().toString());
                        }
                    });
                }
            } else {
                salesReturnDetailDTO.setIsReplenishGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
                salesReturnDetailDTO.setIsExchangeGoods(FcCommonEnum.YesOrNoEnum.NO.getValue().toString());
            }
            List<String> saleCompanyNameList = Lists.newArrayList();
            List<String> supplyCompanyNameList = Lists.newArrayList();
            if(CollUtil.isNotEmpty(salesReturnGoodsList)){
                // Goods rows are matched to this return by id through equals. A goods row with a
                // null return id would throw here.
                List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsList.stream().filter(a -> a.getOcSalesReturnId().equals(salesReturnDetailDTO.getSalesReturnId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(salesReturnGoods)){
                    saleCompanyNameList.addAll(salesReturnGoods.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(SalesReturnGoods::getSaleCompanyName).collect(Collectors.toList()));
                    supplyCompanyNameList.addAll(salesReturnGoods.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(SalesReturnGoods::getSupplyCompanyName).collect(Collectors.toList()));
                }
            }

            if(CollUtil.isNotEmpty(salesReturnGiftList)){
                List<SalesReturnGift> salesReturnGift = salesReturnGiftList.stream().filter(a -> a.getOcSalesReturnId().equals(salesReturnDetailDTO.getSalesReturnId())).collect(Collectors.toList());
                if(CollUtil.isNotEmpty(salesReturnGift)){
                    saleCompanyNameList.addAll(salesReturnGift.stream().filter(a -> StringUtils.isNotBlank(a.getSaleCompanyName())).map(SalesReturnGift::getSaleCompanyName).collect(Collectors.toList()));
                    supplyCompanyNameList.addAll(salesReturnGift.stream().filter(a -> StringUtils.isNotBlank(a.getSupplyCompanyName())).map(SalesReturnGift::getSupplyCompanyName).collect(Collectors.toList()));
                }
            }
            // Company names from goods and gifts are merged, blanks are dropped, and duplicates
            // are removed in first-seen order before joining with commas. For example, goods A,B
            // and gift A give "A,B". If no names are found, the query's value is kept.
            if(CollUtil.isNotEmpty(saleCompanyNameList)){
                salesReturnDetailDTO.setSaleCompanyName(StringUtils.join(saleCompanyNameList.stream().distinct().collect(Collectors.toList()),","));
            }
            if(CollUtil.isNotEmpty(supplyCompanyNameList)){
                salesReturnDetailDTO.setSupplyCompanyName(StringUtils.join(supplyCompanyNameList.stream().distinct().collect(Collectors.toList()),","));
            }
        }

        PageResult pageResult = new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(iPage.getRecords());
        // The totals map always carries the same three keys. They fall back to 0 when the
        // statistics query returns null, so callers can read them without a null check.
        HashMap map = new HashMap<>();
        if (ObjectUtil.isNotNull(salesReturnStatisticsDTO)) {
            map.put("salesReturnGoodsQty", salesReturnStatisticsDTO.getSalesReturnGoodsQty());
            map.put("salesReturnGiftQty", salesReturnStatisticsDTO.getSalesReturnGiftQty());
            map.put("applyRefundMoney", salesReturnStatisticsDTO.getApplyRefundMoney());
        } else {
            map.put("salesReturnGoodsQty", 0);
            map.put("salesReturnGiftQty", 0);
            map.put("applyRefundMoney", 0);
        }
        pageResult.setMap(map);

        return pageResult;
    }

    /**
     * 退货入库中不予以操作-> 新 按钮 退货单完成
     */
    public void finishSalesReturn(Long salesReturnId, LoginUserInfo currentLoginUserInfo) {
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        // 4: 退货入库中
        if (!Integer.valueOf(4).equals(salesReturn.getStatus())) {
            throw new IllegalArgumentException("退货单不是退货入库中状态，无法完成");
        }

        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(salesReturnGoDownEntryList)) {
            throw new IllegalArgumentException("入库单信息不存在，无法完成");
        }
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        // Inventory confirmation runs first. If the service answers not-success, its description
        // is rethrown and the status stays at 4, so nothing locally has changed yet.
        ApiResponse<Void> res = sgInAdapter.finishConfirmBill(dto);
        if (!res.isSuccess()) {
            throw new IllegalArgumentException(res.getDesc());
        }
        // The status is persisted before the refund auto-operation runs. If autoOpr throws later,
        // the return still stays at 5, because nothing in this method rolls the update back.
        salesReturn.setStatus(5);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturnService.updateById(salesReturn);

        // 完成之后 自动申请&审批
        OcSalesReturnRefund ocSalesReturnRefund = salesReturnRefundBiz.queryBySalesReturnId(salesReturnId);
        //加锁操作
        String lockKey = "oc:oc_sales_return" + salesReturn.getCode();
        // This serializes refund auto-operations on the same return. If the lock cannot be taken,
        // the call fails with the given message and autoOpr does not run.
        RedisReentrantLock lock = OcRedisLockUtil.lock(lockKey, "当前退款正在操作中，请稍后重试...");
        try {
            salesReturnAutoOprBiz.autoOpr(salesReturn, ocSalesReturnRefund);

        } catch (Exception e) {
            log.error("自动申请异常", e);
            // Any failure in the auto-operation is logged with its stack trace and rethrown as
            // IllegalArgumentException carrying only the message. The finally block still releases
            // the lock.
            throw new IllegalArgumentException(e.getMessage());
        } finally {
            OcRedisLockUtil.unlock(lock, lockKey, log, this.getClass().getName());
        }
        //处理样品支持
        OrderInfo orderInfo = orderInfoService.getById(salesReturn.getOcOrderInfoId());
        if (orderInfo == null) {
            throw new RuntimeException("订单数据不存在。OcOrderInfoId:"+salesReturn.getOcOrderInfoId());
        }
        //系统配置的仓库编码中不包含该退货仓库时，不推送OMS
        String warehouseCodes = mdmAdapter.selectMdmSystemConfig("ELC_PHY_WAREHOUSE_CODES");
        // The push runs only when all three conditions hold: the status equals RETURNED, the
        // warehouse code occurs in the configured string, and the order is a samples-support
        // order. StringUtils.contains is a substring test on the raw config value, so a code that
        // appears inside a longer code also matches. A null config value or a null code never
        // matches.
        if (ObjectUtil.equal(SalesReturnStatusConstants.RETURNED, salesReturn.getStatus()) && StringUtils.contains(warehouseCodes, salesReturn.getSgWarechouseCode()) && OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().equals(orderInfo.getOrderType())) {
            List<SalesReturnGoodsDTO> goodsList = salesReturnGoodsService.selectBySalesReturnId(salesReturnId);
            List<SalesReturnGiftDTO> giftList = salesReturnGiftService.selectBySalesReturnId(salesReturnId);
            // The current time is passed as the relation timestamp for the push payload built from
            // this return's goods and gifts.
            List<OmsSalesReturnInResultReleationDTO> releationDTOS = alnsToOmsHandler.getReleationDto(new Date(), salesReturn, goodsList, giftList);
            ocAlnsToOmsCompensateTaskBiz.callOmsSalesReturn(salesReturn.getId(), salesReturn.getCode(), releationDTOS);
        }
    }

    /**
     * Finishes a return as the current gateway login user. It fails fast if no user can be
     * resolved.
     */
    public void finishSalesReturn(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        this.finishSalesReturn(salesReturnId, currentLoginUserInfo);

    }

    /**
     * Does the same checks, inventory confirmation and status change as finishSalesReturn. It does
     * not run the refund auto-operation or the OMS push.
     */
    public void finishSalesReturnHandler(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        if (!Integer.valueOf(4).equals(salesReturn.getStatus())) {
            throw new IllegalArgumentException("退货单不是退货入库中状态，无法完成");
        }

        List<SalesReturnGoDownEntry> salesReturnGoDownEntryList = salesReturnGoDownEntryService.selectBySalesReturnId(salesReturnId);
        if (CollUtil.isEmpty(salesReturnGoDownEntryList)) {
            throw new IllegalArgumentException("入库单信息不存在，无法完成");
        }
        SgPhyInConfirmDto dto = new SgPhyInConfirmDto();
        dto.setSourceBillId(salesReturnId);
        dto.setSourceBillNo(salesReturn.getCode());
        dto.setSourceBillType(SourceBillTypeEnum.SALE_RETURN.getCode());
        ApiResponse<Void> res = sgInAdapter.finishConfirmBill(dto);
        if (!res.isSuccess()) {
            throw new IllegalArgumentException(res.getDesc());
        }
        salesReturn.setStatus(5);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturnService.updateById(salesReturn);
    }


    /**
     * 取消退货完成 -> 取消
     */
    public void cancelFinishSalesReturn(Long salesReturnId) {
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");
        Assert.isTrue(ObjectUtil.isNotNull(salesReturnId), "退货单id不能为空");
        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
        // If any matching newer return exists, the cancel is refused, because reverting this one
        // could conflict with it.
        List<SalesReturn> list = salesReturnService.selectSalesReturnBySalesReturn(salesReturn);
        if (CollUtil.isNotEmpty(list)) {
            throw new IllegalArgumentException("订单存在新的退货单,无法取消退货完成");
        }
        salesReturn.setStatus(4);
        salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
        salesReturn.setUpdateTime(new Date());
        salesReturnService.updateById(salesReturn);
    }

}
