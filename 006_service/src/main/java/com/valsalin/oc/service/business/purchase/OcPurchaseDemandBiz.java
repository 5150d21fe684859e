/*
 * Handles the lifecycle of purchase demands: saving with validation, reading details,
 * soft-deleting demands and their lines, confirming, cancelling audits, paging, exporting, and
 * starting or stopping an OA approval flow. There are two kinds of demand, picked by isSpecial.
 * Ordinary demands move through a confirm status. Special demands move through a check status and
 * also carry cost prices, per-warehouse stock snapshot rows and an OA flow. saveDemand validates
 * its input, builds entity lines through covertSaveGoods and persists them. On a special submit it
 * then turns the lines into display DTOs with covertPurchaseDemandGoods, which createOaFlow
 * renders into an Excel file and an OA form. Apart from the injected services, the only state the
 * methods share is the constant COLUMN_LIST.
 */
package com.valsalin.oc.service.business.purchase;

import cn.afterturn.easypoi.excel.ExcelExportUtil;
import cn.afterturn.easypoi.excel.entity.ExportParams;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.extra.pinyin.PinyinUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.model.ExcelHeadData;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.causedept.CauseDeptVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.model.dto.causedept.CauseDeptDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.dao.repository.OcChannelWarehouseService;
import com.valsalin.oc.dao.repository.OcPurchaseDemandGoodsService;
import com.valsalin.oc.dao.repository.OcPurchaseDemandService;
import com.valsalin.oc.dao.repository.purchase.OcPurchaseDemandGoodsStockService;
import com.valsalin.oc.dao.repository.purchase.PurchasePeriodsService;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;
import com.valsalin.oc.model.dto.purchase.AffirmDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandExportDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDetailDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsQueryDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsStockDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandSpecialExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandDetails;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandGoods;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandIdDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandIdListDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandQueryDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandTableKey;
import com.valsalin.oc.model.entity.OcChannelWarehouse;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoods;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemandGoodsStock;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.oa.OaAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.adapter.sg.SgStorageQueryAdapter;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.config.TemplateConfig;
import com.valsalin.oc.service.enums.WhetherEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.oc.service.enums.purchase.DemandCheckStatusEnums;
import com.valsalin.oc.service.enums.purchase.DemandConfirmStatusEnums;
import com.valsalin.oc.service.enums.purchase.DemandTypeEnums;
import com.valsalin.oc.service.enums.purchase.PeriodsEnableStatusEnum;
import com.valsalin.oc.service.enums.supplier.IsDeleteEnum;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.CamelTransformUnderlineUtils;
import com.valsalin.oc.service.util.FileUploadUtil;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.sg.basic.api.model.vo.storage.SgBStorageQueryVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportVo;
import com.valsalin.sg.basic.model.dto.storage.SgStorageOcQueryDto;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;

import java.io.FileOutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.poi.ss.usermodel.Workbook;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 采购需求业务类
 **/
@Service
public class OcPurchaseDemandBiz {

    private static final Logger log = LoggerFactory.getLogger(OcPurchaseDemandBiz.class);

    @Autowired
    private OcPurchaseDemandService ocPurchaseDemandService;
    @Autowired
    private PurchasePeriodsService purchasePeriodsService;
    @Autowired
    private PsAdapter psAdapter;
    @Autowired
    private OcPurchaseDemandGoodsService ocPurchaseDemandGoodsService;
    @Autowired
    private IdSequenceGenerator idSequence;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OcConfig ocConfig;
    @Autowired
    private FileUploadUtil fileUploadUtil;
    @Autowired
    private OaAdapter oaAdapter;
    @Autowired
    private TemplateConfig OaTemplateConfig;
    @Autowired
    private OrderLogApi orderLogApi;
    @Autowired
    private SgStorageQueryAdapter sgStorageQueryAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private ScAdapter scAdapter;
    @Autowired
    private DictRedisRepository dictRedisRepository;
    @Autowired
    private SgOutAdapter sgOutAdapter;
    /**
     * Holds the channel-to-warehouse configuration. Its sgWarehouseId is a comma-separated list of
     * warehouse ids, and it is required both when saving a special demand and when showing the
     * lines of an ordinary one.
     */
    @Autowired
    private OcChannelWarehouseService ocChannelWarehouseService;
    /**
     * Stores the per-line, per-warehouse stock snapshot rows. saveDemand builds them for special
     * demands, and covertPurchaseDemandGoods reads them back by demand id.
     */
    @Autowired
    private OcPurchaseDemandGoodsStockService ocPurchaseDemandGoodsStockService;

    @Autowired
    private SgBasicAdapter sgBasicAdapter;
    /**
     * Names the query fields passed to ParameterColumnHandler.convertParameter before every page,
     * export and count query, so all three query paths treat these columns the same way.
     */
    private static final List<String> COLUMN_LIST = new ArrayList<String>() {
        {
            add("psBarCode");
            add("skuName");
            add("skuCode");
            add("wmsThirdPlatformCode");
            add("skuThirdCode");
            add("submitUser");
        }
    };

    /**
     * 保存采购需求
     */
    public Long saveDemand(ApiRequest<OcPurchaseDemandDTO> apiRequest) {
        // The result is the demand id. The steps run in this order: validate the period, the
        // special-only fields, uniqueness, the channel warehouse, the skus and the department;
        // load or create the header; settle its status; build the lines; persist; on a special
        // submit, start OA and save again; finally write the operation log.
        OcPurchaseDemandDTO purchaseDemandDTO = apiRequest.getJsonData();
        // 校验入参
        PurchasePeriods purchasePeriods = purchasePeriodsService.getById(purchaseDemandDTO.getOcPurchasePeriodsId());
        // The period must exist, must not be deleted and must be enabled. In this code
        // IsDeleteEnum.DISABLE is the "not deleted" value, because the delete paths set ENABLE.
        // Any failed Spring Assert throws IllegalArgumentException carrying the message.
        Assert.isTrue(purchasePeriods != null, "采购需求期数不存在");
        Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(purchasePeriods.getIsDelete()), "采购需求期数不存在");
        Assert.isTrue(purchasePeriods.getEnableStatus().equals(PeriodsEnableStatusEnum.ENABLE.getCode()), "采购需求期数不在启用状态,无法执行此操作");


        // A special demand needs a demand type, a settlement type and a predicted payment time,
        // and every sku line needs a cost price. The sku list is streamed here and again further
        // down without a null check, so callers must always send a list, even an empty one.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
            Assert.isTrue(StrUtil.isNotBlank(purchaseDemandDTO.getDemandType()), "需求类型不能为空");
            Assert.isTrue(StrUtil.isNotBlank(purchaseDemandDTO.getSupplierSettlementType()), "供应商结算方式不能为空");
            Assert.notNull(purchaseDemandDTO.getPredictPaymentTime(), "预计付款时间不能为空");
            List<OcPurchaseDemandGoodsDTO> dtos = purchaseDemandDTO.getSkuList().stream().filter(item -> item.getCostPrice() == null).collect(Collectors.toList());
            Assert.isTrue(CollUtil.isEmpty(dtos), "采购成本价不能为空");
        }
        // Only a submit requires at least one line. A plain save may carry an empty sku list and
        // still create the header.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit())) {
            Assert.isTrue(CollUtil.isNotEmpty(purchaseDemandDTO.getSkuList()), "需求明细至少一条");

        }
        // 校验是否重复保存
        OcPurchaseDemand demand = ocPurchaseDemandService.getOne(new QueryWrapper<OcPurchaseDemand>().lambda()
                .ne(purchaseDemandDTO.getId() != null, OcPurchaseDemand::getId, purchaseDemandDTO.getId())
                .eq(OcPurchaseDemand::getOcPurchasePeriodsId, purchaseDemandDTO.getOcPurchasePeriodsId())
                .eq(OcPurchaseDemand::getMdmDeptId, purchaseDemandDTO.getMdmDeptId())
                .eq(OcPurchaseDemand::getIsSpecial, purchaseDemandDTO.getIsSpecial())
                .eq(OcPurchaseDemand::getIsDelete, false), false);
        // At most one non-deleted demand may exist per period, department and isSpecial value.
        // When editing, the query leaves out the demand's own id, so saving it again does not
        // count as a duplicate. getOne with false returns the first match rather than throwing
        // when there are several.
        Assert.isNull(demand, "同一期数同一部门只能建一个采购需求");

        // 获取渠道实体仓
        OcChannelWarehouse channelWarehouse = null;
        // Only special demands look up the channel warehouse. The warehouse ids it holds drive the
        // stock and sales-report queries in covertSaveGoods, so a missing configuration stops the
        // save here.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
            channelWarehouse = ocChannelWarehouseService.getOne(new QueryWrapper<OcChannelWarehouse>().lambda()
                    .eq(OcChannelWarehouse::getChannel, purchasePeriods.getChannel()), false);
            Assert.notNull(channelWarehouse, "请先新增渠道实体仓配置");
        }

        // 校验skuid
        List<QueryInteriorSkuVO> interiorSkuVOList = CollUtil.newArrayList();
        // Every requested sku id must come back from the product adapter, which is asked for the
        // period's brand with cost prices. Example: requested ids [1,2,3] and returned ids [1,3]
        // give reduceSkuIds [2], and the assertion message starts with "[2]". The returned list is
        // reused later to fill the snapshot fields of new lines.
        if (CollUtil.isNotEmpty(purchaseDemandDTO.getSkuList())) {
            List<Long> skuIds = purchaseDemandDTO.getSkuList().stream().map(OcPurchaseDemandGoodsDTO::getPsSkuId).collect(Collectors.toList());
            InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
            interiorSkuDTO.setSceneCode("005");
            interiorSkuDTO.setSkuIdList(skuIds);
            interiorSkuDTO.setBrandId(purchasePeriods.getPsBrandId());
            interiorSkuDTO.setIsCostPrice(Boolean.TRUE);
            interiorSkuVOList = psAdapter.selectSkuList(interiorSkuDTO);
            List<Long> skuIdLists = interiorSkuVOList.stream().map(QueryInteriorSkuVO::getSkuId).collect(Collectors.toList());
            List<Long> reduceSkuIds = skuIds.stream().filter(item -> !skuIdLists.contains(item)).collect(Collectors.toList());
            Assert.isTrue(CollUtil.isEmpty(reduceSkuIds), reduceSkuIds + " sku不存在");
        }
        // 校验部门
        CauseDeptDTO causeDeptDTO = new CauseDeptDTO();
        causeDeptDTO.setId(purchaseDemandDTO.getMdmDeptId());
        // The department must resolve, because its name is copied onto the header further down.
        CauseDeptVO orgDepartment = orgAdapter.selectOrgDepartment(causeDeptDTO);
        Assert.notNull(orgDepartment, "部门不存在");

        OcPurchaseDemand ocPurchaseDemand = new OcPurchaseDemand();
        // Both statuses hold the values stored before this edit, or "" for a new demand. Later
        // steps use them to decide whether the header's core fields and the lines are frozen.
        String confirmStatus = "";
        String checkStatus = "";
        if (purchaseDemandDTO.getId() != null) {
            ocPurchaseDemand = ocPurchaseDemandService.getById(purchaseDemandDTO.getId());
            Assert.isTrue(ocPurchaseDemand != null, "采购需求不存在");
            Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(ocPurchaseDemand.getIsDelete()), "采购需求不存在");
            confirmStatus = ocPurchaseDemand.getConfirmStatus();
            checkStatus = ocPurchaseDemand.getCheckStatus();
            // The period of an existing demand can change only while it has no non-deleted lines.
            if (!purchaseDemandDTO.getOcPurchasePeriodsId().equals(ocPurchaseDemand.getOcPurchasePeriodsId())) {
                int count = (int) ocPurchaseDemandGoodsService.count(new QueryWrapper<OcPurchaseDemandGoods>().lambda()
                        .eq(OcPurchaseDemandGoods::getOcPurchaseDemandId, purchaseDemandDTO.getId())
                        .eq(OcPurchaseDemandGoods::getIsDelete, false));
                Assert.isTrue(count == 0, "已有需求明细记录时，采购期数不可编辑");
            }
            // A special submit is allowed only from UNCHECKED or REVIEW_REJECTED, and an ordinary
            // submit only from UN_CONFIRM. A plain save skips both checks.
            if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial()) && WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit())) {
                Assert.isTrue(DemandCheckStatusEnums.UNCHECKED.getCode().equals(ocPurchaseDemand.getCheckStatus()) || DemandCheckStatusEnums.REVIEW_REJECTED.getCode().equals(ocPurchaseDemand.getCheckStatus()), "“审核状态”为“未审核”或“审核驳回”状态时才可执行此操作");
                ocPurchaseDemand.setDemandType(purchaseDemandDTO.getDemandType());
            } else if (WhetherEnum.NO.getCode().equals(purchaseDemandDTO.getIsSpecial()) && WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit())) {
                Assert.isTrue(DemandConfirmStatusEnums.UN_CONFIRM.getCode().equals(ocPurchaseDemand.getConfirmStatus()), "确认状态为未确认状态时才可执行此操作");
            }
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
        } else {
            // isSpecial is written only when the header is created, so saving an existing demand
            // never changes its kind. The code prefix also follows the flag through getDemandCode.
            ocPurchaseDemand.setId(idSequence.generateId(OcPurchaseDemand.class));
            ocPurchaseDemand.setCode(getDemandCode(purchaseDemandDTO.getIsSpecial()));
            ocPurchaseDemand.setIsSpecial(purchaseDemandDTO.getIsSpecial());
            baseDaoInitialService.initialInsertBaseDaoSystemValue(ocPurchaseDemand);
        }
        // A special demand gets UNCHECKED only if its check status is blank, and its demand type
        // is always overwritten. An ordinary demand's confirm status is recomputed only while it
        // is blank or UN_CONFIRM: a submit gives CONFIRM and a plain save gives UN_CONFIRM. An
        // already confirmed demand keeps its status.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
            if (StrUtil.isBlank(ocPurchaseDemand.getCheckStatus())) {
                ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.UNCHECKED.getCode());
            }
            ocPurchaseDemand.setDemandType(purchaseDemandDTO.getDemandType());
        } else {
            if (StrUtil.isBlank(ocPurchaseDemand.getConfirmStatus()) || DemandConfirmStatusEnums.UN_CONFIRM.getCode().equals(ocPurchaseDemand.getConfirmStatus())) {
                ocPurchaseDemand.setConfirmStatus(WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit()) ? DemandConfirmStatusEnums.CONFIRM.getCode() : DemandConfirmStatusEnums.UN_CONFIRM.getCode());
            }
        }

        // The check uses the statuses from before this call. A demand that was already CONFIRM or
        // CHECKED keeps its period, department, dates and settlement type, and only the remark
        // changes. A new demand has "" for both, so every field is set.
        if (!DemandConfirmStatusEnums.CONFIRM.getCode().equals(confirmStatus) && !DemandCheckStatusEnums.CHECKED.getCode().equals(checkStatus)) {
            ocPurchaseDemand.setOcPurchasePeriodsId(purchaseDemandDTO.getOcPurchasePeriodsId());
            ocPurchaseDemand.setMdmDeptId(purchaseDemandDTO.getMdmDeptId());
            ocPurchaseDemand.setMdmDeptName(orgDepartment.getName());
            ocPurchaseDemand.setPredictShipmentTime(purchaseDemandDTO.getPredictShipmentTime());
            ocPurchaseDemand.setSupplierSettlementType(purchaseDemandDTO.getSupplierSettlementType());
            ocPurchaseDemand.setPredictPaymentTime(purchaseDemandDTO.getPredictPaymentTime());
        }
        ocPurchaseDemand.setRemark(purchaseDemandDTO.getRemark());
        // covertSaveGoods fills this list as an output parameter with one stock row per special
        // line and warehouse.
        List<OcPurchaseDemandGoodsStock> ocPurchaseDemandGoodsStockList = CollUtil.newArrayList();
        // 组装明细
        List<OcPurchaseDemandGoods> goods = covertSaveGoods(ocPurchaseDemand, purchaseDemandDTO,
                confirmStatus, checkStatus, interiorSkuVOList, channelWarehouse, ocPurchaseDemandGoodsStockList);
        // 增加日志
        SaveLogDTO dto = new SaveLogDTO();
        dto.setIdName(String.valueOf(ocPurchaseDemand.getId()));
        dto.setBizType("6");
        // The log text is one of four fixed strings, chosen by the isSpecial and isSubmit
        // combination.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
            dto.setValue(WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit()) ? "特殊采购需求保存提交" : "特殊采购需求保存");
        } else {
            dto.setValue(WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit()) ? "特殊采购需求确认" : "采购需求保存");
        }

        // Lines that already have an id are existing lines. Their ids go to the service save
        // together with the header, the built lines and the stock rows.
        List<Long> updateIdList = purchaseDemandDTO.getSkuList().stream().filter(item -> item.getId() != null)
                .map(OcPurchaseDemandGoodsDTO::getId).collect(Collectors.toList());
        // The header and lines are written before the OA step. covertPurchaseDemandGoods below
        // reloads the stock rows from the store by demand id rather than using the list in memory.
        ocPurchaseDemandService.save(ocPurchaseDemand, goods, updateIdList, ocPurchaseDemandGoodsStockList);

        // Only a special submit starts OA. The lines are converted with isShow TRUE, so the stock
        // cost columns stay in the Excel file and the form. The returned OA id is saved on a
        // second pass.
        if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial()) && WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSubmit())) {
            List<OcPurchaseDemandGoodsQueryDTO> ocPurchaseDemandGoodsExportDTOS = covertPurchaseDemandGoods(goods, Boolean.TRUE, ocPurchaseDemand, purchasePeriods);
            LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
            // When the request carries a department id it replaces departId on the current user
            // object before that object is passed to createOaFlow.
            if (purchaseDemandDTO.getDingDingDeptId() != null) {
                user.setDepartId(purchaseDemandDTO.getDingDingDeptId());
            }
            String oaId = createOaFlow(ocPurchaseDemand, purchasePeriods, ocPurchaseDemandGoodsExportDTOS, user);
            // A fresh entity is used, holding only the id, the OA id, the submitter, the submit
            // time and IN_REVIEW. It is saved with the same lines and empty update-id and stock
            // lists.
            OcPurchaseDemand purchaseDemand = new OcPurchaseDemand();
            purchaseDemand.setId(ocPurchaseDemand.getId());
            purchaseDemand.setOaId(oaId);
            purchaseDemand.setSubmitUser(user.getName());
            purchaseDemand.setSubmitTime(new Date());
            purchaseDemand.setCheckStatus(DemandCheckStatusEnums.IN_REVIEW.getCode());
            ocPurchaseDemandService.save(purchaseDemand, goods, CollUtil.newArrayList(),CollUtil.newArrayList());
        }
        // 记录日志
        orderLogApi.saveLog(dto);
        return ocPurchaseDemand.getId();
    }

    /**
     * Returns an empty list, leaving the stored lines untouched, when the sku list is empty or the
     * demand was CONFIRM or CHECKED before this edit. Otherwise there is one entity per sku line.
     * For special demands it also appends per-warehouse stock rows to the output list and computes
     * each line's turnover.
     */
    private List<OcPurchaseDemandGoods> covertSaveGoods(OcPurchaseDemand ocPurchaseDemand,
                                                        OcPurchaseDemandDTO purchaseDemandDTO,
                                                        String confirmStatus,
                                                        String checkStatus,
                                                        List<QueryInteriorSkuVO> interiorSkuVOList,
                                                        OcChannelWarehouse channelWarehouse,
                                                        List<OcPurchaseDemandGoodsStock> ocPurchaseDemandGoodsStockList) {
        List<OcPurchaseDemandGoods> goods = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(purchaseDemandDTO.getSkuList()) && !DemandConfirmStatusEnums.CONFIRM.getCode().equals(confirmStatus) && !DemandCheckStatusEnums.CHECKED.getCode().equals(checkStatus)) {
            // Both lists stay empty for ordinary demands, which need no stock data at save time.
            List<SgBPhyStorageSumReportVo> sgBPhyStorageSumReportVoList = CollUtil.newArrayList();
            List<SgBStorageQueryVo> sgBStorageQueryVoList = CollUtil.newArrayList();
            if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
                SgBPhyStorageSumReportDto dto = new SgBPhyStorageSumReportDto();
                List<String> skuCodeList = purchaseDemandDTO.getSkuList().stream().map(OcPurchaseDemandGoodsDTO::getPsSkuCode).collect(Collectors.toList());
                dto.setSkuEcodeList(skuCodeList);
                // sgWarehouseId is split on commas and each part is parsed as a Long. For example
                // "11,12" gives [11,12]. A part that is not a number throws NumberFormatException.
                List<Long> sgWarehouseIdList = Arrays.stream(channelWarehouse.getSgWarehouseId().split(",")).map(Long::valueOf).collect(Collectors.toList());
                dto.setWarehouseIdList(sgWarehouseIdList);
                ApiResponse<List<SgBPhyStorageSumReportVo>> apiResponse = sgOutAdapter.queryBPhyStorageSumReport(dto);
                sgBPhyStorageSumReportVoList = apiResponse.getContent();

                SgStorageOcQueryDto sgStorageOcQueryDto = new SgStorageOcQueryDto();
                sgStorageOcQueryDto.setPsSkuCodeList(skuCodeList);
                sgStorageOcQueryDto.setWarehouseIds(sgWarehouseIdList);
                ApiResponse<List<SgBStorageQueryVo>> listApiResponse = sgStorageQueryAdapter.queryStorageIncludePriceCostNoPermission(sgStorageOcQueryDto);
                // The storage query must report success, otherwise its description becomes the
                // assertion message. The sales-report response is used without a success check.
                Assert.isTrue(listApiResponse.isSuccess(), listApiResponse.getDesc());
                sgBStorageQueryVoList = listApiResponse.getContent();
            }

            for (OcPurchaseDemandGoodsDTO ocPurchaseDemandGoodsDTO : purchaseDemandDTO.getSkuList()) {
                OcPurchaseDemandGoods ocPurchaseDemandGoods = new OcPurchaseDemandGoods();
                // Each line must match a sku from the validated list. Since every id was checked
                // earlier, this only fails if the product data changed in between.
                QueryInteriorSkuVO queryInteriorSkuVO = interiorSkuVOList.stream().filter(sku -> ocPurchaseDemandGoodsDTO.getPsSkuId().equals(sku.getSkuId())).findAny().orElse(null);
                Assert.notNull(queryInteriorSkuVO, "sku不存在");

                // An existing line is reloaded, and only its quantity, remark, cost and turnover
                // are rewritten, so its sku snapshot stays as first saved. A new line gets a fresh
                // id, the header id and a copy of the product fields.
                if (ocPurchaseDemandGoodsDTO.getId() != null) {
                    ocPurchaseDemandGoods = ocPurchaseDemandGoodsService.getById(ocPurchaseDemandGoodsDTO.getId());
                    baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemandGoods);
                } else {
                    ocPurchaseDemandGoods.setId(idSequence.generateId(OcPurchaseDemandGoods.class));
                    ocPurchaseDemandGoods.setOcPurchaseDemandId(ocPurchaseDemand.getId());
                    ocPurchaseDemandGoods.setPsBarCode(queryInteriorSkuVO.getBarCode());
                    ocPurchaseDemandGoods.setPsBrandId(queryInteriorSkuVO.getPsBrandId());
                    ocPurchaseDemandGoods.setPsBrandCode(queryInteriorSkuVO.getBrandCode());
                    ocPurchaseDemandGoods.setPsBrandName(queryInteriorSkuVO.getPsBrandName());
                    ocPurchaseDemandGoods.setPsSpuId(queryInteriorSkuVO.getSpuId());
                    ocPurchaseDemandGoods.setPsSkuId(queryInteriorSkuVO.getSkuId());
                    ocPurchaseDemandGoods.setPsSpuCode(queryInteriorSkuVO.getSpuCode());
                    ocPurchaseDemandGoods.setPsSkuCode(queryInteriorSkuVO.getSkuCode());
                    ocPurchaseDemandGoods.setPsSkuThirdCode(queryInteriorSkuVO.getKyThirdPlatformCode());
                    ocPurchaseDemandGoods.setPsWmsThirdPlatformCode(queryInteriorSkuVO.getWmsThirdPlatformCode());
                    ocPurchaseDemandGoods.setPsSpuClassify(queryInteriorSkuVO.getClassify());
                    ocPurchaseDemandGoods.setPsSpuName(queryInteriorSkuVO.getSpuName());
                    ocPurchaseDemandGoods.setPsSkuName(queryInteriorSkuVO.getSkuName());
                    ocPurchaseDemandGoods.setPsSkuSpecValue(queryInteriorSkuVO.getSpecValue());
                    ocPurchaseDemandGoods.setPsUnit(queryInteriorSkuVO.getSpuUnitName());
                    ocPurchaseDemandGoods.setPsMainImgUrl(queryInteriorSkuVO.getSpuPictureUrl());
                    ocPurchaseDemandGoods.setPsMoneyType(queryInteriorSkuVO.getMoneyType());
                    ocPurchaseDemandGoods.setPsCounterPrice(queryInteriorSkuVO.getCounterPrice());

                    baseDaoInitialService.initialInsertBaseDaoSystemValue(ocPurchaseDemandGoods);

                }
                ocPurchaseDemandGoods.setSkuQty(ocPurchaseDemandGoodsDTO.getSkuQty());
                ocPurchaseDemandGoods.setRemark(ocPurchaseDemandGoodsDTO.getRemark());
                if (WhetherEnum.YES.getCode().equals(purchaseDemandDTO.getIsSpecial())) {
                    ocPurchaseDemandGoods.setCostPrice(ocPurchaseDemandGoodsDTO.getCostPrice());
                    // The total cost is the cost price times the quantity, rounded to 2 places
                    // HALF_UP. Example: 12.345 × 3 = 37.035, which becomes 37.04.
                    ocPurchaseDemandGoods.setTotalCostPrice(ocPurchaseDemandGoodsDTO.getCostPrice().multiply(new BigDecimal(ocPurchaseDemandGoodsDTO.getSkuQty())).setScale(2, RoundingMode.HALF_UP));

                    // One stock row is produced per configured warehouse, each with a newly
                    // generated id, even when the line already existed.
                    List<Long> sgWarehouseIdList = Arrays.stream(channelWarehouse.getSgWarehouseId().split(",")).map(Long::valueOf).collect(Collectors.toList());

                    for (Long sgWarehouseId : sgWarehouseIdList) {
                        // The first storage record for the warehouse and sku supplies the cost
                        // price, while the quantity is summed over all matching records. Example:
                        // two records with quantities 5 and 7 give 12, multiplied by the first
                        // record's price.
                        SgBStorageQueryVo sgBStorageQueryVo = sgBStorageQueryVoList.stream().filter(item -> ObjectUtil.equal(item.getCpCPhyWarehouseId(), sgWarehouseId) && ObjectUtil.equal(item.getPsCSkuId(), queryInteriorSkuVO.getSkuId())).findAny().orElse(null);
                        BigDecimal qtyStorage = sgBStorageQueryVoList.stream().filter(item -> ObjectUtil.equal(item.getCpCPhyWarehouseId(), sgWarehouseId) && ObjectUtil.equal(item.getPsCSkuId(), queryInteriorSkuVO.getSkuId())).map(SgBStorageQueryVo::getQtyStorage).reduce(BigDecimal.ZERO, BigDecimal::add);
                        OcPurchaseDemandGoodsStock ocPurchaseDemandGoodsStock = new OcPurchaseDemandGoodsStock();
                        ocPurchaseDemandGoodsStock.setSgWarehouseId(sgWarehouseId);
                        ocPurchaseDemandGoodsStock.setOcPurchaseDemandGoodsId(ocPurchaseDemandGoods.getId());
                        ocPurchaseDemandGoodsStock.setOcPurchaseDemandId(ocPurchaseDemand.getId());
                        if (sgBStorageQueryVo != null) {
                            ocPurchaseDemandGoodsStock.setSgCostPrice(sgBStorageQueryVo.getPriceCost());
                            ocPurchaseDemandGoodsStock.setTotalQtyStorage(qtyStorage);
                            // A total is computed only when the price is present. Otherwise the
                            // stored total takes the price as it is, which is null.
                            if (sgBStorageQueryVo.getPriceCost() != null && qtyStorage != null) {
                                ocPurchaseDemandGoodsStock.setSgTotalCostPrice(sgBStorageQueryVo.getPriceCost().multiply(qtyStorage).setScale(2, RoundingMode.HALF_UP));
                            } else {
                                ocPurchaseDemandGoodsStock.setSgTotalCostPrice(sgBStorageQueryVo.getPriceCost());
                            }
                        } else {
                            // A warehouse with no storage record for the sku gets zero price,
                            // quantity and total.
                            ocPurchaseDemandGoodsStock.setSgTotalCostPrice(new BigDecimal("0"));
                            ocPurchaseDemandGoodsStock.setSgCostPrice(new BigDecimal("0"));
                            ocPurchaseDemandGoodsStock.setTotalQtyStorage(new BigDecimal("0"));
                            ocPurchaseDemandGoodsStock.setSgTotalCostPrice(new BigDecimal("0"));
                        }
                        // The sales report's last-three-month sum for this sku code and warehouse
                        // is summed and stored in lastThreeMonthAve. That field later forms the
                        // turnover denominator.
                        BigDecimal lastThreeMonthSum = sgBPhyStorageSumReportVoList.stream().filter(item -> item.getPsCSkuEcode().equals(queryInteriorSkuVO.getSkuCode()) && ObjectUtil.equal(sgWarehouseId, item.getCpCPhyWarehouseId())).map(SgBPhyStorageSumReportVo::getLastThreeMonthSum)
                                .reduce(BigDecimal.ZERO, BigDecimal::add);

                        ocPurchaseDemandGoodsStock.setLastThreeMonthAve(lastThreeMonthSum);

                        ocPurchaseDemandGoodsStock.setId(idSequence.generateId(OcPurchaseDemandGoodsStock.class));
                        baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemandGoodsStock);
                        ocPurchaseDemandGoodsStockList.add(ocPurchaseDemandGoodsStock);
                    }

                    // 只统计当前明细的库存记录
                    Long goodsId = ocPurchaseDemandGoods.getId();
                    // The stock list holds rows for every line processed so far, so it is filtered
                    // by this line's id. Turnover = (requested quantity + total stock) ÷ sum of
                    // the rounded-down three-month figures, to 2 places HALF_UP. Example: quantity
                    // 30, stock 10 and 20, figures 12 and 8 gives 60 ÷ 20 = 3.00.
                    BigDecimal lastThreeMonthAve = ocPurchaseDemandGoodsStockList.stream().filter(item -> ObjectUtil.equal(item.getOcPurchaseDemandGoodsId(), goodsId) && item.getLastThreeMonthAve() != null).map(item -> BigDecimalUtils.convertDown(item.getLastThreeMonthAve())).reduce(BigDecimal.ZERO, BigDecimal::add);

                    BigDecimal totalQtyStorage = ocPurchaseDemandGoodsStockList.stream().filter(item -> ObjectUtil.equal(item.getOcPurchaseDemandGoodsId(), goodsId) && item.getTotalQtyStorage() != null).map(OcPurchaseDemandGoodsStock::getTotalQtyStorage).reduce(BigDecimal.ZERO, BigDecimal::add);
                    BigDecimal sum = new BigDecimal(ocPurchaseDemandGoodsDTO.getSkuQty());
                    if (totalQtyStorage != null) {
                        sum = sum.add(totalQtyStorage);
                    }
                    // A zero denominator would make the division throw, so -1 is stored as a
                    // marker instead. The display code turns it into "∞".
                    if (BigDecimalUtils.equal(lastThreeMonthAve, BigDecimal.ZERO)) {
                        ocPurchaseDemandGoods.setTurnover(new BigDecimal(-1));
                    } else {
                        BigDecimal turnover = sum.divide(lastThreeMonthAve, 2, RoundingMode.HALF_UP);
                        ocPurchaseDemandGoods.setTurnover(turnover);
                    }
                }
                goods.add(ocPurchaseDemandGoods);
            }
        }
        return goods;
    }

    /**
     * Returns the OA id that oaAdapter gives for the PURCHASE_DEMAND template. Along the way it
     * writes the lines to an Excel file, uploads the file, and builds a JSON form of totals,
     * labels and header fields. The period's channel must exist in the purchaseOrderChannel
     * dictionary group.
     */
    private String createOaFlow(OcPurchaseDemand ocPurchaseDemand, PurchasePeriods purchasePeriods, List<OcPurchaseDemandGoodsQueryDTO> ocPurchaseDemandGoodsExportDTOS, LoginUserInfo user) {
        DictValue purchaseOrderChannel = dictRedisRepository.selectByGroupCodeValueCode("purchaseOrderChannel", purchasePeriods.getChannel());
        Assert.notNull(purchaseOrderChannel, "查询渠道信息失败,请联系管理员");
        // The distinct brand ids of the lines pick the marketing staff, queried with isRepeat 0.
        // Their phone numbers are joined with commas into marketingPhoneList.
        List<Long> brandIds = ocPurchaseDemandGoodsExportDTOS.stream().map(OcPurchaseDemandGoodsQueryDTO::getPsBrandId).distinct().collect(Collectors.toList());
        SalesmanDTO salesmanDTO = new SalesmanDTO();
        salesmanDTO.setBrandIds(CollUtil.newHashSet(brandIds));
        salesmanDTO.setIsRepeat(0);
        List<SalesmanVO> salesmanVOS = mdmAdapter.queryMarketingList(salesmanDTO);
        List<OcPurchaseDemandGoodsDetailDTO> ocPurchaseDemandGoodsDetailDTOS = BeanConvertUtil.convertList(ocPurchaseDemandGoodsExportDTOS, OcPurchaseDemandGoodsDetailDTO.class);
        // The file name comes from the demand code. The upload directory is concatenated with the
        // name directly, so it is expected to end with a path separator.
        String fileName = "采购需求" + ocPurchaseDemand.getCode() + ".xlsx";
        FileUtil.mkdir(ocConfig.getUploadDir());
        String filePath = ocConfig.getUploadDir() + fileName;
        String fileUrl = "";
        try {
            // EasyPoi lays out the workbook from the annotations on OcPurchaseDemandGoodsQueryDTO.
            // The file is uploaded under "oc/" with the pinyin of the user name, and the local
            // copy is then deleted. Any exception in these steps becomes one
            // IllegalArgumentException with a fixed message.
            Workbook workbook = ExcelExportUtil.exportExcel(new ExportParams("需求明细列表", "需求明细列表"),
                    OcPurchaseDemandGoodsQueryDTO.class, ocPurchaseDemandGoodsExportDTOS);
            FileOutputStream fos = new FileOutputStream(filePath);
            workbook.write(fos);
            fos.close();
            fileUrl = fileUploadUtil.uploadOAExcelFile("oc/", filePath, PinyinUtil.getPinyin(user.getUserName()));
            FileUtil.del(filePath);
        } catch (Exception e) {
            e.printStackTrace();
            throw new IllegalArgumentException("商品审核文件生成失败");
        }

        // Maps each detail field to the column caption the OA form shows for the goods table. It
        // is sent under tableKeyJson next to the goodsDetails rows.
        PurchaseDemandTableKey tableKey = PurchaseDemandTableKey.builder()
                .psBarCode("条形码")
                .psCounterPrice("专柜价")
                .psSkuCode("规格编码")
                .psSkuName("规格名称")
                .psSkuThirdCode("第三方编码")
                .psSpuClassifyStr("商品类型")
                .psSpuCode("商品编码")
                .psSpuName("商品名称")
                .remark("备注")
                .skuQty("商品数量")
                .sgCostPriceStr("库存成本价")
                .sgTotalCostPriceStr("库存成本金额")
                .totalPsCounterPrice("专柜总价")
                .costPriceStr("采购成本价")
                .totalCostPriceStr("采购成本金额")
                .totalQtyStorageStr("库存数量")
                .lastThreeMonthAveStr("平均出库量（前3个月）")
                .turnoverStr("预计周转")
                .build();

        PurchaseDemandDetails purchaseDemandDetails = new PurchaseDemandDetails();
        purchaseDemandDetails.setGoodsDetails(tableKey);

        // Each total skips rows whose filtered field is null. Only the stock cost total is
        // formatted to 2 places as a plain string; the other totals go into the form as numbers.
        BigDecimal sgTotalCostPrice = ocPurchaseDemandGoodsDetailDTOS.stream().filter(s -> s.getSumSgTotalCostPrice() != null).map(OcPurchaseDemandGoodsDetailDTO::getSumSgTotalCostPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalCostPrice = ocPurchaseDemandGoodsDetailDTOS.stream().filter(s -> s.getTotalCostPrice() != null).map(OcPurchaseDemandGoodsDetailDTO::getTotalCostPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        BigDecimal totalCounterPrice = ocPurchaseDemandGoodsDetailDTOS.stream().filter(s -> s.getPsCounterPrice() != null).map(OcPurchaseDemandGoodsDetailDTO::getTotalPsCounterPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
        Integer totalQty = ocPurchaseDemandGoodsDetailDTOS.stream().filter(s -> s.getSkuQty() != null).mapToInt(OcPurchaseDemandGoodsDetailDTO::getSkuQty).sum();
        Map<String, Object> data = new HashMap<>();
        data.put("goodsDetails", ocPurchaseDemandGoodsDetailDTOS);
        data.put("sgTotalCostPrice", BigDecimalUtils.convert(sgTotalCostPrice, 2).toPlainString());
        data.put("totalCostPrice", totalCostPrice);
        data.put("totalCounterPrice", totalCounterPrice);
        data.put("totalQty", totalQty);
        // The settlement type code is replaced by its dictionary name when a value code matches.
        // Otherwise the raw code is sent.
        String supplierSettlementType = ocPurchaseDemand.getSupplierSettlementType();
        List<DictValue> supplierSettlementTypeList = dictRedisRepository.selectDictValueListByCode("supplierSettlementType");
        if (CollUtil.isNotEmpty(supplierSettlementTypeList)) {
            DictValue dictValue = supplierSettlementTypeList.stream().filter(item -> StrUtil.equals(String.valueOf(item.getValueCode()), ocPurchaseDemand.getSupplierSettlementType())).findAny().orElse(null);
            if (dictValue != null) {
                supplierSettlementType = dictValue.getName();
            }
        }
        data.put("supplierSettlementType", supplierSettlementType);
        data.put("predictPaymentTime", DateUtil.formatDateTime(ocPurchaseDemand.getPredictPaymentTime()));
        data.put("predictShipmentTime", DateUtil.formatDateTime(ocPurchaseDemand.getPredictShipmentTime()));
        data.put("tableKeyJson", purchaseDemandDetails);
        data.put("code", ocPurchaseDemand.getCode());
        // The stored demandType is passed through DemandTypeEnums.getCodeByDesc before it goes
        // into the form.
        data.put("demandType", DemandTypeEnums.getCodeByDesc(ocPurchaseDemand.getDemandType()));
        data.put("purchasePeriodsNo", purchasePeriods.getPurchasePeriodsNo());
        data.put("brandName", purchasePeriods.getPsBrandName());
        data.put("channel", purchaseOrderChannel.getName());
        data.put("deptName", ocPurchaseDemand.getMdmDeptName());
        data.put("belongCompany", purchasePeriods.getMdmBelongCompany());
        data.put("remark", ocPurchaseDemand.getRemark());
        data.put("excelPath", fileUrl);
        data.put("marketingPhoneList", salesmanVOS.stream().map(SalesmanVO::getPhone).collect(Collectors.joining(",")));
        // The department id sent to OA comes from the user's thirdDepartId, and the phone number
        // from the same user object.
        data.put("dingDingDeptId", user.getThirdDepartId());
        data.put("phoneNumber", user.getPhoneNumber());
        return oaAdapter.createOaProcessConfig(JSON.toJSONString(data), "PURCHASE_DEMAND");
    }

    private String createNewFlow(String fromJson, String userJson, String templateType) {
        return oaAdapter.createOaProcess(fromJson, userJson, templateType);
    }

    /**
     * Returns an empty list for empty input. Otherwise it copies each line into a query DTO and
     * adds per-warehouse figures. Ordinary demands get live sales figures for the channel's
     * warehouses. Special demands use their stored stock rows, or the line's own fields when there
     * are none. With isShow false the stock cost price and stock cost total fields are cleared.
     */
    private List<OcPurchaseDemandGoodsQueryDTO> covertPurchaseDemandGoods(List<OcPurchaseDemandGoods> goods,
                                                                          Boolean isShow,
                                                                          OcPurchaseDemand ocPurchaseDemand,
                                                                          PurchasePeriods purchasePeriods) {
        if (CollUtil.isEmpty(goods)) {
            return CollUtil.newArrayList();
        }
        // All stock rows of the demand are loaded in one query and matched to lines by goods id
        // further down.
        List<OcPurchaseDemandGoodsStock> ocPurchaseDemandGoodsStockList = ocPurchaseDemandGoodsStockService.list(new QueryWrapper<OcPurchaseDemandGoodsStock>().lambda()
                .eq(OcPurchaseDemandGoodsStock::getOcPurchaseDemandId, ocPurchaseDemand.getId()));
        List<SgWarehouseVo> sgWarehouseVos = CollUtil.newArrayList();
        if (CollUtil.isNotEmpty(ocPurchaseDemandGoodsStockList)) {
            List<Long> sgWarehouseIdList = ocPurchaseDemandGoodsStockList.stream().map(OcPurchaseDemandGoodsStock::getSgWarehouseId).collect(Collectors.toList());
            sgWarehouseVos = sgBasicAdapter.batchQueryById(sgWarehouseIdList);
        }
        List<OcPurchaseDemandGoodsQueryDTO> ocPurchaseDemandGoodsExportDTOS = BeanConvertUtil.convertList(goods, OcPurchaseDemandGoodsQueryDTO.class);
        // The ordinary branch needs the channel warehouse configuration. It replaces the warehouse
        // names loaded from the stock rows with those of the configured warehouses.
        if (WhetherEnum.NO.getCode().equals(ocPurchaseDemand.getIsSpecial())) {
            OcChannelWarehouse channelWarehouse = ocChannelWarehouseService.getOne(new QueryWrapper<OcChannelWarehouse>().lambda()
                    .eq(OcChannelWarehouse::getChannel, purchasePeriods.getChannel()), false);
            Assert.notNull(channelWarehouse, "请先新增渠道实体仓配置");
            List<String> skuCodeList = goods.stream().map(OcPurchaseDemandGoods::getPsSkuCode).collect(Collectors.toList());
            SgBPhyStorageSumReportDto dto = new SgBPhyStorageSumReportDto();
            dto.setSkuEcodeList(skuCodeList);
            List<Long> sgWarehouseIdList = Arrays.stream(channelWarehouse.getSgWarehouseId().split(",")).map(Long::valueOf).collect(Collectors.toList());
            dto.setWarehouseIdList(sgWarehouseIdList);
            ApiResponse<List<SgBPhyStorageSumReportVo>> apiResponse = sgOutAdapter.queryBPhyStorageSumReport(dto);
            List<SgBPhyStorageSumReportVo> sgBPhyStorageSumReportVos = apiResponse.getContent();
            sgWarehouseVos = sgBasicAdapter.batchQueryById(sgWarehouseIdList);
            // 获取最后一个月 最后一年 最后3个月的平均出库
            for (OcPurchaseDemandGoodsQueryDTO ocPurchaseDemandGoodsExportDTO : ocPurchaseDemandGoodsExportDTOS) {
                List<OcPurchaseDemandGoodsStockDTO> lastMonthOutQtyList = CollUtil.newArrayList();
                List<OcPurchaseDemandGoodsStockDTO> lastYearOutQtyList = CollUtil.newArrayList();
                List<OcPurchaseDemandGoodsStockDTO> lastThreeMonthAveList = CollUtil.newArrayList();
                for (Long sgWarehouseId : sgWarehouseIdList) {
                    // An unknown warehouse id gets a placeholder with an empty name, so the
                    // labelled values can still be built.
                    SgWarehouseVo sgWarehouseVo = sgWarehouseVos.stream().filter(item -> ObjectUtil.equal(item.getId(), sgWarehouseId)).findAny().orElse(null);
                    if (sgWarehouseVo == null) {
                        sgWarehouseVo = new SgWarehouseVo();
                        sgWarehouseVo.setName("");
                    }
                    // The first report row for the sku code and warehouse supplies the last-month,
                    // last-year and last-three-month values, each rounded down. A warehouse with
                    // no row contributes zero to all three.
                    SgBPhyStorageSumReportVo sgBPhyStorageSumReportVo = sgBPhyStorageSumReportVos.stream().filter(item -> item.getPsCSkuEcode().equals(ocPurchaseDemandGoodsExportDTO.getPsSkuCode()) && ObjectUtil.equal(sgWarehouseId, item.getCpCPhyWarehouseId())).findAny().orElse(null);
                    if (sgBPhyStorageSumReportVo != null) {
                        OcPurchaseDemandGoodsStockDTO lastMonthOutQty = new OcPurchaseDemandGoodsStockDTO();
                        lastMonthOutQty.setWarehouseName(sgWarehouseVo.getName());
                        lastMonthOutQty.setValue(BigDecimalUtils.convertDown(sgBPhyStorageSumReportVo.getLastOneMonthSum()));
                        lastMonthOutQtyList.add(lastMonthOutQty);

                        OcPurchaseDemandGoodsStockDTO lastYearOutQty = new OcPurchaseDemandGoodsStockDTO();
                        lastYearOutQty.setWarehouseName(sgWarehouseVo.getName());
                        lastYearOutQty.setValue(BigDecimalUtils.convertDown(sgBPhyStorageSumReportVo.getLastYearSum()));
                        lastYearOutQtyList.add(lastYearOutQty);

                        OcPurchaseDemandGoodsStockDTO lastThreeMonthAve = new OcPurchaseDemandGoodsStockDTO();
                        lastThreeMonthAve.setWarehouseName(sgWarehouseVo.getName());
                        lastThreeMonthAve.setValue(BigDecimalUtils.convertDown(sgBPhyStorageSumReportVo.getLastThreeMonthSum()));
                        lastThreeMonthAveList.add(lastThreeMonthAve);
                    } else {
                        OcPurchaseDemandGoodsStockDTO lastMonthOutQty = new OcPurchaseDemandGoodsStockDTO();
                        lastMonthOutQty.setWarehouseName(sgWarehouseVo.getName());
                        lastMonthOutQty.setValue(new BigDecimal("0"));
                        lastMonthOutQtyList.add(lastMonthOutQty);

                        OcPurchaseDemandGoodsStockDTO lastYearOutQty = new OcPurchaseDemandGoodsStockDTO();
                        lastYearOutQty.setWarehouseName(sgWarehouseVo.getName());
                        lastYearOutQty.setValue(new BigDecimal("0"));
                        lastYearOutQtyList.add(lastYearOutQty);

                        OcPurchaseDemandGoodsStockDTO lastThreeMonthAve = new OcPurchaseDemandGoodsStockDTO();
                        lastThreeMonthAve.setWarehouseName(sgWarehouseVo.getName());
                        lastThreeMonthAve.setValue(new BigDecimal("0"));
                        lastThreeMonthAveList.add(lastThreeMonthAve);
                    }
                }

                // The per-warehouse values are summed for each metric, and the three-month sum is
                // rounded down once more.
                BigDecimal sumLastMonthOutQty = lastMonthOutQtyList.stream().filter(item -> item.getValue() != null).map(OcPurchaseDemandGoodsStockDTO::getValue).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal sumLastYearOutQty = lastYearOutQtyList.stream().filter(item -> item.getValue() != null).map(OcPurchaseDemandGoodsStockDTO::getValue).reduce(BigDecimal.ZERO, BigDecimal::add);
                BigDecimal sumLastThreeMonthAve = lastThreeMonthAveList.stream().filter(item -> item.getValue() != null).map(OcPurchaseDemandGoodsStockDTO::getValue).reduce(BigDecimal.ZERO, BigDecimal::add);

                ocPurchaseDemandGoodsExportDTO.setLastMonthOutQtyList(lastMonthOutQtyList);
                ocPurchaseDemandGoodsExportDTO.setSumLastMonthOutQty(sumLastMonthOutQty);
                ocPurchaseDemandGoodsExportDTO.setLastYearOutQtyList(lastYearOutQtyList);
                ocPurchaseDemandGoodsExportDTO.setSumLastYearOutQty(sumLastYearOutQty);
                ocPurchaseDemandGoodsExportDTO.setLastThreeMonthAveList(lastThreeMonthAveList);
                ocPurchaseDemandGoodsExportDTO.setSumLastThreeMonthAve(BigDecimalUtils.convertDown(sumLastThreeMonthAve));
            }
        } else {
            // A special demand without stored stock rows falls back to single-element lists built
            // from the line's own stock fields. Those lists carry no warehouse name.
            if (CollUtil.isEmpty(ocPurchaseDemandGoodsStockList)) {
                for (OcPurchaseDemandGoodsQueryDTO ocPurchaseDemandGoodsExportDTO : ocPurchaseDemandGoodsExportDTOS) {
                    ocPurchaseDemandGoodsExportDTO.setSumSgTotalCostPrice(ocPurchaseDemandGoodsExportDTO.getSgTotalCostPrice());
                    ocPurchaseDemandGoodsExportDTO.setSumLastThreeMonthAve(ocPurchaseDemandGoodsExportDTO.getLastThreeMonthAve());
                    ocPurchaseDemandGoodsExportDTO.setSumSgCostPrice(ocPurchaseDemandGoodsExportDTO.getSgCostPrice());
                    ocPurchaseDemandGoodsExportDTO.setSumTotalQtyStorage(ocPurchaseDemandGoodsExportDTO.getTotalQtyStorage());
                    OcPurchaseDemandGoodsStockDTO sgCostPriceDTO = new OcPurchaseDemandGoodsStockDTO();
                    sgCostPriceDTO.setValue(ocPurchaseDemandGoodsExportDTO.getSgCostPrice());
                    ocPurchaseDemandGoodsExportDTO.setSgCostPriceList(CollUtil.newArrayList(sgCostPriceDTO));

                    OcPurchaseDemandGoodsStockDTO lastThreeMonthAveDTO = new OcPurchaseDemandGoodsStockDTO();
                    lastThreeMonthAveDTO.setValue(BigDecimalUtils.convertDown(ocPurchaseDemandGoodsExportDTO.getLastThreeMonthAve()));
                    ocPurchaseDemandGoodsExportDTO.setLastThreeMonthAveList(CollUtil.newArrayList(lastThreeMonthAveDTO));

                    OcPurchaseDemandGoodsStockDTO totalQtyStorageDTO = new OcPurchaseDemandGoodsStockDTO();
                    totalQtyStorageDTO.setValue(ocPurchaseDemandGoodsExportDTO.getTotalQtyStorage());
                    ocPurchaseDemandGoodsExportDTO.setTotalQtyStorageList(CollUtil.newArrayList(totalQtyStorageDTO));

                    OcPurchaseDemandGoodsStockDTO sgTotalCostPriceDTO = new OcPurchaseDemandGoodsStockDTO();
                    sgTotalCostPriceDTO.setValue(ocPurchaseDemandGoodsExportDTO.getSgTotalCostPrice());
                    ocPurchaseDemandGoodsExportDTO.setSgTotalCostPriceList(CollUtil.newArrayList(sgTotalCostPriceDTO));
                    // The cost price and total cost are formatted to 2 places as plain strings for
                    // display.
                    ocPurchaseDemandGoodsExportDTO.setTotalCostPriceStr(BigDecimalUtils.convert(ocPurchaseDemandGoodsExportDTO.getTotalCostPrice(), 2).toPlainString());
                    ocPurchaseDemandGoodsExportDTO.setCostPriceStr(BigDecimalUtils.convert(ocPurchaseDemandGoodsExportDTO.getCostPrice(), 2).toPlainString());
                    if (ocPurchaseDemandGoodsExportDTO.getTurnover() != null) {
                        ocPurchaseDemandGoodsExportDTO.setTurnoverStr(ocPurchaseDemandGoodsExportDTO.getTurnover().toPlainString());
                    }
                    // The -1 turnover marker written at save time is shown as "∞". Any other
                    // turnover is shown as its plain string.
                    if (ocPurchaseDemandGoodsExportDTO.getTurnover() != null && BigDecimalUtils.equal(ocPurchaseDemandGoodsExportDTO.getTurnover(), new BigDecimal("-1"))) {
                        ocPurchaseDemandGoodsExportDTO.setTurnoverStr("∞");
                    }
                    // When isShow is false, both cost-price lists and their sums are cleared.
                    // Quantities, three-month figures and turnover stay.
                    if (!isShow) {
                        ocPurchaseDemandGoodsExportDTO.setSgCostPriceList(null);
                        ocPurchaseDemandGoodsExportDTO.setSumSgCostPrice(null);
                        ocPurchaseDemandGoodsExportDTO.setSgTotalCostPriceList(null);
                        ocPurchaseDemandGoodsExportDTO.setSumSgTotalCostPrice(null);
                    }
                }
            } else {
                if (WhetherEnum.YES.getCode().equals(ocPurchaseDemand.getIsSpecial()) && CollUtil.isNotEmpty(ocPurchaseDemandGoodsStockList)) {
                    for (OcPurchaseDemandGoodsQueryDTO ocPurchaseDemygGoodsQueryDTO : ocPurchaseDemandGoodsExportDTOS) {
                        // The total counter price is the counter price times the quantity, to 2
                        // places HALF_UP.
                        ocPurchaseDemygGoodsQueryDTO.setPsCounterPrice(BigDecimalUtils.getValue(ocPurchaseDemygGoodsQueryDTO.getPsCounterPrice()));
                        ocPurchaseDemygGoodsQueryDTO.setTotalPsCounterPrice(BigDecimalUtil.multiply(ocPurchaseDemygGoodsQueryDTO.getPsCounterPrice(), new BigDecimal(ocPurchaseDemygGoodsQueryDTO.getSkuQty())).setScale(2, RoundingMode.HALF_UP));
                        List<OcPurchaseDemandGoodsStockDTO> sgCostPriceList = CollUtil.newArrayList();
                        List<OcPurchaseDemandGoodsStockDTO> sgTotalCostPriceList = CollUtil.newArrayList();
                        List<OcPurchaseDemandGoodsStockDTO> lastThreeMonthAveList = CollUtil.newArrayList();
                        List<OcPurchaseDemandGoodsStockDTO> totalQtyStorageList = CollUtil.newArrayList();
                        // Only the stock rows whose goods id equals this line's id are used.
                        List<OcPurchaseDemandGoodsStock> ocPurchaseDemandGoodsStocks = ocPurchaseDemandGoodsStockList.stream().filter(item -> ObjectUtil.equal(item.getOcPurchaseDemandGoodsId(), ocPurchaseDemygGoodsQueryDTO.getId())).collect(Collectors.toList());
                        for (OcPurchaseDemandGoodsStock ocPurchaseDemandGoodsStock : ocPurchaseDemandGoodsStocks) {
                            SgWarehouseVo sgWarehouseVo = sgWarehouseVos.stream().filter(item -> ObjectUtil.equal(item.getId(), ocPurchaseDemandGoodsStock.getSgWarehouseId())).findAny().orElse(null);
                            if (sgWarehouseVo == null) {
                                sgWarehouseVo = new SgWarehouseVo();
                                sgWarehouseVo.setName("");
                            }
                            // Each metric list gets an entry only when its value is not null, so
                            // the four lists may differ in length for the same line.
                            if (ocPurchaseDemandGoodsStock.getSgCostPrice() != null) {
                                OcPurchaseDemandGoodsStockDTO ocPurchaseDemandGoodsStockDTO = new OcPurchaseDemandGoodsStockDTO();
                                ocPurchaseDemandGoodsStockDTO.setValue(ocPurchaseDemandGoodsStock.getSgCostPrice());
                                ocPurchaseDemandGoodsStockDTO.setWarehouseName(sgWarehouseVo.getName());

                                sgCostPriceList.add(ocPurchaseDemandGoodsStockDTO);
                            }
                            if (ocPurchaseDemandGoodsStock.getSgTotalCostPrice() != null) {
                                OcPurchaseDemandGoodsStockDTO ocPurchaseDemandGoodsStockDTO = new OcPurchaseDemandGoodsStockDTO();
                                ocPurchaseDemandGoodsStockDTO.setValue(ocPurchaseDemandGoodsStock.getSgTotalCostPrice());
                                ocPurchaseDemandGoodsStockDTO.setWarehouseName(sgWarehouseVo.getName());

                                sgTotalCostPriceList.add(ocPurchaseDemandGoodsStockDTO);
                            }
                            if (ocPurchaseDemandGoodsStock.getLastThreeMonthAve() != null) {
                                OcPurchaseDemandGoodsStockDTO ocPurchaseDemandGoodsStockDTO = new OcPurchaseDemandGoodsStockDTO();
                                ocPurchaseDemandGoodsStockDTO.setValue(BigDecimalUtils.convertDown(ocPurchaseDemandGoodsStock.getLastThreeMonthAve()));
                                ocPurchaseDemandGoodsStockDTO.setWarehouseName(sgWarehouseVo.getName());

                                lastThreeMonthAveList.add(ocPurchaseDemandGoodsStockDTO);
                            }
                            if (ocPurchaseDemandGoodsStock.getTotalQtyStorage() != null) {
                                OcPurchaseDemandGoodsStockDTO ocPurchaseDemandGoodsStockDTO = new OcPurchaseDemandGoodsStockDTO();
                                ocPurchaseDemandGoodsStockDTO.setValue(ocPurchaseDemandGoodsStock.getTotalQtyStorage());
                                ocPurchaseDemandGoodsStockDTO.setWarehouseName(sgWarehouseVo.getName());

                                totalQtyStorageList.add(ocPurchaseDemandGoodsStockDTO);
                            }
                        }
                        // The sums cover all of the line's stock rows, and null values are
                        // skipped.
                        BigDecimal sumSgCostPrice = ocPurchaseDemandGoodsStocks.stream().filter(item -> item.getSgCostPrice() != null).map(OcPurchaseDemandGoodsStock::getSgCostPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal sumSgTotalCostPrice = ocPurchaseDemandGoodsStocks.stream().filter(item -> item.getSgTotalCostPrice() != null).map(OcPurchaseDemandGoodsStock::getSgTotalCostPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal sumLastThreeMonthAve = ocPurchaseDemandGoodsStocks.stream().filter(item -> item.getLastThreeMonthAve() != null).map(item -> BigDecimalUtils.convertDown(item.getLastThreeMonthAve())).reduce(BigDecimal.ZERO, BigDecimal::add);
                        BigDecimal sumTotalQtyStorage = ocPurchaseDemandGoodsStocks.stream().filter(item -> item.getTotalQtyStorage() != null).map(OcPurchaseDemandGoodsStock::getTotalQtyStorage).reduce(BigDecimal.ZERO, BigDecimal::add);


                        ocPurchaseDemygGoodsQueryDTO.setSumSgTotalCostPrice(sumSgTotalCostPrice);
                        ocPurchaseDemygGoodsQueryDTO.setSumLastThreeMonthAve(BigDecimalUtils.convertDown(sumLastThreeMonthAve));
                        ocPurchaseDemygGoodsQueryDTO.setSumSgCostPrice(sumSgCostPrice);
                        ocPurchaseDemygGoodsQueryDTO.setSumTotalQtyStorage(sumTotalQtyStorage);

                        ocPurchaseDemygGoodsQueryDTO.setSgCostPriceList(sgCostPriceList);
                        ocPurchaseDemygGoodsQueryDTO.setLastThreeMonthAveList(lastThreeMonthAveList);
                        ocPurchaseDemygGoodsQueryDTO.setTotalQtyStorageList(totalQtyStorageList);
                        ocPurchaseDemygGoodsQueryDTO.setSgTotalCostPriceList(sgTotalCostPriceList);

                        // Each string joins "warehouse :value" entries with commas. Example:
                        // warehouses A and B with cost prices 1.20 and 3.5 give "A :1.20,B :3.5".
                        // The three-month, stock cost total and stock quantity strings also get a
                        // total suffix; the cost price string does not.
                        ocPurchaseDemygGoodsQueryDTO.setSgCostPriceStr(sgCostPriceList.stream().map(item -> item.getWarehouseName() + " :" + item.getValue().toPlainString()).collect(Collectors.joining(",")));
                        ocPurchaseDemygGoodsQueryDTO.setLastThreeMonthAveStr(lastThreeMonthAveList.stream().map(item -> item.getWarehouseName() + " :" + BigDecimalUtils.convertDown(item.getValue()).toPlainString()).collect(Collectors.joining(",")));
                        ocPurchaseDemygGoodsQueryDTO.setLastThreeMonthAveStr(ocPurchaseDemygGoodsQueryDTO.getLastThreeMonthAveStr() + ", 合计:" + BigDecimalUtils.convertDown(sumLastThreeMonthAve).toPlainString());
                        ocPurchaseDemygGoodsQueryDTO.setSgTotalCostPriceStr(sgTotalCostPriceList.stream().map(item -> item.getWarehouseName() + " :" + BigDecimalUtils.convert(item.getValue(), 2).toPlainString()).collect(Collectors.joining(",")));
                        ocPurchaseDemygGoodsQueryDTO.setSgTotalCostPriceStr(ocPurchaseDemygGoodsQueryDTO.getSgTotalCostPriceStr() + ", 合计:" + BigDecimalUtils.convert(sumSgTotalCostPrice, 2).toPlainString());
                        ocPurchaseDemygGoodsQueryDTO.setTotalQtyStorageStr(totalQtyStorageList.stream().map(item -> item.getWarehouseName() + " :" + BigDecimalUtils.convert(item.getValue(), 0).toPlainString()).collect(Collectors.joining(",")));
                        ocPurchaseDemygGoodsQueryDTO.setTotalQtyStorageStr(ocPurchaseDemygGoodsQueryDTO.getTotalQtyStorageStr() + ", 合计:" + BigDecimalUtils.convert(sumTotalQtyStorage, 0).toPlainString());
                        ocPurchaseDemygGoodsQueryDTO.setTotalCostPriceStr(BigDecimalUtils.convert(ocPurchaseDemygGoodsQueryDTO.getTotalCostPrice(), 2).toPlainString());
                        ocPurchaseDemygGoodsQueryDTO.setCostPriceStr(BigDecimalUtils.convert(ocPurchaseDemygGoodsQueryDTO.getCostPrice(), 2).toPlainString());
                        if (ocPurchaseDemygGoodsQueryDTO.getTurnover() != null) {
                            ocPurchaseDemygGoodsQueryDTO.setTurnoverStr(ocPurchaseDemygGoodsQueryDTO.getTurnover().toPlainString());
                        }
                        if (ocPurchaseDemygGoodsQueryDTO.getTurnover() != null && BigDecimalUtils.equal(ocPurchaseDemygGoodsQueryDTO.getTurnover(), new BigDecimal("-1"))) {
                            ocPurchaseDemygGoodsQueryDTO.setTurnoverStr("∞");
                        }
                        if (!isShow) {
                            ocPurchaseDemygGoodsQueryDTO.setSgCostPriceList(null);
                            ocPurchaseDemygGoodsQueryDTO.setSumSgCostPrice(null);
                            ocPurchaseDemygGoodsQueryDTO.setSgTotalCostPriceList(null);
                            ocPurchaseDemygGoodsQueryDTO.setSumSgTotalCostPrice(null);
                        }
                    }
                }
            }

        }
        return ocPurchaseDemandGoodsExportDTOS;
    }

    private String covertBigDecimal(BigDecimal bigDecimal) {
        if (!"0E-8".equals(bigDecimal.toPlainString())) {
            return bigDecimal.toPlainString();
        } else {
            return "0.00000000";
        }
    }


    /**
     * Special and ordinary demands each get their own sequence and prefix. The code is the prefix,
     * then today's date as yyMMdd, then the serial padded to nine digits; serial 42, for example,
     * becomes 000000042. The generator receives a monthly cycle, a start of 1, a step of 1 and a
     * maximum of 999999999.
     */
    private String getDemandCode(Integer isSpecial) {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName(WhetherEnum.YES.getCode().equals(isSpecial) ? "ocSpecialPurchaseDemandNo" : "ocPurchaseDemandNo");
        sequenceInfo.setSequenceRegex((WhetherEnum.YES.getCode().equals(isSpecial) ? "SPR" : "PUR") + "[[${#dates.format(new java.util.Date(),'yyMMdd')}]][[${#numbers.formatInteger(sn,9)}]]");
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        sequenceInfo.setMaxNo(999999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 查询采购需求明细
     */
    public OcPurchaseDemandQueryDTO selectDemandDetails(ApiRequest<PurchaseDemandIdDTO> apiRequest) {
        // The demand must exist and not be deleted.
        PurchaseDemandIdDTO purchaseDemandIdDTO = apiRequest.getJsonData();
        OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getById(purchaseDemandIdDTO.getOcPurchaseDemandId());
        Assert.notNull(ocPurchaseDemand, "采购需求不存在");
        Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(ocPurchaseDemand.getIsDelete()), "采购需求不存在");
        PurchasePeriods purchasePeriods = purchasePeriodsService.getById(ocPurchaseDemand.getOcPurchasePeriodsId());
        OcPurchaseDemandQueryDTO ocPurchaseDemandQueryDTO = new OcPurchaseDemandQueryDTO();
        // The period's fields are copied first and the demand's second, so any field present in
        // both ends up with the demand's value.
        BeanConvertUtil.copyProperties(purchasePeriods, ocPurchaseDemandQueryDTO);
        BeanConvertUtil.copyProperties(ocPurchaseDemand, ocPurchaseDemandQueryDTO);

        List<OcPurchaseDemandGoods> ocPurchaseDemandGoods = ocPurchaseDemandGoodsService.list(new QueryWrapper<OcPurchaseDemandGoods>().lambda()
                .eq(OcPurchaseDemandGoods::getOcPurchaseDemandId, ocPurchaseDemand.getId())
                .eq(OcPurchaseDemandGoods::getIsDelete, false));
        // Cost prices are shown unless the user's sensitive columns for oc_purchase_demand_special
        // include sg_cost_price. The sensitive-column query must succeed or the call fails with
        // its description.
        boolean isCostPrice = true;
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        ApiResponse<Map<String, List<String>>> mapApiResponse = scAdapter.selectSensitiveColumnByUserId(user.getUserId());
        Assert.isTrue(mapApiResponse.isSuccess(), mapApiResponse.getDesc());
        Map<String, List<String>> map = mapApiResponse.getContent();
        if (map.containsKey("oc_purchase_demand_special")) {
            List<String> list = map.get("oc_purchase_demand_special");
            if (list.contains("sg_cost_price")) {
                isCostPrice = false;
            }
        }
        List<OcPurchaseDemandGoodsQueryDTO> ocPurchaseDemandGoodsQueryDTOS = covertPurchaseDemandGoods(ocPurchaseDemandGoods, isCostPrice, ocPurchaseDemand, purchasePeriods);
        ocPurchaseDemandQueryDTO.setPurchaseDemandGoodsList(ocPurchaseDemandGoodsQueryDTOS);
        return ocPurchaseDemandQueryDTO;
    }


    /**
     * 删除采购需求
     */
    public void deleteDemand(ApiRequest<PurchaseDemandIdListDTO> apiRequest) {
        // Every id must pass checkDemandStatus. The demand and its non-deleted lines are
        // soft-deleted by setting isDelete to ENABLE. Nothing is written until all ids pass, and
        // everything is then saved in one updateDemandList call. Stock rows are not changed here.
        PurchaseDemandIdListDTO purchaseDemandIdListDTO = apiRequest.getJsonData();
        List<OcPurchaseDemand> ocPurchaseDemandList = new ArrayList<>();
        List<OcPurchaseDemandGoods> ocPurchaseDemandGoodsList = new ArrayList<>();
        for (Long id : purchaseDemandIdListDTO.getOcPurchaseDemandIdList()) {
            OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getById(id);
            this.checkDemandStatus(ocPurchaseDemand);
            ocPurchaseDemand.setIsDelete(IsDeleteEnum.ENABLE.getCode());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
            ocPurchaseDemandList.add(ocPurchaseDemand);

            List<OcPurchaseDemandGoods> ocPurchaseDemandGoods = ocPurchaseDemandGoodsService.list(new QueryWrapper<OcPurchaseDemandGoods>().lambda()
                    .eq(OcPurchaseDemandGoods::getOcPurchaseDemandId, id)
                    .eq(OcPurchaseDemandGoods::getIsDelete, false));
            for (OcPurchaseDemandGoods ocPurchaseDemandGood : ocPurchaseDemandGoods) {
                ocPurchaseDemandGood.setIsDelete(IsDeleteEnum.ENABLE.getCode());
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemandGood);
                ocPurchaseDemandGoodsList.add(ocPurchaseDemandGood);
            }
        }
        ocPurchaseDemandService.updateDemandList(ocPurchaseDemandList, ocPurchaseDemandGoodsList);
    }

    /**
     * 确认采购需求
     */
    public void affirmDemand(ApiRequest<AffirmDemandDTO> apiRequest) {
        // Works only on ordinary demands in an enabled period, which checkDemand verifies. A
        // request confirmStatus of UN_CONFIRM means cancel, and any other value means confirm.
        // Each id must be in the matching opposite status. Updates happen in one batch after all
        // checks pass, and a single log entry lists every id.
        AffirmDemandDTO affirmDemandDTO = apiRequest.getJsonData();
        SaveLogDTO dto = new SaveLogDTO();
        dto.setIdName(affirmDemandDTO.getOcPurchaseDemandIdList().stream().map(String::valueOf).collect(Collectors.joining(",")));
        dto.setBizType("6");
        List<OcPurchaseDemand> ocPurchaseDemandList = new ArrayList<>();
        for (Long id : affirmDemandDTO.getOcPurchaseDemandIdList()) {
            OcPurchaseDemand ocPurchaseDemand = this.checkDemand(id);
            Assert.isTrue(WhetherEnum.NO.getCode().equals(ocPurchaseDemand.getIsSpecial()), "特殊采购需求不可执行此操作");
            if (DemandConfirmStatusEnums.UN_CONFIRM.getCode().equals(affirmDemandDTO.getConfirmStatus())) {
                Assert.isTrue(DemandConfirmStatusEnums.CONFIRM.getCode().equals(ocPurchaseDemand.getConfirmStatus()), ocPurchaseDemand.getCode() + "采购需求不是确认状态,不可取消确认");
                ocPurchaseDemand.setConfirmStatus(DemandConfirmStatusEnums.UN_CONFIRM.getCode());
                dto.setValue("采购需求取消确认");
            } else {
                Assert.isTrue(DemandConfirmStatusEnums.UN_CONFIRM.getCode().equals(ocPurchaseDemand.getConfirmStatus()), ocPurchaseDemand.getCode() + "采购需求不是未确认状态,不可确认");

                // Confirming needs at least one non-deleted line. Cancelling has no such rule.
                int count = (int) ocPurchaseDemandGoodsService.count(new QueryWrapper<OcPurchaseDemandGoods>().lambda()
                        .eq(OcPurchaseDemandGoods::getOcPurchaseDemandId, id)
                        .eq(OcPurchaseDemandGoods::getIsDelete, false));
                Assert.isTrue(count > 0, ocPurchaseDemand.getCode() + "需求明细至少一条才可以确认");

                ocPurchaseDemand.setConfirmStatus(DemandConfirmStatusEnums.CONFIRM.getCode());
                dto.setValue("采购需求确认");
            }
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
            ocPurchaseDemandList.add(ocPurchaseDemand);
        }
        ocPurchaseDemandService.updateBatchById(ocPurchaseDemandList);
        orderLogApi.saveLog(dto);
    }

    /**
     * 查询采购需求
     */
    public Page<OcPurchaseDemandQueryDTO> selectDemandPage(ApiRequest<PurchaseDemandQueryDTO> apiRequest) {
        // The query parameters are converted for COLUMN_LIST before the service runs the paged
        // query.
        PurchaseDemandQueryDTO demandQueryDTO = apiRequest.getJsonData();
        ParameterColumnHandler.convertParameter(demandQueryDTO, COLUMN_LIST);
        return ocPurchaseDemandService.selectDemandPage(demandQueryDTO);
    }

    /**
     * 采购需求导出
     */
    public List<Map<String, Object>> selectDemandExport(PurchaseDemandQueryDTO demandQueryDTO) {
        // Exports only the records of the one page selected by the query DTO. Each record gets its
        // channel, settlement type, period status, check status and confirm status labels and is
        // then turned into a map by CamelTransformUnderlineUtils.beanToMap.
        ParameterColumnHandler.convertParameter(demandQueryDTO, COLUMN_LIST);
        Page<OcPurchaseDemandQueryDTO> page = ocPurchaseDemandService.selectDemandPage(demandQueryDTO);
        if (CollUtil.isEmpty(page.getRecords())) {
            return CollUtil.newArrayList();
        }
        // Each distinct channel and settlement type is looked up once in the dictionary. Records
        // are then matched by comparing their code with the dictionary value code as a string.
        List<String> channelList = page.getRecords().stream().map(OcPurchaseDemandQueryDTO::getChannel).distinct().collect(Collectors.toList());
        List<DictValue> dictValueList = CollUtil.newArrayList();
        for (String channel : channelList) {
            DictValue dictValue = dictRedisRepository.selectByGroupCodeValueCode("purchaseOrderChannel", channel);
            dictValueList.add(dictValue);
        }

        List<String> supplierSettlementTypeList = page.getRecords().stream().filter(item -> StrUtil.isNotBlank(item.getSupplierSettlementType())).map(OcPurchaseDemandQueryDTO::getSupplierSettlementType).distinct().collect(Collectors.toList());
        List<DictValue> supplierSettlementTypeValueList = CollUtil.newArrayList();
        for (String supplierSettlementType : supplierSettlementTypeList) {
            DictValue dictValue = dictRedisRepository.selectByGroupCodeValueCode("supplierSettlementType", supplierSettlementType);
            supplierSettlementTypeValueList.add(dictValue);
        }

        List<Map<String, Object>> list = new ArrayList<>();
        for (OcPurchaseDemandQueryDTO record : page.getRecords()) {
            DictValue dictValue = dictValueList.stream().filter(item -> StrUtil.equals(record.getChannel(), item.getValueCode().toString())).findAny().orElse(null);
            // A record with no matching dictionary entry keeps an empty channel label.
            if (dictValue != null) {
                record.setChannelStr(dictValue.getName());
            }

            DictValue supplierSettlementTypeValue = supplierSettlementTypeValueList.stream().filter(item -> StrUtil.equals(record.getSupplierSettlementType(), item.getValueCode().toString())).findAny().orElse(null);
            if (supplierSettlementTypeValue != null) {
                record.setSupplierSettlementTypeStr(supplierSettlementTypeValue.getName());
            }


            record.setOcPurchasePeriodsEnableStr(PeriodsEnableStatusEnum.getDescByCode(record.getOcPurchasePeriodsEnableStatus()));
            record.setCheckStatusStr(DemandCheckStatusEnums.getDescByCode(record.getCheckStatus()));
            record.setConfirmStatusStr(DemandConfirmStatusEnums.getDescByCode(record.getConfirmStatus()));


            Map<String, Object> map = CamelTransformUnderlineUtils.beanToMap(record);
            list.add(map);
        }
        return list;
    }

    /**
     * 获取导出标题信息
     */
    public List<ExcelHeadData> getExcelHeadData(PurchaseDemandQueryDTO demandQueryDTO) {
        // isSpecial is compared as a string with the numeric yes/no codes. NO selects the ordinary
        // export columns and YES the special ones. Null or any other value gives no columns.
        if (demandQueryDTO.getIsSpecial() != null && StrUtil.equals(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), String.valueOf(demandQueryDTO.getIsSpecial()))) {
            return CamelTransformUnderlineUtils.getDTOColumns(OcPurchaseDemandExportDTO.class);
        } else if (demandQueryDTO.getIsSpecial() != null && StrUtil.equals(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), String.valueOf(demandQueryDTO.getIsSpecial()))) {
            return CamelTransformUnderlineUtils.getDTOColumns(OcPurchaseDemandSpecialExportDTO.class);
        }
        return CollUtil.newArrayList();
    }

    public int selectDemandCount(PurchaseDemandQueryDTO demandQueryDTO) {
        // Applies the same COLUMN_LIST conversion as the page and export queries, so the count
        // matches what they select.
        ParameterColumnHandler.convertParameter(demandQueryDTO, COLUMN_LIST);
        return ocPurchaseDemandService.selectDemandCount(demandQueryDTO);
    }

    /**
     * 删除采购需求明细
     */
    public void deleteDemandGoods(ApiRequest<PurchaseDemandGoods> apiRequest) {
        // The parent demand must pass checkDemandStatus, and every line must exist and not be
        // deleted. The lines are soft-deleted together in one batch after all checks pass.
        PurchaseDemandGoods purchaseDemandGoods = apiRequest.getJsonData();
        OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getById(purchaseDemandGoods.getOcPurchaseDemandId());
        this.checkDemandStatus(ocPurchaseDemand);
        List<OcPurchaseDemandGoods> ocPurchaseDemandGoodsList = new ArrayList<>();
        for (Long id : purchaseDemandGoods.getOcPurchaseDemandGoodsIdList()) {
            OcPurchaseDemandGoods ocPurchaseDemandGoods = ocPurchaseDemandGoodsService.getById(id);
            Assert.notNull(ocPurchaseDemandGoods, "需求明细不存在");
            Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(ocPurchaseDemandGoods.getIsDelete()), "需求明细不存在");
            ocPurchaseDemandGoods.setIsDelete(IsDeleteEnum.ENABLE.getCode());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemandGoods);
            ocPurchaseDemandGoodsList.add(ocPurchaseDemandGoods);
        }
        ocPurchaseDemandGoodsService.updateBatchById(ocPurchaseDemandGoodsList);
    }

    /**
     * Guards the edit and delete paths. The demand must exist and not be deleted. A special demand
     * must be UNCHECKED or REVIEW_REJECTED, and an ordinary one UN_CONFIRM.
     */
    private void checkDemandStatus(OcPurchaseDemand ocPurchaseDemand) {
        Assert.notNull(ocPurchaseDemand, "采购需求不存在");
        Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(ocPurchaseDemand.getIsDelete()), ocPurchaseDemand.getCode() + "采购需求已删除");
        if (WhetherEnum.YES.getCode().equals(ocPurchaseDemand.getIsSpecial())) {
            Assert.isTrue(DemandCheckStatusEnums.UNCHECKED.getCode().equals(ocPurchaseDemand.getCheckStatus()) || DemandCheckStatusEnums.REVIEW_REJECTED.getCode().equals(ocPurchaseDemand.getCheckStatus()), "采购需求不是未审核或审核驳回状态");
        } else {
            Assert.isTrue(DemandConfirmStatusEnums.UN_CONFIRM.getCode().equals(ocPurchaseDemand.getConfirmStatus()), "采购需求不是未确认状态");
        }
    }


    /**
     * Each demand must pass checkDemand, be special and be CHECKED. It is moved back to UNCHECKED,
     * and all demands are written in one batch after every id passes.
     */
    public void cancelAudit(ApiRequest<PurchaseDemandIdListDTO> apiRequest) {
        PurchaseDemandIdListDTO purchaseDemandIdListDTO = apiRequest.getJsonData();
        List<OcPurchaseDemand> ocPurchaseDemandList = new ArrayList<>();
        for (Long id : purchaseDemandIdListDTO.getOcPurchaseDemandIdList()) {
            OcPurchaseDemand ocPurchaseDemand = this.checkDemand(id);
            Assert.isTrue(WhetherEnum.YES.getCode().equals(ocPurchaseDemand.getIsSpecial()), "特殊采购需求才可执行此操作");
            Assert.isTrue(DemandCheckStatusEnums.CHECKED.getCode().equals(ocPurchaseDemand.getCheckStatus()), "审核状态”为“已审核”状态时才可执行此操作");
            ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.UNCHECKED.getCode());
            baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
            ocPurchaseDemandList.add(ocPurchaseDemand);
        }
        ocPurchaseDemandService.updateBatchById(ocPurchaseDemandList);
    }

    /**
     * Confirms that the demand exists and is not deleted, and that its period exists, is not
     * deleted and is enabled. affirmDemand and cancelAudit use it.
     */
    private OcPurchaseDemand checkDemand(Long id) {
        OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getById(id);
        Assert.notNull(ocPurchaseDemand, "采购需求不存在");
        Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(ocPurchaseDemand.getIsDelete()), ocPurchaseDemand.getCode() + "采购需求已删除");
        PurchasePeriods purchasePeriods = purchasePeriodsService.getById(ocPurchaseDemand.getOcPurchasePeriodsId());
        Assert.isTrue(purchasePeriods != null, "采购需求期数不存在");
        Assert.isTrue(IsDeleteEnum.DISABLE.getCode().equals(purchasePeriods.getIsDelete()), "采购需求期数不存在");
        Assert.isTrue(purchasePeriods.getEnableStatus().equals(PeriodsEnableStatusEnum.ENABLE.getCode()), "采购期数不在启用状态，无法执行此操作");
        return ocPurchaseDemand;
    }

    /**
     * <b>Description : 根据采购期数id查询审核中的特殊需求</b>
     *
     * @param periodsIds
     * @return List<OcPurchaseDemand>
     */
    public List<OcPurchaseDemand> queryCheckingSpeDemand(List<Long> periodsIds) {
        // Selects special demands that are IN_REVIEW for the given period ids.
        return ocPurchaseDemandService.querySpeDemandByPeriodsId(periodsIds, DemandCheckStatusEnums.IN_REVIEW.getCode(), WhetherEnum.YES.getCode());
    }

    /**
     * 撤销oa
     *
     * @param request
     */
    public void cancelOa(ApiRequest<Void> request) {
        // Only an IN_REVIEW demand can be withdrawn. The OA flow stored in oaId is terminated
        // first, with the current user as JSON. The demand then returns to UNCHECKED, is updated
        // and a log entry is written.
        OcPurchaseDemand ocPurchaseDemand = ocPurchaseDemandService.getById(request.getDataId());
        Assert.isTrue(DemandCheckStatusEnums.IN_REVIEW.getCode().equals(ocPurchaseDemand.getCheckStatus()),"审核中状态才可撤销");
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        oaAdapter.terminateWorkFlow(ocPurchaseDemand.getOaId(), JSON.toJSONString(user));
        ocPurchaseDemand.setCheckStatus(DemandCheckStatusEnums.UNCHECKED.getCode());
        baseDaoInitialService.initialUpdateBaseDaoSystemValue(ocPurchaseDemand);
        ocPurchaseDemandService.updateById(ocPurchaseDemand);
        // 增加日志
        SaveLogDTO dto = new SaveLogDTO();
        dto.setIdName(String.valueOf(ocPurchaseDemand.getId()));
        dto.setBizType("6");
        dto.setValue("采购需求审核撤销");
        orderLogApi.saveLog(dto);
    }
}
