/*
 * Spring service that runs the purchase order lifecycle: saving an order with its goods, gift and
 * allocation-detail rows, then confirm, cancel-confirm, audit, cancel-audit, warehouse allocation,
 * manual finish and delete, plus list, detail, export and SKU-picker queries. The batch status
 * methods read the current user, load every target order and check its status inside the loop, and
 * only then hand the whole batch to PurchaseOrderServiceImpl, so one bad id stops the batch before
 * that write. Row ids come from IdSequenceGenerator, order codes from
 * DistributedSequenceGenerator, and new rows get system columns from BaseDaoInitialService. Master
 * data, products, warehouses, finance and the order log are reached through adapters and
 * OrderLogApi.
 */
package com.valsalin.oc.service.business.purchase;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.TemplateExportParams;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.fc.model.dto.apply.FcPaymentApplyQueryDTO;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierVO;
import com.valsalin.mdm.model.dto.supplier.SupplierDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.api.model.vo.purchase.OcPurchaseGoodsPriceVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderAllotDetailVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderAllotDetailWarehouseVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderDetailVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderGiftVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderGoodsVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderVO;
import com.valsalin.oc.api.model.vo.purchase.PurchaseOrderWarehouseVO;
import com.valsalin.oc.dao.common.OcBasePage;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderAllotDetailServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderAllotDetailWarehouseServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderGiftServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderGoodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderServiceImpl;
import com.valsalin.oc.dao.repository.impl.PurchaseOrderWarehouseServiceImpl;
import com.valsalin.oc.dao.repository.impl.purchase.PurchasePeriodsServiceImpl;
import com.valsalin.oc.dao.repository.impl.purchase.PurchaseReturnOrderServiceImpl;
import com.valsalin.oc.model.dto.OcCommonDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.purchase.GoodsExportDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseFinishDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderAllotDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderAllotDetailsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderAllotStoreDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderCheckDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGiftDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseOrderSaveDTO;
import com.valsalin.oc.model.entity.PurchaseOrder;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetail;
import com.valsalin.oc.model.entity.PurchaseOrderAllotDetailWarehouse;
import com.valsalin.oc.model.entity.PurchaseOrderGift;
import com.valsalin.oc.model.entity.PurchaseOrderGoods;
import com.valsalin.oc.model.entity.PurchaseOrderWarehouse;
import com.valsalin.oc.model.entity.Supplier;
import com.valsalin.oc.model.entity.purchase.OcPurchaseReturnOrder;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;
import com.valsalin.oc.service.adapter.fc.FcPaymentApplyAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmCompanyInfo;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgInAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.exception.OrderException;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.AssertUtils;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.DateUtil;
import com.valsalin.oc.service.util.ExcelUtil;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.spu.SpuQueryOrderDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.model.common.InEnum;
import com.valsalin.sg.basic.model.common.ServiceNodeEnum;
import com.valsalin.sg.basic.model.common.SourceBillTypeEnum;
import com.valsalin.sg.basic.model.dto.SgStoreBillBaseDto;
import com.valsalin.sg.itface.api.model.vo.SgInBillVo;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInNoticesDetailVo;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyInNoticesBillVoidDto;

import jakarta.servlet.http.HttpServletResponse;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @Description: 采购服务 - PurchaseOrderBiz
 **/
@Service
public class PurchaseOrderBiz {

    private static final Logger log = LoggerFactory.getLogger(PurchaseOrderBiz.class);

    /**
     * Supplies a numeric id per entity class for every new row built here: orders, goods, gifts,
     * allocation details, order warehouse links and detail-warehouse rows. Ids are assigned in
     * memory before anything is persisted, so child rows can already point at their order.
     */
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    /**
     * Used only by getOrderCode to build the readable PO code from a named sequence; row ids still
     * come from idSequenceGenerator.
     */
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;
    /**
     * Fills the shared system columns before a write; each row created in this class passes
     * through initialInsertBaseDaoSystemValue, and the remark-only edit uses
     * initialUpdateBaseDaoSystemValue.
     */
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    /**
     * Source of the current login user; verifyLoginUserInfo wraps it to turn a missing user into a
     * 403 OrderException, while finishPurchaseOrder calls it directly.
     */
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    /**
     * Product lookups: SKU details by id when building lines, special-price SKUs by parent code
     * during allocation, and the paged SKU picker.
     */
    @Autowired
    private PsAdapter psAdapter;
    /**
     * Header table access plus the multi-table write methods (save, update, delete, cancel, audit,
     * allocation save) that this class feeds with fully built lists.
     */
    @Autowired
    private PurchaseOrderServiceImpl purchaseOrderService;
    @Autowired
    private PurchasePeriodsServiceImpl purchasePeriodsService;
    @Autowired
    private PurchaseOrderGoodsServiceImpl purchaseOrderGoodsService;
    @Autowired
    private PurchaseOrderGiftServiceImpl purchaseOrderGiftService;
    @Autowired
    private PurchaseReturnOrderServiceImpl purchaseReturnOrderService;
    @Autowired
    private PurchaseOrderAllotDetailServiceImpl purchaseOrderAllotDetailService;
    @Autowired
    private PurchaseOrderAllotDetailWarehouseServiceImpl purchaseOrderAllotDetailWarehouseService;
    @Autowired
    private PurchaseOrderWarehouseServiceImpl purchaseOrderWarehouseService;
    /**
     * Master data: supplier and its brands, owning company, dictionary labels for export, and the
     * NORMAL_IN_JT_WAREHOUSE system switch used during allocation.
     */
    @Autowired
    private MdmAdapter mdmAdapter;
    /**
     * Receives one log entry per save, remark-only edit and manual finish, each carrying the order
     * id as text.
     */
    @Autowired
    private OrderLogApi orderLogApi;
    /**
     * Gives the local upload directory and the stored template name used by exportPurchaseOrder.
     */
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private SgBasicAdapter sgBasicAdapter;
    /**
     * Warehouse in-notice queries and voiding, used only when an order is finished by hand after
     * notices were issued.
     */
    @Autowired
    private SgInAdapter sgInAdapter;
    @Autowired
    private FcPaymentApplyAdapter fcPaymentApplyAdapter;

    /**
     * 保存采购订单
     *
     * @param dto
     * @return
     */
    public String savePurchaseOrder(PurchaseOrderSaveDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单保存入参:{}", JSON.toJSONString(dto));
        }

        //1.校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();

        //2.获取采购需求或换货单并校验
        Supplier supplier = new Supplier();
        // These empty instances act as out-parameters: verifyParams copies the looked-up supplier,
        // period, return order and company into them, and the ones it never fills stay blank, so
        // their codes and names are later written to the order as null.
        PurchasePeriods purchasePeriods = new PurchasePeriods();
        OcPurchaseReturnOrder purchaseReturnOrder = new OcPurchaseReturnOrder();
        MdmCompanyInfo mdmCompanyInfo = new MdmCompanyInfo();
        PurchaseOrder oldPurchaseOrder = new PurchaseOrder();

        // An id means edit. The existing order is loaded first so a confirmed or completed order
        // can short-circuit to a remark-only update; nothing below, including verifyParams, line
        // rebuilding and the oprType "2" confirm step, runs for such an order.
        if (ObjectUtil.isNotNull(dto.getPurchaseOrder().getId())) {
            //从采购订单中去查询
            oldPurchaseOrder = purchaseOrderService.getById(dto.getPurchaseOrder().getId());
            Assert.isTrue(ObjectUtil.isNotNull(oldPurchaseOrder), "采购订单不存在");
            //当采购订单已确认或已完成时，只允许修改备注信息
            if (OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue().equals(oldPurchaseOrder.getConfirmStatus())
                    || OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue().equals(oldPurchaseOrder.getStatus())) {
                // Only id and remark are set on this fresh entity before updateById, so the call
                // carries no other new values and the goods, gift and allocation rows are left as
                // stored.
                PurchaseOrder updatePurchaseOrder = new PurchaseOrder();
                updatePurchaseOrder.setId(oldPurchaseOrder.getId());
                updatePurchaseOrder.setRemark(dto.getPurchaseOrder().getRemark());
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(updatePurchaseOrder);
                purchaseOrderService.updateById(updatePurchaseOrder);

                // 记录日志-我把采购订单id存在idName里，业务类型存在bizType里，日志详情存在value字段
                SaveLogDTO saveLogDTO = new SaveLogDTO();
                saveLogDTO.setIdName(String.valueOf(oldPurchaseOrder.getId()));
                saveLogDTO.setBizType("7");
                saveLogDTO.setValue("采购订单保存");

                orderLogApi.saveLog(saveLogDTO);
                return String.valueOf(dto.getPurchaseOrder().getId());
            }
        }
        // Runs only for new or still editable orders and throws before any line is built or saved
        // when a referenced record is missing or a rule fails.
        verifyParams(dto, supplier, purchasePeriods, purchaseReturnOrder, mdmCompanyInfo);

        //3.生成采购订单
        PurchaseOrderDTO purchaseOrderDTO = dto.getPurchaseOrder();
        // Edits keep their id; new orders draw one now because every goods, gift and allocation
        // row built next stores it as ocPurchaseOrderId.
        Long purchaseOrderId = ObjectUtil.isNotNull(purchaseOrderDTO.getId()) ? purchaseOrderDTO.getId() : idSequenceGenerator.generateId(PurchaseOrder.class);

        //相关商品、赠品
        List<PurchaseOrderGoods> goodsList = new ArrayList<>();
        List<PurchaseOrderGift> giftList = new ArrayList<>();

        PurchaseOrder purchaseOrder = new PurchaseOrder();
        // Header fields start as a property copy of the DTO; the builders below overwrite goods
        // and gift totals and quantities only for the line kinds present, and later steps
        // overwrite supplier, period, company, return order and dates.
        BeanUtil.copyProperties(purchaseOrderDTO, purchaseOrder);
        //生成相关商品 金额 数量
        if ("1".equals(dto.getOprType())) {
            // oprType "1" builds lines without the supplier brand check; any other value,
            // including null and the save-and-confirm value "2", goes through verifySupplierBrand,
            // which rejects lines whose brand the supplier does not carry.
            getGoodsOrGift(dto, purchaseOrderId, goodsList, giftList, purchaseOrder);
        } else {
            verifySupplierBrand(dto, supplier, purchaseOrderId, goodsList, giftList, purchaseOrder);
        }

        //初始化采购分配明细
        List<PurchaseOrderAllotDetail> allotDetailList = getPurchaseOrderAllotDetail(purchaseOrderId, goodsList, giftList);

        //4. 更新采购订单信息
        purchaseOrder.setSupplierCode(supplier.getSupplierCode());
        // Supplier, period, company and return-order values come from the holders filled by
        // verifyParams; when an optional lookup was skipped, the holder is blank and the field is
        // set to null.
        purchaseOrder.setSupplierName(supplier.getSupplierName());
        purchaseOrder.setPurchasePeriodsCode(purchasePeriods.getPurchasePeriodsNo());
        purchaseOrder.setMdmBelongCompanyName(mdmCompanyInfo.getCompanyName());
        purchaseOrder.setPurchaseReturnOrderCode(purchaseReturnOrder.getPurchaseReturnOrderCode());
        //预计到货日期
        purchaseOrder.setPredictArrivalDate(DateUtil.getDate(purchaseOrderDTO.getPredictArrivalDate(), "yyyy-MM-dd"));
        //单据日期；首次编辑实时日期，再次调整跟随当前订单单据日期
        if (StringUtils.isNotEmpty(purchaseOrderDTO.getOrderDate())) {
            purchaseOrder.setOrderDate(DateUtil.getDate(purchaseOrderDTO.getOrderDate(), "yyyy-MM-dd"));
        } else {
            purchaseOrder.setOrderDate(new Date());
        }

        // Edit path: audit fields are set on the rebuilt header, which is then copied onto the
        // entity loaded at the start, so updatePurchaseOrder receives the loaded row overlaid with
        // the new values together with the freshly built goods, gift and allocation lists.
        if (ObjectUtil.isNotNull(purchaseOrderDTO.getId())) {
            //修改采购订单信息
            purchaseOrder.setUpdateTime(new Date());
            purchaseOrder.setUpdateUserId(loginUserInfo.getUserId());
            purchaseOrder.setUpdateUserName(loginUserInfo.getName());
            BeanUtil.copyProperties(purchaseOrder, oldPurchaseOrder);
            //更新采购订单信息、删除采购订单商品信息，新增采购订单商品信息
            purchaseOrderService.updatePurchaseOrder(oldPurchaseOrder, goodsList, giftList, allotDetailList);
        } else {
            // Insert path: the new order starts not completed, not checked, not confirmed and not
            // notified; confirmPurchaseOrder accepts only CONFIRM_STATUS_NO, so this start state
            // is what lets the oprType "2" confirm below succeed.
            purchaseOrder.setId(purchaseOrderId);
            //生成单号
            String code = getOrderCode();
            purchaseOrder.setOrderCode(code);
            //保存采购订单
            purchaseOrder.setStatus(OcPurchaseOrderEnum.StatusEnum.STATUS_NO.getValue());
            purchaseOrder.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue());
            purchaseOrder.setConfirmStatus(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_NO.getValue());
            purchaseOrder.setWarehousingNoticeStatus(OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_NO.getValue());
            baseDaoInitialService.initialInsertBaseDaoSystemValue(purchaseOrder);
            //通过换货单明细更新换货单\期数已生成采购单
            purchasePeriods.setOrderCode(code);
            // The period and return-order holders are stamped with the new id and code so the same
            // save call can mark them as used; when no period or return order was linked, these
            // are still the blank holders from the top of the method.
            purchasePeriods.setPurchaseOrderId(purchaseOrderId);
            purchaseReturnOrder.setOcPurchaseOrderId(purchaseOrderId);
            purchaseReturnOrder.setOrderCode(code);
            purchaseOrderService.savePurchaseOrder(purchaseOrder, goodsList, giftList, purchaseReturnOrder, purchasePeriods, allotDetailList);
        }
        // 记录日志-我把采购订单id存在idName里，业务类型存在bizType里，日志详情存在value字段
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(purchaseOrderId));
        saveLogDTO.setBizType("7");
        // oprType "2" saves and then confirms in the same request: confirmPurchaseOrder re-reads
        // the stored order, so its checks on settlement type, complete goods lines and
        // goods-or-gifts by order type apply to what was just saved, and a failure there is raised
        // after the save call has already run.
        if ("2".equals(dto.getOprType())) {
            PurchaseOrderQueryDTO queryDTO = new PurchaseOrderQueryDTO();
            List<Long> ids = new ArrayList<>();
            ids.add(purchaseOrderId);
            queryDTO.setPurchaseOrderIds(ids);
            confirmPurchaseOrder(queryDTO);
            saveLogDTO.setValue("采购订单确认");
        } else {
            saveLogDTO.setValue("采购订单保存");
        }

        // One log entry is written per save, with the confirm text when the confirm step ran and
        // the save text otherwise.
        orderLogApi.saveLog(saveLogDTO);
        return String.valueOf(purchaseOrderId);
    }

    /**
     * Builds one allocation-detail row per SKU from the new goods and gift lines, each fully
     * unallocated: notAllotQty and norQty equal purchaseQty and every allocated, stored and
     * defective counter is 0. Goods and gift lines sharing a psSkuId merge into one row by summing
     * purchaseQty, notAllotQty and norQty; goods SKU 10 qty 5 plus gift SKU 10 qty 2 gives one row
     * with 7 in each. Ids are drawn only after merging, so each merged row gets one id. Empty
     * input yields an empty list.
     */
    private List<PurchaseOrderAllotDetail> getPurchaseOrderAllotDetail(Long purchaseOrderId, List<PurchaseOrderGoods> goodsList, List<PurchaseOrderGift> giftList) {
        List<PurchaseOrderAllotDetail> allotDetailList = new ArrayList<>();
        List<PurchaseOrderAllotDetail> detailsList = new ArrayList<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            goodsList.forEach(goods -> {
                PurchaseOrderAllotDetail detail = new PurchaseOrderAllotDetail();
                detail.setOcPurchaseOrderId(purchaseOrderId);
                detail.setPsSkuCode(goods.getPsSkuCode());
                detail.setPsBarCode(goods.getPsBarCode());
                detail.setPsSkuId(goods.getPsSkuId());
                detail.setPsSkuName(goods.getPsSkuName());
                detail.setPurchaseQty(goods.getPurchaseQty());
                detail.setNotAllotQty(goods.getPurchaseQty());
                detail.setYetAllotQty(0);
                detail.setDegYetAllotQty(0);
                detail.setStorageQty(0);
                detail.setNorQty(goods.getPurchaseQty());
                detail.setDegQty(0);
                baseDaoInitialService.initialInsertBaseDaoSystemValue(detail);
                detailsList.add(detail);
            });
        }
        if (CollUtil.isNotEmpty(giftList)) {
            giftList.forEach(gift -> {
                PurchaseOrderAllotDetail detail = new PurchaseOrderAllotDetail();
                detail.setOcPurchaseOrderId(purchaseOrderId);
                detail.setPsSkuCode(gift.getPsSkuCode());
                detail.setPsSkuId(gift.getPsSkuId());
                detail.setPsSkuName(gift.getPsSkuName());
                detail.setPsBarCode(gift.getPsBarCode());
                detail.setPurchaseQty(gift.getPurchaseQty());
                detail.setNotAllotQty(gift.getPurchaseQty());
                detail.setYetAllotQty(0);
                detail.setStorageQty(0);
                detail.setDegYetAllotQty(0);
                detail.setNorQty(gift.getPurchaseQty());
                detail.setDegQty(0);
                baseDaoInitialService.initialInsertBaseDaoSystemValue(detail);
                detailsList.add(detail);
            });
        }
        if (CollUtil.isNotEmpty(detailsList)) {
            // toMap keeps the first row for a SKU and folds later ones into it in place, so the
            // surviving object is mutated and the later row's own name and codes are dropped.
            allotDetailList = new ArrayList<>(detailsList.stream().collect(Collectors.
                    toMap(PurchaseOrderAllotDetail::getPsSkuId, detail -> detail, (o1, o2) -> {
                        o1.setPurchaseQty(o1.getPurchaseQty() + o2.getPurchaseQty());
                        o1.setNotAllotQty(o1.getNotAllotQty() + o2.getNotAllotQty());
                        o1.setNorQty(o1.getNorQty() + o2.getNorQty());
                        return o1;
                    })).values());
            allotDetailList.forEach(detail -> {
                Long id = idSequenceGenerator.generateId(PurchaseOrderAllotDetail.class);
                detail.setId(id);
            });
        }
        return allotDetailList;
    }

    /**
     * Line builder for oprType "1": for each of goods and gifts that is present, the SKU ids are
     * looked up in the product service and the number of returned SKUs must equal the number of
     * request lines, otherwise 商品不存在 is thrown. Lines are then built without the brand filter. An
     * empty goods or gift list leaves that side untouched, including the order's totals for it.
     */
    private void getGoodsOrGift(PurchaseOrderSaveDTO dto, Long purchaseOrderId, List<PurchaseOrderGoods> goodsList,
                                List<PurchaseOrderGift> giftList, PurchaseOrder purchaseOrder) {
        if (CollUtil.isNotEmpty(dto.getOrderGoods())) {
            List<PurchaseOrderGoodsDTO> goodsDTOList = dto.getOrderGoods();
            List<Long> skuIdList = goodsDTOList.stream().map(PurchaseOrderGoodsDTO::getPsSkuId).collect(Collectors.toList());
            List<QueryInteriorSkuVO> skuVOList = psAdapter.selectProducts(skuIdList, null);
            if (CollUtil.isNotEmpty(skuIdList) && goodsDTOList.size() == skuVOList.size()) {
                getPurchaseOrderGoods(goodsDTOList, skuVOList, null, goodsList, purchaseOrderId,
                        purchaseOrder, false);
            } else {
                throw new IllegalArgumentException("商品不存在，请重新选择");
            }
        }
        if (CollUtil.isNotEmpty(dto.getOrderGifts())) {
            List<PurchaseOrderGiftDTO> giftDTOList = dto.getOrderGifts();
            List<Long> skuIdList = giftDTOList.stream().map(PurchaseOrderGiftDTO::getPsSkuId).collect(Collectors.toList());
            List<QueryInteriorSkuVO> skuVOList = psAdapter.selectProducts(skuIdList, null);
            if (CollUtil.isNotEmpty(skuIdList) && giftDTOList.size() == skuVOList.size()) {
                getPurchaseOrderGift(giftDTOList, skuVOList, null, giftList,
                        purchaseOrderId, purchaseOrder, false);
            } else {
                throw new IllegalArgumentException("商品不存在，请重新选择");
            }
        }
    }

    /**
     * Same lookup and count check as getGoodsOrGift, but first loads the supplier's brands and
     * passes them on with handleBrand true, so a line whose SKU brand is not listed throws. A
     * supplier with no brands rejects any request that has goods or gifts and accepts one with
     * neither. The supplier id here is the one verifyParams copied in; when no supplierId was sent
     * the holder's id is null.
     */
    private void verifySupplierBrand(PurchaseOrderSaveDTO dto, Supplier supplier, Long purchaseOrderId,
                                     List<PurchaseOrderGoods> goodsList, List<PurchaseOrderGift> giftList, PurchaseOrder purchaseOrder) {
        List<SupplierBrandVO> supplierBrandList = mdmAdapter.fetchSupplierBrand(supplier.getId());
        if (CollUtil.isNotEmpty(supplierBrandList)) {
            List<Long> brandList = supplierBrandList.stream().map(SupplierBrandVO::getPsBrandId).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(dto.getOrderGoods())) {
                List<PurchaseOrderGoodsDTO> goodsDTOList = dto.getOrderGoods();
                List<Long> skuIdList = goodsDTOList.stream().map(PurchaseOrderGoodsDTO::getPsSkuId).collect(Collectors.toList());
                List<QueryInteriorSkuVO> skuVOList = psAdapter.selectProducts(skuIdList, null);
                if (CollUtil.isNotEmpty(skuIdList) && goodsDTOList.size() == skuVOList.size()) {
                    getPurchaseOrderGoods(goodsDTOList, skuVOList, brandList, goodsList, purchaseOrderId,
                            purchaseOrder, true);
                } else {
                    throw new IllegalArgumentException("商品不存在，请重新选择");
                }
            }
            if (CollUtil.isNotEmpty(dto.getOrderGifts())) {
                List<PurchaseOrderGiftDTO> giftDTOList = dto.getOrderGifts();
                List<Long> skuIdList = giftDTOList.stream().map(PurchaseOrderGiftDTO::getPsSkuId).collect(Collectors.toList());
                List<QueryInteriorSkuVO> skuVOList = psAdapter.selectProducts(skuIdList, null);
                if (CollUtil.isNotEmpty(skuIdList) && giftDTOList.size() == skuVOList.size()) {
                    getPurchaseOrderGift(giftDTOList, skuVOList, brandList, giftList,
                            purchaseOrderId, purchaseOrder, true);
                } else {
                    throw new IllegalArgumentException("商品不存在，请重新选择");
                }
            }
        } else if (CollUtil.isEmpty(supplierBrandList) && (CollUtil.isNotEmpty(dto.getOrderGoods()) || CollUtil.isNotEmpty(dto.getOrderGifts()))) {
            throw new IllegalArgumentException("商品或赠品的品牌不是该供应商的品牌，请重新选择");
        }
    }

    //获取赠品数据
    private void getPurchaseOrderGift(List<PurchaseOrderGiftDTO> giftDTOList, List<QueryInteriorSkuVO> skuVOList,
                                      List<Long> brandList, List<PurchaseOrderGift> giftList, Long purchaseOrderId, PurchaseOrder purchaseOrder, Boolean handleBrand) {
        // Each request line is paired with every returned SKU of the same id, and each pair adds a
        // gift row and its quantity to giftQty, which then replaces the order's gift quantity.
        // With handleBrand true, brandList must be non-null; verifySupplierBrand only calls this
        // with a non-empty list.
        int giftQty = 0;
        for (PurchaseOrderGiftDTO giftDTO : giftDTOList) {
            for (QueryInteriorSkuVO skuVO : skuVOList) {
                if (skuVO.getSkuId().equals(giftDTO.getPsSkuId())) {
                    if (handleBrand) {
                        if (brandList.contains(skuVO.getPsBrandId())) {
                            PurchaseOrderGift gift = getGift(giftDTO, skuVO, purchaseOrderId);
                            giftQty += giftDTO.getPurchaseQty();
                            giftList.add(gift);
                        } else {
                            throw new IllegalArgumentException("商品或赠品的品牌不是该供应商的品牌，请重新选择");
                        }
                    } else {
                        PurchaseOrderGift gift = getGift(giftDTO, skuVO, purchaseOrderId);
                        giftQty += giftDTO.getPurchaseQty();
                        giftList.add(gift);
                    }
                }
            }
        }
        purchaseOrder.setGiftQty(giftQty);
    }

    /**
     * Creates one gift row with a fresh id, copying product attributes from the matched SKU and
     * falling back to the SPU picture when the SKU picture is blank. Purchase price and total are
     * fixed at zero for gifts, while counterTotalMoney is counter price times quantity, e.g. 39.90
     * × 3 = 119.70, so gifts still carry a shelf value.
     */
    private PurchaseOrderGift getGift(PurchaseOrderGiftDTO giftDTO, QueryInteriorSkuVO skuVO, Long purchaseOrderId) {
        PurchaseOrderGift gift = new PurchaseOrderGift();
        Long giftId = idSequenceGenerator.generateId(PurchaseOrderGift.class);
        gift.setId(giftId);
        gift.setOcPurchaseOrderId(purchaseOrderId);
        gift.setPurchaseQty(giftDTO.getPurchaseQty());

        //商品信息匹配
        gift.setPsSkuId(skuVO.getSkuId());
        gift.setPsSkuCode(skuVO.getSkuCode());
        gift.setPsSkuName(skuVO.getSkuName());
        gift.setPsSkuThirdCode(skuVO.getKyThirdPlatformCode());
        gift.setPsSpuId(skuVO.getSpuId());
        gift.setPsSpuCode(skuVO.getSpuCode());
        gift.setPsSpuName(skuVO.getSpuName());
        gift.setPsSkuSpecValue(skuVO.getSpecValue());
        gift.setPsSpuType(String.valueOf(skuVO.getType()));
        gift.setPsSpuClassify(String.valueOf(skuVO.getClassify()));
        gift.setPsBarCode(skuVO.getBarCode());
        gift.setPsBrandId(skuVO.getPsBrandId());
        gift.setPsBrandCode(skuVO.getBrandCode());
        gift.setPsBrandName(skuVO.getPsBrandName());
        gift.setPsBrandLogo(skuVO.getBrandLogoUrl());
        gift.setPsCounterPrice(skuVO.getCounterPrice());
        gift.setPsCategoryName(skuVO.getPsCategoryName());
        gift.setPsUnit(skuVO.getSpuUnitName());
        String imgUrl = StringUtils.isNoneBlank(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
        gift.setPsMainImgUrl(imgUrl);
        gift.setPsSupplyPrice(skuVO.getSupplyPrice());

        //采购定价、总金额赠品为0
        gift.setPurchasePrice(new BigDecimal(0));
        gift.setTotalMoney(new BigDecimal(0));
        gift.setPsCostPrice(skuVO.getCostPrice());

        //中台仓库编码
        gift.setPsWmsSkuThirdCode(skuVO.getWmsThirdPlatformCode());
        //专柜总金额
        gift.setCounterTotalMoney(BigDecimalUtil.multiply(skuVO.getCounterPrice(), BigDecimal.valueOf(giftDTO.getPurchaseQty())));
        gift.setRemark(giftDTO.getRemark());

        baseDaoInitialService.initialInsertBaseDaoSystemValue(gift);
        return gift;
    }

    //获取商品数据
    private void getPurchaseOrderGoods(List<PurchaseOrderGoodsDTO> goodsDTOList, List<QueryInteriorSkuVO> skuVOList,
                                       List<Long> brandList, List<PurchaseOrderGoods> goodsList, Long purchaseOrderId,
                                       PurchaseOrder purchaseOrder, Boolean handleBrand) {
        BigDecimal goodsTotalMoney = new BigDecimal(0);
        BigDecimal counterTotalMoney = new BigDecimal(0);
        int goodsQty = 0;
        for (PurchaseOrderGoodsDTO goodsDTO : goodsDTOList) {
            for (QueryInteriorSkuVO skuVO : skuVOList) {
                if (skuVO.getSkuId().equals(goodsDTO.getPsSkuId())) {
                    if (handleBrand) {
                        // In this branch an empty brandList counts as a mismatch and throws, the
                        // same error as a brand that is not in the list.
                        if (CollUtil.isNotEmpty(brandList) && brandList.contains(skuVO.getPsBrandId())) {
                            PurchaseOrderGoods goods = getGood(goodsDTO, skuVO, purchaseOrderId);
                            goodsTotalMoney = goodsTotalMoney.add(goods.getTotalMoney());
                            counterTotalMoney = counterTotalMoney.add(goods.getCounterTotalMoney());
                            goodsQty += goodsDTO.getPurchaseQty();
                            goodsList.add(goods);
                        } else {
                            throw new IllegalArgumentException("商品或赠品的品牌不是该供应商的品牌，请重新选择");
                        }
                    } else {
                        PurchaseOrderGoods goods = getGood(goodsDTO, skuVO, purchaseOrderId);
                        goodsTotalMoney = goodsTotalMoney.add(goods.getTotalMoney());
                        counterTotalMoney = counterTotalMoney.add(goods.getCounterTotalMoney());
                        goodsQty += goodsDTO.getPurchaseQty();
                        goodsList.add(goods);
                    }
                }
            }
        }
        purchaseOrder.setGoodsTotalMoney(goodsTotalMoney);
        purchaseOrder.setCounterTotalMoney(counterTotalMoney);
        purchaseOrder.setGoodsQty(goodsQty);
    }

    /**
     * Builds one goods row with a fresh id from the request line and the matched SKU. totalMoney
     * is the client's value when sent, else purchasePrice × purchaseQty, so a sent total of 48.00
     * is kept over 4 × 12.50 = 50.00; counterTotalMoney is always counter price × quantity.
     * Discount and purchase price are taken from the request as given.
     */
    private PurchaseOrderGoods getGood(PurchaseOrderGoodsDTO goodsDTO, QueryInteriorSkuVO skuVO, Long purchaseOrderId) {
        PurchaseOrderGoods goods = new PurchaseOrderGoods();
        //生成采购订单商品数据
        Long purchaseOrderGoodsId = idSequenceGenerator.generateId(PurchaseOrderGoods.class);
        goods.setId(purchaseOrderGoodsId);
        goods.setOcPurchaseOrderId(purchaseOrderId);
        goods.setPurchaseQty(goodsDTO.getPurchaseQty());
        goods.setDiscount(goodsDTO.getDiscount());
        goods.setPurchasePrice(goodsDTO.getPurchasePrice());

        //商品信息匹配
        goods.setPsSkuId(skuVO.getSkuId());
        goods.setPsSkuCode(skuVO.getSkuCode());
        goods.setPsSkuName(skuVO.getSkuName());
        goods.setPsSkuThirdCode(skuVO.getKyThirdPlatformCode());
        goods.setPsSpuId(skuVO.getSpuId());
        goods.setPsSpuCode(skuVO.getSpuCode());
        goods.setPsSpuName(skuVO.getSpuName());
        goods.setPsSkuSpecValue(skuVO.getSpecValue());
        goods.setPsSpuType(String.valueOf(skuVO.getType()));
        goods.setPsSpuClassify(String.valueOf(skuVO.getClassify()));
        goods.setPsBarCode(skuVO.getBarCode());
        goods.setPsBrandId(skuVO.getPsBrandId());
        goods.setPsBrandCode(skuVO.getBrandCode());
        goods.setPsBrandName(skuVO.getPsBrandName());
        goods.setPsBrandLogo(skuVO.getBrandLogoUrl());
        goods.setPsCounterPrice(skuVO.getCounterPrice());
        goods.setPsCategoryName(skuVO.getPsCategoryName());
        goods.setPsUnit(skuVO.getSpuUnitName());
        goods.setPsCostPrice(skuVO.getCostPrice());
        goods.setPsWmsSkuThirdCode(skuVO.getWmsThirdPlatformCode());
        String imgUrl = StringUtils.isNoneBlank(skuVO.getSkuPictureUrl()) ? skuVO.getSkuPictureUrl() : skuVO.getSpuPictureUrl();
        goods.setPsMainImgUrl(imgUrl);
        goods.setPsSupplyPrice(skuVO.getSupplyPrice());
        BigDecimal totalMoney;
        //采购总金额：数量*定价
        if (null != goodsDTO.getTotalMoney()) {
            //手动改
            totalMoney = goodsDTO.getTotalMoney();
        } else {
            //采购数量*采购定价
            totalMoney = BigDecimalUtil.multiply(goodsDTO.getPurchasePrice(), BigDecimal.valueOf(goodsDTO.getPurchaseQty()));
        }
        goods.setTotalMoney(totalMoney);
        //专柜总金额
        goods.setCounterTotalMoney(BigDecimalUtil.multiply(skuVO.getCounterPrice(), BigDecimal.valueOf(goodsDTO.getPurchaseQty())));
        goods.setRemark(goodsDTO.getRemark());

        baseDaoInitialService.initialInsertBaseDaoSystemValue(goods);
        return goods;
    }

    //生成采购订单单号
    private String getOrderCode() {
        // Builds the order code from a named distributed sequence: the template yields PO, the
        // current date as yyMMdd and the counter padded to nine digits, so counter 42 ends in
        // 000000042. Counting starts at 1, steps by 1, is capped at 999999999 and is configured
        // with a monthly cycle type.
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("OcPurchaseOrderCode");
        sequenceInfo.setSequenceRegex("PO[[${#dates.format(new java.util.Date(),'yyMMdd')}]][[${#numbers.formatInteger(sn,9)}]]");
        sequenceInfo.setMaxNo(999999999L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setIncrementNumber(1L);

        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }


    /**
     * Validates a new or editable order and fills the caller's holders by copying looked-up
     * records into them. Supplier lookup runs only when supplierId is set; company lookup always
     * runs and must succeed. Then come the order-type rule, the links required by order source,
     * and the one-order-per-link checks for purchase periods and return orders.
     */
    private void verifyParams(PurchaseOrderSaveDTO dto, Supplier supplier, PurchasePeriods purchasePeriods,
                              OcPurchaseReturnOrder purchaseReturnOrder, MdmCompanyInfo mdmCompanyInfo) {
        //1.采购单基础信息参数校验
        PurchaseOrderDTO purchaseOrderDTO = dto.getPurchaseOrder();
        Assert.isTrue(ObjectUtil.isNotNull(purchaseOrderDTO), "采购订单基础信息不能为空");
        if (ObjectUtil.isNotNull(purchaseOrderDTO.getSupplierId())) {
            SupplierDTO supplierDTO = new SupplierDTO();
            supplierDTO.setId(purchaseOrderDTO.getSupplierId());
            SupplierVO supplierVO = mdmAdapter.selectSupplierVO(supplierDTO);
            Assert.isTrue(ObjectUtil.isNotNull(supplierVO), "供应商不存在");
            BeanUtil.copyProperties(supplierVO, supplier);
        }
        CompanyVO mdmCompanyInfo1 = mdmAdapter.selectMdmCompanyInfo(purchaseOrderDTO.getMdmBelongCompanyId());
        Assert.isTrue(ObjectUtil.isNotNull(mdmCompanyInfo1), "所属公司不存在");
        BeanUtil.copyProperties(mdmCompanyInfo1, mdmCompanyInfo);

        checkGoodsByOrderType(dto);
        //来源为采购需求的，采购期数id不能为空；来源为换货订单的，换货单id不能为空
        if ("1".equals(purchaseOrderDTO.getOrderSource()) && ObjectUtil.isNull(purchaseOrderDTO.getPurchasePeriodsId())) {
            throw new IllegalArgumentException("来源为采购需求,采购期数id不能为空");
        }
        if ("3".equals(purchaseOrderDTO.getOrderSource()) && dto.getIsReturnOrder() && ObjectUtil.isNull(purchaseOrderDTO.getPurchaseReturnOrderId())) {
            throw new IllegalArgumentException("来源为换货订单,换货单id不能为空");
        }
        if (ObjectUtil.isNotNull(purchaseOrderDTO.getPurchasePeriodsId())) {
            //关联采购期数，校验期数是否存在，如已生成采购订单则不能再次生成
            PurchasePeriods purchasePeriods1 = purchasePeriodsService.getById(purchaseOrderDTO.getPurchasePeriodsId());
            Assert.isTrue(ObjectUtil.isNotNull(purchasePeriods1), "采购期数不存在");
            // The query gets the period id together with the current order id; any order it
            // returns fails the save with 采购期数订单已存在, and only a successful check copies the period
            // into the holder.
            PurchaseOrder purchaseOrder = purchaseOrderService.selectPurchaseOrderByPeriodsId(purchaseOrderDTO.getPurchasePeriodsId(), purchaseOrderDTO.getId());
            Assert.isTrue(ObjectUtil.isNull(purchaseOrder), "采购期数订单已存在");
            BeanUtil.copyProperties(purchasePeriods1, purchasePeriods);
        }
        if (ObjectUtil.isNotNull(purchaseOrderDTO.getPurchaseReturnOrderId())) {
            //关联换货单，校验换货单是否存在，如已生成采购订单则不能再次生成
            OcPurchaseReturnOrder purchaseReturnOrder1 = purchaseReturnOrderService.getById(purchaseOrderDTO.getPurchaseReturnOrderId());
            Assert.isTrue(ObjectUtil.isNotNull(purchaseReturnOrder1), "换货单不存在");
            // Same rule for return orders: the record must exist, the query on return-order id
            // plus current order id must return nothing, and only then is the record copied into
            // the holder.
            PurchaseOrder purchaseOrder = purchaseOrderService.selectPurchaseOrderByReturnOrderId(purchaseOrderDTO.getPurchaseReturnOrderId(), purchaseOrderDTO.getId());
            Assert.isTrue(ObjectUtil.isNull(purchaseOrder), "换货采购订单已存在");
            BeanUtil.copyProperties(purchaseReturnOrder1, purchaseReturnOrder);
        }
    }

    //校验商品
    private void checkGoodsByOrderType(PurchaseOrderSaveDTO saveDTO) {
        // For the order types listed by getExtraAndPromotion the request may carry gifts only, so
        // any goods line fails the assert; confirmPurchaseOrder applies the matching rule that
        // such orders must have gifts and all other orders must have goods.
        String type = saveDTO.getPurchaseOrder().getOrderType();
        //采购单类型是联合推广/额外配赠
        if (OcPurchaseOrderEnum.getExtraAndPromotion().contains(type)) {
            Assert.isTrue(CollectionUtils.isEmpty(saveDTO.getOrderGoods()), "订单类型为“额外配赠”或者“联合推广”时，只允许添加赠品！");
        }
    }

    //校验当前登陆人
    private LoginUserInfo verifyLoginUserInfo() {
        //获取当前登陆人信息
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // A missing user becomes OrderException with code 403 rather than an assertion error, so
        // an auth failure stays distinct from validation failures.
        if (ObjectUtil.isNull(currentLoginUserInfo)) {
            throw new OrderException(403, "当前登陆人获取失败");
        }
        return currentLoginUserInfo;
    }

    /**
     * 采购订单详情
     *
     * @param dto
     * @return
     */
    public PurchaseOrderDetailVO selectPurchaseOrderDetails(PurchaseOrderQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单详情入参:{}", JSON.toJSONString(dto));
        }

        //1.采购订单ID不能为空
        Assert.isTrue(ObjectUtil.isNotNull(dto.getId()), "采购订单id不能为空");
        PurchaseOrderDetailVO vo = new PurchaseOrderDetailVO();
        //查询采购订单基础信息
        Long purchaseOrderId = dto.getId();
        PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
        Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");
        PurchaseOrderVO purchaseOrderVO = new PurchaseOrderVO();
        BeanUtil.copyProperties(purchaseOrder, purchaseOrderVO);
        // goodsTotalMoney is normalised through BigDecimalUtils.getValue before returning; the
        // same helper handles the other goods and gift amounts below, except goods purchasePrice
        // and totalMoney.
        purchaseOrderVO.setGoodsTotalMoney(BigDecimalUtils.getValue(purchaseOrderVO.getGoodsTotalMoney()));
        vo.setPurchaseOrder(purchaseOrderVO);

        //查询采购订单商品信息
        List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.selectByPurchaseOrderId(purchaseOrderId);
        if (CollUtil.isNotEmpty(goodsList)) {
            List<PurchaseOrderGoodsVO> goodsVOList = Lists.newArrayList();
            goodsList.forEach(goods -> {
                PurchaseOrderGoodsVO goodsVO = new PurchaseOrderGoodsVO();
                BeanConvertUtil.copyProperties(goods, goodsVO);
                goodsVO.setPsCounterPrice(BigDecimalUtils.getValue(goods.getPsCounterPrice()));
                // Goods purchase price and total are rendered as strings with exactly eight
                // decimals, e.g. 12.5 becomes 12.50000000; DecimalFormat rounds half-even past the
                // eighth place.
                goodsVO.setPurchasePrice(new DecimalFormat("0.00000000").format(goods.getPurchasePrice()));
                goodsVO.setTotalMoney(new DecimalFormat("0.00000000").format(goods.getTotalMoney()));
                goodsVO.setPsSupplyPrice(BigDecimalUtils.getValue(goods.getPsSupplyPrice()));
                goodsVO.setDiscount(BigDecimalUtils.getValue(goods.getDiscount()));
                goodsVO.setCounterTotalMoney(BigDecimalUtils.getValue(goods.getCounterTotalMoney()));
                goodsVO.setPsCostPrice(BigDecimalUtils.getValue(goods.getPsCostPrice()));
                goodsVOList.add(goodsVO);
            });
            vo.setGoodsVOS(goodsVOList);
        }

        //查询采购订单赠品信息
        List<PurchaseOrderGift> giftList = purchaseOrderGiftService.selectByPurchaseOrderId(purchaseOrderId);
        if (CollUtil.isNotEmpty(giftList)) {
            List<PurchaseOrderGiftVO> giftVOList = BeanConvertUtil.convertList(giftList, PurchaseOrderGiftVO.class);
            giftVOList.forEach(gift -> {
                gift.setPsCounterPrice(BigDecimalUtils.getValue(gift.getPsCounterPrice()));
                gift.setPurchasePrice(BigDecimalUtils.getValue(gift.getPurchasePrice()));
                gift.setPsSupplyPrice(BigDecimalUtils.getValue(gift.getPsSupplyPrice()));
                gift.setTotalMoney(BigDecimalUtils.getValue(gift.getTotalMoney()));
                gift.setCounterTotalMoney(BigDecimalUtils.getValue(gift.getCounterTotalMoney()));
                gift.setPsCostPrice(BigDecimalUtils.getValue(gift.getPsCostPrice()));
            });
            vo.setGiftVOS(giftVOList);
        }

        //查询采购明细及明细实体仓配单
        List<PurchaseOrderAllotDetail> detailList = purchaseOrderAllotDetailService.selectByPurchaseOrderId(purchaseOrderId);
        List<PurchaseOrderAllotDetailWarehouse> detailWarehouseList = purchaseOrderAllotDetailWarehouseService.selectByPurchaseOrderId(purchaseOrderId);
        List<PurchaseOrderAllotDetailVO> detailVOS = BeanConvertUtil.convertList(detailList, PurchaseOrderAllotDetailVO.class);
        // Detail-warehouse rows are grouped by allocation-detail id and attached to their detail.
        // The unstored quantity is purchaseQty minus storageQty minus degStorageQty, e.g. 10 − 6 −
        // 1 = 3; it is computed only when the order has at least one detail-warehouse row,
        // otherwise notStorageQty stays as converted.
        if (CollUtil.isNotEmpty(detailVOS) && CollUtil.isNotEmpty(detailWarehouseList)) {
            Map<Long, List<PurchaseOrderAllotDetailWarehouse>> warehouseMap = detailWarehouseList.stream().collect(Collectors.
                    groupingBy(PurchaseOrderAllotDetailWarehouse::getOcAllotDetailId));
            detailVOS.forEach(detailVO -> {
                if (warehouseMap.containsKey(detailVO.getId())) {
                    detailVO.setStoreVOS(BeanConvertUtil.convertList(warehouseMap.get(detailVO.getId()), PurchaseOrderAllotDetailWarehouseVO.class));
                }
                //未入库数量
                int storageQty = detailVO.getStorageQty();
                int degStorageQty = detailVO.getDegStorageQty();
                detailVO.setNotStorageQty(detailVO.getPurchaseQty() - storageQty - degStorageQty);
            });
        }

        vo.setDetailVOS(detailVOS);

        //查询采购订单逻辑单、实体单
        List<PurchaseOrderWarehouse> warehouseList = purchaseOrderWarehouseService.selectByPurchaseOrderId(purchaseOrderId);
        if (CollUtil.isNotEmpty(warehouseList)) {
            // Order warehouse rows of type "1" are those saved from the request's warehouseList
            // and type "2" from its storeList in getPurchaseOrderWarehouseList; store rows whose
            // warehouseType is "2" get the 特价仓 suffix on their display name only.
            List<PurchaseOrderWarehouseVO> warehouseVOList = BeanConvertUtil.convertList(warehouseList.stream().
                    filter(warehouse -> warehouse.getType().equals("1")).collect(Collectors.toList()), PurchaseOrderWarehouseVO.class);
            List<PurchaseOrderWarehouseVO> storeVOList = BeanConvertUtil.convertList(warehouseList.stream().
                    filter(warehouse -> warehouse.getType().equals("2")).collect(Collectors.toList()), PurchaseOrderWarehouseVO.class);
            storeVOList.forEach(o -> {
                String name = o.getSgWarehouseName();
                o.setSgWarehouseName("2".equals(o.getWarehouseType()) ? name + "-特价仓" : name);
            });
            vo.setOrderWarehouseVOS(warehouseVOList);
            vo.setOrderStoreVOS(storeVOList);
        }

        return vo;
    }

    /**
     * 采购订单删除
     *
     * @param dto
     */
    public void deletePurchaseOrder(PurchaseOrderQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单详情删除:{}", JSON.toJSONString(dto));
        }

        Assert.isTrue(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), "采购订单id参数不能为空");
        //校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();
        //查询付款申请单
        FcPaymentApplyQueryDTO queryDTO = new FcPaymentApplyQueryDTO();
        // Finance is queried for payment applications with isCancel 0, source bill 2 and these
        // order ids before any order is read or changed.
        queryDTO.setIsCancel(0);
        queryDTO.setSourceBill(2);
        queryDTO.setSourceBillIdList(dto.getPurchaseOrderIds());
        fcPaymentApplyAdapter.queryPaymentApplyByPurchase(queryDTO);
        //2.判断采购订单是否存在 ,删除采购订单信息
        List<PurchaseOrder> purchaseOrderList = new ArrayList<>();
        List<Long> purchasePeriodsIdList = new ArrayList<>();
        List<Long> purchaseReturnOrderIdList = new ArrayList<>();
        // Every id is loaded and checked before the single service call, so one missing order or
        // one whose confirmStatus is not "1" aborts the whole batch with nothing deleted. Period
        // ids are gathered for source "1" and return-order ids for source "3" and handed to the
        // service with the orders marked isDelete 1.
        dto.getPurchaseOrderIds().forEach(id -> {
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(id);
            Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");

            Assert.isTrue("1".equals(purchaseOrder.getConfirmStatus()), "采购订单确认状态不支持删除操作");

            if ("1".equals(purchaseOrder.getOrderSource()) && ObjectUtil.isNotNull(purchaseOrder.getPurchasePeriodsId())) {
                purchasePeriodsIdList.add(purchaseOrder.getPurchasePeriodsId());
            } else if ("3".equals(purchaseOrder.getOrderSource()) && ObjectUtil.isNotNull(purchaseOrder.getPurchaseReturnOrderId())) {
                purchaseReturnOrderIdList.add(purchaseOrder.getPurchaseReturnOrderId());
            }
            //修改采购订单信息
            purchaseOrder.setIsDelete(1);
            purchaseOrder.setUpdateUserName(loginUserInfo.getName());
            purchaseOrder.setUpdateUserId(loginUserInfo.getUserId());
            purchaseOrder.setUpdateTime(new Date());
            purchaseOrderList.add(purchaseOrder);
        });
        purchaseOrderService.deletePurchaseOrder(purchaseOrderList, purchasePeriodsIdList, purchaseReturnOrderIdList);
    }

    /**
     * 采购订单确认
     *
     * @param dto
     */
    public void confirmPurchaseOrder(PurchaseOrderQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单确认入参:{}", JSON.toJSONString(dto));
        }

        Assert.isTrue(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), "采购订单id参数不能为空");
        //校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();
        //更新采购订单确认信息
        List<PurchaseOrder> purchaseOrderList = new ArrayList<>();
        // Per order: it must exist, be unconfirmed and have a settlement type, and every goods
        // line needs a non-null discount, quantity and price. Confirmer, time and status are then
        // set on the loaded entity, and all orders are written together by updateBatchById after
        // the loop, so any failing order leaves every order in the batch unchanged.
        dto.getPurchaseOrderIds().forEach(purchaseOrderId -> {
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
            Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在,id为：" + purchaseOrderId);
            Assert.isTrue(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_NO.getValue().equals(
                    purchaseOrder.getConfirmStatus()), "该订单已确认,订单编号为：" + purchaseOrder.getOrderCode());
            //校验商品必须要有折扣、采购数量和采购单价
            List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.selectByPurchaseOrderId(purchaseOrderId);
            //结算方式必填
            Assert.isTrue(StringUtils.isNotEmpty(purchaseOrder.getSettlementType()), "结算方式不能为空！");
            if (CollectionUtils.isNotEmpty(goodsList)) {
                long count = goodsList.stream().filter(o -> o.getDiscount() == null || o.getPurchaseQty() == null || o.getPurchasePrice() == null).count();
                Assert.isTrue(count <= 0, "存在明细采购折扣、采购单价或者采购数量为空的记录，请检查！");
            }

            List<PurchaseOrderGift> giftList = purchaseOrderGiftService.selectByPurchaseOrderId(purchaseOrderId);
            //采购单类型为“额外配赠”或者“联合推广”时，必须含有赠品
            List<String> orderTypes = OcPurchaseOrderEnum.getExtraAndPromotion();
            // The two asserts encode the type rule as implications: a gift-only type needs gifts,
            // any other type needs goods. An extra-gift order with two gifts and no goods passes
            // both; the same order with no gifts fails the first.
            Assert.isTrue(!orderTypes.contains(purchaseOrder.getOrderType()) || !CollUtil.isEmpty(giftList), "采购订单类型为“额外配赠”或者“联合推广”时，赠品明细不能为空！");
            //采购订单类型不为“额外配赠”或者“联合推广”时，商品明细不能为空
            Assert.isTrue(orderTypes.contains(purchaseOrder.getOrderType()) || !CollUtil.isEmpty(goodsList), "采购订单类型不为“额外配赠”或者“联合推广”时，商品明细不能为空！");

            //修改确认信息
            purchaseOrder.setUpdateTime(new Date());
            purchaseOrder.setUpdateUserId(loginUserInfo.getUserId());
            purchaseOrder.setUpdateUserName(loginUserInfo.getName());
            purchaseOrder.setConfirmUserId(loginUserInfo.getUserId());
            purchaseOrder.setConfirmUserName(loginUserInfo.getName());
            purchaseOrder.setConfirmTime(new Date());
            purchaseOrder.setConfirmStatus(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue());
            purchaseOrderList.add(purchaseOrder);
        });
        purchaseOrderService.updateBatchById(purchaseOrderList);

    }

    /**
     * 采购订单取消确认
     *
     * @param dto
     */
    public void cancelConfirmPurchaseOrder(PurchaseOrderQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单取消确认入参:{}", JSON.toJSONString(dto));
        }

        Assert.isTrue(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), "采购订单id参数不能为空");
        //校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();
        //更新采购订单取消确认信息
        List<PurchaseOrder> purchaseOrderList = new ArrayList<>();
        // Only confirmed and not yet checked orders can be reverted; anything else throws with the
        // order code and stops the batch before the service call. A remark in the request replaces
        // the stored one whenever it is non-null, so even an empty string overwrites it.
        dto.getPurchaseOrderIds().forEach(purchaseOrderId -> {
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
            Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在,id为：" + purchaseOrderId);
            if (OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue().equals(purchaseOrder.getConfirmStatus()) &&
                    OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue().equals(purchaseOrder.getCheckStatus())) {
                //修改取消确认信息
                if (null != dto.getRemark()) {
                    purchaseOrder.setRemark(dto.getRemark());
                }
                purchaseOrder.setUpdateTime(new Date());
                purchaseOrder.setUpdateUserId(loginUserInfo.getUserId());
                purchaseOrder.setUpdateUserName(loginUserInfo.getName());
                purchaseOrder.setConfirmStatus(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_NO.getValue());
                purchaseOrderList.add(purchaseOrder);
            } else {
                throw new IllegalArgumentException("采购订单状态不支持取消确认操作，订单编号为：" + purchaseOrder.getOrderCode());
            }
        });
        purchaseOrderService.cancelConfirmPurchaseOrder(purchaseOrderList);
    }

    /**
     * 采购订单审核
     *
     * @param dto
     */
    public void checkPurchaseOrder(PurchaseOrderCheckDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单审核入参:{}", JSON.toJSONString(dto));
        }

        Assert.isTrue(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), "采购订单id参数不能为空");
        //校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();
        //更新采购订单审核信息
        List<PurchaseOrder> purchaseOrderList = new ArrayList<>();
        // Audit requires a confirmed, not yet checked order. The update is a fresh entity holding
        // only id, audit fields and the remark when non-empty, so an empty remark leaves the
        // stored one as it is, unlike the cancel methods.
        dto.getPurchaseOrderIds().forEach(purchaseOrderId -> {
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
            Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在,id为：" + purchaseOrderId);
            if (!OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue().equals(purchaseOrder.getConfirmStatus())) {
                throw new IllegalArgumentException("采购订单不是已确认状态,无法审核,订单编号为：" + purchaseOrder.getOrderCode());
            }
            if (OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue().equals(purchaseOrder.getCheckStatus())) {
                throw new IllegalArgumentException("采购已审核，请勿重复审核,订单编号为：" + purchaseOrder.getOrderCode());
            }
            //修改审核信息
            PurchaseOrder updateOrder = new PurchaseOrder();
            updateOrder.setId(purchaseOrderId);
            if (StringUtils.isNotEmpty(dto.getRemark())) {
                updateOrder.setRemark(dto.getRemark());
            }
            updateOrder.setUpdateTime(new Date());
            updateOrder.setUpdateUserId(loginUserInfo.getUserId());
            updateOrder.setUpdateUserName(loginUserInfo.getName());
            updateOrder.setCheckUserId(loginUserInfo.getUserId());
            updateOrder.setCheckUserName(loginUserInfo.getName());
            updateOrder.setCheckTime(new Date());
            updateOrder.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue());
            purchaseOrderList.add(updateOrder);
        });

        //保存商品备注信息
        List<PurchaseOrderGoods> updateItemList = null;
        // Line remarks are applied by goods id; when itemList is empty or absent the service
        // receives null rather than an empty list.
        if (CollectionUtils.isNotEmpty(dto.getItemList())) {
            updateItemList = Lists.newArrayList();
            for (PurchaseOrderCheckDTO.PurchaseOrderGoodsCheckDTO o : dto.getItemList()) {
                PurchaseOrderGoods update = new PurchaseOrderGoods();
                update.setId(o.getId());
                update.setRemark(o.getRemark());
                update.setUpdateTime(new Date());
                update.setUpdateUserId(loginUserInfo.getUserId());
                update.setUpdateUserName(loginUserInfo.getName());
                updateItemList.add(update);
            }
        }
        purchaseOrderService.auditPurchaseOrderAndGoods(purchaseOrderList,updateItemList);
    }

    /**
     * 采购订单取消审核
     *
     * @param dto
     */
    public void cancelCheckPurchaseOrder(PurchaseOrderQueryDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单取消审核入参:{}", JSON.toJSONString(dto));
        }

        Assert.isTrue(CollUtil.isNotEmpty(dto.getPurchaseOrderIds()), "采购订单id参数不能为空");
        //校验当前登陆人
        LoginUserInfo loginUserInfo = verifyLoginUserInfo();
        //更新采购订单审核信息
        List<PurchaseOrder> purchaseOrderList = new ArrayList<>();
        List<PurchaseOrderAllotDetail> detailList = new ArrayList<>();
        List<Long> purchaseOrderIds = new ArrayList<>();
        // Cancel audit requires a checked order whose warehousing notice has not been issued. Its
        // allocation details go back to yetAllotQty 0, notAllotQty and norQty equal to
        // purchaseQty, and degQty 0; a detail with purchase 10 split 7 normal and 3 defective
        // becomes 0 allocated, 10 unallocated, 10 normal, 0 defective. Orders, details and ids go
        // to the service together.
        dto.getPurchaseOrderIds().forEach(purchaseOrderId -> {
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(purchaseOrderId);
            Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在,id为：" + purchaseOrderId);
            if (OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue().equals(purchaseOrder.getCheckStatus()) &&
                    OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_NO.getValue().equals(purchaseOrder.getWarehousingNoticeStatus())) {
                //当前订单对应正品性质已分配置为0
                List<PurchaseOrderAllotDetail> allotDetailList = purchaseOrderAllotDetailService.selectByPurchaseOrderId(purchaseOrderId);
                allotDetailList.forEach(detail -> {
                    detail.setYetAllotQty(0);
                    detail.setNotAllotQty(detail.getPurchaseQty());
                    detail.setNorQty(detail.getPurchaseQty());
                    detail.setDegQty(0);
                });
                detailList.addAll(allotDetailList);
                //修改审核信息
                if (null != dto.getRemark()) {
                    purchaseOrder.setRemark(dto.getRemark());
                }
                purchaseOrder.setUpdateTime(new Date());
                purchaseOrder.setUpdateUserId(loginUserInfo.getUserId());
                purchaseOrder.setUpdateUserName(loginUserInfo.getName());
                purchaseOrder.setCheckStatus(OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_NO.getValue());
                purchaseOrderList.add(purchaseOrder);
                purchaseOrderIds.add(purchaseOrderId);
            } else {
                throw new IllegalArgumentException("采购订单状态不支持取消审核，订单编号为：" + purchaseOrder.getOrderCode());
            }
        });
        purchaseOrderService.cancelCheckPurchaseOrder(purchaseOrderList, detailList, purchaseOrderIds);
    }


    /**
     * @Description 采购订单列表查询
     **/
    public PageResult queryPurchaseOrderList(PurchaseOrderQueryDTO dto) {
        if (dto == null) {
            throw new IllegalArgumentException("入参不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("采购订单列表查询入参:{}", JSON.toJSONString(dto));
        }
        //数据转换
        covertDto(dto);
        //根据商品信息查询数据
        if (StringUtils.isNotEmpty(dto.getPsSkuCode())
                || StringUtils.isNotEmpty(dto.getPsSkuName())
                || CollectionUtils.isNotEmpty(dto.getPsBrandIdList())) {
            //双表关联查询，先在商品表里查，再去订单表查
            List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.selectGoodsByParams(dto);
            // SKU and brand filters are resolved here, outside the page query: goods and gift rows
            // matching the dto, after covertDto set its lists and fuzzy flags, give order ids that
            // are merged, de-duplicated and stored as purchaseOrderIds, replacing any ids the
            // caller sent.
            List<PurchaseOrderGift> giftList = purchaseOrderGiftService.selectGiftByParams(dto);
            List<Long> ids = new ArrayList<>();
            ids.addAll(goodsList.stream().map(PurchaseOrderGoods::getOcPurchaseOrderId).collect(Collectors.toList()));
            ids.addAll(giftList.stream().map(PurchaseOrderGift::getOcPurchaseOrderId).collect(Collectors.toList()));
            ids = ids.stream().distinct().collect(Collectors.toList());
            //为空查不出数据
            if (CollUtil.isEmpty(ids)) {
                // One null element keeps purchaseOrderIds non-empty when no goods or gift row
                // matched, so the page query still receives an id list.
                ids.add(null);
            }
            dto.setPurchaseOrderIds(ids);
        }

        if (log.isDebugEnabled()) {
            log.debug("转换后:{}", JSON.toJSONString(dto));
        }
        //分页查询
        OcBasePage<PurchaseOrder> page = purchaseOrderService.selectPurchaseOrderPageList(dto);
        List<PurchaseOrderVO> list = BeanConvertUtil.convertList(page.getRecords(), PurchaseOrderVO.class);
        //计算未入库数量/未入库金额
        if (CollectionUtils.isNotEmpty(list)) {
            HashMap<Long, Set<String>> brandNameMap = getBrandNameListByPurchaseId(list.stream().map(PurchaseOrderVO::getId).collect(Collectors.toList()));
            for (PurchaseOrderVO o : list) {
                // Unreceived quantity is goods plus gifts minus received when totInQty is set,
                // e.g. 8 + 2 − 6 = 4; with no received count it falls back to goodsQty alone.
                // Unreceived money is goodsTotalMoney minus totInMoney, or goodsTotalMoney when
                // nothing has been received.
                o.setNotQtyIn(o.getTotInQty() != null ? o.getGoodsQty() + o.getGiftQty() - o.getTotInQty() : o.getGoodsQty());
                o.setNotInMoney(o.getTotInMoney() != null ? o.getGoodsTotalMoney().subtract(o.getTotInMoney()) : o.getGoodsTotalMoney());
                if (CollectionUtils.isNotEmpty(brandNameMap.get(o.getId()))) {
                    Set<String> brandNameSet = brandNameMap.get(o.getId());
                    // Brand names come from a HashSet, so the order of the comma-joined names is
                    // not fixed.
                    o.setPsBrandNameList(StringUtils.join(brandNameSet.toArray(), ","));
                }
            }
        }
        // Totals come from a separate selectPurchaseOrderSum query on the same dto, not from the
        // page records.
        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal())
                .setData(list).setSumField(sumField(dto));
    }

    /**
     * Loads the non-deleted goods and gift rows for the page's order ids in two queries and
     * returns each order's distinct brand names; orders with no lines get no entry.
     */
    private HashMap<Long, Set<String>> getBrandNameListByPurchaseId(List<Long> purchaseIds) {
        //查询商品明细
        LambdaQueryWrapper<PurchaseOrderGoods> goodsQueryWrapper = Wrappers.lambdaQuery();
        goodsQueryWrapper.in(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseIds);
        goodsQueryWrapper.eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());

        List<PurchaseOrderGoods> purchaseOrderGoodsList = purchaseOrderGoodsService.list(goodsQueryWrapper);

        //查询赠品明细
        LambdaQueryWrapper<PurchaseOrderGift> giftQueryWrapper = Wrappers.lambdaQuery();
        giftQueryWrapper.in(PurchaseOrderGift::getOcPurchaseOrderId, purchaseIds);
        giftQueryWrapper.eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
        List<PurchaseOrderGift> purchaseOrderGiftList = purchaseOrderGiftService.list(giftQueryWrapper);

        return getBrandNameList(purchaseOrderGoodsList, purchaseOrderGiftList);
    }

    /**
     * Goods brands are grouped per order into sets first; gift brands are then added to an
     * existing set or stored as a new one. Order 5 with goods brands A and B and gift brands B and
     * C ends with {A, B, C}.
     */
    private HashMap<Long, Set<String>> getBrandNameList(List<PurchaseOrderGoods> goodsList, List<PurchaseOrderGift> giftList) {
        HashMap<Long, Set<String>> hashMap = Maps.newHashMap();
        if (CollectionUtils.isNotEmpty(goodsList)) {
            Map<Long, List<PurchaseOrderGoods>> listMap = goodsList.stream().collect(Collectors.groupingBy(PurchaseOrderGoods::getOcPurchaseOrderId));
            listMap.forEach((key, value) -> hashMap.put(key, value.stream().map(PurchaseOrderGoods::getPsBrandName).collect(Collectors.toSet())));
        }
        if (CollectionUtils.isNotEmpty(giftList)) {
            Map<Long, List<PurchaseOrderGift>> listMap = giftList.stream().collect(Collectors.groupingBy(PurchaseOrderGift::getOcPurchaseOrderId));
            listMap.forEach((key, value) -> {
                Set<String> brandNameSet = value.stream().map(PurchaseOrderGift::getPsBrandName).collect(Collectors.toSet());
                Set<String> set = hashMap.get(key);
                if (CollectionUtils.isNotEmpty(set)) {
                    set.addAll(brandNameSet);
                    hashMap.put(key, set);
                } else {
                    hashMap.put(key, brandNameSet);
                }
            });
        }
        return hashMap;
    }

    /**
     * Aggregates over the rows returned by selectPurchaseOrderSum: quantities are summed as ints,
     * money sums skip null values and start from zero. Unreceived totals follow as goods + gifts −
     * received, e.g. 100 + 20 − 75 = 45, and goods money minus received money. When the query
     * returns nothing the JSON object is left empty rather than zero-filled.
     */
    private JSONObject sumField(PurchaseOrderQueryDTO dto) {
        JSONObject sumField = new JSONObject();
        List<PurchaseOrder> list = purchaseOrderService.selectPurchaseOrderSum(dto);
        if (CollectionUtils.isNotEmpty(list)) {

            //统计 商品数量、赠品数量、采购商品总额、已入库数量、已入库商品总额，未入库数量，未入库商品总额
            int totGoodsQty = list.stream().mapToInt(PurchaseOrder::getGoodsQty).sum();
            int totGiftQty = list.stream().mapToInt(PurchaseOrder::getGiftQty).sum();
            int totInQty = list.stream().mapToInt(PurchaseOrder::getTotInQty).sum();
            BigDecimal goodsTotalMoney = list.stream().map(PurchaseOrder::getGoodsTotalMoney).filter(ObjectUtils::isNotEmpty)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);
            BigDecimal totInMoney = list.stream().map(PurchaseOrder::getTotInMoney).filter(ObjectUtils::isNotEmpty)
                    .reduce(BigDecimal.ZERO, BigDecimal::add);

            sumField.put("goodsQty", totGoodsQty);
            sumField.put("giftQty", totGiftQty);
            sumField.put("goodsTotalMoney", BigDecimalUtils.format(goodsTotalMoney));
            sumField.put("totInQty", totInQty);
            sumField.put("totInMoney", BigDecimalUtils.format(totInMoney));
            sumField.put("notQtyIn", totGoodsQty + totGiftQty - totInQty);
            sumField.put("notInMoney", BigDecimalUtils.format(goodsTotalMoney.subtract(totInMoney)));
        }
        return sumField;
    }

    /**
     * Turns four free-text filters (SKU name, SKU code, supplier name, order code) into lists:
     * text containing a newline is split on newlines and its fuzzy flag set to 1, otherwise it is
     * split on single spaces and the flag set to 0. Empty pieces are dropped and each piece
     * trimmed, so "A\r\nB " gives [A, B] with flag 1 and "A  B" gives [A, B] with flag 0.
     */
    private void covertDto(PurchaseOrderQueryDTO queryDTO) {
        String psSkuName = queryDTO.getPsSkuName();
        if (StringUtils.isNotEmpty(psSkuName)) {
            String[] split;
            if (psSkuName.contains("\n")) {
                split = psSkuName.split("\n");
                queryDTO.setPsSkuNameIsFuzzy(1);
            } else {
                split = psSkuName.split(" ");
                queryDTO.setPsSkuNameIsFuzzy(0);
            }
            // The empty filter runs before trimming, so a piece made only of whitespace such as a
            // lone ideographic space survives as an empty string.
            List<String> list = Arrays.stream(split).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            list.replaceAll(PurchaseOrderBiz::trimAllSpace);
            queryDTO.setPsSkuNameList(list);
        }
        String psSkuCode = queryDTO.getPsSkuCode();
        if (StringUtils.isNotEmpty(psSkuCode)) {
            String[] split;
            if (psSkuCode.contains("\n")) {
                split = psSkuCode.split("\n");
                queryDTO.setPsSkuCodeIsFuzzy(1);
            } else {
                split = psSkuCode.split(" ");
                queryDTO.setPsSkuCodeIsFuzzy(0);
            }
            List<String> list = Arrays.stream(split).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            list.replaceAll(PurchaseOrderBiz::trimAllSpace);
            queryDTO.setPsSkuCodeList(list);
        }
        String supplierName = queryDTO.getSupplierName();
        if (StringUtils.isNotEmpty(supplierName)) {
            String[] split;
            if (supplierName.contains("\n")) {
                split = supplierName.split("\n");
                queryDTO.setSupplierNameIsFuzzy(1);
            } else {
                split = supplierName.split(" ");
                queryDTO.setSupplierNameIsFuzzy(0);
            }
            List<String> list = Arrays.stream(split).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            list.replaceAll(PurchaseOrderBiz::trimAllSpace);
            queryDTO.setSupplierNameList(list);
        }
        String orderCode = queryDTO.getOrderCode();
        if (StringUtils.isNotEmpty(orderCode)) {
            String[] split;
            if (orderCode.contains("\n")) {
                split = orderCode.split("\n");
                queryDTO.setOrderCodeIsFuzzy(1);
            } else {
                split = orderCode.split(" ");
                queryDTO.setOrderCodeIsFuzzy(0);
            }
            List<String> list = Arrays.stream(split).filter(StringUtils::isNotEmpty).collect(Collectors.toList());
            list.replaceAll(PurchaseOrderBiz::trimAllSpace);
            queryDTO.setOrderCodeList(list);
        }
    }

    private static String trimAllSpace(String str) {
        return StringUtils.isEmpty(str) ? null : str.replaceAll("^[\\s\u3000]*|[\\s\u3000]*$", "");
    }

    /**
     * @Description 采购分配明细保存
     **/
    public void savePurchaseOrderAllotDetail(PurchaseOrderAllotDTO dto) {
        if (log.isDebugEnabled()) {
            log.debug("采购分配明细保存入参:{}", JSON.toJSONString(dto));
        }
        AssertUtils.notNull(dto.getPurchaseOrderId(), "采购订单id不能为空！");
        AssertUtils.isTrue(CollUtil.isNotEmpty(dto.getDetails()), "分配明细不能为空！");

        //订单是否存在
        PurchaseOrder purchaseOrder = purchaseOrderService.getById(dto.getPurchaseOrderId());
        Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");
        //审核通过&&通知单未生成才能生成分配明细
        if ("2".equals(purchaseOrder.getCheckStatus()) && "1".equals(purchaseOrder.getWarehousingNoticeStatus())) {
            //逻辑单仓配
            List<PurchaseOrderWarehouse> warehouseList = new ArrayList<>();
            //明细仓配
            List<PurchaseOrderAllotDetailWarehouse> allotDetailWarehouseList = new ArrayList<>();

            // The literal checks above pass only when checkStatus is "2" and
            // warehousingNoticeStatus is "1", the states the error message names 已审核 and 未通知.
            // Order-level warehouse and store rows are built first, then the allocation details
            // are recalculated from the request; both lists and the per-store rows collected along
            // the way go to one service call.
            getPurchaseOrderWarehouseList(warehouseList, dto);
            //采购明细分配
            List<PurchaseOrderAllotDetail> allotDetailList = getAllotDetailList(allotDetailWarehouseList, dto);
            purchaseOrderService.savePurchaseOrderAllotDetail(dto.getPurchaseOrderId(), warehouseList, allotDetailList, allotDetailWarehouseList);
        } else {
            throw new IllegalArgumentException("“审核状态”为“已审核”且“入库通知状态”为“未通知”时才可执行此操作");
        }
    }

    private void verifyToSaveAllotDetail(PurchaseOrderAllotDTO dto) {
        if (CollUtil.isNotEmpty(dto.getWarehouseList()) && ObjectUtil.isNull(dto.getPurchaseOrderId())) {
            throw new IllegalArgumentException("生成分配明细,采购id不能为空");
        }
        if (ObjectUtil.isNotNull(dto.getPurchaseOrderId()) && CollUtil.isNotEmpty(dto.getWarehouseList()) && CollUtil.isEmpty(dto.getStoreList())) {
            throw new IllegalArgumentException("生成分配明细,逻辑仓不能为空");
        }
        if (ObjectUtil.isNotNull(dto.getPurchaseOrderId()) && CollUtil.isNotEmpty(dto.getWarehouseList())
                && CollUtil.isNotEmpty(dto.getStoreList()) && CollUtil.isEmpty(dto.getDetails())) {
            throw new IllegalArgumentException("生成分配明细,分配明细不能为空");
        }
    }

    private List<SgWarehouseVo> queryStoreByWarehouseIds(List<Long> warehouseIds) {
        List<SgWarehouseVo> sgStoreVOS = sgBasicAdapter.batchQueryById(warehouseIds);
        if (CollUtil.isEmpty(sgStoreVOS)) {
            throw new IllegalArgumentException("实体仓查询失败");
        }
        if (warehouseIds.size() != sgStoreVOS.size()) {
            throw new IllegalArgumentException("实体仓查询失败");
        }
        return sgStoreVOS;
    }

    private List<SgStoreVO> queryStoreByIds(List<Long> ids) {
        List<SgStoreVO> storeVOList = sgBasicAdapter.queryStoreByIds(ids);
        if (CollUtil.isEmpty(storeVOList)) {
            throw new IllegalArgumentException("逻辑仓查询失败");
        }
        if (ids.size() != storeVOList.size()) {
            throw new IllegalArgumentException("逻辑仓查询失败");
        }
        return storeVOList;
    }

    /**
     * Converts the request's warehouseList into order warehouse rows of type "1" and its storeList
     * into rows of type "2", each with a fresh id and the request's id, code, name and
     * warehouseType; either list may be empty.
     */
    private void getPurchaseOrderWarehouseList(List<PurchaseOrderWarehouse> orderWarehouseList, PurchaseOrderAllotDTO dto) {
        List<OcCommonDTO> warehouseListDto = dto.getWarehouseList();
        if (CollUtil.isNotEmpty(warehouseListDto)) {
            List<PurchaseOrderWarehouse> warehouseList = warehouseListDto.stream().map(o -> {
                PurchaseOrderWarehouse purchaseOrderWarehouse = new PurchaseOrderWarehouse();
                purchaseOrderWarehouse.setId(idSequenceGenerator.generateId(PurchaseOrderWarehouse.class));
                purchaseOrderWarehouse.setOcPurchaseOrderId(dto.getPurchaseOrderId());
                purchaseOrderWarehouse.setSgWarehouseId(o.getId());
                purchaseOrderWarehouse.setSgWarehouseName(o.getName());
                purchaseOrderWarehouse.setSgWarehouseCode(o.getCode());
                purchaseOrderWarehouse.setWarehouseType(o.getWarehouseType());
                purchaseOrderWarehouse.setType("1");
                baseDaoInitialService.initialInsertBaseDaoSystemValue(purchaseOrderWarehouse);
                return purchaseOrderWarehouse;
            }).collect(Collectors.toList());
            orderWarehouseList.addAll(warehouseList);
        }

        List<OcCommonDTO> storeListDto = dto.getStoreList();
        if (CollUtil.isNotEmpty(storeListDto)) {
            List<PurchaseOrderWarehouse> storeList = storeListDto.stream().map(o -> {
                PurchaseOrderWarehouse purchaseOrderWarehouse = new PurchaseOrderWarehouse();
                purchaseOrderWarehouse.setId(idSequenceGenerator.generateId(PurchaseOrderWarehouse.class));
                purchaseOrderWarehouse.setOcPurchaseOrderId(dto.getPurchaseOrderId());
                purchaseOrderWarehouse.setSgWarehouseId(o.getId());
                purchaseOrderWarehouse.setSgWarehouseName(o.getName());
                purchaseOrderWarehouse.setSgWarehouseCode(o.getCode());
                purchaseOrderWarehouse.setType("2");
                purchaseOrderWarehouse.setWarehouseType(o.getWarehouseType());
                baseDaoInitialService.initialInsertBaseDaoSystemValue(purchaseOrderWarehouse);
                return purchaseOrderWarehouse;
            }).collect(Collectors.toList());
            orderWarehouseList.addAll(storeList);
        }
    }

    /**
     * Recomputes every stored allocation detail of the order from the request, matching request
     * entries by psSkuId. A SKU may appear only once in the request, because toMap throws
     * IllegalStateException on a duplicate key. Details without a request entry keep their
     * quantities except yetAllotQty, which is reset to 0.
     */
    private List<PurchaseOrderAllotDetail> getAllotDetailList(List<PurchaseOrderAllotDetailWarehouse> allotDetailWarehouseList, PurchaseOrderAllotDTO dto) {
        //查询分配明细
        List<PurchaseOrderAllotDetail> allotDetailList = purchaseOrderAllotDetailService.selectByPurchaseOrderId(dto.getPurchaseOrderId());
        AssertUtils.isTrue(CollUtil.isNotEmpty(allotDetailList), "订单暂无明细数据！");
        Map<Long, PurchaseOrderAllotDetailsDTO> detailsDTOMap = dto.getDetails().stream().collect(Collectors.
                toMap(PurchaseOrderAllotDetailsDTO::getPsSkuId, Function.identity()));
        // The NORMAL_IN_JT_WAREHOUSE config equal to "1" sets isAllow; only when it is off are
        // special-price SKUs looked up, and isAllow is also passed to getTypeByJT to classify each
        // store as normal "1" or defective "2".
        boolean isAllow = "1".equals(mdmAdapter.selectMdmSystemConfig("NORMAL_IN_JT_WAREHOUSE"));
        List<QueryInteriorSkuVO> skuVOList = Lists.newArrayList();
        if (!isAllow) {
            skuVOList = queryDegPro(dto);
        }
        // Special-price SKUs are keyed by pCode; since they were fetched with the request's SKU
        // codes as skuPCodeList, each detail finds its candidates under its own psSkuCode. When
        // isAllow is true the list and the map are empty.
        Map<String, List<QueryInteriorSkuVO>> pCodeMap = skuVOList.stream().collect(Collectors.groupingBy(QueryInteriorSkuVO::getPCode));

        allotDetailList.forEach(details -> {
            details.setYetAllotQty(0);
            Long psSkuId = details.getPsSkuId();
            String psSkuCode = details.getPsSkuCode();
            if (detailsDTOMap.containsKey(psSkuId)) {
                PurchaseOrderAllotDetailsDTO detailsDTO = detailsDTOMap.get(psSkuId);
                //已分配数量等于所有实体仓分配数量总和
                List<PurchaseOrderAllotStoreDTO> sgStoreList = detailsDTO.getSgStoreList();
                //正品已分配数量
                int norCount = 0;
                //次品已分配数量
                int degCount = 0;
                if (CollUtil.isNotEmpty(sgStoreList)) {
                    //实体仓分配的正品数量
                    norCount = sgStoreList.stream().filter(o -> "1".equals(o.getTypeByJT(isAllow))).mapToInt(PurchaseOrderAllotStoreDTO::getQty).sum();
                    //实体仓分配的次品数量等于中台特价仓数量
                    degCount = sgStoreList.stream().filter(o -> "2".equals(o.getTypeByJT(isAllow))).mapToInt(PurchaseOrderAllotStoreDTO::getQty).sum();
                    // Example: purchaseQty 10 with normal stores of 4 and 3 and a defective store
                    // of 2 gives norCount 7 and degCount 2; 9 ≤ 10 passes, the request must state
                    // norQty 7 and degQty 2, and notAllotQty becomes 10 − 7 − 2 = 1. With no store
                    // list both counts stay 0 and these checks are skipped, so the request's
                    // norQty and degQty are stored as sent.
                    AssertUtils.isFalse((norCount + degCount) > details.getPurchaseQty(), "规格编码[" + psSkuCode + "]分配数量不能大于采购数量！");
                    AssertUtils.isFalse(norCount != detailsDTO.getNorQty(),
                            "规格编码[" + psSkuCode + "]正品数量不等于分配数量！");
                    AssertUtils.isFalse(degCount != detailsDTO.getDegQty(),
                            "规格编码[" + psSkuCode + "]次品数量不等特价仓分配数量！");
                }
                details.setNorQty(detailsDTO.getNorQty());
                details.setDegQty(detailsDTO.getDegQty());
                details.setYetAllotQty(norCount);
                details.setDegYetAllotQty(degCount);
                details.setNotAllotQty(details.getPurchaseQty() - details.getYetAllotQty() - details.getDegYetAllotQty());
                if (CollUtil.isNotEmpty(sgStoreList)) {
                    //过滤分配数量为空或为0的数据
                    sgStoreList = sgStoreList.stream().filter(o -> o.getQty() != null && o.getQty() > 0).collect(Collectors.toList());
                    sgStoreList.forEach(o -> {
                        allotDetailWarehouseList.add(suppDetailWarehouse(dto.getPurchaseOrderId(), o, details, pCodeMap.get(psSkuCode), isAllow));
                    });
                }
            }
        });
        return allotDetailList;
    }

    /**
     * Looks for any request store whose raw type, not getTypeByJT, is "2", stopping at the first
     * hit. Only then are SKUs fetched with the request's SKU codes as parent codes, and an empty
     * result fails with the no-special-price message; otherwise an empty list is returned and no
     * product call is made.
     */
    private List<QueryInteriorSkuVO> queryDegPro(PurchaseOrderAllotDTO dto) {
        boolean isDeg = false;
        for (PurchaseOrderAllotDetailsDTO detail : dto.getDetails()) {
            isDeg = detail.getSgStoreList().stream().anyMatch(p -> "2".equals(p.getType()));
            if (isDeg) {
                break;
            }
        }
        List<QueryInteriorSkuVO> skuVOList = Lists.newArrayList();
        //分配明细分配到特价仓--需传入校验
        if (isDeg) {
            InteriorSkuDTO skuDTO = new InteriorSkuDTO();
            skuDTO.setSkuPCodeList(dto.getDetails().stream().map(PurchaseOrderAllotDetailsDTO::getPsSkuCode).collect(Collectors.toList()));
            skuVOList = psAdapter.selectSkuList(skuDTO);
            AssertUtils.isTrue(CollUtil.isNotEmpty(skuVOList), "当前商品明细不存在对应的特价/特采特价商品，不允许分配到特价仓！");
        }
        return skuVOList;
    }

    /**
     * Builds one detail-warehouse row linking store, quantity and allocation detail; the orig SKU
     * fields always hold the detail's SKU. For type "2" the SKU fields are replaced by the first
     * candidate whose product type is 2 or 5 and skuType records that type; no candidate, or none
     * of those types, throws. For other types psSku equals the orig SKU and skuType stays unset.
     */
    private PurchaseOrderAllotDetailWarehouse suppDetailWarehouse(Long purchaseId, PurchaseOrderAllotStoreDTO storeDTO,
                                                                  PurchaseOrderAllotDetail details, List<QueryInteriorSkuVO> skuVOList, boolean isAllow) {
        //分配仓信息实体仓
        String type = storeDTO.getTypeByJT(isAllow);
        PurchaseOrderAllotDetailWarehouse detailStore = new PurchaseOrderAllotDetailWarehouse();
        detailStore.setId(idSequenceGenerator.generateId(PurchaseOrderAllotDetailWarehouse.class));
        baseDaoInitialService.initialInsertBaseDaoSystemValue(detailStore);
        detailStore.setOcPurchaseOrderId(purchaseId);
        detailStore.setOcAllotDetailId(details.getId());
        detailStore.setSgStoreId(storeDTO.getSgStoreId());
        detailStore.setSgStoreCode(storeDTO.getSgStoreCode());
        detailStore.setSgStoreName(storeDTO.getSgStoreName());
        detailStore.setQty(storeDTO.getQty());
        detailStore.setOrigSkuId(details.getPsSkuId());
        detailStore.setOrigSkuCode(details.getPsSkuCode());
        detailStore.setOrigSkuName(details.getPsSkuName());
        detailStore.setPsSkuId(details.getPsSkuId());
        detailStore.setPsSkuCode(details.getPsSkuCode());
        detailStore.setPsSkuName(details.getPsSkuName());
        //类型2--特价仓跟商品中心的类型是2或 5
        if ("2".equals(type)) {
            AssertUtils.isTrue(CollUtil.isNotEmpty(skuVOList), "[" + details.getPsSkuCode() + "]下不存在特价/特采特价商品，不能分配到特价仓！");
            List<QueryInteriorSkuVO> voList = skuVOList.stream().filter(o -> ((2 == o.getType()) || (5 == o.getType()))).collect(Collectors.toList());
            AssertUtils.isTrue(CollUtil.isNotEmpty(voList), "[" + details.getPsSkuCode() + "]下不存在对应的特价/特采特价商品，不能分配到特价仓！");
            detailStore.setPsSkuId(voList.get(0).getSkuId());
            detailStore.setPsSkuCode(voList.get(0).getSkuCode());
            detailStore.setPsSkuName(voList.get(0).getSkuName());
            detailStore.setSkuType("" + voList.get(0).getType());
        }
        return detailStore;
    }

    public void exportPurchaseOrder(PurchaseOrderQueryDTO dto, HttpServletResponse response) {
        Assert.isTrue(ObjectUtil.isNotNull(dto.getId()), "采购订单id不能为空");
        //查询采购单信息
        PurchaseOrder purchaseOrder = purchaseOrderService.getById(dto.getId());
        Assert.isTrue(ObjectUtil.isNotNull(purchaseOrder), "采购订单不存在");
        // Header values for the template; channel and currency are shown as dictionary labels
        // looked up under purchaseOrderChannel and currencyType.
        Map<String, Object> map = new HashMap<>();
        //采购单基本信息
        map.put("orderCode", purchaseOrder.getOrderCode());
        map.put("supplierName", purchaseOrder.getSupplierName());
        map.put("channel", mdmAdapter.selectDictValue(purchaseOrder.getChannel(), "purchaseOrderChannel"));
        map.put("currency", mdmAdapter.selectDictValue(purchaseOrder.getCurrency(), "currencyType"));
        map.put("remark", purchaseOrder.getRemark());

        //合并商品、赠品
        List<GoodsExportDTO> exportDTOList = new ArrayList<>();
        //商品
        List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.selectByPurchaseOrderId(dto.getId());
        List<GoodsExportDTO> goodsExportDTOList = BeanConvertUtil.convertList(goodsList, GoodsExportDTO.class);
        if (CollUtil.isNotEmpty(goodsExportDTOList)) {
            // Goods and gifts are merged into one list, goods first, flagged 否 or 是; gifts always
            // show a discount of 0.
            goodsExportDTOList.forEach(export -> {
                export.setIsGift("否");
                export.setPsCounterPrice(BigDecimalUtils.getValue(export.getPsCounterPrice()));
                export.setPurchasePrice(BigDecimalUtils.getValue(export.getPurchasePrice()));
                export.setTotalMoney(BigDecimalUtils.getValue(export.getTotalMoney()));
                export.setDiscount(BigDecimalUtils.getValue(export.getDiscount()));
                export.setCounterTotalMoney(BigDecimalUtils.getValue(export.getCounterTotalMoney()));
            });
            exportDTOList.addAll(goodsExportDTOList);
        }
        //赠品
        List<PurchaseOrderGift> giftList = purchaseOrderGiftService.selectByPurchaseOrderId(dto.getId());
        List<GoodsExportDTO> giftExportList = BeanConvertUtil.convertList(giftList, GoodsExportDTO.class);
        if (CollUtil.isNotEmpty(giftExportList)) {
            giftExportList.forEach(export -> {
                export.setIsGift("是");
                export.setPsCounterPrice(BigDecimalUtils.getValue(export.getPsCounterPrice()));
                export.setPurchasePrice(BigDecimalUtils.getValue(export.getPurchasePrice()));
                export.setTotalMoney(BigDecimalUtils.getValue(export.getTotalMoney()));
                export.setCounterTotalMoney(BigDecimalUtils.getValue(export.getCounterTotalMoney()));
                export.setDiscount(new BigDecimal(0));
            });
            exportDTOList.addAll(giftExportList);
        }

        //sku信息集合
        List<Map<String, String>> goodsMap = new ArrayList<>();
        if (CollUtil.isNotEmpty(exportDTOList)) {
            // Each row becomes a string map for the template; classify is translated through the
            // commonProductType dictionary with one master-data call per row, and numbers go
            // through String.valueOf, so a null value appears as the text null.
            for (GoodsExportDTO goods : exportDTOList) {
                //单个商品信息
                Map<String, String> goodMap = new HashMap<>();
                goodMap.put("psBrandName", goods.getPsBrandName());
                goodMap.put("psSkuCode", goods.getPsSkuCode());
                goodMap.put("psSkuName", goods.getPsSkuName());
                goodMap.put("isGift", goods.getIsGift());
                goodMap.put("psSpuClassify", mdmAdapter.selectDictValue(goods.getPsSpuClassify(), "commonProductType"));
                goodMap.put("psSkuThirdCode", goods.getPsSkuThirdCode());
                goodMap.put("psCounterPrice", String.valueOf(goods.getPsCounterPrice()));
                goodMap.put("discount", String.valueOf(goods.getDiscount()));
                goodMap.put("purchasePrice", String.valueOf(goods.getPurchasePrice()));
                goodMap.put("purchaseQty", String.valueOf(goods.getPurchaseQty()));
                goodMap.put("totalMoney", String.valueOf(goods.getTotalMoney()));
                goodMap.put("counterTotalMoney", String.valueOf(goods.getCounterTotalMoney()));
                //商品集合
                goodsMap.add(goodMap);
            }
        }
        map.put("goodsMap", goodsMap);

        // The template is first downloaded to a new file in the upload directory named Sheet- plus
        // the time to the millisecond, then filled by easypoi from the map and streamed to the
        // response as 采购订单_ plus the order code. Any failure is only logged by message and not
        // rethrown, so the caller returns normally.
        try {
            //配置模板路径
            String filePath = ocConfig.getUploadDir() + "Sheet-" + cn.hutool.core.date.DateUtil.format(new Date(), "yyyyMMddHHmmssSSS") + ".xlsx";
            String sourceFileName = ocConfig.getPurchaseOrderTemplateFile();

            //下载模板
            fileUploadUtil.downLoadFile(sourceFileName, filePath);
            //配置模板信息
            TemplateExportParams params = new TemplateExportParams(filePath);
            Workbook workbook = ExcelExportUtil.exportExcel(params, map);
            //导出模板
            ExcelUtil.downLoadExcel("采购订单_" + purchaseOrder.getOrderCode() + ".xlsx", response, workbook);
        } catch (Exception e) {
            log.error("生成Excel表格出错{}", e.getMessage());
        }
    }

    /**
     * sku弹窗
     *
     * @param queryDTO
     * @return
     */
    public ApiResponse<Page<QueryInteriorSkuVO>> queryOrderSkuByPage(SpuQueryOrderDTO queryDTO) {
        if (log.isDebugEnabled()) {
            log.debug("采购订单商品弹窗入参:{}", JSON.toJSONString(queryDTO));
        }
        ApiResponse<Page<QueryInteriorSkuVO>> response = psAdapter.selectOrderSkuPage(queryDTO);
        // A failed or empty page from the product service is returned as is, skipping the price
        // lookup and the unit rewrite.
        if (!response.isSuccess() || CollectionUtils.isEmpty(response.getContent().getRecords())) {
            return response;
        }
        //根据skuCode查询最近一次采购订单商品采购单价
        List<String> skuCodeList = response.getContent().getRecords().stream().map(QueryInteriorSkuVO::getSkuCode).collect(Collectors.toList());
        // Prices come from confirmed orders only. Per SKU code the rows are sorted by confirmTime
        // ascending and the last one is kept, so prices 9.80 then 10.20 give 10.20. Every record
        // on the page is then set from the map, which gives null for a SKU with no confirmed
        // history.
        List<OcPurchaseGoodsPriceVO> priceVOList = purchaseOrderGoodsService.selectPurchasePrice(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue(), skuCodeList);
        if (CollectionUtils.isNotEmpty(priceVOList)) {
            HashMap<String, BigDecimal> hashMap = Maps.newHashMap();
            Map<String, List<OcPurchaseGoodsPriceVO>> voMap = priceVOList.stream().collect(Collectors.groupingBy(OcPurchaseGoodsPriceVO::getPsSkuCode));
            for (Map.Entry<String, List<OcPurchaseGoodsPriceVO>> entry : voMap.entrySet()) {
                List<OcPurchaseGoodsPriceVO> voList = entry.getValue().stream().sorted(Comparator.comparing(OcPurchaseGoodsPriceVO::getConfirmTime)).collect(Collectors.toList());
                OcPurchaseGoodsPriceVO priceVO = voList.get(voList.size() - 1);
                hashMap.put(entry.getKey(), priceVO.getPurchasePrice());
            }
            if (MapUtils.isNotEmpty(hashMap)) {
                response.getContent().getRecords().forEach(o -> o.setPurchasePrice(hashMap.get(o.getSkuCode())));
            }
        }
        //设置计量单位：将packName中的数字去除变为计量单位
        response.getContent().getRecords().forEach(o -> o.setSpuUnitName(o.getPackingName().replaceAll("\\d", "")));
        // The unit name written just above is the packing name with every digit removed, so 12瓶
        // becomes 瓶 and 6x2盒 becomes x盒.
        return response;
    }

    /**
     * 采购单手工完成
     *
     * @param finishDTO
     * @return
     */
    public ApiResponse<Void> finishPurchaseOrder(OcPurchaseFinishDTO finishDTO) {
        // Every problem is reported as a failed ApiResponse instead of an exception; unexpected
        // exceptions inside the try are logged and returned as 系统异常 with their message.
        if (finishDTO == null || finishDTO.getId() == null) {
            return ApiResponse.failed("入参不能为空！");
        }
        if (log.isDebugEnabled()) {
            log.debug("采购订单完成按钮入参:{}", JSON.toJSONString(finishDTO));
        }
        try {
            //查询采购订单信息
            PurchaseOrder purchaseOrder = purchaseOrderService.getById(finishDTO.getId());
            if (purchaseOrder == null) {
                return ApiResponse.failed("当前记录已不存在，请刷新页面！");
            }
            // Allowed only for an order that is not yet completed and already checked.
            if (!(OcPurchaseOrderEnum.StatusEnum.STATUS_NO.getValue().equals(purchaseOrder.getStatus())
                    && OcPurchaseOrderEnum.CheckStatusEnum.CHECK_STATUS_YES.getValue().equals(purchaseOrder.getCheckStatus()))) {
                return ApiResponse.failed("订单状态为'未完成'且审核状态为'已审核'时，才允许次操作！");
            }
            // Nothing changes unless a close reason is given; without one the method still returns
            // success.
            if (StringUtils.isNotEmpty(finishDTO.getCloseReason())) {
                String cancelStorage = "";
                //订单变更信息
                PurchaseOrder updateOrder = new PurchaseOrder();
                //订单是否通知入库、通知单是否全部未入库，即：订单是否存在入库数量
                if (OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_YES.getValue().equals(purchaseOrder.getWarehousingNoticeStatus())) {
                    //调用仓库中心接口
                    SgStoreBillBaseDto baseDto = new SgStoreBillBaseDto();
                    // When notices were issued, the warehouse side is asked for the order's
                    // in-notice details. Any partly received notice blocks finishing. If every
                    // notice is still pending, they are voided with receipts cleared and the
                    // notice status is set back to not notified; other mixes, or an empty result,
                    // fall through and finish without voiding.
                    baseDto.setSourceBillId(purchaseOrder.getId());
                    baseDto.setSourceBillNo(purchaseOrder.getOrderCode());
                    baseDto.setSourceBillType(SourceBillTypeEnum.PURCHASE.getCode());
                    ApiResponse<List<SgBStoInNoticesDetailVo>> apiResponse = sgInAdapter.queryInNoticeBySourceBill(baseDto);
                    if (!apiResponse.isSuccess()) {
                        return ApiResponse.failed("查询入库通知单返回失败！" + apiResponse.getDesc());
                    }
                    List<SgBStoInNoticesDetailVo> detailVos = apiResponse.getContent();
                    if (CollectionUtils.isNotEmpty(detailVos) && detailVos.stream()
                            .anyMatch(o -> InEnum.InNoticeStatusEnum.BILL_STATUS_IN_PART.getCode() == o.getBillStatus().intValue())) {
                        return ApiResponse.failed("存在部分入库的通知单，不允许手工完成！");
                    }
                    //生成过入库通知，但是入库数量=0的，则允许手工完成
                    if (CollectionUtils.isNotEmpty(detailVos) && detailVos.stream()
                            .allMatch(o -> InEnum.InNoticeStatusEnum.BILL_STATUS_IN_PENDING.getCode() == o.getBillStatus().intValue())) {
                        SgBPhyInNoticesBillVoidDto sgBPhyInNoticesBillVoidDto = new SgBPhyInNoticesBillVoidDto();
                        sgBPhyInNoticesBillVoidDto.setSourceBillId(purchaseOrder.getId());
                        sgBPhyInNoticesBillVoidDto.setSourceBillNo(purchaseOrder.getOrderCode());
                        sgBPhyInNoticesBillVoidDto.setSourceBillType(SourceBillTypeEnum.PURCHASE.getCode());
                        sgBPhyInNoticesBillVoidDto.setIsCleanReceive(true);
                        sgBPhyInNoticesBillVoidDto.setServiceNode(ServiceNodeEnum.PUR_IN_CANCEL.getCode());
                        ApiResponse<SgInBillVo> response = sgInAdapter.cleanInBill(sgBPhyInNoticesBillVoidDto);
                        if (!response.isSuccess()) {
                            return ApiResponse.failed(response.getDesc() + " 不允许手工完成订单！");
                        }
                        cancelStorage = "（取消入库通知）";
                        updateOrder.setWarehousingNoticeStatus(OcPurchaseOrderEnum.WarehousingNoticeStatusEnum.WAREHOUSING_NOTICE_STATUS_NO.getValue());
                    }
                }

                // The user is read straight from the gateway service and the finisher name uses
                // getFullName, where the other methods use getName; a missing user ends in the
                // catch block as a failed response.
                LoginUserInfo userInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
                updateOrder.setId(finishDTO.getId());
                updateOrder.setStatus(OcPurchaseOrderEnum.StatusEnum.STATUS_YES.getValue());
                updateOrder.setCloseReason(finishDTO.getCloseReason());
                updateOrder.setFinishUserId(userInfo.getUserId());
                updateOrder.setFinishUserName(userInfo.getFullName());
                updateOrder.setFinishTime(new Date());
                // updateOrder carries only id, status, close reason, finisher, time and, after
                // voiding, the notice status.
                purchaseOrderService.updateById(updateOrder);

                //日志
                SaveLogDTO dto = new SaveLogDTO();
                dto.setIdName(String.valueOf(finishDTO.getId()));
                dto.setBizType("7");
                // The log text gains the 取消入库通知 suffix only when notices were voided.
                dto.setValue("手工完成" + cancelStorage);
                orderLogApi.saveLog(dto);
            }
        } catch (Exception e) {
            log.error("采购订单完成按钮异常:{}", AssertUtils.getExceptionMsg(e));
            return ApiResponse.failed("系统异常！" + e.getMessage());
        }
        return ApiResponse.success();
    }

    /**
     * 根据采购单编码，批量查询采购单信息
     *
     * @param dto
     * @return
     */
    public List<PurchaseOrderVO> queryPurchaseOrderListByCode(PurchaseOrderQueryDTO dto) {
        Assert.isTrue(CollectionUtils.isNotEmpty(dto.getOrderCodeList()), "采购订单编号不能为空");
        List<PurchaseOrder> list = purchaseOrderService.queryPurchaseOrderListByCode(dto.getOrderCodeList());
        List<PurchaseOrderVO> result = BeanUtil.copyToList(list, PurchaseOrderVO.class);
        if (CollectionUtils.isNotEmpty(result)) {
            // For the orders found, non-deleted goods and gift rows are loaded in two queries and
            // grouped by order id; orders with no rows end up with empty brand strings.
            List<Long> purchaseIds = list.stream().map(BaseDo::getId).collect(Collectors.toList());
            //查询商品明细
            LambdaQueryWrapper<PurchaseOrderGoods> goodsQueryWrapper = Wrappers.lambdaQuery();
            goodsQueryWrapper.in(PurchaseOrderGoods::getOcPurchaseOrderId, purchaseIds);
            goodsQueryWrapper.eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
            List<PurchaseOrderGoods> goodsList = purchaseOrderGoodsService.list(goodsQueryWrapper);
            //查询赠品明细
            LambdaQueryWrapper<PurchaseOrderGift> giftQueryWrapper = Wrappers.lambdaQuery();
            giftQueryWrapper.in(PurchaseOrderGift::getOcPurchaseOrderId, purchaseIds);
            giftQueryWrapper.eq(BaseDo::getIsDelete, YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode());
            List<PurchaseOrderGift> giftList = purchaseOrderGiftService.list(giftQueryWrapper);
            Map<Long, List<PurchaseOrderGoods>> goodsMap = new HashMap<>();
            Map<Long, List<PurchaseOrderGift>> giftMap = new HashMap<>();
            if (CollectionUtils.isNotEmpty(goodsList)) {
                goodsMap = goodsList.stream().collect(Collectors.groupingBy(PurchaseOrderGoods::getOcPurchaseOrderId));
            }
            if (CollectionUtils.isNotEmpty(giftList)) {
                giftMap = giftList.stream().collect(Collectors.groupingBy(PurchaseOrderGift::getOcPurchaseOrderId));
            }
            for (PurchaseOrderVO item : result) {
                List<PurchaseOrderGoods> goods = goodsMap.get(item.getId());
                List<PurchaseOrderGift> gifts = giftMap.get(item.getId());
                // Brand ids, codes and names are appended through StringUtil.appendStr, goods
                // before gifts, and duplicates are removed afterwards by
                // StringUtil.removeDuplicates; a line with no brand id contributes an empty string
                // to the id list.
                StringBuilder psBrandIds = new StringBuilder();
                StringBuilder psBrandCodes = new StringBuilder();
                StringBuilder psBrandNames = new StringBuilder();
                if (CollectionUtils.isNotEmpty(goods)) {
                    goods.forEach(goodItem -> {
                        StringUtil.appendStr(psBrandIds, null != goodItem.getPsBrandId() ? String.valueOf(goodItem.getPsBrandId()) : "");
                        StringUtil.appendStr(psBrandCodes, goodItem.getPsBrandCode());
                        StringUtil.appendStr(psBrandNames, goodItem.getPsBrandName());
                    });
                }
                if (CollectionUtils.isNotEmpty(gifts)) {
                    gifts.forEach(giftItem -> {
                        StringUtil.appendStr(psBrandIds, null != giftItem.getPsBrandId() ? String.valueOf(giftItem.getPsBrandId()) : "");
                        StringUtil.appendStr(psBrandCodes, giftItem.getPsBrandCode());
                        StringUtil.appendStr(psBrandNames, giftItem.getPsBrandName());
                    });
                }

                item.setPsBrandIds(StringUtil.removeDuplicates(psBrandIds.toString()));
                item.setPsBrandCodes(StringUtil.removeDuplicates(psBrandCodes.toString()));
                item.setPsBrandNameList(StringUtil.removeDuplicates(psBrandNames.toString()));
            }
        }
        return result;
    }

}
