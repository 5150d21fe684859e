/*
 * Manages purchase return orders from creation and editing through logical deletion, confirmation,
 * audit, outbound notices, manual completion, paged queries and Excel export. Header writes go
 * through PurchaseReturnOrderService and goods lines through PurchaseReturnOrderGoodsBiz.
 * SgOutAdapter calls the warehouse platform to occupy and release stock and to create, query and
 * void outbound notices. Status fields are string codes that most state-changing methods check
 * first, so the flow runs create, confirm (occupies stock), audit, outbound notice, and the cancel
 * methods undo these steps in reverse. Delete, confirm, cancel-confirm, audit and purchase-order
 * generation check every id before acting, and most steps write an order log of business type "8".
 */
package com.valsalin.oc.service.business.purchase;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderGenerateVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderGoodsVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseReturnOrderVO;
import com.valsalin.oc.dao.repository.PurchaseOrderService;
import com.valsalin.oc.dao.repository.purchase.PurchaseReturnOrderService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.purchase.GeneratePurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseFinishDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderSaveDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderBatchOperationDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseReturnOrderGoodsDTO;
import com.valsalin.oc.model.dto.purchase.QueryPagePurchaseReturnOrderDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrderGoods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.ExcelUtil;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.sg.basic.model.common.OutEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillCleanVo;
import com.valsalin.sg.store.api.model.vo.send.SgSendBillSaveVo;
import com.valsalin.sg.store.model.dto.send.SgSendBillCleanDto;
import com.valsalin.sg.store.model.dto.send.SgSendOccupyDto;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillSaveVo;
import com.valsalin.sg.warehouse.api.model.vo.out.SgPhyOutNoticesBillVoidVo;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesBillVoidDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesItemSaveDto;
import com.valsalin.sg.warehouse.model.dto.out.SgPhyOutNoticesSaveDto;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * <p>
 * 采购退货订单 业务处理类
 * </p>
 */
@Service
@Slf4j
@RequiredArgsConstructor
public class PurchaseReturnOrderBiz {

    /**
     * Loads goods lines by return order id and builds and prices new lines; the create, confirm,
     * notice, detail and purchase-order paths all read goods through it.
     */
    private final PurchaseReturnOrderGoodsBiz purchaseReturnOrderGoodsBiz;

    private final BaseDaoInitialService baseDaoInitialService;

    /**
     * Source of new numeric ids; assemblyParameters keys it by the underscore form of the entity
     * class name.
     */
    private final IdSequenceGenerator idSequence;

    /**
     * Produces the readable order code from the template built in getPurchaseReturnOrderCode.
     */
    private final DistributedSequenceGenerator distributedSequenceGenerator;

    private final OrderLogApi orderLogApi;

    private final PurchaseReturnOrderService purchaseReturnOrderService;

    private final PurchaseOrderBiz purchaseOrderBiz;

    private final MdmAdapter mdmAdapter;

    /**
     * Warehouse platform gateway: createSend occupies stock, cleanSend releases it, and
     * createOutNotice, queryOutNotice and voidOutNotice handle the outbound notice bill.
     */
    private final SgOutAdapter sgOutAdapter;

    private final GateWayWebAuthService gateWayWebAuthService;

    /**
     * Looks up warehouse contact and address data, which suppSenderInfo copies onto the order's
     * sender fields.
     */
    private final SgBasicAdapter sgBasicAdapter;

    /**
     * Reads and checks the purchase order linked to a return order, and reloads a newly created
     * one to report its code.
     */
    private final PurchaseOrderService purchaseOrderService;

    /**
     * Supplies the upload directory and the export template file name used by export.
     */
    private final OcConfig ocConfig;

    private final FileUploadUtil fileUploadUtil;

    /**
     * Resolves dictionary codes to display names for the export, and gives the currency entry
     * whose extend1 value goes into column headers.
     */
    private final DictRedisRepository dictRedisRepository;

    /**
     * 采购退货订单 新增/修改
     */
    public Long generatePurchaseReturnOrder(GeneratePurchaseReturnOrderDTO dto) {
        // 退货单主信息
        PurchaseReturnOrderDTO info = dto.getInfo();
        // 商品
        List<PurchaseReturnOrderGoodsDTO> goods = dto.getGoods();
        // 校验供应商下的品牌信息
        List<SupplierBrandVO> supplierBrandVOS = mdmAdapter.fetchSupplierBrand(info.getOcSupplierId());
        // An empty brand list fails at once. Every goods line's brand must appear among the
        // supplier's brands, and one unmatched line rejects the whole save before anything is
        // written.
        Assert.notEmpty(supplierBrandVOS,"供应商下没有对应的品牌信息");
        List<Long> collect = supplierBrandVOS.stream().map(SupplierBrandVO::getPsBrandId).collect(Collectors.toList());
        for (PurchaseReturnOrderGoodsDTO good : goods) {
            Assert.isTrue(collect.contains(good.getPsBrandId()),"供应商下没有对应的品牌信息");
        }
        // 查询归属公司
        CompanyVO companyVO = mdmAdapter.queryCompanyDetail(info.getMdmBelongCompanyId());
        // The company name is set on the DTO before assemblyParameters copies the DTO to the
        // entity, so the stored name always matches the belong-company id just looked up.
        info.setMdmBelongCompany(companyVO.getCompanyName());
        // For new orders assemblyParameters assigns the id and the code; for edits it merges with
        // the stored order. In both cases it has already written the create or update log.
        OcPurchaseReturnOrder purchaseReturnOrder = assemblyParameters(info);
        // Sender details are refreshed from the warehouse after the merge. Even an edit of a
        // confirmed order therefore takes its sender fields from the warehouse's current data.
        suppSenderInfo(purchaseReturnOrder);
        // 商品明细
        List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.assemblyAndArithmeticParameters(goods);
        // Header and goods are handed to the service together. The returned id is the generated
        // one for new orders or the incoming id for edits.
        purchaseReturnOrderService.generatePurchaseReturnOrder(purchaseReturnOrder, orderGoods);
        return purchaseReturnOrder.getId();
    }

    /**
     * Copies contact name, mobile, phone, address, zip and the province, city and area id, code
     * and name from the order's warehouse onto the sender fields. With no warehouse id nothing
     * changes. An id that finds no warehouse throws IllegalArgumentException, and only the first
     * result is used.
     */
    private void suppSenderInfo(OcPurchaseReturnOrder returnOrder) {
        Long sgWarehouseId = returnOrder.getSgWarehouseId();
        if(sgWarehouseId!=null){
            List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(Lists.newArrayList(sgWarehouseId));
            if (!CollUtil.isNotEmpty(sgWarehouseVoList)) {
                throw new IllegalArgumentException("实体仓信息查询为空");
            }
            SgWarehouseVo warehouseVo = sgWarehouseVoList.get(0);
            returnOrder.setSenderName(warehouseVo.getContactName());
            returnOrder.setSenderMobile(warehouseVo.getMobilePhoneNum());
            returnOrder.setSenderPhone(warehouseVo.getPhoneNum());
            returnOrder.setSenderAddress(warehouseVo.getSendAddress());
            returnOrder.setSenderZip(warehouseVo.getSellerZip());
            returnOrder.setSenderRegionProvinceId(warehouseVo.getSellerProvinceId());
            returnOrder.setSenderRegionProvinceCode(warehouseVo.getSellerProvinceCode());
            returnOrder.setSenderRegionProvinceName(warehouseVo.getSellerProvinceName());
            returnOrder.setSenderRegionCityId(warehouseVo.getSellerCityId());
            returnOrder.setSenderRegionCityCode(warehouseVo.getSellerCityCode());
            returnOrder.setSenderRegionCityName(warehouseVo.getSellerCityName());
            returnOrder.setSenderRegionAreaId(warehouseVo.getSellerAreaId());
            returnOrder.setSenderRegionAreaCode(warehouseVo.getSellerAreaCode());
            returnOrder.setSenderRegionAreaName(warehouseVo.getSellerAreaName());
        }
    }

    public void deletePurchaseReturnOrder(PurchaseReturnOrderBatchOperationDTO dto) {
        // Logical delete. Every id must exist and be unconfirmed (confirm status "1"), and a
        // failed assertion throws before anything is logged or saved, so one bad id stops the
        // whole batch.
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> list = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            Assert.notNull(purchaseReturnOrder,"查询无相关参数");

            Assert.isTrue(purchaseReturnOrder.getConfirmStatus().equals("1"),"“未确认”时才可执行此操作");

            // The row stays in the table with isDelete set to 1. The update audit fields are
            // stamped on the entity before the batch save.
            purchaseReturnOrder.setIsDelete(1);
            list.add(purchaseReturnOrder);
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
        }

        // An empty id array leaves the list empty, so no log entries and no save happen. Otherwise
        // one log entry per id is written before the batch save.
        if(CollUtil.isNotEmpty(list)){
            // 产生日志
            for (Long id:ids) {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setBizType("8");
                logDTO.setIdName(String.valueOf(id));
                logDTO.setValue("采购退货单逻辑删除");
                orderLogApi.saveLog(logDTO);
            }
            purchaseReturnOrderService.saveOrUpdateBatch(list);
        }
    }

    public List<OcPurchaseReturnOrder> confirmPurchaseReturnOrder(PurchaseReturnOrderBatchOperationDTO dto) {
        // Confirmation runs in two passes. The first pass asserts, for every id, that the order
        // exists, is unconfirmed and has goods, and aborts before any stock is touched if one
        // fails. The second pass asks the warehouse platform to occupy stock order by order and
        // confirms only the orders whose call succeeded.
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> list = new ArrayList<>();
        // 确认失败的
        List<OcPurchaseReturnOrder> failList = new ArrayList<>();

        List<OcPurchaseReturnOrder> purchaseReturnOrders = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            Assert.notNull(purchaseReturnOrder,"查询无相关参数");

            Assert.isTrue(purchaseReturnOrder.getConfirmStatus().equals("1"),"“未确认”时才可执行此操作");

            List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());
            // At least one goods line is required, because each line becomes one stock-occupation
            // item below.
            Assert.isTrue(CollUtil.isNotEmpty(orderGoods),"采购退货的商品明细必须>=1条记录");
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
            purchaseReturnOrders.add(purchaseReturnOrder);
        }

        // Goods are loaded again in this pass. Each order becomes one send bill with one item per
        // goods line.
        for (OcPurchaseReturnOrder purchaseReturnOrder:purchaseReturnOrders) {
            List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());
            SgSendOccupyDto sgSendBillSaveDto = new SgSendOccupyDto();
            SgSendOccupyDto.SgSendDto sendSaveDto = new SgSendOccupyDto.SgSendDto();
            List<SgSendOccupyDto.SgSendItemDto> sendItemSaveDtoList = new ArrayList<>();
            // 组装中台发货单（库存占用）
            sendSaveDto.setServiceNode(ServiceNodeEnum.REF_PUR_OUT_CREATE.getCode());
            // The source bill id, code and purchase-return bill type identify this send bill on
            // the platform; cancelConfirm sends the same three values to release it.
            sendSaveDto.setSourceBillId(purchaseReturnOrder.getId());
            sendSaveDto.setSourceBillNo(purchaseReturnOrder.getPurchaseReturnOrderCode());
            sendSaveDto.setSourceBillType(SourceBillTypeEnum.PURCHASE_RETURN.getCode());
            sendSaveDto.setSgWarehouseId(purchaseReturnOrder.getSgWarehouseId());
            sendSaveDto.setSgWarehouseCode(purchaseReturnOrder.getSgWarehouseCode());
            sendSaveDto.setSgWarehouseName(purchaseReturnOrder.getSgWarehouseName());
            sendSaveDto.setRemark(purchaseReturnOrder.getRemark());

            for (OcPurchaseReturnOrderGoods item:orderGoods){
                SgSendOccupyDto.SgSendItemDto itemSaveDto = new SgSendOccupyDto.SgSendItemDto();
                itemSaveDto.setSourceBillItemId(item.getId());
                // Store fields come from the order header, so every item of one order occupies
                // stock in the same store.
                itemSaveDto.setSgStoreId(purchaseReturnOrder.getSgStoreId());
                itemSaveDto.setSgStoreCode(purchaseReturnOrder.getSgStoreCode());
                itemSaveDto.setSgStoreName(purchaseReturnOrder.getSgStoreName());
                // Quantity is sent as a BigDecimal built from the line's SKU quantity.
                itemSaveDto.setQty(new BigDecimal(item.getSkuQty()));
                itemSaveDto.setPsSkuId(item.getPsSkuId());
                itemSaveDto.setPsSkuCode(item.getPsSkuCode());
                // SPU维度
                itemSaveDto.setPsProId(item.getPsSpuId());
                itemSaveDto.setPsProCode(item.getPsSpuCode());
                itemSaveDto.setPsProName(item.getPsSpuName());
                itemSaveDto.setPsBrandId(item.getPsBrandId());
                itemSaveDto.setPsBrandCode(item.getPsBrandCode());
                itemSaveDto.setPsBrandName(item.getPsBrandName());
                // The spec-1 id, code and name carry the SKU's own id, code and name.
                itemSaveDto.setPsSpec1Id(item.getPsSkuId());
                itemSaveDto.setPsSpec1Code(item.getPsSkuCode());
                itemSaveDto.setPsSpec1Name(item.getPsSkuName());
                itemSaveDto.setPsProClassify(item.getPsSpuClassify());
                itemSaveDto.setBarCode(item.getPsBarCode());
                itemSaveDto.setWmsThirdCode(item.getPsWmsSkuThirdCode());
                // 发货单明细列表
                sendItemSaveDtoList.add(itemSaveDto);
            }
            // 发货单主要数据
            sgSendBillSaveDto.setMain(sendSaveDto);
            sgSendBillSaveDto.setItemList(sendItemSaveDtoList);
            // 执行库存占用 调用中台请求
            ApiResponse<SgSendBillSaveVo> apiResponse =sgOutAdapter.createSend(sgSendBillSaveDto);

            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setBizType("8");
            logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
            if(apiResponse.isSuccess()){
                logDTO.setValue("采购退货单确认");
                // 库存占用成功
                list.add(purchaseReturnOrder);
            }else {
                logDTO.setValue("采购退货单确认--库存占用失败");
                // 失败
                failList.add(purchaseReturnOrder);
            }
            orderLogApi.saveLog(logDTO);
        }

        if(CollUtil.isNotEmpty(list)){
            purchaseReturnOrderService.confirmPurchaseReturnOrder(list);
        }
        // Returns the orders whose occupation failed; an empty list means every order in the batch
        // was confirmed.
        return failList;
    }

    public List<OcPurchaseReturnOrder> cancelConfirm(PurchaseReturnOrderBatchOperationDTO dto) {
        // Reverses confirm. Every order must be confirmed ("2") and unaudited (check status "1"),
        // and this is checked for all ids before any platform call. Each order then asks the
        // platform to clean the send bill found by source id, code and bill type, which releases
        // the occupied stock.
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> list = new ArrayList<>();
        // 取消确认失败的
        List<OcPurchaseReturnOrder> failList = new ArrayList<>();

        List<OcPurchaseReturnOrder> purchaseReturnOrders = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            Assert.notNull(purchaseReturnOrder,"查询无相关参数");

            Assert.isTrue(purchaseReturnOrder.getConfirmStatus().equals("2")
                    && purchaseReturnOrder.getCheckStatus().equals("1"),
                    "“确认状态”为“已确认”且“审核状态”为“未审核”时才可执行此操作");
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
            purchaseReturnOrders.add(purchaseReturnOrder);
        }

        for (OcPurchaseReturnOrder purchaseReturnOrder:purchaseReturnOrders) {
            // 组装“发货单”类参数 调用中台释放库存占用
            SgSendBillCleanDto sendBillCleanDto = new SgSendBillCleanDto();
            sendBillCleanDto.setSourceBillId(purchaseReturnOrder.getId());
            sendBillCleanDto.setSourceBillNo(purchaseReturnOrder.getPurchaseReturnOrderCode());
            sendBillCleanDto.setSourceBillType(SourceBillTypeEnum.PURCHASE_RETURN.getCode());
            sendBillCleanDto.setServiceNode(ServiceNodeEnum.REF_PUR_OUT_CANCEL.getCode());
            // 执行清除占用库存接口
            ApiResponse<SgSendBillCleanVo> apiResponse = sgOutAdapter.cleanSend(sendBillCleanDto);
            SaveLogDTO logDTO = new SaveLogDTO();
            logDTO.setBizType("8");
            logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
            if(apiResponse.isSuccess()){
                logDTO.setValue("采购退货单取消确认");
                // 库存释放成功
                list.add(purchaseReturnOrder);
            }else {
                logDTO.setValue("采购退货单取消确认--库存释放失败");
                // 失败
                failList.add(purchaseReturnOrder);
            }
            orderLogApi.saveLog(logDTO);
        }

        // Only orders whose release succeeded are reset. The others are logged as release failures
        // and returned so the caller can report them.
        if(CollUtil.isNotEmpty(list)){
            purchaseReturnOrderService.cancelConfirm(list);
        }

        return failList;
    }

    public void audit(PurchaseReturnOrderBatchOperationDTO dto) {
        // Every order must be confirmed and not yet audited. The assertion message carries the
        // order code, so a failed batch names the offending order.
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> list = new ArrayList<>();
        List<OcPurchaseReturnOrder> purchaseReturnOrders = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            Assert.notNull(purchaseReturnOrder,"查询无相关参数");
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
            Assert.isTrue(purchaseReturnOrder.getConfirmStatus().equals("2")
                            && purchaseReturnOrder.getCheckStatus().equals("1"),
                    "采购退货单：" + purchaseReturnOrder.getPurchaseReturnOrderCode() + "“确认状态”为“已确认”且“审核状态”为“未审核”时才可执行此操作");
            purchaseReturnOrders.add(purchaseReturnOrder);
        }

        for (OcPurchaseReturnOrder purchaseReturnOrder:purchaseReturnOrders) {
            // Orders of return type "2" get an exchange purchase order from createPurchaseOrder,
            // and other types are only logged. An exception from that creation leaves the loop, so
            // purchaseReturnOrderService.audit is called for no order of the batch.
            if(purchaseReturnOrder.getPurchaseReturnOrderType().equals("2")){
                // 生成换货采购订单的
                createPurchaseOrder(purchaseReturnOrder);
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setBizType("8");
                logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
                logDTO.setValue("生成换货采购订单");
                orderLogApi.saveLog(logDTO);
            }else {
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setBizType("8");
                logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
                logDTO.setValue("采购退货单审核");
                orderLogApi.saveLog(logDTO);
            }

            list.add(purchaseReturnOrder);
        }

        if(CollUtil.isNotEmpty(list)){
            // All validated orders are audited together after the loop.
            purchaseReturnOrderService.audit(list);
        }
    }

    public String cancelAudit(Long[] idsLong) {
        // Failures here are collected per order instead of thrown. count starts at the number of
        // ids and drops by one for each order that is missing, in the wrong state, linked to a
        // confirmed purchase order, or throws while being reset.
        StringBuilder errorMsg = new StringBuilder();
        List<Long> ids = fetchArrayIds(idsLong);
        int count = ids.size();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            if(ObjectUtil.isNull(purchaseReturnOrder)){
                count--;
                String msg = "id为"+id+ "采购退货编号为数据不存在";
                errorMsg.append(msg);
                continue;
            }

            // Requires outbound notice status "1" and check status "2". notEqual also treats a
            // null status as a mismatch, so such orders are rejected with this message.
            if(ObjectUtil.notEqual(purchaseReturnOrder.getOutboundNoticeStatus(),"1")
                    ||ObjectUtil.notEqual(purchaseReturnOrder.getCheckStatus(),"2")){
                // 出库通知状态 为“未通知” 审核状态 为“已审核”
                count--;
                String msg = "采购退货单【" + purchaseReturnOrder.getPurchaseReturnOrderCode() +
                        "】“出库通知状态”为“未通知”且“审核状态”为“已审核”时才可执行此操作";
                errorMsg.append(msg);
                continue;
            }

            // If a purchase order is linked, it must still be unconfirmed, and it is then deleted
            // through PurchaseOrderBiz before the audit is cancelled. The deletion runs outside
            // the try block, so an exception from it leaves the method and skips the remaining
            // ids.
            if(ObjectUtil.isNotNull(purchaseReturnOrder.getOcPurchaseOrderId())){
                PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseReturnOrder.getOcPurchaseOrderId());
                if(purchaseOrder.getConfirmStatus().equals("2")){
                    count--;
                    String msg = "关联的采购单【" + purchaseReturnOrder.getOrderCode() +
                            "】已确认，不允许取消审核，需要先取消确认采购订单";
                    errorMsg.append(msg);
                    continue;
                }
                PurchaseOrderQueryDTO dto = new PurchaseOrderQueryDTO();
                List<Long> purchaseOrderIds = new ArrayList<>();
                purchaseOrderIds.add(purchaseReturnOrder.getOcPurchaseOrderId());
                dto.setPurchaseOrderIds(purchaseOrderIds);
                purchaseOrderBiz.deletePurchaseOrder(dto);
            }

            // The log and the state reset sit inside the try, so a failure here counts against
            // this order only and the loop goes on.
            try{
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setBizType("8");
                logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
                logDTO.setValue("采购退货单取消审核");
                orderLogApi.saveLog(logDTO);

                purchaseReturnOrderService.cancelAudit(purchaseReturnOrder);

            }catch (Exception e){
                count--;
                String msg = (purchaseReturnOrder.getPurchaseReturnOrderCode() + "取消审核失败，失败原因为:" + e.getMessage());
                errorMsg.append(msg);
            }
        }

        // Example: with three ids of which one is missing, the result is "2条处理成功。<br>1条处理失败,失败原因:"
        // followed by the collected messages. When nothing failed, the empty string is returned.
        if(StringUtils.isNotEmpty(errorMsg)){
            return (count + "条处理成功。<br>") + (ids.size()-count + "条处理失败,失败原因:"+errorMsg);
        }else {
            return errorMsg.toString();
        }
    }

    public void outboundNotice(Long id) {
        // Sends one return order to the warehouse platform as an outbound notice. The order must
        // exist, be audited ("2"), not yet notified ("1") and not finished.
        OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
        Assert.notNull(purchaseReturnOrder,"查询无相关参数");
        Assert.isTrue(purchaseReturnOrder.getCheckStatus().equals("2")
                && purchaseReturnOrder.getOutboundNoticeStatus().equals("1"),
                "“出库通知状态”为“未通知”且“审核状态”为“已审核”时才可执行此操作");
        // 校验 订单未完成时才允许下达出库通知
        AssertUtils.isFalse(OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue().equals(purchaseReturnOrder.getOrderStatus()),"当前订单已完成，不允许下达出库通知！");
        // 校验 收货人省/收货人市/收货人区/为必填：
        AssertUtils.notNull(purchaseReturnOrder.getMdmProvinceId(),"收货人省不能为空！");
        // Province, city and area ids are required because longValue() is taken on them when the
        // notice is filled. Checking here gives a readable message instead of a
        // NullPointerException.
        AssertUtils.notNull(purchaseReturnOrder.getMdmCityId(),"收货人市不能为空！");
        AssertUtils.notNull(purchaseReturnOrder.getMdmAreaId(),"收货人区不能为空！");

        List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());
        // Update audit fields are stamped on the loaded entity, which is later passed to
        // purchaseReturnOrderService.outboundNotice.
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
        // 包装中台的参数
        SgPhyOutNoticesBillSaveDto noticesBillSaveDto = new SgPhyOutNoticesBillSaveDto();
        SgPhyOutNoticesSaveDto outNoticesSaveDto = new SgPhyOutNoticesSaveDto();
        List<SgPhyOutNoticesItemSaveDto> itemList = new ArrayList<>();
        // 出库通知单主信息
        outNoticesSaveDto.setSourceBillId(purchaseReturnOrder.getId());
        outNoticesSaveDto.setSourceBillNo(purchaseReturnOrder.getPurchaseReturnOrderCode());
        // Source id, code and purchase-return bill type identify the notice; cancelOutboundNotice
        // and finishPurchaseReturnOrder use the same values to void or query it.
        outNoticesSaveDto.setSourceBillType(SourceBillTypeEnum.PURCHASE_RETURN.getCode());
        outNoticesSaveDto.setSgWarehouseCode(purchaseReturnOrder.getSgWarehouseCode());
        outNoticesSaveDto.setSgWarehouseId(purchaseReturnOrder.getSgWarehouseId());
        outNoticesSaveDto.setSgWarehouseName(purchaseReturnOrder.getSgWarehouseName());
        outNoticesSaveDto.setOcSupplierId(purchaseReturnOrder.getOcSupplierId());
        outNoticesSaveDto.setOcSupplierCode(purchaseReturnOrder.getSupplierCode());
        outNoticesSaveDto.setOcSupplierName(purchaseReturnOrder.getSupplierName());
        outNoticesSaveDto.setRemark(purchaseReturnOrder.getRemark());
        // The notice is sent with the large-goods out type.
        outNoticesSaveDto.setOutType(OutEnum.OutTypeEnum.LARGE_GOODS.getValue());
        // 收货人地址信息
        outNoticesSaveDto.setReceiverAddress(purchaseReturnOrder.getMdmAddress());
        // Receiver mobile and receiver phone both take the consignee phone field. The receiver
        // region set below may be replaced by the sender region in suppSenderInfo.
        outNoticesSaveDto.setReceiverMobile(purchaseReturnOrder.getMdmConsignerPhone());
        outNoticesSaveDto.setReceiverPhone(purchaseReturnOrder.getMdmConsignerPhone());
        outNoticesSaveDto.setReceiverName(purchaseReturnOrder.getMdmConsignerName());
        outNoticesSaveDto.setRegionProvinceId(purchaseReturnOrder.getMdmProvinceId().longValue());
        outNoticesSaveDto.setRegionProvinceName(purchaseReturnOrder.getMdmProvince());
        outNoticesSaveDto.setRegionCityId(purchaseReturnOrder.getMdmCityId().longValue());
        outNoticesSaveDto.setRegionCityName(purchaseReturnOrder.getMdmCity());
        outNoticesSaveDto.setRegionAreaId(purchaseReturnOrder.getMdmAreaId().longValue());
        outNoticesSaveDto.setRegionAreaName(purchaseReturnOrder.getMdmArea());
        // 出库发货信息
        suppSenderInfo(outNoticesSaveDto,purchaseReturnOrder);
        // 遍历明细
        for (OcPurchaseReturnOrderGoods item:orderGoods){
            // 仓储明细中台 原始商品明细信息
            SgPhyOutNoticesItemSaveDto itemSaveDto = new SgPhyOutNoticesItemSaveDto();
            // Each goods line becomes one notice item linked by its own id. List, cost and supply
            // prices go over as they are, the return price becomes the out price, and the line
            // total becomes the cost amount.
            itemSaveDto.setSourceBillItemId(item.getId());
            itemSaveDto.setPsSkuId(item.getPsSkuId());
            itemSaveDto.setPsSkuCode(item.getPsSkuCode());
            itemSaveDto.setPsSkuName(item.getPsSkuName());
            itemSaveDto.setPsProId(item.getPsSpuId());
            itemSaveDto.setPsProCode(item.getPsSpuCode());
            itemSaveDto.setPsProName(item.getPsSpuName());
            itemSaveDto.setPsBrandId(item.getPsBrandId());
            itemSaveDto.setPsBrandCode(item.getPsBrandCode());
            itemSaveDto.setPsBrandName(item.getPsBrandName());
            itemSaveDto.setPsProClassify(item.getPsSpuClassify());
            itemSaveDto.setPriceList(item.getPsCounterPrice());
            itemSaveDto.setPriceCost(item.getPsCostPrice());
            itemSaveDto.setPriceSupply(item.getPsSupplyPrice());
            itemSaveDto.setPriceOut(item.getReturnPrice());
            itemSaveDto.setQty(new BigDecimal(item.getSkuQty()));

            itemSaveDto.setAmtCost(item.getTotalMoney());
            // 赋值明细
            itemList.add(itemSaveDto);
        }
        noticesBillSaveDto.setMain(outNoticesSaveDto);
        noticesBillSaveDto.setItemList(itemList);
        // 调用中台接口，新增出库通知
        ApiResponse<SgPhyOutNoticesBillSaveVo>  apiResponse = sgOutAdapter.createOutNotice(noticesBillSaveDto);
        // The log is written before the success assertion, so a rejected notice is recorded with
        // the platform's description and then throws. The order is marked notified only on
        // success.
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("8");
        logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
        if(apiResponse.isSuccess()){
            logDTO.setValue("下达出库通知成功！");
        }else {
            logDTO.setValue("下达出库通知失败！原因："+apiResponse.getDesc());
        }
        orderLogApi.saveLog(logDTO);
        Assert.isTrue(apiResponse.isSuccess(),"下达出库通知失败！原因："+apiResponse.getDesc());
        purchaseReturnOrderService.outboundNotice(purchaseReturnOrder);
    }

    private void suppSenderInfo(SgPhyOutNoticesSaveDto outNoticesSaveDto, OcPurchaseReturnOrder purchaseReturnOrder){
        // Copies the sender fields stored on the order onto the notice. It runs after the receiver
        // fields are filled, so when the send way is "2" its override of the receiver province,
        // city and area ids and names with the sender's wins. The receiver address stays the
        // consignee address.
        outNoticesSaveDto.setSenderName(purchaseReturnOrder.getSenderName());
        outNoticesSaveDto.setSenderMobile(purchaseReturnOrder.getSenderMobile());
        outNoticesSaveDto.setSenderPhone(purchaseReturnOrder.getSenderPhone());
        outNoticesSaveDto.setSenderAddress(purchaseReturnOrder.getSenderAddress());
        outNoticesSaveDto.setSenderZip(purchaseReturnOrder.getSenderZip());
        outNoticesSaveDto.setSenderRegionProvinceId(purchaseReturnOrder.getSenderRegionProvinceId());
        outNoticesSaveDto.setSenderRegionProvinceCode(purchaseReturnOrder.getSenderRegionProvinceCode());
        outNoticesSaveDto.setSenderRegionProvinceName(purchaseReturnOrder.getSenderRegionProvinceName());
        outNoticesSaveDto.setSenderRegionCityId(purchaseReturnOrder.getSenderRegionCityId());
        outNoticesSaveDto.setSenderRegionCityCode(purchaseReturnOrder.getSenderRegionCityCode());
        outNoticesSaveDto.setSenderRegionCityName(purchaseReturnOrder.getSenderRegionCityName());
        outNoticesSaveDto.setSenderRegionAreaId(purchaseReturnOrder.getSenderRegionAreaId());
        outNoticesSaveDto.setSenderRegionAreaCode(purchaseReturnOrder.getSenderRegionAreaCode());
        outNoticesSaveDto.setSenderRegionAreaName(purchaseReturnOrder.getSenderRegionAreaName());
        if("2".equals(purchaseReturnOrder.getSendWay())){
            // 发货方式为2时，收货地区取发货人地区
            outNoticesSaveDto.setReceiverAddress(purchaseReturnOrder.getMdmAddress());
            outNoticesSaveDto.setRegionProvinceId(purchaseReturnOrder.getSenderRegionProvinceId());
            outNoticesSaveDto.setRegionProvinceName(purchaseReturnOrder.getSenderRegionProvinceName());
            outNoticesSaveDto.setRegionCityId(purchaseReturnOrder.getSenderRegionCityId());
            outNoticesSaveDto.setRegionCityName(purchaseReturnOrder.getSenderRegionCityName());
            outNoticesSaveDto.setRegionAreaId(purchaseReturnOrder.getSenderRegionAreaId());
            outNoticesSaveDto.setRegionAreaName(purchaseReturnOrder.getSenderRegionAreaName());
        }
    }

    public void cancelOutboundNotice(Long id) {
        OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
        Assert.notNull(purchaseReturnOrder,"查询无相关参数");
        // Only a notified order ("2") can be cancelled, and every goods line must have a delivery
        // quantity equal to 0. An order with no goods lines passes the loop without any check.
        Assert.isTrue(purchaseReturnOrder.getOutboundNoticeStatus().equals("2"),
                "“出库通知状态”为“已通知”时才可执行此操作");
        // 商品明细均未出库时才可取消
        List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());
        for(OcPurchaseReturnOrderGoods goods:orderGoods){
            Assert.isTrue(ObjectUtil.equal(goods.getDeliveryQty(),0),"商品明细中出库量都为0时才可执行此取消出库通知操作");
        }
        // 取消出库通知 中台
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
        // 包装中台的参数
        SgPhyOutNoticesBillVoidDto outNoticesBillVoidDto = new SgPhyOutNoticesBillVoidDto();
        outNoticesBillVoidDto.setSourceBillId(purchaseReturnOrder.getId());
        outNoticesBillVoidDto.setSourceBillNo(purchaseReturnOrder.getPurchaseReturnOrderCode());
        outNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.PURCHASE_RETURN.getCode());
        // 调用接口作废出库通知单
        ApiResponse<SgPhyOutNoticesBillVoidVo> apiResponse = sgOutAdapter.voidOutNotice(outNoticesBillVoidDto);
        SaveLogDTO logDTO = new SaveLogDTO();
        logDTO.setBizType("8");
        logDTO.setIdName(String.valueOf(purchaseReturnOrder.getId()));
        if(apiResponse.isSuccess()){
            logDTO.setValue("采购退货单取消出库通知");
        }else {
            logDTO.setValue("采购退货单取消出库通知--取消通知失败");
        }
        orderLogApi.saveLog(logDTO);
        Assert.isTrue(apiResponse.isSuccess(),"采购退货单取消出库通知--取消通知失败");
        // 修改订单中出库通知状态 为 未通知
        purchaseReturnOrderService.cancelOutboundNotice(purchaseReturnOrder);
    }

    private OcPurchaseReturnOrder assemblyParameters(PurchaseReturnOrderDTO info) {
        OcPurchaseReturnOrder purchaseReturnOrder = new OcPurchaseReturnOrder();
        // Starts from a copy of the incoming DTO; which fields survive depends on the branch
        // below.
        BeanConvertUtil.copyProperties(info,purchaseReturnOrder);
        SaveLogDTO dto = new SaveLogDTO();
        dto.setBizType("8");
        // 无id时为新增订单
        if (ObjectUtil.isNull(info.getId())) {
            // A new order must arrive with all four statuses at the initial value "1". It then
            // gets insert audit fields, an id from the sequence keyed "oc_purchase_return_order"
            // (the underscore form of the class name), and a new order code.
            Assert.isTrue(info.getOrderStatus().equals("1"),"新增的时候订单状态必须为未完成");
            Assert.isTrue(info.getConfirmStatus().equals("1"),"新增的时候确认状态必须为未确认");
            Assert.isTrue(info.getCheckStatus().equals("1"),"新增的时候审核状态必须为未审核");
            Assert.isTrue(info.getOutboundNoticeStatus().equals("1"),"新增的时候通知状态必须为未通知");

            baseDaoInitialService.initialInsertBaseDaoSystemValue(purchaseReturnOrder);
            purchaseReturnOrder.setId(idSequence.generateId(CharSequenceUtil.toUnderlineCase(
                    purchaseReturnOrder.getClass().getSimpleName())));
            purchaseReturnOrder.setPurchaseReturnOrderCode(getPurchaseReturnOrderCode());
            dto.setIdName(String.valueOf(purchaseReturnOrder.getId()));
            dto.setValue("采购退货单创建");
        } else {
            // On edit, if the stored order is confirmed ("2"), the stored values are copied back
            // over the entity and only remark, settlement type and send way are taken from the
            // input, so other edits to a confirmed order are dropped. Unconfirmed orders keep the
            // DTO values.
            OcPurchaseReturnOrder model = purchaseReturnOrderService.findById(purchaseReturnOrder.getId());
            if (model.getConfirmStatus().equals("2")) {
                // 已确认时只能更新备注、结算方式和发货方式
                BeanConvertUtil.copyProperties(model, purchaseReturnOrder);
                purchaseReturnOrder.setRemark(info.getRemark());
                purchaseReturnOrder.setSettlementType(info.getSettlementType());
                purchaseReturnOrder.setSendWay(info.getSendWay());
            }
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
            dto.setIdName(String.valueOf(purchaseReturnOrder.getId()));
            dto.setValue("采购退货单更新");
        }
        // The log is saved here, before the caller persists the order.
        orderLogApi.saveLog(dto);
        return purchaseReturnOrder;
    }

    private String getPurchaseReturnOrderCode() {
        // The code template is the prefix POR, the current date as yyMMdd, then the sequence
        // number formatted to seven digits. Number 42 gives POR, six date digits and 0000042. The
        // counter named oc_purchase_return_order starts at 1, steps by 1, has a maximum of 999999
        // and uses the MONTH cycle type.
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_purchase_return_order");
        sequenceInfo.setSequenceRegex("POR[[${#dates.format(new java.util.Date(),'yyMMdd')}]]" +
                "[[${#numbers.formatInteger(sn,7)}]]");
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setMaxNo(999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());

        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    private List<Long> fetchArrayIds(Long[] ids){
        // Returns a fixed-size list view of the array. A null array makes Arrays.asList throw
        // NullPointerException, and null elements are passed on to findById.
        return Arrays.asList(ids);
    }

    /**
     * 生成采购订单
     * @param dto 批量操作参数
     */
    public String generatePurchaseOrder(PurchaseReturnOrderBatchOperationDTO dto) {

        // Collects one success message per purchase order created and returns them joined.
        StringBuilder stringBuilder = new StringBuilder();
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> purchaseReturnOrders = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            Assert.notNull(purchaseReturnOrder,"查询无相关参数");
            // Every order must be confirmed and audited (both "2"), and all ids are checked before
            // any purchase order is created.
            Assert.isTrue(purchaseReturnOrder.getConfirmStatus().equals("2")
                            && purchaseReturnOrder.getCheckStatus().equals("2"),
                    "“确认状态”为“已确认”且“审核状态”为“已审核”时才可执行此操作");
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseReturnOrder);
            purchaseReturnOrders.add(purchaseReturnOrder);
        }

        for (OcPurchaseReturnOrder purchaseReturnOrder:purchaseReturnOrders) {

            // Only return type "2" produces a purchase order, which is reloaded by its returned id
            // to report its code. A batch with no such orders returns the empty string.
            if(purchaseReturnOrder.getPurchaseReturnOrderType().equals("2")){
                // 生成换货采购订单的
                String purchaseOrderId = createPurchaseOrder(purchaseReturnOrder);
                PurchaseOrder purchaseOrderNew = purchaseOrderService.getById(purchaseOrderId);
                String message = "采购退货单：" + purchaseReturnOrder.getPurchaseReturnOrderCode() + ",生成采购单：" + purchaseOrderNew.getOrderCode() + "。" + "创建成功";
                stringBuilder.append(message);
                SaveLogDTO logDTO = new SaveLogDTO();
                logDTO.setBizType("8");
                // This log entry is keyed by the new purchase order's id, not the return order's
                // id.
                logDTO.setIdName(String.valueOf(purchaseOrderId));
                logDTO.setValue("生成换货采购订单: " + purchaseOrderNew.getOrderCode());
                orderLogApi.saveLog(logDTO);
            }

        }
        return stringBuilder.toString();
    }

    private String createPurchaseOrder(OcPurchaseReturnOrder purchaseReturnOrder) {
        // Maps the return order to a purchase order save request. The header has the refund order
        // type, supplier, settlement type, currency, expected arrival, company and a
        // back-reference to the return order id. There is one goods line per return line with SKU,
        // purchase price, quantity and return discount. isReturnOrder marks the request as coming
        // from a return, and the new purchase order id comes back as a string.
        List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());
        PurchaseOrderSaveDTO dto = new PurchaseOrderSaveDTO();
        PurchaseOrderDTO purchaseOrder = new PurchaseOrderDTO();
        purchaseOrder.setOrderSource("3");
        purchaseOrder.setOrderType(OcPurchaseOrderEnum.OrderTypeEnum.REFUND.getValue());// 采购方式：退货
        purchaseOrder.setSupplierId(purchaseReturnOrder.getOcSupplierId());
        purchaseOrder.setChannel("1");
        purchaseOrder.setSettlementType(purchaseReturnOrder.getSettlementType());
        purchaseOrder.setCurrency(purchaseReturnOrder.getCurrencyType());
        purchaseOrder.setPredictArrivalDate(purchaseReturnOrder.getExpectArrivalTime());
        purchaseOrder.setPurchaseReturnOrderId(purchaseReturnOrder.getId());
        purchaseOrder.setMdmBelongCompanyId(purchaseReturnOrder.getMdmBelongCompanyId());
        // 商品明细
        List<PurchaseOrderGoodsDTO> goods = new ArrayList<>();
        for (OcPurchaseReturnOrderGoods returnOrderGood : orderGoods) {
            PurchaseOrderGoodsDTO orderGoodsDTO = new PurchaseOrderGoodsDTO();
            orderGoodsDTO.setPsSkuId(returnOrderGood.getPsSkuId());
            orderGoodsDTO.setPurchasePrice(returnOrderGood.getPurchasePrice());
            orderGoodsDTO.setPurchaseQty(returnOrderGood.getSkuQty());
            orderGoodsDTO.setDiscount(returnOrderGood.getReturnDiscount());
            goods.add(orderGoodsDTO);
        }
        dto.setPurchaseOrder(purchaseOrder);
        dto.setOrderGoods(goods);
        dto.setIsReturnOrder(true);
        return purchaseOrderBiz.savePurchaseOrder(dto);
    }


    public PurchaseReturnOrderGenerateVO queryPurchaseReturnOrderDetails(Long id) {
        PurchaseReturnOrderGenerateVO vo = new PurchaseReturnOrderGenerateVO();
        // 采购退货订单信息
        PurchaseReturnOrderVO info = new PurchaseReturnOrderVO();
        // 采购退货单信息
        OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
        // An unknown id fails here, and export relies on this check as well.
        Assert.notNull(purchaseReturnOrder,"查询无相关参数");
        // 商品
        List<OcPurchaseReturnOrderGoods> orderGoods = purchaseReturnOrderGoodsBiz.findByPurchaseReturnOrderId(purchaseReturnOrder.getId());

        // Masked copies of the phones go into separate fields, and the raw numbers stay on the VO
        // as copied; export reads the raw consignee phone. Sender phone and mobile use the
        // telephone masking rule, the consignee phone uses the general one, and blank values leave
        // the masked fields unset.
        BeanConvertUtil.copyProperties(purchaseReturnOrder,info);
        if (StringUtils.isNotBlank(info.getSenderPhone())) {
            // 脱敏处理
            info.setSenderPhoneDesensitization(StringUtil.telephoneDesensitization(info.getSenderPhone()));
        }
        if (StringUtils.isNotBlank(info.getSenderMobile())) {
            info.setSenderMobileDesensitization(StringUtil.telephoneDesensitization(info.getSenderMobile()));
        }
        if (StringUtils.isNotBlank(info.getMdmConsignerPhone())) {
            // 脱敏处理
            info.setMdmConsignerPhoneDesensitization(StringUtil.desensitization(info.getMdmConsignerPhone()));
        }
        List<PurchaseReturnOrderGoodsVO> goods = BeanConvertUtil.convertList(orderGoods, PurchaseReturnOrderGoodsVO.class);
        vo.setInfo(info);
        vo.setGoods(goods);
        return vo;
    }

    public Page<PurchaseReturnOrderVO> queryPge(QueryPagePurchaseReturnOrderDTO dto) {
        Page<OcPurchaseReturnOrder> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        // Count-SQL optimisation is off, so MyBatis-Plus counts with the full query rather than a
        // simplified one.
        page.setOptimizeCountSql(false);
        // 查询条件
        buildQueryCondition(dto);

        // The service returns DTO rows. They are converted to VOs, and current, size, total and
        // page count are copied onto a new page so the caller sees the original paging figures.
        Page<PurchaseReturnOrderDTO> infoPage = purchaseReturnOrderService.queryPgeByParams(page, dto);
        List<PurchaseReturnOrderDTO> pageRecords = infoPage.getRecords();
        List<PurchaseReturnOrderVO> records = BeanConvertUtil.convertList(pageRecords, PurchaseReturnOrderVO.class);
        Page<PurchaseReturnOrderVO> pageDto = new Page<>();
        pageDto.setRecords(records);

        pageDto.setCurrent(infoPage.getCurrent());
        pageDto.setSize(infoPage.getSize());
        pageDto.setTotal(infoPage.getTotal());
        pageDto.setPages(infoPage.getPages());
        return pageDto;
    }

    private void buildQueryCondition(QueryPagePurchaseReturnOrderDTO dto) {
        // 处理spu sku 分词规则
        this.covertSpuName(dto);
        // Changes the DTO in place: name and code filters become lists, the requested sort field
        // is turned into a column name, and create_time is the default sort. queryPge and
        // queryCountByParams both call this, so the page and the count use the same filters.
        queryParamSplit(dto);
        // 前端vo字段与数据库字段不一致，进行转义
        String columnName = ObjectUtil.isNotNull(dto.getOrderByColumnName()) ? StringUtil.changeFieldToColumnName(dto.getOrderByColumnName()) : "create_time";

        // A missing direction is set to the string "true", which sorts descending, so the default
        // listing shows the newest orders first.
        if (ObjectUtil.isNull(dto.getIsOrderByDesc())) {
            dto.setIsOrderByDesc("true");
        }
        dto.setOrderByColumnName(columnName);
    }

    public Integer queryCountByParams(QueryPagePurchaseReturnOrderDTO dto) {
        // Applies the same condition building as queryPge, so the count matches the rows that the
        // page query filters.
        buildQueryCondition(dto);
        return purchaseReturnOrderService.queryCountByParams(dto);
    }

    private void covertSpuName(QueryPagePurchaseReturnOrderDTO queryDTO) {
        // Space-separated words become a list with blank pieces dropped: "red  shirt" splits into
        // "red", "" and "shirt", and keeps "red" and "shirt". Blank input leaves the list unset.
        if (StrUtil.isNotBlank(queryDTO.getPsSpuName())) {
            String[] split = queryDTO.getPsSpuName().split(" ");
            List<String> spuNameList = new ArrayList<>(Arrays.asList(split));
            List<String> spuNames = spuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setSpuNameList(spuNames);
        }
        if (StrUtil.isNotBlank(queryDTO.getPsSkuName())) {
            String[] split = queryDTO.getPsSkuName().split(" ");
            List<String> skuNameList = new ArrayList<>(Arrays.asList(split));
            List<String> skuNames = skuNameList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
            queryDTO.setSkuNameList(skuNames);
        }
    }

    public List<OcPurchaseReturnOrder> queryReturnOrder(PurchaseReturnOrderBatchOperationDTO dto) {
        List<Long> ids = fetchArrayIds(dto.getIds());
        List<OcPurchaseReturnOrder> list = new ArrayList<>();
        for (Long id:ids) {
            OcPurchaseReturnOrder purchaseReturnOrder = purchaseReturnOrderService.findById(id);
            // Keeps only orders of return type "2", the type that produces exchange purchase
            // orders. The list keeps the order of the input ids.
            if(purchaseReturnOrder.getPurchaseReturnOrderType().equals("2")){
                list.add(purchaseReturnOrder);
            }
        }
        return list;
    }

    public ApiResponse<Void> finishPurchaseReturnOrder(OcPurchaseFinishDTO finishDTO) {

        // Manual completion. A null DTO or id fails at once, and the order must exist, be
        // unfinished and be audited. Any exception inside is logged and turned into a failed
        // response, so callers always get an ApiResponse rather than a thrown error.
        if (finishDTO != null && finishDTO.getId() != null) {
            if (log.isDebugEnabled()) {
                log.debug("采购退货订单完成按钮入参:{}", JSON.toJSONString(finishDTO));
            }
            try {
                OcPurchaseReturnOrder returnOrder = purchaseReturnOrderService.getById(finishDTO.getId());
                if (returnOrder == null) {
                    return ApiResponse.failed("当前记录已不存在，请刷新页面！");
                }
                if (!OcPurchaseOrderEnum.StatusEnum.STATUS_NO.getValue().equals(returnOrder.getOrderStatus()) ||
                        !OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue().equals(returnOrder.getCheckStatus())) {
                    return ApiResponse.failed("订单状态为'未完成'且审核状态为'已审核'时，才允许次操作！");
                }
                // The completion update runs only when a close reason is given. With an empty
                // reason the checks still run and success is returned with nothing changed.
                if (StringUtils.isNotEmpty(finishDTO.getCloseReason())) {
                    // 取消出库通知时提示文案
                    String cancelStorage = "";
                    OcPurchaseReturnOrder updateOrder = new OcPurchaseReturnOrder();
                    // 出库通知状态为 已通知
                    if (OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_YES.getValue().equals(returnOrder.getOutboundNoticeStatus())) {
                        // The notice is found by return order id, code and purchase-return bill
                        // type, the values used when it was created.
                        ApiResponse<SgPhyOutNoticesBillDetailVo> apiResponse = sgOutAdapter.queryOutNotice(returnOrder.getId(), returnOrder.getPurchaseReturnOrderCode(), SourceBillTypeEnum.PURCHASE_RETURN.getCode());
                        if (apiResponse.isSuccess()) {
                            // 存在部分出库的通知单
                            if (apiResponse.getContent() != null && OutEnum.OutNoticeStatusEnum.BILL_STATUS_OUT_PART.getCode() == apiResponse.getContent().getMain().getBillStatus()) {
                                return ApiResponse.failed("存在部分出库的通知单，不允许手工完成！");
                            }
                            // 未出库 且 已通知 的情况，【出库通知单】执行作废操作
                            if (apiResponse.getContent() != null && OutEnum.OutNoticeStatusEnum.BILL_STATUS_OUT_PENDING.getCode() == apiResponse.getContent().getMain().getBillStatus()) {
                                // 包装中台的参数
                                SgPhyOutNoticesBillVoidDto outNoticesBillVoidDto = new SgPhyOutNoticesBillVoidDto();
                                outNoticesBillVoidDto.setSourceBillId(returnOrder.getId());
                                outNoticesBillVoidDto.setSourceBillNo(returnOrder.getPurchaseReturnOrderCode());
                                outNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.PURCHASE_RETURN.getCode());
                                ApiResponse<SgPhyOutNoticesBillVoidVo> response = sgOutAdapter.voidOutNotice(outNoticesBillVoidDto);
                                if (!response.isSuccess()) {
                                    return ApiResponse.failed(response.getDesc() + " 不允许手工完成订单！");
                                }
                                cancelStorage = "（取消出库通知）";
                                // 修改出库通知状态 为未通知
                                updateOrder.setOutboundNoticeStatus(OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_NO.getValue());
                            }
                        } else {
                            return ApiResponse.failed("查询出库通知单返回失败！" + apiResponse.getDesc());
                        }
                    }


                    // The update entity holds only the id and the changed fields, including who
                    // finished the order and when, taken from the current login.
                    LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                    // 订单完成
                    updateOrder.setId(finishDTO.getId());
                    updateOrder.setOrderStatus(OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue());
                    updateOrder.setCloseReason(finishDTO.getCloseReason());
                    updateOrder.setFinishUserId(userInfo.getUserId());
                    updateOrder.setFinishUserName(userInfo.getFullName());
                    updateOrder.setFinishTime(new Date());

                    purchaseReturnOrderService.updateById(updateOrder);

                    // 产生日志
                    SaveLogDTO logDTO = new SaveLogDTO();
                    logDTO.setBizType("8");
                    logDTO.setIdName(finishDTO.getId() + "");
                    // The log text carries the cancel-notice suffix only when a pending notice was
                    // voided above.
                    logDTO.setValue("手工完成" + cancelStorage);
                    orderLogApi.saveLog(logDTO);
                }

            } catch (Exception e) {
                log.error("采购退货订单完成按钮异常:{}", AssertUtils.getExceptionMsg(e));
                return ApiResponse.failed("采购退货订单完成按钮异常！" + e.getMessage());
            }
        } else {
            return ApiResponse.failed("入参不能为空！");
        }

        return ApiResponse.success();
    }


    private void queryParamSplit(QueryPagePurchaseReturnOrderDTO dto) {
        // 退货单号、订单号、商品编码、供应商名称、商品名称 按换行或空格拆分
        if(StringUtils.isNotBlank(dto.getPurchaseReturnOrderCode())){
            // Each filter accepts several values. More than one newline-separated line is used as
            // is; otherwise the input is split on single spaces. "A1\nB2" and "A1 B2" both give
            // [A1, B2], and "A1" gives [A1]. Consecutive spaces leave empty strings in the array.
            String[] customerNames = dto.getPurchaseReturnOrderCode().split("\n");
            if (customerNames.length > 1) {
                dto.setPurchaseReturnOrderCodeEq(customerNames);
            } else {
                customerNames = dto.getPurchaseReturnOrderCode().split(" ");
                if (customerNames.length != 0) {
                    dto.setPurchaseReturnOrderCodeEq(customerNames);
                }
            }
        }

        if(StringUtils.isNotBlank(dto.getOrderCode())){
            String[] customerCodes = dto.getOrderCode().split("\n");
            if (customerCodes.length > 1) {
                dto.setOrderCodeEq(customerCodes);
            } else {
                customerCodes = dto.getOrderCode().split(" ");
                if (customerCodes.length != 0) {
                    dto.setOrderCodeEq(customerCodes);
                }
            }
        }

        if(StringUtils.isNotBlank(dto.getPsSkuCode())){
            String[] customerCodes = dto.getPsSkuCode().split("\n");
            if (customerCodes.length > 1) {
                dto.setPsSkuCodeEq(customerCodes);
            } else {
                customerCodes = dto.getPsSkuCode().split(" ");
                if (customerCodes.length != 0) {
                    dto.setPsSkuCodeEq(customerCodes);
                }
            }
        }

        // For supplier name and SKU name, newline-separated values go to the exact-match field but
        // space-separated ones to the like-match field. The code filters above use exact match in
        // both cases.
        if(StringUtils.isNotBlank(dto.getSupplierName())){
            String[] customerCodes = dto.getSupplierName().split("\n");
            if (customerCodes.length > 1) {
                dto.setSupplierNameEq(customerCodes);
            } else {
                customerCodes = dto.getSupplierName().split(" ");
                if (customerCodes.length != 0) {
                    dto.setSupplierNameLike(customerCodes);
                }
            }
        }

        if(StringUtils.isNotBlank(dto.getPsSkuName())){
            String[] customerCodes = dto.getPsSkuName().split("\n");
            if (customerCodes.length > 1) {
                dto.setPsSkuNameEq(customerCodes);
            } else {
                customerCodes = dto.getPsSkuName().split(" ");
                if (customerCodes.length != 0) {
                    dto.setPsSkuNameLike(customerCodes);
                }
            }
        }
    }

    public void export(QueryPagePurchaseReturnOrderDTO dto, HttpServletResponse response) {
        // Fills an Excel template with one order's header and goods and streams it to the
        // response. An id is required, and the data comes from queryPurchaseReturnOrderDetails, so
        // an unknown id fails there.
        Assert.notNull(dto.getId(),"id不得为空");
        // 首先 获取到当前采购退货订单的信息及商品信息
        PurchaseReturnOrderGenerateVO purchaseReturnOrderGenerate = queryPurchaseReturnOrderDetails(dto.getId());
        PurchaseReturnOrderVO purchaseReturnOrder = purchaseReturnOrderGenerate.getInfo();
        // 创建一个 Map 来存储数据
        Map<String, Object> map = new HashMap<>();

        map.put("purchaseReturnOrderCode",purchaseReturnOrder.getPurchaseReturnOrderCode());
        map.put("orderTime",purchaseReturnOrder.getOrderTime());
        // Status and type codes become labels through the enums; return reason, settlement type
        // and currency are resolved through dictionary groups.
        map.put("purchaseReturnOrderType", OcPurchaseOrderEnum.TransactionType.getTransactionTypeDesc(purchaseReturnOrder.getPurchaseReturnOrderType()));
        DictValue returnReasonTypeDict = dictRedisRepository.selectByGroupCodeValueCode("purReturnReason", purchaseReturnOrder.getReturnReasonType());
        map.put("returnReasonType",returnReasonTypeDict.getName());
        map.put("supplierName",purchaseReturnOrder.getSupplierName());
        DictValue settlementTypeDict = dictRedisRepository.selectByGroupCodeValueCode("supplierSettlementType", purchaseReturnOrder.getSettlementType());
        map.put("settlementType",settlementTypeDict.getName());
        map.put("expectArrivalTime",purchaseReturnOrder.getExpectArrivalTime());
        DictValue currencyTypeDict = dictRedisRepository.selectByGroupCodeValueCode("currencyType", purchaseReturnOrder.getCurrencyType());
        map.put("currencyType",currencyTypeDict.getName());
        map.put("mdmBelongCompany",purchaseReturnOrder.getMdmBelongCompany());
        map.put("sgWarehouseName",purchaseReturnOrder.getSgWarehouseName());
        map.put("sgStoreName",purchaseReturnOrder.getSgStoreName());

        map.put("orderCode", purchaseReturnOrder.getOrderCode());
        map.put("orderStatus", OcPurchaseOrderEnum.StatusEnum.getStatusDesc(purchaseReturnOrder.getOrderStatus()));
        map.put("confirmStatus", OcPurchaseOrderEnum.ConfirmStatusEnum.getConfirmStatusEnumDesc(purchaseReturnOrder.getConfirmStatus()));
        map.put("confirmTime", purchaseReturnOrder.getConfirmTime());
        map.put("confirmUserName", purchaseReturnOrder.getConfirmUserName());
        map.put("checkStatus", OcPurchaseOrderEnum.CheckStatusEnum.getCheckStatusDesc(purchaseReturnOrder.getCheckStatus()));
        map.put("checkTime", purchaseReturnOrder.getCheckTime());
        map.put("checkUserName", purchaseReturnOrder.getCheckUserName());
        map.put("outboundNoticeStatus", OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.getWarehousingNoticeStatusDesc(purchaseReturnOrder.getOutboundNoticeStatus()));
        map.put("closeReason", purchaseReturnOrder.getCloseReason());

        map.put("sendWay", OrderEnum.ShippingMethod.getDescByValue(purchaseReturnOrder.getSendWay()));
        map.put("remark", purchaseReturnOrder.getRemark());

        map.put("mdmConsignerName",purchaseReturnOrder.getMdmConsignerName());
        map.put("mdmConsignerPhone",purchaseReturnOrder.getMdmConsignerPhone());
        // 拼接省市区
        String mdmAddress = getFullAddress(purchaseReturnOrder.getMdmProvince(), purchaseReturnOrder.getMdmCity(), purchaseReturnOrder.getMdmArea(), purchaseReturnOrder.getMdmAddress());
        map.put("mdmAddress",mdmAddress);

        map.put("senderName",purchaseReturnOrder.getSenderName());
        map.put("senderMobile",purchaseReturnOrder.getSenderMobile());
        // 拼接发货人省市区
        String sendAddress = getFullAddress(purchaseReturnOrder.getSenderRegionProvinceName(), purchaseReturnOrder.getSenderRegionCityName(), purchaseReturnOrder.getSenderRegionAreaName(),purchaseReturnOrder.getSenderAddress());
        map.put("senderAddress",sendAddress);

        // The currency entry's extend1 value goes into the price and amount column headers.
        buildCurrencyColumnName(map,currencyTypeDict.getExtend1());
        // 解析商品信息
        List<PurchaseReturnOrderGoodsVO> goodsList = purchaseReturnOrderGenerate.getGoods();
        buildGoods(map, goodsList);

        try {
            // The template is copied to a new file in the upload directory, named Sheet- plus a
            // millisecond timestamp, and easypoi fills it from the map. The download is named
            // after the order code field. Any exception here is logged and not rethrown, so the
            // method returns normally.
            String filePath = ocConfig.getUploadDir() + "Sheet-" + DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
            String sourceFileName = ocConfig.getPurchaseOrderReturnTemplateFile();
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            ExcelUtil.downLoadExcel("采购退货订单_" + purchaseReturnOrder.getOrderCode() + ".xlsx", response, workbook);
        } catch (Exception e) {
            log.error("采购退货订单生成Excel表格出错{}", e.getMessage());
        }
    }

    private void buildCurrencyColumnName(Map<String, Object> map, String currencyTypeSign) {
        // Example: a sign "X" gives the headers 退货单价（X）, 金额（X） and 专柜金额（X）.
        String returnPriceColumnName = "退货单价（" +currencyTypeSign+ "）";
        String totalMoneyColumnName = "金额（" +currencyTypeSign+ "）";
        String psCounterPriceAmountColumnName = "专柜金额（" +currencyTypeSign+ "）";
        map.put("returnPriceColumnName",returnPriceColumnName);
        map.put("totalMoneyColumnName",totalMoneyColumnName);
        map.put("psCounterPriceAmountColumnName",psCounterPriceAmountColumnName);
    }

    /**
     * 拼接省市区的工具
     */
    private String getFullAddress(String senderRegionProvinceName, String senderRegionCityName, String senderRegionAreaName, String senderAddress) {
        // Joins the non-empty parts with "/" and never adds a leading or doubled separator.
        // Province P, a null city, area A and address D give "P/A/D", and all-empty input gives
        // the empty string.
        StringBuilder addressBuilder = new StringBuilder();

        // 只有当省份名称不为空时，才添加到地址中
        if (senderRegionProvinceName != null && !senderRegionProvinceName.isEmpty()) {
            addressBuilder.append(senderRegionProvinceName);
        }

        // 只有当城市名称不为空时，才添加到地址中
        if (senderRegionCityName != null && !senderRegionCityName.isEmpty()) {
            if (addressBuilder.length() > 0) {
                addressBuilder.append("/");  // 添加斜杠分隔符
            }
            addressBuilder.append(senderRegionCityName);
        }

        // 只有当区域名称不为空时，才添加到地址中
        if (senderRegionAreaName != null && !senderRegionAreaName.isEmpty()) {
            if (addressBuilder.length() > 0) {
                addressBuilder.append("/");  // 添加斜杠分隔符
            }
            addressBuilder.append(senderRegionAreaName);
        }

        // 只有当详细地址不为空时，才添加到地址中
        if (senderAddress != null && !senderAddress.isEmpty()) {
            if (addressBuilder.length() > 0) {
                addressBuilder.append("/");  // 添加斜杠分隔符
            }
            addressBuilder.append(senderAddress);
            return addressBuilder.toString();
        }
        return addressBuilder.toString();
    }

    private void buildGoods(Map<String, Object> map, List<PurchaseReturnOrderGoodsVO> goodsList) {
        // 创建一个 List<Map> 来表示商品列表
        List<Map<String, String>> goodsMap = new ArrayList<>();

        if (CollUtil.isNotEmpty(goodsList)) {
            // The product type dictionary is loaded once per export and keyed by value code.
            // Collectors.toMap throws IllegalStateException if two entries share a code.
            List<DictValue> psSpuClassifyDict = dictRedisRepository.selectDictValueListByCode("commonProductType");
            Map<Object, String> spuClassifyMap = psSpuClassifyDict.stream().collect(Collectors.toMap(DictValue::getValueCode,DictValue::getValueDesc));

            for (PurchaseReturnOrderGoodsVO good : goodsList) {
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("psBrandName", good.getPsBrandName());
                goodMap.put("psSkuCode", good.getPsSkuCode());
                goodMap.put("psSkuName", good.getPsSkuName());
                // A classify value with no dictionary match gives an empty cell, and a null
                // classify leaves the key out of the row map.
                if (ObjectUtil.isNotNull(good.getPsSpuClassify())) {
                    goodMap.put("psSpuClassify",spuClassifyMap.getOrDefault(String.valueOf(good.getPsSpuClassify()),""));
                }
                goodMap.put("psSkuThirdCode", good.getPsSkuThirdCode());
                goodMap.put("psWmsSkuThirdCode", good.getPsWmsSkuThirdCode());
                // Prices and amounts are formatted through BigDecimalUtils, and quantities go
                // through toStr.
                goodMap.put("psCounterPrice", BigDecimalUtils.getStrValue(good.getPsCounterPrice()));
                goodMap.put("purchasePrice", BigDecimalUtils.getStrValue(good.getPurchasePrice()));
                goodMap.put("psCostPrice", BigDecimalUtils.getStrValue(good.getPsCostPrice()));
                goodMap.put("returnDiscount", BigDecimalUtils.getStrValue(good.getReturnDiscount()));
                goodMap.put("returnPrice", BigDecimalUtils.getStrValue(good.getReturnPrice()));
                goodMap.put("psSkuQty", toStr(good.getSkuQty()));
                goodMap.put("deliveryQty", toStr(good.getDeliveryQty()));
                goodMap.put("totalMoney", BigDecimalUtils.getStrValue(good.getTotalMoney()));
                goodMap.put("psCounterPriceAmount", BigDecimalUtils.getStrValue(good.getPsCounterPriceAmount()));
                goodMap.put("remark", good.getRemark());
                goodsMap.add(goodMap);
            }
        }
        // The goods key is always set, with an empty list when the order has no goods.
        map.put("goodsMap", goodsMap);
    }

    public String toStr(Object val) {
        // Null becomes the empty string, so empty quantities show as blank cells; any other value
        // uses its toString().
        if (val == null) {
            return "";
        }
        return val.toString();
    }
}
