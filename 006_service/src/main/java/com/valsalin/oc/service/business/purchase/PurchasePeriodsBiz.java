/*
 * Implements the business operations behind purchase periods: creating, editing, deleting,
 * enabling and listing them, and building the detail view with per-SKU stock and outbound figures.
 * Writes first pass shared checks: the brand and the company must resolve, and queryByCondition
 * must find no other period with the same brand, channel, company and closing date. Only then is
 * the repository called. The detail view and calculateRecommendReplenishQuantity both start from
 * the period's grouped demand goods, fetch stock reports for those SKU codes through the storage
 * adapters, and fold the results per SKU. Demand summary rows are keyed by the period number
 * followed by the SKU code. initPurchaseCollectList must run on those rows before they are saved,
 * so that new rows get ids and base values.
 */
package com.valsalin.oc.service.business.purchase;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.util.ObjectUtil;

import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Maps;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.datapermission.annotation.DataPermissionAnon;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.oc.api.model.vo.purchase.OcPurchaseGoodsPriceVO;
import com.valsalin.oc.api.model.vo.purchase.PurchasePeriodsVO;
import com.valsalin.oc.dao.repository.OcChannelWarehouseService;
import com.valsalin.oc.dao.repository.OcPurchaseDemandCollectService;
import com.valsalin.oc.dao.repository.OcPurchaseDemandService;
import com.valsalin.oc.dao.repository.PurchaseOrderGoodsService;
import com.valsalin.oc.dao.repository.purchase.PurchasePeriodsService;
import com.valsalin.oc.model.dto.purchase.OcPurchaseDemandGoodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchaseDemandCollectDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsExportDTO;
import com.valsalin.oc.model.dto.purchase.PurchasePeriodsQueryPageDTO;
import com.valsalin.oc.model.entity.OcChannelWarehouse;
import com.valsalin.oc.model.entity.OcPurchaseDemandCollect;
import com.valsalin.oc.model.entity.purchase.OcPurchaseDemand;
import com.valsalin.oc.model.entity.purchase.PurchasePeriods;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgOutAdapter;
import com.valsalin.oc.service.business.LogBiz;
import com.valsalin.oc.service.enums.OcPurchaseOrderEnum;
import com.valsalin.oc.service.enums.purchase.DemandChannelEnums;
import com.valsalin.oc.service.enums.purchase.DemandCheckStatusEnums;
import com.valsalin.oc.service.enums.purchase.DemandConfirmStatusEnums;
import com.valsalin.oc.service.enums.purchase.PeriodsEnableStatusEnum;
import com.valsalin.oc.service.enums.purchase.WarehouseTypeEnums;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.ParameterColumnHandler;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageReportVo;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportDto;
import com.valsalin.sg.basic.model.dto.report.SgBPhyStorageSumReportVo;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Stateless Spring service: every instance field is an injected collaborator, so calls share no
 * mutable state beyond what the repositories persist.
 */
@Service
public class PurchasePeriodsBiz {

    private static final Logger log = LoggerFactory.getLogger(PurchasePeriodsBiz.class);

    @Autowired
    PurchasePeriodsService purchasePeriodsService;
    /**
     * Builds the readable period numbers from a template, while primary keys come from
     * idSequenceGenerator instead.
     */
    @Autowired
    DistributedSequenceGenerator distributedSequenceGenerator;
    @Autowired
    OcPurchaseDemandService purchaseDemandService;

    @Autowired
    OcPurchaseDemandCollectService purchaseDemandCollectService;

    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;

    @Autowired
    private PurchaseOrderGoodsService purchaseOrderGoodsService;
    @Autowired
    private PsAdapter psAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    @Autowired
    private SgOutAdapter sgOutAdapter;
    @Autowired
    private OcChannelWarehouseService channelWarehouseService;
    @Autowired
    private SgBasicAdapter sgBasicAdapter;
    @Autowired
    private LogBiz logBiz;

    /**
     * 保存采购期数
     *
     * @param purchasePeriodsDTO 采购期数DTO
     * @return 采购期数ID
     */
    public Long savePurchasePeriods(PurchasePeriodsDTO purchasePeriodsDTO) {
        // Copied before any validation; the brand and company names on the entity are filled in
        // below from lookups, not taken from the DTO.
        PurchasePeriods purchasePeriods = BeanUtil.copyProperties(purchasePeriodsDTO, PurchasePeriods.class);

        // 生成采购期数编码
        String purchasePeriodsNo = getPurchasePeriodsNo();
        // 校验品牌
        BrandVO brandVO = getBrandVO(purchasePeriodsDTO);
        // Hutool's Assert throws IllegalArgumentException with this message, so a missing brand
        // aborts the save before anything is written.
        Assert.notNull(brandVO, "品牌不存在");
        // 校验所属公司
        CompanyVO mdmCompanyInfo = mdmAdapter.selectMdmCompanyInfo(purchasePeriodsDTO.getMdmBelongCompanyId());
        Assert.notNull(mdmCompanyInfo, "所属公司不存在");

        // Clearing the status makes the duplicate check below match periods in any enable state;
        // this mutates the caller's DTO.
        purchasePeriodsDTO.setEnableStatus(null);
        // Duplicate check: queryByCondition matches brand, channel, company and closing date
        // wherever each is non-null, and excludes nothing unless the caller set notId.
        List<PurchasePeriods> purchasePeriodsList = queryByCondition(purchasePeriodsDTO);


        // Any existing match, enabled or not, rejects the new period.
        Assert.isTrue(CollUtil.isEmpty(purchasePeriodsList), "采购期数不能重复");

        // 设置采购期数基本信息
        purchasePeriods.setPsBrandName(brandVO.getName());
        purchasePeriods.setMdmBelongCompany(mdmCompanyInfo.getCompanyName());
        purchasePeriods.setPurchasePeriodsNo(purchasePeriodsNo);
        // The key is assigned before logging so that saveLogs below receives a real id instead of
        // null.
        purchasePeriods.setId(idSequenceGenerator.generateId(PurchasePeriods.class));
        baseDaoInitialService.initialInsertBaseDaoSystemValue(purchasePeriods);

        // 记录日志
        String isCopyDesc = StringUtils.equalsIgnoreCase("1", purchasePeriodsDTO.getIsCopy()) ? "复制新增" : "非复制新增";
        // Logged as a copy-create when isCopy equals "1" ignoring case; any other value, including
        // null, is logged as a normal create. The log entry is written before the period row
        // itself is saved.
        logBiz.saveLogs(purchasePeriods.getId(), "5", isCopyDesc);

        // 保存采购期数
        purchasePeriodsService.savePurchasePeriods(purchasePeriods);
        // Returns the id assigned above; the DTO passed in does not receive it.
        return purchasePeriods.getId();
    }

    /**
     * 获取品牌信息
     *
     * @param purchasePeriodsDTO
     * @return
     */
    private BrandVO getBrandVO(PurchasePeriodsDTO purchasePeriodsDTO) {
        // Looks the brand up by id only; callers treat a null result as a missing brand.
        BrandDTO brandDTO = new BrandDTO();
        brandDTO.setId(purchasePeriodsDTO.getPsBrandId());
        BrandVO brandVO = psAdapter.selectBrand(brandDTO);
        return brandVO;
    }

    /**
     * 获取采购期数编码
     *
     * @return 采购期数编码
     */
    private String getPurchasePeriodsNo() {
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc-purchasePeriodsNo");
        // Numbers are "PUP", six digits of the current date in yyMMdd form, then the serial
        // zero-padded to nine digits; for example, serial 42 ends in 000000042.
        sequenceInfo.setSequenceRegex("PUP[[${#dates.format(new java.util.Date(),'yyMMdd')}]][[${#numbers.formatInteger(sn,9)}]]");
        // The serial restarts each month and counts up by one from 1. Its ceiling of 999999999 is
        // the largest value that nine digits hold.
        sequenceInfo.setCycleType(CycleType.MONTH.toString());
        sequenceInfo.setMaxNo(999999999L);
        sequenceInfo.setIncrementNumber(1L);
        sequenceInfo.setStartNumber(1L);
        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 删除采购期数
     *
     * @param ids 采购期数ID列表
     */
    public void deletePurchasePeriods(List<Long> ids) {
        // 查询采购需求列表
        List<OcPurchaseDemand> purchaseDemandList = purchaseDemandService.queryByPurchasePeriodsIds(ids, DemandCheckStatusEnums.CHECKED.getCode(), DemandConfirmStatusEnums.CONFIRM.getCode());
        // 判断采购需求列表是否为空
        if (CollUtil.isEmpty(purchaseDemandList)) {
            // 删除采购期数
            purchasePeriodsService.deleteBatchPurchasePeriods(ids);
        } else {
            // 判断ids列表长度是否为1
            if (1 == ids.size()) {
                // Deletion is all-or-nothing. If any selected period has a demand that is both
                // checked and confirmed, none is deleted. Assert.isTrue(false) then throws, with a
                // message worded for a single selection or for several.
                Assert.isTrue(false, "当前采购需求期数下已有采购需求记录，不可删除，请重新选择");
            } else {
                Assert.isTrue(false, "部分选中的采购期数下已有采购需求记录，不可删除，请重新选择");
            }
        }
    }

    /**
     * 更新采购期数
     *
     * @param purchasePeriodsDTO 采购期数DTO
     */
    public void updatePurchasePeriods(PurchasePeriodsDTO purchasePeriodsDTO) {

        // Setting notId to the period's own id keeps the record being edited out of the duplicate
        // check, so saving it without changes does not clash with itself.
        purchasePeriodsDTO.setNotId(purchasePeriodsDTO.getId());
        // Unlike the save path, enableStatus is not cleared here, so a non-empty status on the DTO
        // narrows the duplicate check to periods with that status.
        List<PurchasePeriods> purchasePeriodsList = queryByCondition(purchasePeriodsDTO);

        Assert.isTrue(CollUtil.isEmpty(purchasePeriodsList), "采购期数不能重复");
        // Built only after the duplicate check passes, so a rejected edit converts nothing.
        PurchasePeriods purchasePeriods = BeanUtil.copyProperties(purchasePeriodsDTO, PurchasePeriods.class);
        BrandVO brandVO = getBrandVO(purchasePeriodsDTO);
        Assert.notNull(brandVO, "品牌不存在");
        // 查询所属公司名称
        CompanyVO mdmCompanyInfo = mdmAdapter.selectMdmCompanyInfo(purchasePeriodsDTO.getMdmBelongCompanyId());
        Assert.notNull(mdmCompanyInfo, "所属公司不存在");

        purchasePeriods.setPsBrandName(brandVO.getName());
        purchasePeriods.setMdmBelongCompany(mdmCompanyInfo.getCompanyName());

        // Summary rows sent with the edit. Entries without a collectId are new and get the code
        // period number plus SKU code. Entries with a collectId use it as their id, so they are
        // treated as updates.
        List<PurchaseDemandCollectDTO> purchaseDemandCollectDTOList = purchasePeriodsDTO.getOcPurchaseDemandCollectDTOList();
        List<OcPurchaseDemandCollect> purchaseDemandCollectList = new ArrayList<>();
        if (CollUtil.isNotEmpty(purchaseDemandCollectDTOList)) {
            purchaseDemandCollectDTOList.forEach(purchaseDemandCollectDTO -> {
                if (ObjectUtil.isNull(purchaseDemandCollectDTO.getCollectId())) {
                    // Takes the period number from the DTO, so the caller must send it.
                    // calculateRecommendReplenishQuantity uses the same code format to find these
                    // rows later.
                    purchaseDemandCollectDTO.setCode(purchasePeriodsDTO.getPurchasePeriodsNo() + purchaseDemandCollectDTO.getPsSkuCode());
                } else {
                    purchaseDemandCollectDTO.setId(purchaseDemandCollectDTO.getCollectId());
                }
            });
            // Converted only after ids and codes are set on the DTOs, so the converted entities
            // carry them.
            purchaseDemandCollectList = BeanConvertUtil.convertList(purchaseDemandCollectDTOList, OcPurchaseDemandCollect.class);
            // 设置值
            initPurchaseCollectList(purchaseDemandCollectList);
        }
        // 更新采购期数
        purchasePeriodsService.updatePurchasePeriods(purchasePeriods, purchaseDemandCollectList);
    }

    /**
     * 设置采购需求汇总对象
     *
     * @param purchaseDemandCollectList
     */
    private void initPurchaseCollectList(List<OcPurchaseDemandCollect> purchaseDemandCollectList) {
        // Rows with an id are treated as updates and only get update-time base values. Rows
        // without an id get a freshly generated id and insert-time values. Callers run this before
        // saving because MyBatis-Plus saveOrUpdate decides between insert and update from the id.
        purchaseDemandCollectList.forEach(purchaseDemandCollect -> {
            if (ObjectUtil.isNotNull(purchaseDemandCollect.getId())) {
                baseDaoInitialService.initialUpdateBaseDaoSystemValue(purchaseDemandCollect);
            } else {
                purchaseDemandCollect.setId(idSequenceGenerator.generateId(OcPurchaseDemandCollect.class));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(purchaseDemandCollect);
            }
        });
    }

    /**
     * 查询采购期数详情
     *
     * @param purchasePeriodsId 采购期数ID
     * @return 采购期数详情
     */

    public PurchasePeriodsDTO queryPurchasePeriodsDetail(Long purchasePeriodsId, Boolean isZero) {
        // 查询采购周期
        PurchasePeriods purchasePeriods = purchasePeriodsService.getById(purchasePeriodsId);
        // Fails fast with IllegalArgumentException when the id matches no period. isZero is handed
        // unchanged to the grouped demand query that follows.
        Assert.notNull(purchasePeriods, "采购期数不存在");
        // 根据采购周期获取采购需求商品列表
        List<OcPurchaseDemandGoodsDTO> purchaseDemandDTOList =
                purchaseDemandService.queryGroupByPurchasePeriodsId(purchasePeriodsId,
                        isZero);
        // 查询近一个月和近一年预计出库数

        List<String> skuCodeList = purchaseDemandDTOList.stream().map(OcPurchaseDemandGoodsDTO::getPsSkuCode).collect(Collectors.toList());

        // Stays empty when there are no SKU codes, so every purchasePrice set in the goods loop is
        // then null.
        HashMap<String, BigDecimal> purchasePriceMap = Maps.newHashMap();

        // The storage lists and the warehouse map start empty so that the per-SKU loop below can
        // run unchanged when no remote query is made.
        List<SgBPhyStorageSumReportVo> sgBPhyStorageSumReportVoList = new ArrayList<>();
        List<SgBPhyStorageReportVo> bPhyStorageReportVoList = new ArrayList<>();
        List<SgWarehouseVo> sgWarehouseVos = CollUtil.newArrayList();
        Map<Long, List<SgWarehouseVo>> warehouseMap = new HashMap<>();
        // One active channel-warehouse config is looked up per channel. getOne with false returns
        // the first match instead of throwing when several exist.
        OcChannelWarehouse channelWarehouse = channelWarehouseService.getOne(new QueryWrapper<OcChannelWarehouse>().lambda()
                .eq(OcChannelWarehouse::getChannel, purchasePeriods.getChannel())
                .eq(OcChannelWarehouse::getIsDelete, Boolean.FALSE), false);
        // Without a config the detail cannot be built at all, even for a period with no demand
        // goods.
        Assert.notNull(channelWarehouse, "渠道对应的配置信息不存在");
        // The config stores warehouse ids as a comma-separated string, so "3,7" becomes [3, 7]. An
        // empty or non-numeric entry makes Long.valueOf throw NumberFormatException.
        List<Long> sgWarehouseIdList = Arrays.stream(channelWarehouse.getSgWarehouseId().split(","))
                .map(Long::valueOf).collect(Collectors.toList());
        // All warehouses configured for the channel. They are used at the end to add a zero line
        // for any warehouse missing from a SKU's breakdown.
        List<SgWarehouseVo> warehouseVos = sgBasicAdapter.batchQueryById(sgWarehouseIdList);
        // The codes come from the same config row and go into the stock-by-type query below. Ids
        // and codes are split independently of each other.
        List<String> sgWarehouseCodeList = Arrays.stream(channelWarehouse.getSgWarehouseCode().split(",")).collect(Collectors.toList());
        // Every remote storage and price call is skipped when the period has no demand goods.
        if (CollUtil.isNotEmpty(skuCodeList)) {

            // The first query returns per-warehouse outbound sums (last month, last three months,
            // last year) for these SKUs across the configured warehouse ids.
            SgBPhyStorageSumReportDto dto = new SgBPhyStorageSumReportDto();
            dto.setSkuEcodeList(skuCodeList);
            dto.setWarehouseIdList(sgWarehouseIdList);
            // Null or empty content leaves every outbound figure at zero, because each later use
            // is guarded by isNotEmpty.
            ApiResponse<List<SgBPhyStorageSumReportVo>> apiResponse =
                    sgOutAdapter.queryBPhyStorageSumReport(dto);
            // 近一个月和近一年预计出库数
            sgBPhyStorageSumReportVoList = apiResponse.getContent();
            //查询当前仓库的库存数
            dto.setIsSummation(false);
            // The same DTO is reused, so the second query keeps the SKU and warehouse-id filters,
            // turns summation off and adds the warehouse codes.
            dto.setWarehouseCodeList(sgWarehouseCodeList);
            // Per-warehouse stock rows for the SKUs; they feed storageQty and its breakdown
            // string.
            bPhyStorageReportVoList = sgOutAdapter.queryPhyStorageByType(dto);

            // 获取采购价
            purchasePriceMap = getPurchasePriceMap(skuCodeList);

            // Warehouse names for the outbound rows are looked up by id and grouped into
            // warehouseMap; the stock rows below add their warehouses to the same map.
            if (CollUtil.isNotEmpty(sgBPhyStorageSumReportVoList)) {
                List<Long> warehouseIdList =
                        sgBPhyStorageSumReportVoList.stream().map(SgBPhyStorageSumReportVo::getCpCPhyWarehouseId).collect(Collectors.toList());
                sgWarehouseVos = sgBasicAdapter.batchQueryById(warehouseIdList);

                if (CollUtil.isNotEmpty(sgWarehouseVos)) {
                    //查询仓库
                    warehouseMap = sgWarehouseVos.stream().collect(Collectors.groupingBy(SgWarehouseVo::getId));
                }
            }

            if (CollUtil.isNotEmpty(bPhyStorageReportVoList)) {
                List<Long> warehouseIdList =
                        bPhyStorageReportVoList.stream().map(SgBPhyStorageReportVo::getCpCPhyWarehouseId).collect(Collectors.toList());
                sgWarehouseVos = sgBasicAdapter.batchQueryById(warehouseIdList);
                if (CollUtil.isNotEmpty(sgWarehouseVos)) {
                    //查询仓库
                    Map<Long, List<SgWarehouseVo>> listMap = sgWarehouseVos.stream().collect(Collectors.groupingBy(SgWarehouseVo::getId));
                    // putAll merges instead of replacing, so names found for outbound rows stay
                    // available; an id present in both lookups keeps the later list.
                    warehouseMap.putAll(listMap);
                }
            }
        }

        // 设置采购需求商品列表的商品数量
        for (int i = 0; i < purchaseDemandDTOList.size(); i++) {
            // Each goods row is changed in place; the same list is attached to the returned period
            // DTO.
            OcPurchaseDemandGoodsDTO ocPurchaseDemandGoodsDTO = purchaseDemandDTOList.get(i);
            // 采购数量
            Integer skuQty = ocPurchaseDemandGoodsDTO.getSkuQty();
            BigDecimal qty = new BigDecimal(skuQty);
            // 商品吊牌价
            BigDecimal counterPrice = ocPurchaseDemandGoodsDTO.getPsCounterPrice().setScale(2,
                    BigDecimal.ROUND_HALF_UP);
            // The counter price is rounded half-up to two places before the total is computed. For
            // example, 19.995 becomes 20.00, and with skuQty 3 the total is 60.00.
            ocPurchaseDemandGoodsDTO.setPsCounterPrice(counterPrice);
            // 吊牌价总额
            BigDecimal totalPrice =
                    ocPurchaseDemandGoodsDTO.getPsCounterPrice().multiply(qty).setScale(2, BigDecimal.ROUND_HALF_UP);
            ocPurchaseDemandGoodsDTO.setTotalCounterPrice(totalPrice);

            // The per-SKU sums start at zero, so a SKU absent from the outbound report ends with
            // zero quantities and empty breakdown strings.
            BigDecimal qtyOutLastMonthSum = new BigDecimal(BigInteger.ZERO);
            BigDecimal qtyOutLastYearSum = new BigDecimal(BigInteger.ZERO);
            BigDecimal lastThreeMonthAveSum = new BigDecimal(BigInteger.ZERO);

            // 近一个月
            String qtyOutLastMonthStr = "";
            String qtyOutLastYearStr = "";
            String lastThreeMonthAveStr = "";

            // Every outbound row that matches the SKU code adds one HTML line per warehouse to
            // each breakdown and adds its raw value to the sums. The sums are truncated only after
            // all rows are added: rows of 1.6 and 2.6 show lines of 1 and 2, but a total of 4.
            if (CollUtil.isNotEmpty(sgBPhyStorageSumReportVoList)) {
                for (int j = 0; j < sgBPhyStorageSumReportVoList.size(); j++) {
                    SgBPhyStorageSumReportVo sgBPhyStorageSumReportVo = sgBPhyStorageSumReportVoList.get(j);
                    if (StringUtils.equals(ocPurchaseDemandGoodsDTO.getPsSkuCode(),
                            sgBPhyStorageSumReportVo.getPsCSkuEcode())) {

                        // 最近1月
                        BigDecimal lastOneMonth = sgBPhyStorageSumReportVo.getLastOneMonthSum();
                        // 最近1年
                        BigDecimal lastYear = sgBPhyStorageSumReportVo.getLastYearSum();
                        //三个月均销
                        BigDecimal lastThreeMonth = sgBPhyStorageSumReportVo.getLastThreeMonthSum();
                        // A warehouse not found in warehouseMap falls back to a fresh
                        // SgWarehouseVo, so its line shows whatever getName returns on a new
                        // instance.
                        Long cpCPhyWarehouseId = sgBPhyStorageSumReportVo.getCpCPhyWarehouseId();
                        SgWarehouseVo sgWarehouseVo = new SgWarehouseVo();

                        if (CollUtil.isNotEmpty(warehouseMap)) {
                            List<SgWarehouseVo> warehouseVoList = warehouseMap.get(cpCPhyWarehouseId);
                            if (CollUtil.isNotEmpty(warehouseVoList)) {
                                sgWarehouseVo = warehouseVoList.get(0);
                            }
                        }
                        String warehouseVoName = sgWarehouseVo.getName();

                        // Values in the lines are truncated toward zero with ROUND_DOWN, so 12.7
                        // shows as 12.
                        qtyOutLastMonthStr =
                                qtyOutLastMonthStr + "<b style=\"font-weight: bold; \">" + warehouseVoName + "</b>：" + lastOneMonth.setScale(0,
                                        BigDecimal.ROUND_DOWN) + "</br>";

                        qtyOutLastYearStr =
                                qtyOutLastYearStr + "<b style=\"font-weight: bold; \">" + warehouseVoName + "</b>：" + lastYear.setScale(0,
                                        BigDecimal.ROUND_DOWN) + "</br>";


                        lastThreeMonthAveStr = lastThreeMonthAveStr + "<b style=\"font-weight: bold; \">" + warehouseVoName + "</b>：" + lastThreeMonth.setScale(0,
                                BigDecimal.ROUND_DOWN) + "</br>";

                        qtyOutLastMonthSum = qtyOutLastMonthSum.add(lastOneMonth);
                        qtyOutLastYearSum = qtyOutLastYearSum.add(lastYear);
                        lastThreeMonthAveSum = lastThreeMonthAveSum.add(lastThreeMonth);
                    }
                }
            }
            // Stock is folded the same way, but rows whose qtyStorage is empty are skipped
            // entirely.
            BigDecimal outQtySum = BigDecimal.ZERO;
            String outQtyStr = "";
            if(CollUtil.isNotEmpty(bPhyStorageReportVoList)){
                // Sorting by warehouse id puts each SKU's stock lines in ascending warehouse-id
                // order; the list is re-sorted on every goods row.
                bPhyStorageReportVoList=bPhyStorageReportVoList.stream().sorted(Comparator.comparing(SgBPhyStorageReportVo::getCpCPhyWarehouseId)).collect(Collectors.toList());
                for (SgBPhyStorageReportVo sgBPhyStorageReportVo : bPhyStorageReportVoList) {
                    if (StringUtils.equals(ocPurchaseDemandGoodsDTO.getPsSkuCode(),
                            sgBPhyStorageReportVo.getPsCSkuEcode())&&ObjectUtil.isNotEmpty(sgBPhyStorageReportVo.getQtyStorage())) {
                        Long cpCPhyWarehouseId = sgBPhyStorageReportVo.getCpCPhyWarehouseId();
                        SgWarehouseVo sgWarehouseVo = new SgWarehouseVo();
                        if (CollUtil.isNotEmpty(warehouseMap)) {
                            List<SgWarehouseVo> warehouseVoList = warehouseMap.get(cpCPhyWarehouseId);
                            if (CollUtil.isNotEmpty(warehouseVoList)) {
                                sgWarehouseVo = warehouseVoList.get(0);
                            }
                        }
                        String warehouseVoName = sgWarehouseVo.getName();

                        BigDecimal qtyStorage = sgBPhyStorageReportVo.getQtyStorage();
                        qtyStorage=ObjectUtil.isNull(qtyStorage)?BigDecimal.ZERO:qtyStorage;

                        outQtySum=outQtySum.add(qtyStorage);
                        // One HTML line per matching stock row, in the warehouse order set by the
                        // sort above.
                        outQtyStr=outQtyStr+"<b style=\"font-weight: bold; \">" + warehouseVoName + "</b>："+qtyStorage.setScale(0, BigDecimal.ROUND_DOWN) + "</br>";
                    }
                }

            }

            // Outbound totals are truncated to whole units before being narrowed to Integer, so
            // 37.9 becomes 37.
            Integer lastMonthJdQty =
                    qtyOutLastMonthSum == null ? 0 : qtyOutLastMonthSum.setScale(0,
                            BigDecimal.ROUND_DOWN).intValue();
            Integer lastYearJdQty = qtyOutLastYearSum == null ? 0 : qtyOutLastYearSum.setScale(0,
                    BigDecimal.ROUND_DOWN).intValue();
            // Kept as a BigDecimal with scale 0; it is the divisor for turnover below.
            ocPurchaseDemandGoodsDTO.setThreeMonthsBeforeAvgOutQty(lastThreeMonthAveSum.setScale(0, BigDecimal.ROUND_DOWN));
            ocPurchaseDemandGoodsDTO.setLastMonthOutQty(lastMonthJdQty);
            ocPurchaseDemandGoodsDTO.setLastYearOutQty(lastYearJdQty);
            ocPurchaseDemandGoodsDTO.setStorageQty(outQtySum.setScale(0,BigDecimal.ROUND_DOWN).intValue());
            ocPurchaseDemandGoodsDTO.setThreeMonthsBeforeAvgOutQtyStr(lastThreeMonthAveStr);

            ocPurchaseDemandGoodsDTO.setLastMonthOutQtyStr(qtyOutLastMonthStr);
            ocPurchaseDemandGoodsDTO.setLastYearOutQtyStr(qtyOutLastYearStr);
            ocPurchaseDemandGoodsDTO.setStorageQtyStr(outQtyStr);

            // Turnover is (storage + recommended replenishment) divided by the truncated
            // three-month figure, to two places half-up; (30 + 10) / 16 gives 2.50. Both
            // quantities are unboxed, so the goods row must already carry a recommendReplenishQty.
            Integer storageQty = ocPurchaseDemandGoodsDTO.getStorageQty();
            Integer recommendReplenishQty = ocPurchaseDemandGoodsDTO.getRecommendReplenishQty();
            BigDecimal threeMonthsBeforeAvgOutQty = ocPurchaseDemandGoodsDTO.getThreeMonthsBeforeAvgOutQty();
            BigDecimal sum = new BigDecimal(storageQty.intValue() + recommendReplenishQty.intValue());
            // A zero divisor would make divide throw ArithmeticException, so -1 is stored instead.
            if (BigDecimalUtils.equal(threeMonthsBeforeAvgOutQty, BigDecimal.ZERO)) {
                ocPurchaseDemandGoodsDTO.setTurnover(new BigDecimal(-1));
            } else {
                BigDecimal turnover = sum.divide(threeMonthsBeforeAvgOutQty,
                        2,
                        BigDecimal.ROUND_HALF_UP);
                ocPurchaseDemandGoodsDTO.setTurnover(turnover);
            }

            // The latest confirmed purchase price for the SKU, or null when it has none or when no
            // SKU query ran.
            ocPurchaseDemandGoodsDTO.setPurchasePrice(purchasePriceMap.get(ocPurchaseDemandGoodsDTO.getPsSkuCode()));
        }
        // After all SKUs are folded, each breakdown string gets a zero line for every channel
        // warehouse whose name does not already appear in it. This way the breakdowns list the
        // configured warehouses even where they reported nothing.
        if (CollUtil.isNotEmpty(warehouseVos)) {
            // Grouping by name collapses warehouses that share a name, so each name is appended at
            // most once per string.
            Map<String, List<SgWarehouseVo>> collect = warehouseVos.stream().collect(Collectors.groupingBy(SgWarehouseVo::getName));
            for (String warehouseName : collect.keySet()) {

                // The breakdown strings are non-null here because the goods loop above always sets
                // them, at least to an empty string.
                for (OcPurchaseDemandGoodsDTO ocPurchaseDemandGoodsDTO : purchaseDemandDTOList) {
                    String lastMonthOutQtyStr = ocPurchaseDemandGoodsDTO.getLastMonthOutQtyStr();
                    if (!lastMonthOutQtyStr.contains(warehouseName)) {
                        lastMonthOutQtyStr = lastMonthOutQtyStr + "<b style=\"font-weight: bold; \">" + warehouseName + "</b>：" + BigDecimal.ZERO + "</br>";
                        ocPurchaseDemandGoodsDTO.setLastMonthOutQtyStr(lastMonthOutQtyStr);
                    }

                    String lastYearOutQtyStr = ocPurchaseDemandGoodsDTO.getLastYearOutQtyStr();
                    if (!lastYearOutQtyStr.contains(warehouseName)) {
                        lastYearOutQtyStr = lastYearOutQtyStr + "<b style=\"font-weight: bold; \">" + warehouseName + "</b>：" + BigDecimal.ZERO + "</br>";
                        ocPurchaseDemandGoodsDTO.setLastYearOutQtyStr(lastYearOutQtyStr);
                    }
                    String threeMonthsBeforeAvgOutQtyStr = ocPurchaseDemandGoodsDTO.getThreeMonthsBeforeAvgOutQtyStr();
                    if (!threeMonthsBeforeAvgOutQtyStr.contains(warehouseName)) {
                        threeMonthsBeforeAvgOutQtyStr = threeMonthsBeforeAvgOutQtyStr + "<b style=\"font-weight: bold; \">" + warehouseName + "</b>：" + BigDecimal.ZERO + "</br>";
                        ocPurchaseDemandGoodsDTO.setThreeMonthsBeforeAvgOutQtyStr(threeMonthsBeforeAvgOutQtyStr);
                    }

                    String storageQtyStr = ocPurchaseDemandGoodsDTO.getStorageQtyStr();
                    if(!storageQtyStr.contains(warehouseName)){
                        storageQtyStr = storageQtyStr + "<b style=\"font-weight: bold; \">" + warehouseName + "</b>：" + BigDecimal.ZERO + "</br>";
                        ocPurchaseDemandGoodsDTO.setStorageQtyStr(storageQtyStr);
                    }
                }

            }
        }


        // The period entity is copied into the response DTO last, and the enriched goods list is
        // attached to it.
        PurchasePeriodsDTO purchasePeriodsDTO = BeanUtil.copyProperties(purchasePeriods,
                PurchasePeriodsDTO.class);
        purchasePeriodsDTO.setPurchaseDemandGoodsDTOList(purchaseDemandDTOList);
        return purchasePeriodsDTO;
    }

    /**
     * Maps each SKU code to the purchase price of its most recent confirmed purchase line, judged
     * by confirmTime. SKUs with no confirmed line are absent from the map, so lookups return null
     * for them.
     */
    private HashMap<String, BigDecimal> getPurchasePriceMap(List<String> skuCodeList) {
        HashMap<String, BigDecimal> hashMap = Maps.newHashMap();
        List<OcPurchaseGoodsPriceVO> priceVOList =
                purchaseOrderGoodsService.selectPurchasePrice(OcPurchaseOrderEnum.ConfirmStatusEnum.CONFIRM_STATUS_YES.getValue(),
                        skuCodeList);
        if (CollectionUtils.isNotEmpty(priceVOList)) {
            Map<String, List<OcPurchaseGoodsPriceVO>> voMap =
                    priceVOList.stream().collect(Collectors.groupingBy(OcPurchaseGoodsPriceVO::getPsSkuCode));
            for (Map.Entry<String, List<OcPurchaseGoodsPriceVO>> entry : voMap.entrySet()) {
                // The ascending sort by confirmTime puts the latest line at the end; with times t1
                // < t2 < t3, the t3 price is taken.
                List<OcPurchaseGoodsPriceVO> voList = entry.getValue().stream().sorted(Comparator.comparing(OcPurchaseGoodsPriceVO::getConfirmTime)).collect(Collectors.toList());
                OcPurchaseGoodsPriceVO priceVO = voList.get(voList.size() - 1);
                hashMap.put(entry.getKey(), priceVO.getPurchasePrice());
            }
        }

        return hashMap;
    }

    /**
     * 采购期数详情页面根据商品条码查询
     *
     * @param purchasePeriodsDTO
     * @return
     */
    public List<OcPurchaseDemandGoodsDTO> queryPurchaseDemandList(PurchasePeriodsDTO purchasePeriodsDTO) {

        // Filters the period's demand goods by the single SKU code carried on the DTO.
        return purchaseDemandService.queryPurchaseDemandList(purchasePeriodsDTO.getId(), purchasePeriodsDTO.getPsSkuCode());
    }

    /**
     * 批量修改采购期数状态
     *
     * @param ids
     * @param enableStatus
     */
    public void updatePeriods(List<Long> ids, String enableStatus) {
        // Builds sparse entities that carry only the id and the new status, one per id; an empty
        // id list gives an empty batch.
        List<PurchasePeriods> purchasePeriodsList = new ArrayList<>();
        ids.forEach(id -> {
            PurchasePeriods purchasePeriods = new PurchasePeriods();
            purchasePeriods.setId(id);
            purchasePeriods.setEnableStatus(enableStatus);
            purchasePeriodsList.add(purchasePeriods);
        });
        purchasePeriodsService.updateBatchById(purchasePeriodsList);
    }

    /**
     * 根据ids查询采购期数
     *
     * @param ids
     * @return
     */
    public List<PurchasePeriods> queryPurchasePeriodsByIds(List<Long> ids) {

        // Plain primary-key lookup; ids with no row simply produce no entry.
        return purchasePeriodsService.listByIds(ids);
    }

    /**
     * 根据条件查询采购期数
     *
     * @param purchasePeriodsDTO 采购期数DTO
     * @return 采购期数列表
     */
    public List<PurchasePeriods> queryByCondition(PurchasePeriodsDTO purchasePeriodsDTO) {
        // Every condition is optional: a null field, or an empty status, adds no clause, so a DTO
        // with all fields null lists every period. The equality conditions are combined with AND,
        // and notId adds id <> notId.
        return purchasePeriodsService.list(new QueryWrapper<PurchasePeriods>().lambda()
                .eq(ObjectUtil.isNotNull(purchasePeriodsDTO.getPsBrandId()), PurchasePeriods::getPsBrandId, purchasePeriodsDTO.getPsBrandId())
                .eq(ObjectUtil.isNotNull(purchasePeriodsDTO.getChannel()), PurchasePeriods::getChannel, purchasePeriodsDTO.getChannel())
                .eq(ObjectUtil.isNotNull(purchasePeriodsDTO.getMdmBelongCompanyId()), PurchasePeriods::getMdmBelongCompanyId,
                        purchasePeriodsDTO.getMdmBelongCompanyId())
                .eq(ObjectUtil.isNotNull(purchasePeriodsDTO.getClosingDate()), PurchasePeriods::getClosingDate, purchasePeriodsDTO.getClosingDate())
                //按启用状态过滤
                .eq(StringUtils.isNotEmpty(purchasePeriodsDTO.getEnableStatus()), PurchasePeriods::getEnableStatus, purchasePeriodsDTO.getEnableStatus())
                //排除指定ID的期数
                .ne(ObjectUtil.isNotNull(purchasePeriodsDTO.getNotId()), BaseDo::getId, purchasePeriodsDTO.getNotId())
        );
    }

    /**
     * 计算推荐补货数量
     *
     * @param purchasePeriodsId 采购周期ID
     */
    public void calculateRecommendReplenishQuantity(Long purchasePeriodsId) {
        // 查询采购期数是否存在
        PurchasePeriods purchasePeriods = purchasePeriodsService.getById(purchasePeriodsId);
        // Recomputes the recommended replenishment quantity for each SKU of the period and stores
        // it on the summary rows keyed by period number plus SKU code. It throws when the period
        // is missing.
        Assert.notNull(purchasePeriods, "采购期数不存在");

        // 根据采购周期 ID 查询采购需求商品汇总
        List<OcPurchaseDemandGoodsDTO> purchaseDemandDTOList = purchaseDemandService.queryGroupByPurchasePeriodsId(purchasePeriodsId, null);
        // A null isZero is passed, unlike the detail view; an empty grouping aborts the
        // calculation with IllegalArgumentException.
        Assert.notEmpty(purchaseDemandDTOList, "采购需求汇总不存在");

        // 提取商品条码列表
        List<String> skuCodeList = purchaseDemandDTOList.stream()
                .map(purchaseDemandGoodsDTO -> purchaseDemandGoodsDTO.getPsSkuCode())
                .collect(Collectors.toList());

        // 根据 采购期数编号+条码 逐条查询采购需求汇总
        String purchasePeriodsNo = purchasePeriods.getPurchasePeriodsNo();
        //新添加的采购需求
        List<OcPurchaseDemandCollect> purchaseDemandCollectNewList = new ArrayList<>();
        //已经保存过的采购需求
        List<OcPurchaseDemandCollect> purchaseDemandCollectUpdateList = new ArrayList<>();
        List<OcPurchaseDemandCollect> purchaseDemandCollectList = new ArrayList<>();
        // One lookup per SKU by code. Rows already stored are kept so that their codes can be
        // matched below and their other fields survive the save.
        for (int i = 0; i < skuCodeList.size(); i++) {
            String skuCode = skuCodeList.get(i);
            OcPurchaseDemandCollect purchaseDemandCollect = purchaseDemandCollectService.queryByCode(purchasePeriodsNo + skuCode);
            if (ObjectUtil.isNull(purchaseDemandCollect)) {
                purchaseDemandCollect = new OcPurchaseDemandCollect();
                purchaseDemandCollectNewList.add(purchaseDemandCollect);
            } else {
                purchaseDemandCollectUpdateList.add(purchaseDemandCollect);
            }
        }
        // The codes of stored rows decide, per SKU, whether to update the loaded row or to create
        // a new one.
        List<String> collectCodeList = purchaseDemandCollectUpdateList.stream()
                .map(ocPurchaseDemandCollect -> ocPurchaseDemandCollect.getCode())
                .collect(Collectors.toList());

        // 查询库存数
        SgBPhyStorageSumReportDto dto = new SgBPhyStorageSumReportDto();
        // Stock is filtered by warehouse type, not by warehouse ids: the JD channel code maps to
        // the JD warehouse type, and every other channel maps to COMMON.
        dto.setSkuEcodeList(skuCodeList);

        if (DemandChannelEnums.JD.getCode().equals(purchasePeriods.getChannel())) {
            dto.setWarehouseType(WarehouseTypeEnums.JD.getCode());
        } else {
            dto.setWarehouseType(WarehouseTypeEnums.COMMON.getCode());
        }
        // Summation is on here, unlike the detail view's stock query.
        dto.setIsSummation(true);
        List<SgBPhyStorageReportVo> bPhyStorageReportVoList = sgOutAdapter.queryPhyStorageByType(dto);


        // 计算推荐补货数量
        purchaseDemandDTOList.forEach(
                ocPurchaseDemandGoodsDTO  -> {
                    // When several stock rows match the SKU with a non-empty quantity, the last
                    // one in list order wins; no match leaves zero.
                    BigDecimal outQty = BigDecimal.ZERO;
                    if (!CollUtil.isEmpty(bPhyStorageReportVoList)) {
                        for (SgBPhyStorageReportVo sgBPhyStorageReportVo : bPhyStorageReportVoList) {
                            if (ocPurchaseDemandGoodsDTO.getPsSkuCode().equals(sgBPhyStorageReportVo.getPsCSkuEcode())&&ObjectUtil.isNotEmpty(sgBPhyStorageReportVo.getQtyStorage())) {
                                outQty = sgBPhyStorageReportVo.getQtyStorage();
                            }
                        }
                    }
                    // intValue drops any fraction, so a stock of 20.9 counts as 20.
                    Integer outQtyInt = outQty.intValue();
                    // Recommended quantity is demand minus stock, floored at zero: skuQty 50 with
                    // stock 20 gives 30, and with stock 70 it gives 0.
                    Integer recommendReplenishQty = ocPurchaseDemandGoodsDTO.getSkuQty() - outQtyInt;
                    if (recommendReplenishQty < 0) {
                        recommendReplenishQty = 0;
                    }

                    // Built the same way as the lookup code above, so it matches exactly the rows
                    // found there.
                    String code = purchasePeriods.getPurchasePeriodsNo() + ocPurchaseDemandGoodsDTO.getPsSkuCode();
                    //已保存的采购需求汇总
                    if (collectCodeList.contains(code)) {
                        for (int i1 = 0; i1 < purchaseDemandCollectUpdateList.size(); i1++) {
                            OcPurchaseDemandCollect purchaseDemandCollect1 = purchaseDemandCollectUpdateList.get(i1);
                            if (code.equals(purchaseDemandCollect1.getCode())) {
                                purchaseDemandCollect1.setRecommendReplenishQty(recommendReplenishQty);
                                // A stored row's predicted purchase quantity is overwritten only
                                // while it is still 0, so a non-zero value set earlier survives
                                // recalculation.
                                if (purchaseDemandCollect1.getPredictedPurchaseQty() == 0) {
                                    purchaseDemandCollect1.setPredictedPurchaseQty(recommendReplenishQty);
                                }
                                purchaseDemandCollectList.add(purchaseDemandCollect1);
                            }
                        }
                        //新生成的采购需求汇总
                    } else {
                        // New rows get only the code and the two quantities here; their id and
                        // base values come from initPurchaseCollectList below.
                        OcPurchaseDemandCollect purchaseDemandCollect1 = new OcPurchaseDemandCollect();
                        purchaseDemandCollect1.setCode(code);
                        purchaseDemandCollect1.setRecommendReplenishQty(recommendReplenishQty);
                        purchaseDemandCollect1.setPredictedPurchaseQty(recommendReplenishQty);
                        purchaseDemandCollectList.add(purchaseDemandCollect1);
                    }

                }
        );
        // 保存推荐补货数量汇总
        this.initPurchaseCollectList(purchaseDemandCollectList);
        // The new rows now carry generated ids, so saveOrUpdateBatch finds no stored row for them
        // and inserts them. The loaded rows are updated with all their loaded fields.
        purchaseDemandCollectService.saveOrUpdateBatch(purchaseDemandCollectList);
    }

    /**
     * Returns null when no period has the id; callers must check the result themselves.
     */
    public PurchasePeriods queryPurchasePeriodsById(Long purchasePeriodsId) {
        return purchasePeriodsService.getById(purchasePeriodsId);
    }

    /**
     * Field names passed to ParameterColumnHandler.convertParameter before each list and export
     * query. The double-brace initialiser makes this an anonymous ArrayList subclass, so the list
     * stays mutable.
     */
    private static final List<String> COLUMN_LIST = new ArrayList<String>() {
        {
            add("psBarCode");
            add("psSkuName");
            add("psSkuCode");
            add("psWmsThirdPlatformCode");
            add("psSkuThirdCode");
        }
    };

    /**
     * 列表分页查询
     *
     * @param dto
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = "mdm_company")
    public PageResult pagePurchasePeriods(PurchasePeriodsQueryPageDTO dto) {
        // Page number and size come straight from the DTO.
        Page<PurchasePeriods> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
        // The total is read from the page instance passed in, so the count is right only if the
        // query fills that same object.
        IPage<PurchasePeriodsQueryPageDTO> iPage = purchasePeriodsService.queryPage(page, dto);
        List<PurchasePeriodsVO> purchasePeriodsVOList = BeanConvertUtil.convertList(iPage.getRecords(),
                PurchasePeriodsVO.class);
        return new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(purchasePeriodsVOList);
    }

    /**
     * 导出分页查询
     *
     * @param dto
     * @return
     */
    @DataPermissionAnon(dataPermissionCode = "mdm_company")
    public IPage<PurchasePeriodsExportDTO> exportPagePurchasePeriods(PurchasePeriodsQueryPageDTO dto) {
        // Same parameter handling as the list page, but the export rows come back directly as a
        // page.
        Page<PurchasePeriods> page = new Page<>(dto.getPageNum(), dto.getPageSize());
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
        return purchasePeriodsService.exportPagePurchasePeriods(page, dto);
    }

    /**
     * 选中的导出
     *
     * @param dto
     * @return
     */
    public List<PurchasePeriods> selectPurchasePeriodsByCondition(PurchasePeriodsQueryPageDTO dto) {
        // No paging: returns every period that matches the selection criteria.
        ParameterColumnHandler.convertParameter(dto, COLUMN_LIST);
        return purchasePeriodsService.selectPurchasePeriodsByCondition(dto);
    }


    /**
     * 根据品牌id和渠道查找已开启的期数
     *
     * @param psBrandId 品牌id
     * @param channel   渠道
     * @return 所有已开启的期数列表
     */
    public List<PurchasePeriods> queryEnablePeriod(Long psBrandId, String channel) {
        PurchasePeriodsDTO purchasePeriodsDTO = new PurchasePeriodsDTO();
        purchasePeriodsDTO.setPsBrandId(psBrandId);
        purchasePeriodsDTO.setChannel(channel);
        // Only enabled periods are returned; company and closing date stay null, so they do not
        // filter.
        purchasePeriodsDTO.setEnableStatus(PeriodsEnableStatusEnum.ENABLE.getCode());
        return queryByCondition(purchasePeriodsDTO);
    }

    /**
     * 开启采购期数
     *
     * @param purchasePeriodsList
     * @param ids
     * @param purchasePeriodsDTO
     */
    public void enablePurchasePeriods(List<PurchasePeriods> purchasePeriodsList, List<Long> ids,
                                      PurchasePeriodsDTO purchasePeriodsDTO) {
        //同品牌、同渠道只能开启一条采购期数
        purchasePeriodsList.forEach(purchasePeriods -> {
            // At most one period may be enabled per brand and channel. Any enabled match stops the
            // whole operation before any write, including a selected period that is already
            // enabled itself.
            List<PurchasePeriods> periodsList1 = queryEnablePeriod(purchasePeriods.getPsBrandId(),
                    purchasePeriods.getChannel());
            if (CollUtil.isNotEmpty(periodsList1)) {
                PurchasePeriods periods = periodsList1.get(0);
                String psBrandName = periods.getPsBrandName();
                String channel = periods.getChannel();
                // The channel code is turned into its dictionary label only for the error message.
                String purchaseOrderChannel = mdmAdapter.selectDictValue(channel, "purchaseOrderChannel");
                // The list is non-empty inside this branch, so this assertion always throws.
                Assert.isTrue(CollUtil.isEmpty(periodsList1), "品牌【" + psBrandName + "】+渠道【" + purchaseOrderChannel + "】已有一条已开启的采购期数，不"
                        + "能同时开启多个期数");
            }
        });
        //开启多个已开启的采购期数
        Collection<PurchasePeriods> collect =
                purchasePeriodsList.stream().filter(purchasePeriods -> PeriodsEnableStatusEnum.ENABLE.getCode().equals(purchasePeriods.getEnableStatus())).collect(Collectors.toList());
        // Selections that are already enabled or already ordered are rejected, with the message
        // chosen by whether one id or several were selected. The checks read purchasePeriodsList
        // but count ids, so both must describe the same selection.
        Assert.isFalse(CollUtil.isNotEmpty(collect) && 1 < ids.size(), "选中的记录存在已开启的期数，请重新选择");

        //开启一个已开启的采购期数
        Assert.isFalse(CollUtil.isNotEmpty(collect) && 1 == ids.size(), "当前记录已开启，请重新选择");

        //开启的采购期数已经生成采购订单
        List<PurchasePeriods> periodsList = purchasePeriodsList.stream()
                .filter(purchasePeriods -> ObjectUtil.isNotNull(purchasePeriods.getPurchaseOrderId()))
                .collect(Collectors.toList());
        // A non-null purchaseOrderId marks a period that has already produced a purchase order,
        // and such a period cannot be enabled.
        Assert.isFalse(CollUtil.isNotEmpty(periodsList) && 1 == ids.size(), "当前期数已经生成采购订单，不允许开启");
        Assert.isFalse(CollUtil.isNotEmpty(periodsList) && 1 != ids.size(), "选中的记录存在已经生成采购订单的期数，不允许开启");

        // Without a DTO id, the selected ids are only switched to ENABLE. With one, that single
        // period is enabled and saved in full through updatePurchasePeriods, including its summary
        // rows.
        if (ObjectUtil.isNull(purchasePeriodsDTO.getId())) {
            //修改采购期数状态为ENABLE
            this.updatePeriods(ids, PeriodsEnableStatusEnum.ENABLE.getCode());
        } else {
            //新开启的期数，以现有数据为准
            purchasePeriodsDTO.setEnableStatus(PeriodsEnableStatusEnum.ENABLE.getCode());
            // enableStatus is set first, so the duplicate check inside updatePurchasePeriods only
            // looks at other enabled periods with the same brand, channel, company and closing
            // date.
            this.updatePurchasePeriods(purchasePeriodsDTO);

        }
    }
}
