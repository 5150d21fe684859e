/*
 * Runs the customer sales-return workflow: it lists outbound batch rows a customer can still
 * return, saves and submits return applications, pushes them to OA approval and to SAP, imports
 * SAP receipt movements and creates finance flows for rebates. Applied quantities are checked
 * against the can-return quantity of outbound effective rows, deducted on submit, and given back
 * when a return is rejected or cancelled before any receipt. Rebates are split from order-item
 * apportionment per shipped unit, first on applied quantities at save time and again on received
 * quantities after each receipt import. The status moves from not reviewed through pending review
 * or pending storage to in storage, completed or cancelled, and the methods taking a String param
 * load their own candidate rows through service queries. The padded lineNo written on each goods
 * line at save time is the key that later matches SAP movement lines back to those goods.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.convert.Convert;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.util.NumberUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.json.JSONUtil;

import com.baomidou.mybatisplus.core.conditions.query.LambdaQueryWrapper;
import com.baomidou.mybatisplus.core.conditions.update.LambdaUpdateWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.google.common.collect.Lists;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.dynamicform.dao.repository.DictRedisRepository;
import com.valsalin.dynamicform.model.dto.DictValue;
import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.enums.SourceBillEnum;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.framework.sequence.DistributedSequenceGenerator;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.oc.api.model.vo.oa.OaSalesReturnDto;
import com.valsalin.oc.api.model.vo.sales.SalesReturnCountVo;
import com.valsalin.oc.api.model.vo.sales.SalesReturnDetailV2VO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnGoDownEntryVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnInfoDetilVo;
import com.valsalin.oc.api.model.vo.sales.SalesReturnItemsVO;
import com.valsalin.oc.api.model.vo.sales.SalesReturnPageVo;
import com.valsalin.oc.api.model.vo.sap.SAPCommonDTO;
import com.valsalin.oc.api.model.vo.sap.SAPCustomerReturnDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudOrderStatusDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudProductMovementDTO;
import com.valsalin.oc.dao.repository.OcRefundOrderInfoFileService;
import com.valsalin.oc.dao.repository.OrderInfoItemsService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsDetailsService;
import com.valsalin.oc.dao.repository.OrderInfoLogisticsService;
import com.valsalin.oc.dao.repository.OrderInfoOutEffectiveService;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.SalesReturnGoDownEntryService;
import com.valsalin.oc.dao.repository.SalesReturnGoodsService;
import com.valsalin.oc.dao.repository.SalesReturnLogisticsService;
import com.valsalin.oc.dao.repository.impl.SalesReturnGoDownEntryServiceImpl;
import com.valsalin.oc.dao.repository.impl.SalesReturnServiceImpl;
import com.valsalin.oc.dao.repository.order.OrderInfoOutPayApportionService;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaMainReq;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaSonReq;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.after.sales.CallBackOaReq;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnItemsQueryDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesReturnPageReq;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnV2DTO;
import com.valsalin.oc.model.dto.order.after.sales.SaveSalesReturnV2DTO.SaveSalesReturnGoodsDTOV2;
import com.valsalin.oc.model.dto.order.refund.SalesReturnGoDownEntryDTO;
import com.valsalin.oc.model.dto.sap.SAPCustomerReturnReq;
import com.valsalin.oc.model.dto.sap.SAPOrderLineReq;
import com.valsalin.oc.model.dto.sap.SAPOrderSignReq;
import com.valsalin.oc.model.entity.OcRefundOrderInfoFile;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoOutEffective;
import com.valsalin.oc.model.entity.SalesReturn;
import com.valsalin.oc.model.entity.SalesReturnGoDownEntry;
import com.valsalin.oc.model.entity.SalesReturnGoods;
import com.valsalin.oc.model.entity.SalesReturnLogistics;
import com.valsalin.oc.model.entity.order.OrderInfoOutPayApportion;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountFtpAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.business.oa.OaApiService;
import com.valsalin.oc.service.business.order.OrderUserInfoBiz;
import com.valsalin.oc.service.business.sap.SapApiService;
import com.valsalin.oc.service.constant.SalesReturnCheckStatusConstants;
import com.valsalin.oc.service.enums.CreateFtpSceneEnum;
import com.valsalin.oc.service.enums.InformEcpStatusEnum;
import com.valsalin.oc.service.enums.InformSapStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.SalesReturnStatusEnum;
import com.valsalin.oc.service.page.PageResult;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.ps.api.UnitApi;
import com.valsalin.ps.api.model.vo.unit.UnitVO;
import com.valsalin.ps.model.dto.unit.UnitQueryDTO;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Duration;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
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
import org.springframework.util.Assert;

/**
 * A Spring service whose only fields are injected collaborators, so all workflow state lives in
 * stored rows and each method reloads what it needs.
 */
@Service
public class SalesReturnV2Biz {

    private static final Logger log = LoggerFactory.getLogger(SalesReturnV2Biz.class);
    @Autowired
    private OrderInfoOutEffectiveService orderInfoOutEffectiveService;
    @Autowired
    private OrderInfoService orderInfoService;
    @Autowired
    private OrderInfoLogisticsService orderInfoLogisticsService;
    @Autowired
    private OrderInfoLogisticsDetailsService orderInfoLogisticsDetailsService;
    @Autowired
    private OrderInfoItemsService orderInfoItemsService;
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;
    @Autowired
    private BusinessCodeBiz businessCodeBiz;
    @Autowired
    private OrgAdapter orgAdapter;
    @Autowired
    private MdmAdapter mdmAdapter;
    /**
     * Injected as the concrete implementation; besides plain CRUD it supplies the draft check, the
     * SAP, OA, receipt and cancel candidate queries and the paged listing used below.
     */
    @Autowired
    private SalesReturnServiceImpl salesReturnService;
    /**
     * Produces the monthly batch numbers built in getSalesReturnBatchNo; entity ids come from
     * idSequenceGenerator instead.
     */
    @Autowired
    private DistributedSequenceGenerator distributedSequenceGenerator;
    @Autowired
    private SalesReturnGoodsService salesReturnGoodsService;
    @Autowired
    private BaseDaoInitialService baseDaoInitialService;
    @Autowired
    private OrderInfoItemsBiz orderInfoItemsBiz;
    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;
    @Autowired
    private OcRefundOrderInfoFileService ocRefundOrderInfoFileService;
    @Autowired
    private ScAdapter scAdapter;
    @Autowired
    private OrderInfoOutPayApportionService orderInfoOutPayApportionService;
    @Autowired
    private SapApiService sapApiService;
    @Autowired
    private OaApiService oaApiService;
    @Autowired
    private CusAdapter cusAdapter;
    @Autowired
    private UnitApi unitApi;
    /**
     * Writes go-down entry rows during receipt import, while salesReturnGoDownEntryService reads
     * them back as DTOs for the detail view.
     */
    @Autowired
    private SalesReturnGoDownEntryService goDownEntryService;
    @Autowired
    private SalesReturnLogisticsService salesReturnLogisticsService;
    @Autowired
    private SalesReturnGoDownEntryServiceImpl salesReturnGoDownEntryService;
    /**
     * Resolves the store bound to the logged-in user so that list and count queries are narrowed
     * to that store.
     */
    @Autowired
    OrderUserInfoBiz orderUserInfoBiz;
    /**
     * Receives the finance flow records built from practical rebate amounts of completed returns.
     */
    @Autowired
    FcAccountFtpAdapter fcAccountFtpAdapter;

    @Autowired
    private SgBasicAdapter sgBasicAdapter;

    /**
     * Translates SAP sales group and organization codes into a display name and a numeric value
     * for the OA form.
     */
    @Autowired
    private DictRedisRepository dictRedisRepository;

    /**
     * Pages the outbound effective rows a customer can still return. Filters are narrowed in
     * sequence: orders of the customer, optionally by trade order number, then SKUs whose SPU name
     * or code equals the keyword, then one outbound logistics row by bill number. Any filter that
     * matches nothing ends with an empty page of total 0 instead of running the page query.
     */
    public PageResult selectSalesReturnItemsByCustomer(SalesReturnItemsQueryDTO dto) {

        log.info("查询可退订单明细,{}", JSONUtil.toJsonStr(dto));

        // The page object is handed to queryPageList, which fills its total; the result reads the
        // total from this object rather than from pageList.
        Page<OrderInfoOutEffective> page = new Page<>(dto.getPageNum(), dto.getPageSize());

        Assert.notNull(dto.getCusCustomerId(), "客户不能为空");

        // Order ids are the base filter; without at least one matching order no effective row can
        // belong to the customer.
        List<Long> orderIdsParams = findOrderInfoList(dto);
        // An empty page carries total 0 and no data.
        if (CollUtil.isEmpty(orderIdsParams)) {
            return new PageResult(dto.getPageNum(), dto.getPageSize(), 0L);
        }
        dto.setOrderIds(orderIdsParams);

        if (StrUtil.isNotEmpty(dto.getPsSpuNameOrCode())) {
            //根据商品名称或编码查询对应的sku
            LambdaUpdateWrapper<OrderInfoItems> itemsWrapper = new LambdaUpdateWrapper<>();
            itemsWrapper.eq(OrderInfoItems::getPsSpuName, dto.getPsSpuNameOrCode()).or().eq(OrderInfoItems::getPsSpuCode, dto.getPsSpuNameOrCode());
            List<OrderInfoItems> orderInfoItems = orderInfoItemsService.list(itemsWrapper);
            if (CollUtil.isEmpty(orderInfoItems)) {
                return new PageResult(dto.getPageNum(), dto.getPageSize(), 0L);

            }
            dto.setSkuIds(orderInfoItems.stream().map(OrderInfoItems::getPsSkuId).collect(Collectors.toList()));
        }

        if (StrUtil.isNotEmpty(dto.getSgPhyOutResultBillNo())) {
            // Only the first logistics row with that bill number becomes the filter, so other rows
            // sharing the number are not searched.
            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectOrderInfoBySgBillNo(dto.getSgPhyOutResultBillNo());
            if (!CollUtil.isNotEmpty(orderInfoLogistics)) {
                return new PageResult(dto.getPageNum(), dto.getPageSize(), 0L);
            }
            dto.setOcOrderInfoLogisticsId(orderInfoLogistics.get(0).getId());
        }
        // Runs with every filter set above on the dto: order ids, optional SKU ids and optional
        // logistics id.
        IPage<OrderInfoOutEffective> pageList = orderInfoOutEffectiveService.queryPageList(page, dto);
        if (CollUtil.isEmpty(pageList.getRecords())) {
            return new PageResult(dto.getPageNum(), dto.getPageSize(), 0L);
        }

        List<SalesReturnItemsVO> result = packageEffectiveList(pageList.getRecords(), null);

        PageResult pageResult = new PageResult(dto.getPageNum(), dto.getPageSize(), page.getTotal()).setData(result);

        return pageResult;
    }

    /**
     * 封装可退数据，补充订单、商品、出库物流信息
     *
     * @param list 出库效期结果表
     * @return
     */
    public List<SalesReturnItemsVO> packageEffectiveList(List<OrderInfoOutEffective> list, List<Long> goodsIds) {
        List<SalesReturnItemsVO> result = new ArrayList<>();

        // Three id lists drive three batch lookups instead of one query per row; logistics ids
        // skip nulls because an effective row may have no logistics link.
        List<Long> orderIds = list.stream().map(OrderInfoOutEffective::getOcOrderInfoId).distinct().collect(Collectors.toList());
        List<Long> skuIds = list.stream().map(OrderInfoOutEffective::getPsSkuId).distinct().collect(Collectors.toList());
        List<Long> logisticsIds = list.stream().map(OrderInfoOutEffective::getOcOrderInfoLogisticsId).distinct().filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<OrderInfo> orderInfoList = orderInfoService.listByIds(orderIds);
        Map<Long, OrderInfo> orderInfoMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfoList)) {
            // Collectors.toMap throws IllegalStateException on a repeated key; rows fetched by
            // primary key have unique ids, so this map is safe from that.
            orderInfoMap = orderInfoList.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
        }
        List<OrderInfoItems> orderInfoItemsList = orderInfoItemsService.queryItemListByOrderIds(orderIds, skuIds);
        Map<String, OrderInfoItems> orderInfoItemsMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfoItemsList)) {
            // Items are keyed as orderId-skuId, for example order 101 with SKU 7 gives "101-7"; an
            // order holding two items for the same SKU would make toMap throw.
            orderInfoItemsMap = orderInfoItemsList.stream().collect(Collectors.toMap(k -> k.getOcOrderInfoId() + "-" + k.getPsSkuId(), v -> v));
        }
        // Stays empty when no effective row has a logistics link, so the bill-number lookup below
        // is skipped for every row.
        Map<Long, OrderInfoLogistics> logisticsMap = new HashMap<>();
        if (CollUtil.isNotEmpty(logisticsIds)) {
            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.listByIds(logisticsIds);


            if (CollUtil.isNotEmpty(orderInfoLogistics)) {
                logisticsMap = orderInfoLogistics.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
            }
        }

        for (OrderInfoOutEffective record : list) {
            // The VO id is the effective row id, which selectSalesReturnDetail later uses as its
            // map key before replacing it with the goods line id.
            SalesReturnItemsVO build = SalesReturnItemsVO.builder()
                    .id(record.getId())
                    .sgPhyOutResultBillId(record.getSgPhyOutResultId())
                    .ocOrderInfoId(record.getOcOrderInfoId())
                    .batchCode(record.getBatchCode())
                    .productDate(record.getProductDate())
                    .expireDate(record.getExpireDate())
                    .canReturnQty(record.getCanReturnQty())
                    .build();
            if (ObjectUtil.isNotNull(record.getOcOrderInfoLogisticsId()) && logisticsMap.containsKey(record.getOcOrderInfoLogisticsId())) {
                build.setSgPhyOutResultBillNo(logisticsMap.get(record.getOcOrderInfoLogisticsId()).getSgBillNo());
            }
            if (orderInfoMap.containsKey(record.getOcOrderInfoId())) {
                OrderInfo orderInfo = orderInfoMap.get(record.getOcOrderInfoId());
                build.setTradeOrderNo(orderInfo.getTradeOrderNo());
                build.setSaleCompanyName(orderInfo.getSaleCompanyName());
            }
            // Same orderId-skuId key as the map; rows whose order item is missing keep only the
            // batch, date and quantity fields.
            String key = record.getOcOrderInfoId() + "-" + record.getPsSkuId();
            if (orderInfoItemsMap.containsKey(key)) {
                OrderInfoItems orderInfoItems = orderInfoItemsMap.get(key);
                build.setPsMainImgUrl(orderInfoItems.getPsMainImgUrl());
                build.setPsBrandName(orderInfoItems.getPsBrandName());
                build.setPsSpuCode(orderInfoItems.getPsSpuCode());
                build.setPsSpuName(orderInfoItems.getPsSpuName());
                build.setPsSkuCode(orderInfoItems.getPsSkuCode());
                build.setPsSkuId(orderInfoItems.getPsSkuId());
                build.setPsSkuName(orderInfoItems.getPsSkuName());
                build.setSpecCode(orderInfoItems.getPsSpuCode());
                build.setSpecName(orderInfoItems.getPsSkuSpecValue());
                build.setBarCode(orderInfoItems.getPsBarCode());
                build.setPsUnitName(orderInfoItems.getPsUnit());
                build.setUnitPrice(orderInfoItems.getUnitPrice());
            }

            result.add(build);
        }
        return result;
    }

    /**
     * Returns the ids of orders matching the customer and the optional trade order number, or an
     * empty list that the caller turns into an empty page.
     */
    private List<Long> findOrderInfoList(SalesReturnItemsQueryDTO dto) {
        QueryOrderInfoDTO param = new QueryOrderInfoDTO();
        param.setCusCustomerId(dto.getCusCustomerId());
        param.setTradeOrderNo(dto.getTradeOrderNo());

        log.info("根据查询条件，查询订单id,参数,{}", JSONUtil.toJsonStr(param));

        List<OrderInfo> orderInfos = orderInfoService.selectOrderInfoListByParam(param);

        if (CollUtil.isEmpty(orderInfos)) {
            return new ArrayList<>();
        }

        return orderInfos.stream().map(BaseDo::getId).collect(Collectors.toList());
    }


    /**
     * 保存退货申请
     *
     * @param apiRequest
     * @return
     */
    @Transactional(rollbackFor = Exception.class)
    public Long salesReturnItemsSave(ApiRequest<SaveSalesReturnV2DTO> apiRequest) {

        log.info("保存退货申请,{}", JSONUtil.toJsonStr(apiRequest));

        // Starts as a blank entity for the create path; the edit path replaces it with the stored
        // row.
        SalesReturn salesReturn = new SalesReturn();

        // A non-null id in the request selects the edit path below; null creates a new return.
        Long salesReturnId = apiRequest.getJsonData().getId();
        // 当前登录人
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        // The login user is required before any data is read; the edit path records it as updater.
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        // Order, warehouse, store and customer of the header come from the order of the first
        // goods line only; an empty goods list makes get(0) throw.
        Long ocOrderInfoId = apiRequest.getJsonData().getSalesReturnGoodsDTOList().get(0).getOcOrderInfoId();
        OrderInfo orderInfo = orderInfoService.getById(ocOrderInfoId);
        Assert.notNull(orderInfo, "关联订单查不到");

        // getSalesReturn reads the salesman fields directly, so this lookup must return a
        // salesman.
        SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
        salesmanDetailDTO.setId(apiRequest.getJsonData().getOrgSalesmanId());
        SalesmanDetailVO orgUser = orgAdapter.selectOrgUser(salesmanDetailDTO);

        // An empty VO is kept when no logistics company is chosen, so getSalesReturn writes null
        // company fields instead of failing; on edit this clears any earlier company.
        LogisticsCompanyVO logisticsCompanyVO = new LogisticsCompanyVO();

        if (ObjectUtil.isNotNull(apiRequest.getJsonData().getMdmLogisticsCompanyId())) {
            LogisticsCompanyDTO dto = new LogisticsCompanyDTO();
            dto.setId(apiRequest.getJsonData().getMdmLogisticsCompanyId());
            logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto);
        }

        if (ObjectUtil.isNotNull(salesReturnId)) {
            // 编辑
            salesReturn = salesReturnService.getById(salesReturnId);
            Assert.isTrue(ObjectUtil.isNotNull(salesReturn), "退货单数据不存在");
            // Request fields are copied over the stored row first, then getSalesReturn overwrites
            // the order-derived fields and resets status and check status, so an edited return
            // goes back to not reviewed.
            BeanUtil.copyProperties(apiRequest.getJsonData(), salesReturn);
            getSalesReturn(salesReturn, orgUser, orderInfo, logisticsCompanyVO);

            salesReturn.setUpdateTime(new Date());
            salesReturn.setUpdateUserId(currentLoginUserInfo.getUserId());
            salesReturn.setUpdateUserName(currentLoginUserInfo.getName());
        } else {
            // 新增
            Assert.isTrue(!salesReturnService.checkExsitByCustomerId(apiRequest.getJsonData().getCusCustomerId()), "一个客户当前仅可有一张草稿单");
            BeanUtil.copyProperties(apiRequest.getJsonData(), salesReturn);
            salesReturnId = idSequenceGenerator.generateId(SalesReturn.class);
            salesReturn.setId(salesReturnId);
            // Trade order number, source, department, code, type and currency are set only on the
            // create path.
            salesReturn.setTradeOrderNo(orderInfo.getTradeOrderNo());
            salesReturn.setReturnSource(OrderSourceEnum.SELF_SOURCE.getStatus());
            salesReturn.setMdmDeptId(orderInfo.getMdmDeptId());
            salesReturn.setMdmDeptName(orderInfo.getMdmDeptName());
            // The business code is assigned before goods are built because each goods line copies
            // it into its return code.
            salesReturn.setCode(businessCodeBiz.getSalesReturnCode());
            salesReturn.setType("1");
            salesReturn.setCurrencyType("1");

            getSalesReturn(salesReturn, orgUser, orderInfo, logisticsCompanyVO);

            // Fills the base insert fields for a new row; the edit path sets only the update
            // fields above.
            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturn);

        }
        // 保存明细
        List<SalesReturnGoods> salesReturnGoodsList = getSalesReturnGoodsList(apiRequest.getJsonData(), salesReturn);

        List<OcRefundOrderInfoFile> fileList = new ArrayList<>();
        // Attachment rows are linked by the return id, which is already known on both paths.
        saveSaleRefundOrderFile(apiRequest.getJsonData().getFileList(), salesReturnId, fileList);
        //保存
        salesReturnService.saveOrEditSalesReturn(salesReturn, salesReturnGoodsList, fileList);

        // 计算返利金额
        caculateRebateAmount(salesReturnId);
        // The rebate pass just before this reads the goods back from storage, so it has to follow
        // the save; it updates rebateAmount on the saved lines within the same transaction.
        return salesReturnId;
    }

    /**
     * Builds one attachment row per URL into the caller's list without persisting anything; a null
     * or empty URL list adds nothing. Rows are tagged with refund type "2", the same value
     * querySaleReturnFile filters on.
     */
    private void saveSaleRefundOrderFile(List<String> fileList, Long refundOrderId, List<OcRefundOrderInfoFile> fileInfoList) {

        if (CollectionUtils.isNotEmpty(fileList)) {
            for (String fileUrl : fileList) {
                OcRefundOrderInfoFile file = new OcRefundOrderInfoFile();
                baseDaoInitialService.initialInsertBaseDaoSystemValue(file);
                file.setId(idSequenceGenerator.generateId(OcRefundOrderInfoFile.class));
                file.setRefundType("2");
                file.setOcRefundOrderInfoId(refundOrderId);
                file.setFileUrl(fileUrl);
                fileInfoList.add(file);
            }
        }

    }

    /**
     * Turns the request lines into goods entities and totals their return money into the header.
     * Each line is matched to its order item by orderId-skuId, and prices come from the order
     * item, not from the request.
     */
    private List<SalesReturnGoods> getSalesReturnGoodsList(SaveSalesReturnV2DTO salesReturnV2DTO, SalesReturn salesReturn) {

        Long salesReturnId = salesReturn.getId();
        BigDecimal totalMoney = BigDecimal.ZERO;

        List<SaveSalesReturnGoodsDTOV2> salesReturnGoodsDTOList = salesReturnV2DTO.getSalesReturnGoodsDTOList();

        // Validates quantities before any entity is built and stores the reduced can-return values
        // on the DTO for a later submit.
        checkCanReturnQty(salesReturnV2DTO, salesReturnId);
        List<SalesReturnGoods> salesReturnGoodsList = new ArrayList<>();
        List<Long> orderInfoIds = salesReturnGoodsDTOList.stream().map(SaveSalesReturnGoodsDTOV2::getOcOrderInfoId).distinct().collect(Collectors.toList());
        log.info("根据订单id查询订单明细信息参数,{}", orderInfoIds);
        List<OrderInfoItems> orderInfoItems = orderInfoItemsService.selectOrderInfoItemsByOrderIds(orderInfoIds);
        log.info("根据订单id查询订单明细信息结果,{}", JSONUtil.toJsonStr(orderInfoItems));

        Map<String, OrderInfoItems> itemsVOMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfoItems)) {
            // Keys are orderId-skuId, for example "101-7"; two items of the same order and SKU
            // would make toMap throw.
            itemsVOMap = orderInfoItems.stream().collect(Collectors.toMap(k -> k.getOcOrderInfoId() + "-" + k.getPsSkuId(), v -> v));
        }
        log.info("订单明细行map,{}", JSONUtil.toJsonStr(itemsVOMap));
        // lineNo starts at 10 and steps by 10, padded to six digits: 000010, 000020, 000030. The
        // value is sent to SAP per item and used to match SAP movement lines back to these goods.
        Long lineNo = 10L;
        for (SaveSalesReturnGoodsDTOV2 saveSalesReturnGoodsDTO : salesReturnGoodsDTOList) {
            //保存退货申请单明细
            Long itemsId = null;
            BigDecimal orderUnitPrice = null;

            SalesReturnGoods salesReturnGoods = new SalesReturnGoods();

            // Request fields are copied first, then order item fields overwrite them, so stored
            // prices and product data win over anything the client sent.
            BeanUtil.copyProperties(saveSalesReturnGoodsDTO, salesReturnGoods);
            String key = saveSalesReturnGoodsDTO.getOcOrderInfoId() + "-" + saveSalesReturnGoodsDTO.getPsSkuId();
            log.info("拼接key,{}", key);
            if (itemsVOMap.containsKey(key)) {
                OrderInfoItems itemsVO = itemsVOMap.get(key);
                BeanUtil.copyProperties(itemsVO, salesReturnGoods);
                salesReturnGoods.setOcOrderInfoId(itemsVO.getOcOrderInfoId());
                salesReturnGoods.setOcOrderInfoItemsId(itemsVO.getId());
                salesReturnGoods.setPsMainImgUrl(itemsVO.getPsMainImgUrl());
                salesReturnGoods.setPsSkuSpecValue(itemsVO.getPsSkuSpecValue());
                salesReturnGoods.setPsBrandId(itemsVO.getPsBrandId());
                salesReturnGoods.setPsBrandCode(itemsVO.getPsBrandCode());
                salesReturnGoods.setPsBrandName(itemsVO.getPsBrandName());
                salesReturnGoods.setPsCategoryName(itemsVO.getPsCategoryName());
                salesReturnGoods.setPsSpuClassify(itemsVO.getPsSpuClassify());
                salesReturnGoods.setPsUnit(itemsVO.getPsUnit());
                salesReturnGoods.setPsCounterPrice(itemsVO.getPsCounterPrice());
                salesReturnGoods.setPsSupplyPrice(itemsVO.getPsSupplyPrice());
                salesReturnGoods.setUnitPrice(itemsVO.getUnitPrice());
                orderUnitPrice = itemsVO.getUnitPrice();
                salesReturnGoods.setIsFreightCost(itemsVO.getIsFreightCost());
                salesReturnGoods.setFreightCost(itemsVO.getFreightCost());
                salesReturnGoods.setPsSkuThirdCode(itemsVO.getPsSkuThirdCode());
                salesReturnGoods.setPsWmsSkuThirdCode(itemsVO.getPsWmsSkuThirdCode());
                salesReturnGoods.setPsSpuAlias(itemsVO.getSpuAlias());
                salesReturnGoods.setSaleCompanyId(itemsVO.getSaleCompanyId());
                salesReturnGoods.setSaleCompanyName(itemsVO.getSaleCompanyName());

            }
            log.info("订单商品明细id,{}", itemsId);

            log.info("退货明细,{}", JSONUtil.toJsonStr(salesReturnGoods));

            long salesReturnGoodsId = idSequenceGenerator.generateId(SalesReturnGoods.class);
            salesReturnGoods.setId(salesReturnGoodsId);
            salesReturnGoods.setApplyReturnQty(saveSalesReturnGoodsDTO.getApplyReturnQty());
            salesReturnGoods.setReturnPrice(orderUnitPrice);
            salesReturnGoods.setOcSalesReturnId(salesReturnId);
            salesReturnGoods.setOcSalesReturnCode(salesReturn.getCode());
            // Return money is quantity times the order unit price, for example 3 × 12.50 = 37.50;
            // without a matched order item the price stays null and the assertion below rejects
            // the line.
            salesReturnGoods.setReturnMoney(orderUnitPrice == null ? null : NumberUtil.mul(saveSalesReturnGoodsDTO.getApplyReturnQty(), orderUnitPrice));
            salesReturnGoods.setExternalOrderNum(saveSalesReturnGoodsDTO.getExternalOrderNum());
            salesReturnGoods.setLineNo(StrUtil.padPre(StrUtil.toString(lineNo), 6, "0"));
            salesReturnGoods.setBatchCode(saveSalesReturnGoodsDTO.getBatchCode());
            salesReturnGoods.setProductDate(saveSalesReturnGoodsDTO.getProductDate());
            salesReturnGoods.setExpireDate(saveSalesReturnGoodsDTO.getExpireDate());
            // The effective id links the line to its outbound batch row; later quantity deductions
            // and restores go through it.
            salesReturnGoods.setOcOrderInfoOutEffectiveId(saveSalesReturnGoodsDTO.getOcOrderInfoOutEffectiveId());

            baseDaoInitialService.initialInsertBaseDaoSystemValue(salesReturnGoods);
            // Every line must match an order item, otherwise the whole save aborts and the
            // transaction rolls back.
            Assert.notNull(salesReturnGoods.getReturnMoney(), "退商品金额不能为空");
            // Running total: lines of 37.50 and 20.00 give applyRefundMoney 57.50.
            totalMoney = totalMoney.add(salesReturnGoods.getReturnMoney());
            salesReturnGoodsList.add(salesReturnGoods);

            lineNo = lineNo + 10L;
        }

        // Written to the header in memory only; the caller persists it together with the header.
        salesReturn.setApplyRefundMoney(totalMoney);
        return salesReturnGoodsList;
    }

    /**
     * 效验可退数量
     *
     * @param salesReturnV2DTO
     * @param salesReturnId
     */
    private void checkCanReturnQty(SaveSalesReturnV2DTO salesReturnV2DTO, Long salesReturnId) {
        List<SaveSalesReturnGoodsDTOV2> salesReturnGoodsDTOList = salesReturnV2DTO.getSalesReturnGoodsDTOList();
        // Loads the effective row of each line in one query; lines whose row is not found are not
        // checked.
        List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(salesReturnGoodsDTOList.stream().map(SaveSalesReturnGoodsDTOV2::getOcOrderInfoOutEffectiveId).collect(Collectors.toList()));
        Map<Long, OrderInfoOutEffective> effectiveMap = new HashMap<>();
        String errorStr = "";
        List<SaveSalesReturnV2DTO.OrderInfoOutEffectiveDto> updateEffecktiveList = new ArrayList<>();
        if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
            StringBuilder builder = StrUtil.builder();
            // The map holds one object per effective id and is mutated as lines pass, so several
            // lines on the same row share its remaining quantity: with 5 left, lines of 3 and 3
            // give 2 after the first and an error on the second.
            effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));

            // Lines are numbered from 1 in request order for the error message.
            Integer line = 1;
            for (SaveSalesReturnGoodsDTOV2 saveSalesReturnGoodsDTOV2 : salesReturnGoodsDTOList) {
                Integer currentLine = line++;
                if (effectiveMap.containsKey(saveSalesReturnGoodsDTOV2.getOcOrderInfoOutEffectiveId())) {
                    OrderInfoOutEffective orderInfoOutEffective = effectiveMap.get(saveSalesReturnGoodsDTOV2.getOcOrderInfoOutEffectiveId());
                    // A line may use up the whole remaining quantity; only asking for more is an
                    // error.
                    if (saveSalesReturnGoodsDTOV2.getApplyReturnQty().compareTo(orderInfoOutEffective.getCanReturnQty()) > 0) {
                        builder.append("明细行").append(currentLine).append(":申请退货数量超过订单可退数量，请检查。");
                    } else {
                        int newCanReturnQty = orderInfoOutEffective.getCanReturnQty() - saveSalesReturnGoodsDTOV2.getApplyReturnQty();
                        orderInfoOutEffective.setCanReturnQty(newCanReturnQty);
                        // Only the new value is recorded on the DTO; the effective rows are
                        // written by salesReturnItemsSaveAndSubmit, so a plain save leaves them
                        // unchanged. Two lines on one row add two entries with the same id, the
                        // later carrying the final value.
                        SaveSalesReturnV2DTO.OrderInfoOutEffectiveDto effectiveDto = new SaveSalesReturnV2DTO.OrderInfoOutEffectiveDto();
                        effectiveDto.setId(orderInfoOutEffective.getId());
                        effectiveDto.setCanReturnQty(orderInfoOutEffective.getCanReturnQty());
                        updateEffecktiveList.add(effectiveDto);
                    }
                }
            }
            errorStr = builder.toString();

        }
        // Errors from all lines are collected and raised together as one message; an empty message
        // means every checked line passed.
        Assert.isTrue(StrUtil.isEmpty(errorStr), errorStr);
        if (CollUtil.isNotEmpty(updateEffecktiveList)) {
            // Left unset when no line passed or no row was found, so the submit path then writes
            // nothing.
            salesReturnV2DTO.setUpdateEffecktiveList(updateEffecktiveList);
        }
    }

    /**
     * Copies salesman, warehouse, logistics company, store, customer and order-source fields onto
     * the header and resets the push flags to their initial values. It runs on both create and
     * edit, so every save returns the header to RETURN_NOT_REVIEWED and UNCHECK.
     */
    private void getSalesReturn(SalesReturn salesReturn, SalesmanDetailVO orgUser, OrderInfo orderInfo, LogisticsCompanyVO logisticsCompanyVO) {

        salesReturn.setOrgSalesmanName(orgUser.getName());
        salesReturn.setOrgSalesmanCode(orgUser.getCode());
        salesReturn.setOrgSalesmanThirdCode(orgUser.getThirdPlatformCode());
        salesReturn.setOrgSalesmanDeptId(orgUser.getDeptId());
        salesReturn.setOrgSalesmanDeptThirdCode(orgUser.getThirdDeptCode());
        salesReturn.setOrgSalesmanDeptName(orgUser.getDeptName());
        salesReturn.setOrgSalesmanCauseDeptId(orgUser.getCauseDeptId());
        salesReturn.setOrgSalesmanCauseDeptThirdCode(orgUser.getThirdCauseDeptCode());
        salesReturn.setOrgSalesmanCauseDeptName(orgUser.getCauseDeptName());

        // The order's warehouse code is later split on "-" into plant and storage location for SAP
        // and OA; its id and name fill both warehouse field sets.
        salesReturn.setSgWarechouseCode(orderInfo.getSgWarehouseCode());
        salesReturn.setSgWarechouseName(orderInfo.getSgWarehouseName());
        salesReturn.setMdmWarehouseId(orderInfo.getSgWarehouseId());
        salesReturn.setMdmWarehouseName(orderInfo.getSgWarehouseName());

        salesReturn.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
        salesReturn.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
        salesReturn.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());

        salesReturn.setPsStoreId(orderInfo.getPsStoreId());
        salesReturn.setPsStoreCode(orderInfo.getPsStoreCode());
        salesReturn.setPsStoreName(orderInfo.getPsStoreName());
        salesReturn.setCusCustomerId(orderInfo.getCusCustomerId());
        salesReturn.setCusCustomerCode(orderInfo.getCusCustomerCode());
        salesReturn.setCusCustomerName(orderInfo.getCusCustomerName());
        salesReturn.setActualSingle(orderInfo.getActualSingle());
        salesReturn.setActualSingleId(orderInfo.getActualSingleId());
        salesReturn.setOrderSource(orderInfo.getOrderSource());
        salesReturn.setActualSingleType(orderInfo.getActualSingleType());
        salesReturn.setInformEcpStatus(1);
        salesReturn.setInformSapStatus(1);
        salesReturn.setCancelEcpStatus(1);
        salesReturn.setInformSgStatus("1");
        salesReturn.setCancelSgStatus("1");
        //批次号
        salesReturn.setOrderBatchNo(orderInfo.getBatchNo());
        salesReturn.setStatus(SalesReturnStatusEnum.RETURN_NOT_REVIEWED.getCode());
        salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.UNCHECK);

    }

    /**
     * Fills the detail view with attachment paths and their presigned URLs. Only files whose path
     * received a presigned URL are listed, and both lists are filled in the same order, so index i
     * in one matches index i in the other.
     */
    private void querySaleReturnFile(SalesReturnDetailV2VO vo, Long saleReturnId) {
        LambdaQueryWrapper<OcRefundOrderInfoFile> queryWrapper = Wrappers.lambdaQuery();
        queryWrapper.eq(OcRefundOrderInfoFile::getOcRefundOrderInfoId, saleReturnId);
        queryWrapper.eq(OcRefundOrderInfoFile::getRefundType, "2");
        List<OcRefundOrderInfoFile> list = ocRefundOrderInfoFileService.list(queryWrapper);
        if (CollectionUtils.isNotEmpty(list)) {
            List<String> fileList = Lists.newArrayList();
            List<String> fullUrlFileList = Lists.newArrayList();
            // Duplicate paths are requested once, but the loop below walks every row, so a path
            // stored twice appears twice.
            List<String> urlList = list.stream().map(OcRefundOrderInfoFile::getFileUrl).distinct().collect(Collectors.toList());
            Map<String, String> urlMap = scAdapter.generatePreassignedUrlMap(urlList, "PRIVATE");
            list.forEach(file -> {
                if (MapUtils.isNotEmpty(urlMap) && urlMap.containsKey(file.getFileUrl())) {
                    fileList.add(file.getFileUrl());
                    fullUrlFileList.add(urlMap.get(file.getFileUrl()));
                }
            });
            vo.setFileList(fileList);
            vo.setFullUrlfileList(fullUrlFileList);
        }
    }
    // 查看

    public SalesReturnDetailV2VO selectSalesReturnDetail(Long id) {

        SalesReturnDetailV2VO vo = new SalesReturnDetailV2VO();
        SalesReturn salesReturn = salesReturnService.getById(id);
        // A missing return fails here with an assertion rather than returning an empty view.
        Assert.notNull(salesReturn, "根据退货订单id查询为空");

        BeanUtil.copyProperties(salesReturn, vo);

        vo.setSalesReturnCode(salesReturn.getCode());

        querySaleReturnFile(vo, id);

        List<SalesReturnGoods> salesReturnGoodsDTOS = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        // A return without goods fails here; the lines are also needed because the order company
        // is read through the first line.
        Assert.notEmpty(salesReturnGoodsDTOS, "退货订单明细行为空");

        List<SalesReturnItemsVO> goodsList = new ArrayList<>();
        // Effective ids enrich each line with order, product and outbound data through
        // packageEffectiveList.
        List<Long> effectiveIds = salesReturnGoodsDTOS.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).filter(Objects::nonNull).collect(Collectors.toList());
        List<Long> goodsIds = salesReturnGoodsDTOS.stream().map(SalesReturnGoods::getId).filter(Objects::nonNull).collect(Collectors.toList());

        log.info("出库效期结果表查询,{}", effectiveIds);
        Map<Long, SalesReturnItemsVO> returnItemsVOMap = new HashMap<>();
        if (CollUtil.isNotEmpty(effectiveIds)) {
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(effectiveIds);
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                List<SalesReturnItemsVO> salesReturnItemsVOS = packageEffectiveList(orderInfoOutEffectives, goodsIds);
                // Keyed by effective id, which packageEffectiveList places in the VO id; the merge
                // function keeps the later value if an id repeats.
                returnItemsVOMap = salesReturnItemsVOS.stream().collect(Collectors.toMap(k -> k.getId(), v -> v, (v1, v2) -> v2));
            }

        }

        for (SalesReturnGoods salesReturnGoodsDTO : salesReturnGoodsDTOS) {
            // 设置商品基础信息
            SalesReturnItemsVO salesReturnItemsVO = new SalesReturnItemsVO();
            if (returnItemsVOMap.containsKey(salesReturnGoodsDTO.getOcOrderInfoOutEffectiveId())) {
                SalesReturnItemsVO sourceVo = returnItemsVOMap.get(salesReturnGoodsDTO.getOcOrderInfoOutEffectiveId());
                BeanUtil.copyProperties(sourceVo, salesReturnItemsVO);
            }
            // After copying the enrichment, the VO id is replaced by the goods line id, and
            // quantity, money and rebate come from the saved line rather than from the effective
            // row.
            salesReturnItemsVO.setOcOrderInfoOutEffectiveId(salesReturnGoodsDTO.getOcOrderInfoOutEffectiveId());
            salesReturnItemsVO.setId(salesReturnGoodsDTO.getId());
            salesReturnItemsVO.setApplyReturnQty(salesReturnGoodsDTO.getApplyReturnQty());
            salesReturnItemsVO.setReturnMoney(salesReturnGoodsDTO.getReturnMoney());
            salesReturnItemsVO.setRebateAmount(salesReturnGoodsDTO.getRebateAmount());
            goodsList.add(salesReturnItemsVO);
        }
        // The order id comes from the first line's enrichment; if that line's effective row was
        // not found, the id is null and the company fields stay unset.
        Long ocOrderInfoId = goodsList.get(0).getOcOrderInfoId();
        if (ObjectUtil.isNotNull(ocOrderInfoId)) {
            OrderInfo orderInfo = orderInfoService.getById(ocOrderInfoId);
            log.info("根据订单id查询,{}-{}", ocOrderInfoId, JSONUtil.toJsonStr(orderInfo));
            Assert.notNull(orderInfo, "订单查询为空");
            vo.setMdmBelongCompany(orderInfo.getMdmBelongCompany());
            vo.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        }

        vo.setGoodsVOList(goodsList);

        List<SalesReturnGoDownEntryDTO> entryList = salesReturnGoDownEntryService.selectListBySalesReturnId(id);

        if (CollUtil.isNotEmpty(entryList)) {
            entryList.forEach(entry -> {
                entry.setPrice(entry.getPrice());
                // Money is normalized through BigDecimalUtils before the entries are converted for
                // the view.
                entry.setMoney(BigDecimalUtils.getValue(entry.getMoney()));
            });
        }

        vo.setWisVOList(BeanConvertUtil.convertList(entryList, SalesReturnGoDownEntryVO.class));

        return vo;

    }

    /**
     * Saves and then submits the application in one transaction. The save is a plain call on this
     * object, so the Spring proxy adds no separate transaction and a failure in either step rolls
     * back both.
     */
    @Transactional(rollbackFor = Exception.class)
    public Long salesReturnItemsSaveAndSubmit(ApiRequest<SaveSalesReturnV2DTO> apiRequest) {
        // The save also fills apiRequest's updateEffecktiveList through checkCanReturnQty; this
        // method writes those values after the header update.
        Long salesReturnId = salesReturnItemsSave(apiRequest);
        //提交

        SalesReturn salesReturn = salesReturnService.getById(salesReturnId);
        Assert.notNull(salesReturn, "根据id查询退货单失败");

        // The current values are read only to be replaced by one of the two branches below.
        Integer status = salesReturn.getStatus();
        Integer checkStatus = salesReturn.getCheckStatus();
        Integer ecpStatus = salesReturn.getInformEcpStatus();
        Integer sapStatus = salesReturn.getInformSapStatus();
        // A return whose reason type name is exactly the sign-difference text skips review:
        // RETURN_PENDING_STORAGE, no OA push needed and SAP push in progress. Any other reason
        // goes to RETURN_PENDING_REVIEWED with the OA push in progress and SAP not yet pushed.
        if ("签收差异退货".equals(salesReturn.getReasonTypeName())) {
            status = SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode();
            checkStatus = SalesReturnCheckStatusConstants.NO_NEED;
            ecpStatus = InformEcpStatusEnum.NO_NEED_PUSH.getCode();
            sapStatus = InformSapStatusEnum.PUSH_ING.getCode();
        } else {
            status = SalesReturnStatusEnum.RETURN_PENDING_REVIEWED.getCode();
            checkStatus = SalesReturnCheckStatusConstants.CHECKING;
            ecpStatus = InformEcpStatusEnum.PUSH_ING.getCode();
            sapStatus = InformSapStatusEnum.NOT_PUSH.getCode();
        }

        salesReturn.setSubmitTime(new Date());

        // Each submit draws a new batch number from the monthly sequence.
        String salesReturnBatchNo = getSalesReturnBatchNo();
        salesReturn.setBatchNo(salesReturnBatchNo);
        salesReturn.setStatus(status);
        salesReturn.setCheckStatus(checkStatus);
        salesReturn.setInformEcpStatus(ecpStatus);
        salesReturn.setInformSapStatus(sapStatus);

        salesReturnService.updateById(salesReturn);
        // Writes the reduced can-return quantities computed during the save; without this step the
        // rows stay unchanged.
        if (CollUtil.isNotEmpty(apiRequest.getJsonData().getUpdateEffecktiveList())) {
            // Each DTO carries only id and canReturnQty, copied into entities for a batch update
            // by id.
            List<OrderInfoOutEffective> orderInfoOutEffectives = BeanUtil.copyToList(apiRequest.getJsonData().getUpdateEffecktiveList(), OrderInfoOutEffective.class);
            orderInfoOutEffectiveService.updateBatchById(orderInfoOutEffectives);
        }

        return salesReturnId;
    }

    /**
     * 获取退换货批次号
     *
     * @return
     */
    public String getSalesReturnBatchNo() {
        // Builds the sequence template: the text TKLOT, the current year and month as yyyyMM, then
        // the counter padded to eight digits, giving a 19-character number.
        SequenceInfo sequenceInfo = new SequenceInfo();
        sequenceInfo.setName("oc_sales_return_batch_no");
        sequenceInfo.setSequenceRegex("TKLOT[[${#dates.format(new java.util.Date(),'yyyyMM')}]][[${#numbers.formatInteger(sn,8)}]]");
        sequenceInfo.setIncrementNumber(1L);
        // The counter starts at 1, steps by 1 and tops out at 99999999, the largest eight-digit
        // value, under the month cycle type.
        sequenceInfo.setMaxNo(99999999L);
        sequenceInfo.setStartNumber(1L);
        sequenceInfo.setCycleType(CycleType.MONTH.toString());

        return distributedSequenceGenerator.buildSequence(sequenceInfo, null, false);
    }

    /**
     * 计算返利金额
     *
     * @param salesReturnId
     */
    public void caculateRebateAmount(Long salesReturnId) {
        // Spreads each order item's apportioned capital pay money over this return's applied
        // quantities and stores it in rebateAmount. The per-unit rate is the item total divided by
        // its shipped quantity; the return that brings returned units up to the shipped total gets
        // whatever is left instead, so the item's rebates add up exactly to its total.
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            //订单明细
            List<Long> orderItemIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoItemsId).distinct().collect(Collectors.toList());
            List<Long> orderIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoId).distinct().collect(Collectors.toList());
            if (CollUtil.isEmpty(orderItemIds)) {
                return;
            }

            // 查询已退货和本次退货的商品数量汇总用于判断是否最后一笔返利
            List<SalesReturnGoods> hasReturnSalesReturnGoods = salesReturnGoodsService.selectByOrderItemIds(orderItemIds, salesReturnId);
            log.info("根据商品明细id查询已退货明细行,{}", JSONUtil.toJsonStr(hasReturnSalesReturnGoods));

            List<OrderInfoOutEffective> effectiveList = orderInfoOutEffectiveService.selectByOrderIds(orderIds);
            log.info("根据商品明细id查询出库明细信息,{}", JSONUtil.toJsonStr(effectiveList));
            Map<String, List<OrderInfoOutEffective>> effectiveMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(effectiveList)) {
                // Shipped quantity is grouped by orderId-skuCode, for example "101-SKU9", because
                // apportionment rows carry the SKU code while the goods link by item id.
                effectiveMaps = effectiveList.stream().collect(Collectors.groupingBy(e -> e.getOcOrderInfoId() + "-" + e.getPsSkuCode()));

            }

            Map<Long, List<SalesReturnGoods>> hasReturnQtyMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(hasReturnSalesReturnGoods)) {
                hasReturnQtyMaps = hasReturnSalesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcOrderInfoItemsId));
                log.info("已退货明细行,{}", JSONUtil.toJsonStr(hasReturnQtyMaps));
            }
            // 查询返利分摊
            List<OrderInfoOutPayApportion> orderInfoOutPayApportions = orderInfoOutPayApportionService.selectByOrderInfoItemIds(orderItemIds);
            log.info("查询返利分摊列表,{}", JSONUtil.toJsonStr(orderInfoOutPayApportions));
            if (CollUtil.isNotEmpty(orderInfoOutPayApportions)) {
                // Apportionment rows are grouped by item id; several rows for one item are added
                // together.
                Map<Long, List<OrderInfoOutPayApportion>> payApportionMap = orderInfoOutPayApportions.stream().collect(Collectors.groupingBy(OrderInfoOutPayApportion::getItemsId));
                Map<Long, List<SalesReturnGoods>> goodsMaps = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcOrderInfoItemsId));

                List<SalesReturnGoods> result = new ArrayList<>();

                // Items without apportionment keep their current rebate, since only lines added to
                // result are updated.
                for (Long orderItemId : goodsMaps.keySet()) {
                    if (payApportionMap.containsKey(orderItemId)) {
                        List<OrderInfoOutPayApportion> payApportionList = payApportionMap.get(orderItemId);
                        // Sum of capital pay money over the item's rows; every row must carry a
                        // non-null value.
                        BigDecimal capitalPayMoney = payApportionList.stream().map(OrderInfoOutPayApportion::getCapitalPayMoney).reduce(BigDecimal::add).get();
                        String key = payApportionList.get(0).getOcOrderInfoId() + "-" + payApportionList.get(0).getPsSkuCode();
                        if (!effectiveMaps.containsKey(key)) {
                            continue;
                        }
                        List<OrderInfoOutEffective> orderInfoOutEffectives = effectiveMaps.get(key);
                        // Shipped quantity of the order and SKU, summed over all its outbound
                        // effective rows.
                        int qty = orderInfoOutEffectives.stream().mapToInt(OrderInfoOutEffective::getQty).sum();
                        log.info("商品实际发货数量，{}", qty);

                        List<SalesReturnGoods> goodsList = goodsMaps.get(orderItemId);
                        int currentReturnQty = goodsList.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum();

                        // Per-unit rebate rounded up to cents: 10.00 over 3 units gives 3.34. A
                        // shipped quantity of 0 would make this division fail.
                        BigDecimal amount = NumberUtil.div(capitalPayMoney, qty, 2, RoundingMode.UP);
                        int hasReturnQty = 0;
                        BigDecimal hasRebateAmount = BigDecimal.ZERO;
                        if (hasReturnQtyMaps.containsKey(orderItemId)) {
                            List<SalesReturnGoods> hasReturnGoods = hasReturnQtyMaps.get(orderItemId);
                            // Earlier rebates must be non-null, since they are added directly.
                            hasRebateAmount = hasReturnGoods.stream().map(SalesReturnGoods::getRebateAmount).reduce(BigDecimal::add).get();
                            hasReturnQty = hasReturnGoods.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum();
                        }
                        // True when this return finishes the item: 3 shipped, 2 returned before
                        // and 1 now gives 3. The amount then becomes the remainder, for example
                        // 10.00 − 6.68 = 3.32, a total for the item rather than a per-unit rate,
                        // which shareAmount handles differently.
                        boolean isLastRebate = currentReturnQty + hasReturnQty == qty;
                        if (isLastRebate) {
                            amount = capitalPayMoney.subtract(hasRebateAmount);
                        }

                        result.addAll(shareAmount(amount, goodsList, isLastRebate));

                    }
                }
                if (CollUtil.isNotEmpty(result)) {
                    salesReturnGoodsService.updateBatchById(result);
                }
            }


        }

    }

    /**
     * 计算实际退货返利金额
     *
     * @param salesReturnId
     */
    public void caculatePracticalRebateAmount(Long salesReturnId) {
        // Repeats the split of caculateRebateAmount on practically received quantities and writes
        // practicalRebateAmount. It runs after each receipt import, so every run recomputes from
        // the current practical quantities of this return and the practical rebates of the rows
        // selectByOrderItemIds returns.
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturnId);
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            //订单明细
            List<Long> orderItemIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoItemsId).distinct().collect(Collectors.toList());

            List<Long> orderIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoId).distinct().collect(Collectors.toList());

            if (CollUtil.isEmpty(orderItemIds)) {
                return;
            }

            // 查询已退货和本次退货的商品数量汇总用于判断是否最后一笔返利
            List<SalesReturnGoods> hasReturnSalesReturnGoods = salesReturnGoodsService.selectByOrderItemIds(orderItemIds, salesReturnId);

            Map<Long, List<SalesReturnGoods>> hasReturnQtyMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(hasReturnSalesReturnGoods)) {
                hasReturnQtyMaps = hasReturnSalesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcOrderInfoItemsId));
                log.info("已退货明细行,{}", JSONUtil.toJsonStr(hasReturnQtyMaps));

            }

            List<OrderInfoOutEffective> effectiveList = orderInfoOutEffectiveService.selectByOrderIds(orderIds);

            Map<String, List<OrderInfoOutEffective>> effectiveMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(effectiveList)) {
                effectiveMaps = effectiveList.stream().collect(Collectors.groupingBy(e -> e.getOcOrderInfoId() + "-" + e.getPsSkuCode()));
            }
            // 查询返利分摊
            List<OrderInfoOutPayApportion> orderInfoOutPayApportions = orderInfoOutPayApportionService.selectByOrderInfoItemIds(orderItemIds);
            if (CollUtil.isNotEmpty(orderInfoOutPayApportions)) {
                Map<Long, List<OrderInfoOutPayApportion>> payApportionMap = orderInfoOutPayApportions.stream().collect(Collectors.groupingBy(OrderInfoOutPayApportion::getItemsId));
                Map<Long, List<SalesReturnGoods>> goodsMaps = salesReturnGoods.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcOrderInfoItemsId));
                List<SalesReturnGoods> result = new ArrayList<>();
                for (Long orderItemId : goodsMaps.keySet()) {
                    if (payApportionMap.containsKey(orderItemId)) {
                        List<OrderInfoOutPayApportion> payApportionList = payApportionMap.get(orderItemId);
                        List<SalesReturnGoods> goodsList = goodsMaps.get(orderItemId);

                        // Units received so far for this item on this return; practical quantities
                        // must be non-null for the sum.
                        int currentReturnQty = goodsList.stream().mapToInt(SalesReturnGoods::getPracticalReturnQty).sum();

                        BigDecimal capitalPayMoney = payApportionList.stream().map(OrderInfoOutPayApportion::getCapitalPayMoney).reduce(BigDecimal::add).get();
                        String key = payApportionList.get(0).getOcOrderInfoId() + "-" + payApportionList.get(0).getPsSkuCode();
                        if (!effectiveMaps.containsKey(key)) {
                            continue;
                        }
                        List<OrderInfoOutEffective> orderInfoOutEffectives = effectiveMaps.get(key);
                        int qty = orderInfoOutEffectives.stream().mapToInt(OrderInfoOutEffective::getQty).sum();

                        // Same rounded-up per-unit rate as the applied pass: 10.00 over 3 shipped
                        // units gives 3.34.
                        BigDecimal amount = NumberUtil.div(capitalPayMoney, qty, 2, RoundingMode.UP);
                        int hasReturnQty = 0;
                        BigDecimal hasRebateAmount = BigDecimal.ZERO;
                        if (hasReturnQtyMaps.containsKey(orderItemId)) {
                            List<SalesReturnGoods> hasReturnGoods = hasReturnQtyMaps.get(orderItemId);
                            hasReturnQty = hasReturnGoods.stream().mapToInt(SalesReturnGoods::getPracticalReturnQty).sum();
                            // Earlier practical rebates must be non-null, since they are added
                            // directly.
                            hasRebateAmount = hasReturnGoods.stream().map(SalesReturnGoods::getPracticalRebateAmount).reduce(BigDecimal::add).get();
                        }

                        // The last-rebate test uses received units: 3 shipped, 2 received on
                        // earlier returns and 1 now makes this the last, and the remainder
                        // replaces the per-unit rate.
                        boolean isLastRebate = currentReturnQty + hasReturnQty == qty;
                        if (isLastRebate) {
                            amount = capitalPayMoney.subtract(hasRebateAmount);
                        }
                        result.addAll(sharePracticalAmount(amount, goodsList, isLastRebate));
                    }
                }
                if (CollUtil.isNotEmpty(result)) {
                    salesReturnGoodsService.updateBatchById(result);
                }
            }
        }
    }


    /**
     * 返利金额分摊
     *
     * @param amount
     * @param salesReturnGoods
     * @param isLastRebate
     */
    private List<SalesReturnGoods> shareAmount(BigDecimal amount, List<SalesReturnGoods> salesReturnGoods, Boolean isLastRebate) {

        // Sets rebateAmount on one item's goods lines and returns the same list. When isLastRebate
        // is false, amount is a per-unit rate and each line gets quantity times that rate. When
        // true, amount is the item's remaining total: a single line takes it whole, while several
        // lines get a rounded-up per-unit share except the last, which takes what is left.
        log.info("返利金额分摊,{}-{}-{}", amount, JSONUtil.toJsonStr(salesReturnGoods), isLastRebate);

        List<SalesReturnGoods> result = new ArrayList<>();
        if (isLastRebate) {
            if (salesReturnGoods.size() == 1) {
                salesReturnGoods.get(0).setRebateAmount(amount);
                result = salesReturnGoods;
            } else {
                int qty = salesReturnGoods.stream().mapToInt(SalesReturnGoods::getApplyReturnQty).sum();
                BigDecimal hasRebateAmount = BigDecimal.ZERO;

                for (int i = 0; i < salesReturnGoods.size(); i++) {
                    SalesReturnGoods returnGoods = salesReturnGoods.get(i);
                    if (i == salesReturnGoods.size() - 1) {
                        // The last line absorbs rounding so the lines add up exactly to amount.
                        returnGoods.setRebateAmount(amount.subtract(hasRebateAmount));
                    } else {
                        BigDecimal decimal = NumberUtil.div(amount, qty, 2, RoundingMode.UP);
                        returnGoods.setRebateAmount(NumberUtil.mul(returnGoods.getApplyReturnQty(), decimal));
                        hasRebateAmount = hasRebateAmount.add(returnGoods.getRebateAmount());
                    }

                }
                result = salesReturnGoods;
            }
        } else {
            // For example a rate of 3.34 and a line of 2 units give 6.68.
            salesReturnGoods.forEach(e -> e.setRebateAmount(NumberUtil.mul(e.getApplyReturnQty(), amount)));
            result = salesReturnGoods;

        }
        return result;
    }


    /**
     * 实际返利金额分摊
     *
     * @param amount
     * @param salesReturnGoods
     * @param isLastRebate
     */
    private List<SalesReturnGoods> sharePracticalAmount(BigDecimal amount, List<SalesReturnGoods> salesReturnGoods, Boolean isLastRebate) {
        // Mirrors shareAmount on practical quantities and practicalRebateAmount; amount is a
        // per-unit rate or the remaining total depending on isLastRebate, exactly as there.
        log.info("实际返利金额分摊,{}-{}-{}", amount, JSONUtil.toJsonStr(salesReturnGoods), isLastRebate);

        List<SalesReturnGoods> result = new ArrayList<>();
        if (isLastRebate) {
            if (salesReturnGoods.size() == 1) {
                salesReturnGoods.get(0).setPracticalRebateAmount(amount);
                result = salesReturnGoods;
            } else {
                int qty = salesReturnGoods.stream().mapToInt(SalesReturnGoods::getPracticalReturnQty).sum();
                BigDecimal hasRebateAmount = BigDecimal.ZERO;

                for (int i = 0; i < salesReturnGoods.size(); i++) {
                    SalesReturnGoods returnGoods = salesReturnGoods.get(i);

                    if (i == salesReturnGoods.size() - 1) {
                        returnGoods.setPracticalRebateAmount(amount.subtract(hasRebateAmount));
                    } else {
                        // Rounded-up per-unit share; the last line takes the remainder so the
                        // lines add up to amount.
                        BigDecimal decimal = NumberUtil.div(amount, qty, 2, RoundingMode.UP);
                        returnGoods.setPracticalRebateAmount(NumberUtil.mul(returnGoods.getPracticalReturnQty(), decimal));
                        hasRebateAmount = hasRebateAmount.add(returnGoods.getPracticalRebateAmount());
                    }

                }
                result = salesReturnGoods;
            }
        } else {
            salesReturnGoods.forEach(e -> e.setPracticalRebateAmount(NumberUtil.mul(e.getPracticalReturnQty(), amount)));
            result = salesReturnGoods;

        }
        return result;
    }

    /**
     * 推送退货单到sap
     */
    @Transactional(rollbackFor = Exception.class)
    public void sendCustomerReturn2Sap(String param) {
        // Pushes every candidate from selectListForSap. Each return is sent inside its own try
        // block, so one failure is logged with its code and the remaining returns are still sent.
        List<SalesReturn> salesReturns = salesReturnService.selectListForSap();
        if (CollUtil.isEmpty(salesReturns)) {
            log.info("推送退货单到SAP，查询数据为空");
            return;
        }
        for (SalesReturn salesReturn : salesReturns) {
            try {
                packageAndSend2Sap(salesReturn);
            } catch (Exception e) {
                log.error("推送退货单到SAP异常,{}", salesReturn.getCode(), e);
            }
        }

    }

    /**
     * Builds an SAP customer return from the header and goods and records the outcome on the
     * header. The return code goes in as the customer purchase order, which later lets
     * excuteGoDownEntry and cancelSalesReturn query SAP by that code.
     */
    private void packageAndSend2Sap(SalesReturn salesReturn) {
        // Document type, division and reason are fixed codes sent for every return.
        SAPCustomerReturnReq build = SAPCustomerReturnReq.builder().CustomerReturnType("CBRE").OrganizationDivision("00").SDDocumentReason("005")
                .PurchaseOrderByCustomer(salesReturn.getCode())
                .build();

        if (StrUtil.isNotEmpty(salesReturn.getCusCustomerCode())) {
            // Only the part before the first "-" is sent as sold-to party: customer code "C100-01"
            // gives "C100".
            List<String> split = StrUtil.split(salesReturn.getCusCustomerCode(), "-");
            build.setSoldToParty(split.get(0));
        }

        if (ObjectUtil.isNotNull(salesReturn.getCusCustomerId())) {
            //设置组织架构
            CustomerVO customerVO = cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
            // Sales organization, distribution channel, group and office come from the customer's
            // extension values; if any level of that chain is missing they stay unset.
            if ((customerVO != null) && (customerVO.getCustomerExtend() != null) && (customerVO.getCustomerExtend().getCusCustomerExtendValue() != null)) {
                String salesOrganization = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_organization");
                String distributionChannel = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_distribution_channel");
                String salesGroup = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_group");
                String salesOffice = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_office");
                build.setSalesOrganization(salesOrganization);
                build.setSalesGroup(salesGroup);
                build.setSalesOffice(salesOffice);
                build.setDistributionChannel(distributionChannel);
            }
        }

        if (ObjectUtil.isNotNull(salesReturn.getCreateTime())) {
            // Only the date part of the creation time is kept, with a midnight time appended.
            build.setCustomerPurchaseOrderDate(DateUtil.formatDate(salesReturn.getCreateTime()) + "T00:00:00");
        }
        String productionPlant = "";
        String storageLocation = "";
        if (StrUtil.isNotEmpty(salesReturn.getSgWarechouseCode())) {

            // The warehouse code is split on "-": "P100-S01" gives plant P100 and storage location
            // S01; without a "-" the whole code is the plant and the location stays empty.
            List<String> split = StrUtil.split(salesReturn.getSgWarechouseCode(), "-");
            if (split.size() > 1) {
                //设置仓库
                productionPlant = split.get(0);
                storageLocation = split.get(1);
            } else {
                productionPlant = split.get(0);
            }
        }

        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            // Unit names are collected once and resolved to codes in one call; if the call fails
            // or returns nothing, items go out without a unit.
            List<String> unitNameList = salesReturnGoods.stream().map(SalesReturnGoods::getPsUnit).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<String, String> unitMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(unitNameList)) {
                UnitQueryDTO unitQueryDTO = new UnitQueryDTO();
                //根据单位名称查询单位code
                unitQueryDTO.setUnitNameList(unitNameList);
                ApiResponse<List<UnitVO>> listApiResponse = unitApi.selectAllUnitList(unitQueryDTO);
                if (listApiResponse.isSuccess() && CollUtil.isNotEmpty(listApiResponse.getContent())) {
                    // When two units share a name, the later code wins.
                    unitMaps = listApiResponse.getContent().stream().collect(Collectors.toMap(k -> k.getName(), v -> v.getCode(), (v1, v2) -> v2));
                }
            }
            SAPCustomerReturnReq.SAPCustomerReturnItemReq itemReq = new SAPCustomerReturnReq.SAPCustomerReturnItemReq();
            List<SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult> list = new ArrayList<>();
            for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult itemResult = new SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult();
                itemResult.setCustomerReturnItemCategory("CBEN");
                // The padded lineNo is sent per item; SAP later returns it as the reference item
                // that excuteGoDownEntry matches on.
                itemResult.setPurchaseOrderByCustomer(StrUtil.toString(salesReturnGood.getLineNo()));
                itemResult.setRequestedQuantity(StrUtil.toString(salesReturnGood.getApplyReturnQty()));
                itemResult.setTransactionCurrency("CNY");
                itemResult.setMaterial(salesReturnGood.getPsSpuCode());
                itemResult.setMaterialByCustomer("");
                itemResult.setBatch(salesReturnGood.getBatchCode());
                itemResult.setProductionPlant(productionPlant);
                itemResult.setStorageLocation(storageLocation);
                if (StrUtil.isNotEmpty(salesReturnGood.getPsUnit()) && unitMaps.containsKey(salesReturnGood.getPsUnit())) {
                    itemResult.setRequestedQuantityUnit(unitMaps.get(salesReturnGood.getPsUnit()));
                }
                SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult.PricingElement pricingElement = new SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult.PricingElement();
                SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult.PricingElement.PricingElementResult pricingElementResult = new SAPCustomerReturnReq.SAPCustomerReturnItemReq.SAPCustomerReturnItemResult.PricingElement.PricingElementResult();
                pricingElementResult.setConditionType("ZPR0");
                BigDecimal returnMoney = salesReturnGood.getReturnMoney();
                // rebateAmount must be non-null here. With a positive rebate the price sent is
                // return money less rebate, rounded to cents: 37.50 − 3.34 = 34.16; otherwise the
                // full return money goes out.
                if (BigDecimal.ZERO.compareTo(salesReturnGood.getRebateAmount()) < 0) {
                    //有返利时需要减去返利金额
                    returnMoney = NumberUtil.round(NumberUtil.sub(salesReturnGood.getReturnMoney(), salesReturnGood.getRebateAmount()), 2);
                }
                pricingElementResult.setConditionRateValue(StrUtil.toString(returnMoney));
                pricingElementResult.setConditionCurrency("CNY");
                pricingElementResult.setConditionQuantity(StrUtil.toString(salesReturnGood.getApplyReturnQty()));
                // Uses the item's unit code if one was found, otherwise null, so both unit fields
                // agree.
                pricingElementResult.setConditionQuantityUnit(itemResult.getRequestedQuantityUnit());

                pricingElement.setResults(Arrays.asList(pricingElementResult));
                itemResult.setTo_PricingElement(pricingElement);
                list.add(itemResult);
                itemReq.setResults(list);
            }
            // A return without goods is sent without an item block.
            build.setTo_Item(itemReq);
        }

        SAPCommonDTO dto = new SAPCommonDTO();
        dto.setD(build);

        SAPCustomerReturnDTO customerReturn = sapApiService.createCustomerReturn(dto);

        // A non-empty error message counts as a failed push: the counter rises and the message is
        // kept. The status becomes FAILED_PUSH only when the counter reaches exactly 3 and is left
        // unchanged before that; the counter must be non-null.
        if (StrUtil.isNotEmpty(customerReturn.getErrorMsg())) {
            salesReturn.setInformSapTimes(salesReturn.getInformSapTimes() + 1);
            salesReturn.setInformSapFailedRemark(customerReturn.getErrorMsg());
            if (salesReturn.getInformSapTimes() == 3) {
                salesReturn.setInformSapStatus(InformSapStatusEnum.FAILED_PUSH.getCode());
            }
        } else {
            // Success stores the SAP return number and clears the failure remark; the counter is
            // left as it was.
            salesReturn.setInformSapStatus(InformSapStatusEnum.HAS_PUSH.getCode());
            salesReturn.setSapCustomerReturnCode(customerReturn.getCustomerReturn());
            salesReturn.setInformSapFailedRemark("");
        }
        // Written in both cases, so the failure count carries over between runs.
        salesReturnService.updateById(salesReturn);

    }

    /**
     * 重推SAP
     *
     * @param id
     * @return
     */
    public ApiResponse retry2Sap(Long id) {
        // Resends one return, allowed only in RETURN_PENDING_STORAGE with FAILED_PUSH. Assertion
        // failures and push exceptions come back as a failed response carrying the message. A
        // further SAP error pushes the counter past 3, so the status stays FAILED_PUSH and the
        // return can be retried again.
        try {
            SalesReturn salesReturn = salesReturnService.getById(id);
            Assert.notNull(salesReturn, "根据id查询退货单失败");
            Assert.isTrue((SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode().equals(salesReturn.getStatus())) && (InformSapStatusEnum.FAILED_PUSH.getCode().equals(salesReturn.getInformSapStatus())), "只允许推送退货待入库并且SAP推送失败的退货单");
            packageAndSend2Sap(salesReturn);
        } catch (Exception e) {
            return ApiResponse.failed(e.getMessage());
        }
        return ApiResponse.success();
    }

    /**
     * 退货申请推送OA
     */
    public void sendCustomerReturn2Oa(String param) {
        // Sends every candidate from selectListForOa in turn; there is no per-return catch, so an
        // exception stops the loop and the remaining returns are not sent in this call.
        List<SalesReturn> salesReturns = salesReturnService.selectListForOa();
        if (CollUtil.isEmpty(salesReturns)) {
            log.info("推送退货单到SAP，查询数据为空");
            return;
        }
        for (SalesReturn salesReturn : salesReturns) {
            packageAndSend2Oa(salesReturn);
        }
    }

    private void packageAndSend2Oa(SalesReturn salesReturn) {
        // Maps header values onto the numbered fields of the OA approval form; the field names are
        // the form's own and are passed through as they stand.
        SalesReturnApproveOaMainReq mainReq = SalesReturnApproveOaMainReq.builder()
                .field0155(salesReturn.getCode())
                .field0061(DateUtil.formatDateTime(salesReturn.getCreateTime()))
                .field0071("1")
                .field0077(salesReturn.getCusCustomerName())
                .field0072(salesReturn.getSgWarechouseName())
                .field0004(salesReturn.getOrgSalesmanCode())
                .field0161(salesReturn.getReasonTypeName())
                .field0081(salesReturn.getExplanation())
                .field0164(StrUtil.toString(salesReturn.getApplyRefundMoney()))
                .build();
        if (StrUtil.isNotEmpty(salesReturn.getCusCustomerCode())) {
            // As for SAP, only the customer code part before the first "-" is sent.
            List<String> list = StrUtil.split(salesReturn.getCusCustomerCode(), "-");
            mainReq.setField0148(list.get(0));
            if (ObjectUtil.isNotNull(salesReturn.getCusCustomerId())) {

                //设置组织架构
                CustomerVO customerVO = cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
                if ((customerVO != null) && (customerVO.getCustomerExtend() != null) && (customerVO.getCustomerExtend().getCusCustomerExtendValue() != null)) {
                    String salesOrganization = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_organization");
                    String distributionChannel = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_distribution_channel");
                    String salesGroup = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_group");
                    customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_office");
                    mainReq.setField0159(salesGroup);
                    mainReq.setField0158(distributionChannel);
                    // The sales group code is looked up in the sap_sales_group dictionary for its
                    // display name; a missing entry leaves the field unset.
                    DictValue dictValue = dictRedisRepository.selectByGroupCodeValueCode("sap_sales_group", salesGroup);
                    if (dictValue!=null) {
                        mainReq.setField0160(dictValue.getName());
                    }
                    // The organization code is looked up in the sap_organization dictionary and
                    // its extend1 value is parsed as a long; a non-numeric or null value throws
                    // and stops this return's push.
                    DictValue dictValue1 = dictRedisRepository.selectByGroupCodeValueCode("sap_organization", salesOrganization);
                    if (dictValue1!=null) {
                        mainReq.setField0174(Long.parseLong(dictValue1.getExtend1()));
                    }

                }
            }
        }
        if (StrUtil.isNotEmpty(salesReturn.getSgWarechouseCode())) {
            List<String> list = StrUtil.split(salesReturn.getSgWarechouseCode(), "-");
            // The plant and location fields are set only when the warehouse code splits into
            // exactly two parts; otherwise both stay unset, unlike the SAP push, which falls back
            // to the whole code as plant.
            if (list.size() == 2) {
                mainReq.setField0162(list.get(0));
                mainReq.setField0163(list.get(1));
            }
        }
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(salesReturn.getId());
        List<SalesReturnApproveOaSonReq> sonReq = new ArrayList<>();
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                sonReq.add(SalesReturnApproveOaSonReq.builder()
                        .field0104(salesReturnGood.getPsSpuCode())
                        .field0103(salesReturnGood.getPsSpuName())
                        .field0165(salesReturnGood.getPsUnit())
                        .field0166(salesReturnGood.getBatchCode())
                        .field0167(salesReturnGood.getProductDate())
                        .field0168(salesReturnGood.getExpireDate())
                        .field0109(StrUtil.toString(salesReturnGood.getApplyReturnQty()))
                        .field0111(StrUtil.toString(salesReturnGood.getReturnPrice()))
                        .field0112(StrUtil.toString(salesReturnGood.getReturnMoney()))
                        .field0169(StrUtil.toString(salesReturnGood.getRebateAmount())).build());
            }
        }
        // The customer is loaded again, now for the SAP salesman code sent alongside the form;
        // without an extension value an empty string is sent.
        CustomerVO customerVO = cusAdapter.selectCustomerInfo(salesReturn.getCusCustomerId());
        String sapSalesManCode = "";
        if ((customerVO != null) && (customerVO.getCustomerExtend() != null) && (customerVO.getCustomerExtend().getCusCustomerExtendValue() != null)) {
            sapSalesManCode = customerVO.getCustomerExtend().getCusCustomerExtendValue().getString("sap_sales_ywy");
        }
        OaSalesReturnDto oaSalesReturnDto = oaApiService.salesReturnOaApprove(mainReq, sonReq, sapSalesManCode);
        // A bill number means the form was accepted: it is stored and the OA push marked done.
        // Otherwise the error is kept and the counter rises, turning the status to FAILED_PUSH
        // only when it reaches exactly 3; the counter must be non-null.
        if (StrUtil.isNotEmpty(oaSalesReturnDto.getBillNo())) {
            salesReturn.setOaBillCode(oaSalesReturnDto.getBillNo());
            salesReturn.setInformEcpStatus(InformEcpStatusEnum.HAS_PUSH.getCode());
            salesReturn.setInformEcpFailedRemark("");
        } else {
            salesReturn.setInformEcpFailedRemark(oaSalesReturnDto.getErrorMsg());
            salesReturn.setInformEcpTimes(salesReturn.getInformEcpTimes() + 1);
            if (salesReturn.getInformEcpTimes() == 3) {
                salesReturn.setInformEcpStatus(InformEcpStatusEnum.FAILED_PUSH.getCode());
            }
        }

        salesReturnService.updateById(salesReturn);
    }

    /**
     * 重推OA
     *
     * @param id
     * @return
     */
    public ApiResponse retry2Oa(Long id) {
        // Resends one return to OA, allowed only in RETURN_PENDING_REVIEWED with a FAILED_PUSH OA
        // status; any failure comes back as a failed response carrying its message.
        try {
            SalesReturn salesReturn = salesReturnService.getById(id);
            Assert.notNull(salesReturn, "根据id查询退货单失败");
            Assert.isTrue((SalesReturnStatusEnum.RETURN_PENDING_REVIEWED.getCode().equals(salesReturn.getStatus())) && (InformEcpStatusEnum.FAILED_PUSH.getCode().equals(salesReturn.getInformEcpStatus())), "只允许推送退货待审核并且OA推送失败的退货单");
            packageAndSend2Oa(salesReturn);
        } catch (Exception e) {
            return ApiResponse.failed(e.getMessage());
        }
        return ApiResponse.success();
    }

    /**
     * OA退货审核回写
     *
     * @param req
     * @return
     */

    public ApiResponse callBackFromOA(CallBackOaReq req) {

        // Applies the OA approval result to the return found by code. Result "1" approves:
        // RETURN_PENDING_STORAGE, CHECKED and SAP push in progress. Any other value, including
        // null, rejects: CANCELLED, REJECT, and applied quantities go back to the outbound
        // effective rows. Failures, including a missing code or return, come back as a failed
        // response instead of an exception.
        log.info("OA退货审核回写,{}", JSONUtil.toJsonStr(req));

        try {
            Assert.notNull(req.getJsonData(), "参数不能为空");
            Assert.notNull(req.getJsonData().getSales_return_code(), "退货订单编码不能为空");
            // The code query may return several rows; only the first is used.
            List<SalesReturn> salesReturnByCodeList = salesReturnService.getSalesReturnByCodeList(Arrays.asList(req.getJsonData().getSales_return_code()));
            if (CollUtil.isEmpty(salesReturnByCodeList)) {
                log.error("根据退货订单编码查询为空," + JSONUtil.toJsonStr(req));
                throw new RuntimeException("根据退货订单编码查询为空");
            }
            SalesReturn salesReturn = salesReturnByCodeList.get(0);
            if ("1".equals(req.getJsonData().getApprove_result())) {
                salesReturn.setStatus(SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode());
                salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.CHECKED);
                salesReturn.setInformSapStatus(InformSapStatusEnum.PUSH_ING.getCode());
            } else {
                salesReturn.setStatus(SalesReturnStatusEnum.CANCELLED.getCode());
                salesReturn.setCheckStatus(SalesReturnCheckStatusConstants.REJECT);
                // Gives back the quantities deducted at submit before the header is saved.
                updateEffectiveCanReturnQty(salesReturn.getId());
            }

            salesReturnService.updateById(salesReturn);
        } catch (Exception e) {
            return ApiResponse.failed(e.getMessage());
        }
        return ApiResponse.success();
    }

    /**
     * Adds each goods line's applied quantity back to its outbound effective row, undoing the
     * submit deduction. Two lines on the same row both add to the one mapped object, so 1
     * remaining plus lines of 2 and 3 gives 6; lines whose row is not found are skipped.
     */
    private void updateEffectiveCanReturnQty(Long id) {

        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        if (CollUtil.isNotEmpty(goodsList)) {
            List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(goodsList.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).collect(Collectors.toList()));

            List<OrderInfoOutEffective> updateEffecktiveList = new ArrayList<>();
            if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                Map<Long, OrderInfoOutEffective> effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                for (SalesReturnGoods salesReturnGoods : goodsList) {
                    if (effectiveMap.containsKey(salesReturnGoods.getOcOrderInfoOutEffectiveId())) {
                        OrderInfoOutEffective orderInfoOutEffective = effectiveMap.get(salesReturnGoods.getOcOrderInfoOutEffectiveId());
                        int newCanReturnQty = orderInfoOutEffective.getCanReturnQty() + salesReturnGoods.getApplyReturnQty();
                        orderInfoOutEffective.setCanReturnQty(newCanReturnQty);
                        updateEffecktiveList.add(orderInfoOutEffective);
                    }
                }

            }
            if (CollUtil.isNotEmpty(updateEffecktiveList)) {
                orderInfoOutEffectiveService.updateBatchById(updateEffecktiveList);

            }
        }
    }


    /**
     * 签收数量回传
     */
    public void sendOrderSign2Sap(String param) {

        // Reports signed quantities of outbound deliveries to SAP, one request per outbound
        // effective row whose sapStatus is "1", and sets that status to "2" once SAP reports
        // success. Rows that fail or whose SAP delivery item is not found keep their status and
        // are sent again on a later run.
        List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.selectHasSignList();
        if (CollUtil.isEmpty(orderInfoLogistics)) {
            log.info("查询已签收的单据为空");
            return;
        }

        List<Long> orderIds = orderInfoLogistics.stream().map(OrderInfoLogistics::getOcOrderInfoId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
        List<Long> logisticsIds = orderInfoLogistics.stream().map(OrderInfoLogistics::getId).collect(Collectors.toList());
        // Return goods hold the id of a logistics row in their remarks field; this finds
        // sign-difference returns raised against these deliveries.
        LambdaQueryWrapper<SalesReturnGoods> goodsLambdaQueryWrapper = new LambdaQueryWrapper<>();
        goodsLambdaQueryWrapper.in(SalesReturnGoods::getRemarks, logisticsIds);
        goodsLambdaQueryWrapper.eq(BaseDo::getIsDelete, 0);
        List<SalesReturnGoods> list = salesReturnGoodsService.list(goodsLambdaQueryWrapper);

        Map<String, String> returnNoMaps = new HashMap<>();
        if (CollUtil.isNotEmpty(list)) {
            // Maps logistics id text to return code; when several returns point at one delivery,
            // the later row wins.
            returnNoMaps = list.stream().collect(Collectors.toMap(k -> k.getRemarks(), v -> v.getOcSalesReturnCode(), (v1, v2) -> v2));

        }

        List<OrderInfo> orderInfos = orderInfoService.listByIds(orderIds);
        Map<Long, OrderInfo> orderInfoMap = new HashMap<>();
        if (CollUtil.isNotEmpty(orderInfos)) {
            orderInfoMap = orderInfos.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
        }

        Map<Long, OrderInfoLogistics> logisticsMap = orderInfoLogistics.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));

        List<OrderInfoOutEffective> orderInfoLogisticsDetails = orderInfoOutEffectiveService.queryByLogisticsIds(orderInfoLogistics.stream().map(OrderInfoLogistics::getId).collect(Collectors.toList()));
        if (CollUtil.isNotEmpty(orderInfoLogisticsDetails)) {
            // Only rows with sapStatus "1" are sent; rows already set to "2" are not reported
            // again.
            List<OrderInfoOutEffective> details = orderInfoLogisticsDetails.stream().filter(e -> "1".equals(e.getSapStatus())).collect(Collectors.toList());
            Map<Long, List<OrderInfoOutEffective>> detilsMaps = details.stream().collect(Collectors.groupingBy(OrderInfoOutEffective::getOcOrderInfoLogisticsId));
            List<OrderInfoOutEffective> resultDetils = new ArrayList<>();
            for (Long logisticsId : detilsMaps.keySet()) {
                if (logisticsMap.containsKey(logisticsId)) {
                    OrderInfoLogistics logistics = logisticsMap.get(logisticsId);
                    List<OrderInfoOutEffective> infoLogisticsDetailsList = detilsMaps.get(logisticsId);
                    for (OrderInfoOutEffective infoLogisticsDetails : infoLogisticsDetailsList) {
                        SAPCommonDTO<SAPOrderSignReq> req = new SAPCommonDTO<>();
                        // Delivery is the express number, quantity is the confirmed receipt
                        // quantity, and the sign date is the out-time date with a midnight time;
                        // sign date and time both come from out time.
                        SAPOrderSignReq build = SAPOrderSignReq.builder().DeliveryOrder(logistics.getExpressNo())
                                .Product(infoLogisticsDetails.getPsSpuCode())
                                .Quantity(StrUtil.toString(infoLogisticsDetails.getConfirmReceiptQty()))
                                .SignDate(DateUtil.formatDate(logistics.getOutTime()) + "T00:00:00")
                                .Remark(logistics.getRemark()).build();
                        // For a delivery with a sign-difference reason and a linked return, the
                        // remark sent to SAP is replaced by that return's code.
                        if (StrUtil.isNotEmpty(logistics.getSignDiffReason())) {
                            if (returnNoMaps.containsKey(StrUtil.toString(logistics.getId()))) {
                                //表示签收差异退货
                                build.setRemark(returnNoMaps.get(StrUtil.toString(logistics.getId())));
                            }

                        }
                        // SAP's delivery item number is looked up by the order's trade order
                        // number, material and batch; rows with no match are skipped and keep
                        // their status.
                        String lineNo = getDeliveryOrderItemFromSap(orderInfoMap.get(logistics.getOcOrderInfoId()), logistics.getExpressNo(), infoLogisticsDetails.getPsSpuCode(), infoLogisticsDetails.getBatchCode());
                        if (StrUtil.isEmpty(lineNo)) {
                            continue;
                        }
                        build.setDeliveryOrderItem(lineNo);

                        // The out time's clock time is sent as an ISO-8601 duration: 14:05:09
                        // becomes "PT14H5M9S" and midnight becomes "PT0S".
                        int hours = DateUtil.hour(logistics.getOutTime(), true);
                        int minutes = DateUtil.minute(logistics.getOutTime());
                        int seconds = DateUtil.second(logistics.getOutTime());
                        String signTime = Duration.of(hours, ChronoUnit.HOURS).plus(minutes, ChronoUnit.MINUTES).plus(seconds, ChronoUnit.SECONDS).toString();
                        build.setSignTime(signTime);
                        req.setD(build);
                        SAPCommonDTO sapCommonDTO = sapApiService.orderSign(req);
                        if (sapCommonDTO.getIsSuccess()) {
                            infoLogisticsDetails.setSapStatus("2");
                            resultDetils.add(infoLogisticsDetails);
                        }

                    }
                }
            }
            // Only successful rows are written back, in one batch after all requests.
            if (CollUtil.isNotEmpty(resultDetils)) {
                orderInfoOutEffectiveService.updateBatchById(resultDetils);
            }
        }

    }

    /**
     * Asks SAP for movement lines referencing the order's trade order number, filtered by material
     * and batch, and returns the delivery item of the first one. A missing order or an empty
     * result gives null, which the caller treats as a skip.
     */
    private String getDeliveryOrderItemFromSap(OrderInfo orderInfo, String expressNo, String psSpuCode, String batchCode) {
        if (ObjectUtil.isNull(orderInfo)) {
            return null;
        }
        SAPCommonDTO<SAPOrderLineReq> req = new SAPCommonDTO<>();
        SAPOrderLineReq build = SAPOrderLineReq.builder().ReferenceSDDocument(orderInfo.getTradeOrderNo()).Batch(batchCode).Material(psSpuCode).build();
        req.setD(build);
        List<SapCloudProductMovementDTO> list = sapApiService.getOrderLineInfo(req);
        if (CollUtil.isEmpty(list)) {
            return null;
        }
        return list.get(0).getDeliveryDocumentItem();
    }


    /**
     * 定时获取入库数据
     */
    @Transactional(rollbackFor = Exception.class)
    public void getGoDownEntryFromSap(String param) {

        // Loads the returns waiting for receipt data and imports it within one transaction, so an
        // exception while importing rolls back every return of this run.
        List<SalesReturn> salesReturns = salesReturnService.selectListForDoDownEntry();
        excuteGoDownEntry(salesReturns);
    }

    /**
     * Imports SAP receipt movements for the given returns, adds them to the practical quantity and
     * money of the goods, and writes a logistics and a go-down entry row per movement. Each return
     * moves to status 4 or 5, which translateStatus shows as in storage and completed. Practical
     * rebates are then recomputed for every return and finance flows are created for those at 5;
     * cancelSalesReturn also calls this to count last receipts before cancelling.
     */
    public void excuteGoDownEntry(List<SalesReturn> salesReturns){
        if (CollUtil.isEmpty(salesReturns)) {
            return;
        }

        List<SalesReturnGoods> goodsList = salesReturnGoodsService.getBySalesReturnIds(salesReturns.stream().map(BaseDo::getId).collect(Collectors.toList()));
        Map<Long, List<SalesReturnGoods>> goodsMaps = new HashMap<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            goodsMaps = goodsList.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));
        }

        List<SalesReturnGoods> returnGoodsList = new ArrayList<>();
        for (SalesReturn salesReturn : salesReturns) {
            SAPCommonDTO<SAPOrderLineReq> req = new SAPCommonDTO<>();
            // SAP is queried by the return code, which packageAndSend2Sap sent as the customer
            // purchase order.
            SAPOrderLineReq build = SAPOrderLineReq.builder().ReferenceSDDocument(salesReturn.getCode()).build();
            req.setD(build);
            // SAP is called once per return; a return with no lines from SAP is skipped and keeps
            // its status but is still part of the batch update below.
            List<SapCloudProductMovementDTO> list = sapApiService.getOrderLineInfo(req);
            if (CollUtil.isEmpty(list)) {
                continue;
            }
            List<SapCloudProductMovementDTO> movementDTOList = list;
            // Delivery documents already stored as this return's logistics are filtered out, so a
            // movement imported on an earlier run is not counted twice.
            List<SalesReturnLogistics> logisticsList = salesReturnLogisticsService.selectBySalesReturnId(salesReturn.getId());
            if (CollUtil.isNotEmpty(logisticsList)) {
                List<String> expressNos = logisticsList.stream().map(SalesReturnLogistics::getExpressNo).collect(Collectors.toList());
                movementDTOList = list.stream().filter(e -> !expressNos.contains(e.getDeliveryDocument())).collect(Collectors.toList());
            }

            // Movements are grouped by SAP reference item, which holds the padded lineNo such as
            // "000010".
            Map<String, List<SapCloudProductMovementDTO>> sapReturnMaps = movementDTOList.stream().collect(Collectors.groupingBy(SapCloudProductMovementDTO::getReferenceSDDocumentItem));
            log.info("sap返回订单详情信息,{}", JSONUtil.toJsonStr(sapReturnMaps));

            if (goodsMaps.containsKey(salesReturn.getId())) {
                List<SalesReturnGoods> salesReturnGoods = goodsMaps.get(salesReturn.getId());
                List<Long> orderItemIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoItemsId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<OrderInfoItems> orderInfoItems = orderInfoItemsService.listByIds(orderItemIds);
                Map<Long, OrderInfoItems> infoItemsMap = new HashMap<>();
                if (CollUtil.isNotEmpty(orderInfoItems)) {
                    infoItemsMap = orderInfoItems.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                }
                List<Long> effectiveIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
                List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(effectiveIds);
                Map<Long, OrderInfoOutEffective> effectiveMap = new HashMap<>();
                if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                    effectiveMap = orderInfoOutEffectives.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                }
                int size = salesReturnGoods.size();
                int allReturnSize = 0;
                for (SalesReturnGoods salesReturnGood : salesReturnGoods) {
                    if (sapReturnMaps.containsKey(salesReturnGood.getLineNo())) {
                        List<SapCloudProductMovementDTO> movementDTOLists = sapReturnMaps.get(salesReturnGood.getLineNo());
                        for (SapCloudProductMovementDTO movementDTO : movementDTOLists) {
                            if (infoItemsMap.containsKey(salesReturnGood.getOcOrderInfoItemsId())) {
                                OrderInfoItems items = infoItemsMap.get(salesReturnGood.getOcOrderInfoItemsId());
                                // SAP reports quantity in base units; dividing by the SKU package
                                // quantity gives packages, for example 24 ÷ 12 = 2.
                                int nowQty = Convert.toInt(NumberUtil.div(new BigDecimal(movementDTO.getQuantityInBaseUnit()), new BigDecimal(items.getSkuPackageUnitQty())));
                                // Practical quantity accumulates across movements and runs, so it
                                // must start non-null; money is recomputed from the running total
                                // times the unit price, for example 2 × 12.50 = 25.00.
                                salesReturnGood.setPracticalReturnQty(salesReturnGood.getPracticalReturnQty() + nowQty);
                                salesReturnGood.setPracticalReturnMoney(NumberUtil.mul(new BigDecimal(salesReturnGood.getPracticalReturnQty()), salesReturnGood.getUnitPrice()));
                                returnGoodsList.add(salesReturnGood);
                                saveReturnLogistics(salesReturnGood, salesReturn, items, effectiveMap, movementDTO, nowQty);
                            }
                        }

                    }

                    // A line counts as complete when received equals applied; Integer.equals
                    // compares the values.
                    if (salesReturnGood.getApplyReturnQty().equals(salesReturnGood.getPracticalReturnQty())) {
                        allReturnSize = allReturnSize + 1;
                    }
                }
                // Status changes only when at least one line is complete: all lines complete gives
                // 5, some gives 4. A return whose lines are partly received but none complete
                // keeps its status.
                if (allReturnSize > 0) {
                    salesReturn.setStatus(size == allReturnSize ? 5 : 4);
                }
            }

        }
        // Every return in the batch is written, whether its status changed or not.
        salesReturnService.updateBatchById(salesReturns);
        // Goods must be written before the rebate pass below, which reads their practical
        // quantities back from storage.
        salesReturnGoodsService.updateBatchById(returnGoodsList);

        for (SalesReturn salesReturn : salesReturns) {
            caculatePracticalRebateAmount(salesReturn.getId());
        }

        // Status is compared as text, so only returns now at 5 get a finance flow.
        List<SalesReturn> downList = salesReturns.stream().filter(e -> "5".equals(StrUtil.toString(e.getStatus()))).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(downList)) {
            //生成金蝶返款流水
            createRebatAmountFtp(downList);
        }
    }

    /**
     * Creates one finance flow per completed return whose goods carry a positive practical rebate,
     * for the sum of those rebates; returns without such lines get none. All flows go out in a
     * single adapter call, with scene, source bill and payment codes as fixed values.
     */
    private void createRebatAmountFtp(List<SalesReturn> downList) {
        List<Long> ids = downList.stream().map(BaseDo::getId).collect(Collectors.toList());
        List<SalesReturnGoods> goodsList = salesReturnGoodsService.getBySalesReturnIds(ids);
        Map<Long, List<SalesReturnGoods>> goodsMaps = new HashMap<>();
        if (CollUtil.isNotEmpty(goodsList)) {
            // Lines with null, zero or negative practical rebate are dropped here, which also
            // keeps nulls out of the sum below.
            goodsMaps = goodsList.stream().filter(e -> e.getPracticalRebateAmount() != null && BigDecimal.ZERO.compareTo(e.getPracticalRebateAmount()) < 0).collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));
        }


        List<FcAccountFtpDTO> ftpDTOList = new ArrayList<>();
        for (SalesReturn salesReturn : downList) {
            if (goodsMaps.containsKey(salesReturn.getId())) {
                FcAccountFtpDTO ftpDTO = new FcAccountFtpDTO();
                ftpDTO.setCustomerId(salesReturn.getCusCustomerId());
                ftpDTO.setEntryRegulationNo(CreateFtpSceneEnum.CONFIRM_MONEY_NON_CASH.getCode());
                ftpDTO.setSourceBill(SourceBillEnum.RETURN_REFUND.getCode());
                ftpDTO.setSourceBillId(salesReturn.getId());
                ftpDTO.setSourceBillNo(salesReturn.getCode());
                ftpDTO.setSourceBillType("31");
                ftpDTO.setOppositeMessage(salesReturn.getCusCustomerName());
                ftpDTO.setCurrency(String.valueOf(salesReturn.getCurrencyType()));
                ftpDTO.setPayWay("7");
                ftpDTO.setPaymentWay("7");
                ftpDTO.setPayType("1");
                List<SalesReturnGoods> returnGoods = goodsMaps.get(salesReturn.getId());
                // For example practical rebates of 3.34 and 6.68 give 10.02, used alike as frozen,
                // payment and flow amount.
                BigDecimal amount = returnGoods.stream().map(SalesReturnGoods::getPracticalRebateAmount).reduce(BigDecimal::add).get();
                ftpDTO.setFreezeAmount(amount);
                ftpDTO.setPaymentsAmount(amount);
                ftpDTO.setAmount(amount);
                ftpDTOList.add(ftpDTO);
            }

        }

        if (CollUtil.isNotEmpty(ftpDTOList)) {
           fcAccountFtpAdapter.createFtpV2(ftpDTOList);
        }
    }

    /**
     * Records one SAP movement as a return logistics row with the delivery document as both
     * express and bill number, then saves a go-down entry. The delivery document stored here is
     * what later runs filter on so the movement is not imported again.
     */
    private void saveReturnLogistics(SalesReturnGoods salesReturnGood, SalesReturn salesReturn, OrderInfoItems items,
                                     Map<Long, OrderInfoOutEffective> effectiveMap, SapCloudProductMovementDTO movementDTO, int nowQty) {
        SalesReturnLogistics logistics = new SalesReturnLogistics();
        logistics.setOcSalesReturnId(salesReturn.getId());
        logistics.setExpressNo(movementDTO.getDeliveryDocument());
        logistics.setSgBillNo(movementDTO.getDeliveryDocument());
        logistics.setSgInResultCheckTime(DateUtil.date());
        logistics.setSgInResultInTime(DateUtil.date());
        salesReturnLogisticsService.save(logistics);

        SalesReturnGoDownEntry goDownEntry = packageGoDownEntry(salesReturnGood, salesReturn, items, effectiveMap, movementDTO, nowQty);
        // Relies on save having assigned the logistics id; entry and logistics row are paired
        // one-to-one by that id.
        goDownEntry.setId(logistics.getId());
        goDownEntryService.save(goDownEntry);
    }

    /**
     * Builds the go-down entry for one movement from the order item's product data, with quantity
     * nowQty and money at the order unit price: 2 × 12.50 = 25.00. The outbound logistics id of
     * the line's effective row, when found, fills the entry's logistics link.
     */
    private SalesReturnGoDownEntry packageGoDownEntry(SalesReturnGoods salesReturnGood, SalesReturn salesReturn, OrderInfoItems items, Map<Long, OrderInfoOutEffective> effectiveMap, SapCloudProductMovementDTO movementDTO, Integer nowQty) {
        SalesReturnGoDownEntry goDownEntry = new SalesReturnGoDownEntry();
        if (effectiveMap.containsKey(salesReturnGood.getOcOrderInfoOutEffectiveId())) {
            OrderInfoOutEffective orderInfoOutEffective = effectiveMap.get(salesReturnGood.getOcOrderInfoOutEffectiveId());
            goDownEntry.setOcSalesReturnLogisticsId(orderInfoOutEffective.getOcOrderInfoLogisticsId());
        }
        goDownEntry.setOcSalesReturnId(salesReturn.getId());
        goDownEntry.setOid(salesReturnGood.getId());
        goDownEntry.setGoDownEntryNo(movementDTO.getDeliveryDocument());
        goDownEntry.setSkuId(items.getPsSkuId());
        goDownEntry.setPsSkuName(items.getPsSkuName());
        goDownEntry.setSkuName(items.getPsSkuName());
        goDownEntry.setSkuCode(items.getPsSkuCode());
        goDownEntry.setPsSpuName(items.getPsSpuName());

        goDownEntry.setSpuCode(items.getPsSpuCode());
        goDownEntry.setSpuName(items.getPsSpuName());
        goDownEntry.setUnit(items.getPsUnit());
        goDownEntry.setPsUnit(items.getPsUnit());
        goDownEntry.setGoodsType(1);
        goDownEntry.setQty(nowQty);
        goDownEntry.setPrice(items.getUnitPrice());
        // returnMoney is the line's whole applied total, not this movement's share.
        goDownEntry.setReturnMoney(salesReturnGood.getReturnMoney());
        goDownEntry.setMoney(NumberUtil.mul(items.getUnitPrice(), new BigDecimal(nowQty)));
        goDownEntry.setPsSkuSpecValue(items.getPsSkuSpecValue());
        goDownEntry.setPsBarCode(items.getPsBarCode());
        goDownEntry.setPsBrandCode(items.getPsBrandCode());
        goDownEntry.setPsBrandName(items.getPsBrandName());
        goDownEntry.setPsCounterPrice(items.getPsCounterPrice());
        goDownEntry.setPsMainImgUrl(items.getPsMainImgUrl());
        goDownEntry.setPsSupplyPrice(items.getPsSupplyPrice());
        goDownEntry.setIsCompositionDetails("0");
        goDownEntry.setIsFreightCost("0");
        goDownEntry.setSaleCompanyId(items.getSaleCompanyId());
        goDownEntry.setSaleCompanyName(items.getSaleCompanyName());
        goDownEntry.setSupplyCompanyId(items.getSupplyCompanyId());
        goDownEntry.setSupplyCompanyName(items.getSupplyCompanyName());
        // Plant and storage location rejoined with "-", the same form that packageAndSend2Sap
        // splits.
        goDownEntry.setCpCPhyWarehouseEcode(movementDTO.getPlant() + "-" + movementDTO.getStorageLocation());
        goDownEntry.setCreateTime(DateUtil.date());

        return goDownEntry;
    }

    /**
     * Pages returns for the list view and attaches goods lines with their trade order number and
     * outbound bill number. A user bound to a store sees only that store's returns.
     */
    public ApiResponse<PageResult> salesReturnPage(SalesReturnPageReq req) {

        log.info("退货订单列表查询条件,{}", JSONUtil.toJsonStr(req));
        // 当前登录人
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
        if (ObjectUtil.isNotNull(psStoreId)) {
            req.setPsStoreId(psStoreId);
        }

        Page<SalesReturn> pageResult = salesReturnService.salesReturnPage(req);

        PageResult voPageResult = new PageResult(req.getPageNum(), req.getPageSize());
        if (CollUtil.isNotEmpty(pageResult.getRecords())) {
            List<Long> ids = pageResult.getRecords().stream().map(BaseDo::getId).collect(Collectors.toList());
            // Goods for the whole page come from one query, while orders, effective rows and
            // logistics are fetched per return inside the loop.
            List<SalesReturnGoods> goodsList = salesReturnGoodsService.getBySalesReturnIds(ids);
            Map<Long, List<SalesReturnGoods>> goodsMaps = new HashMap<>();
            if (CollUtil.isNotEmpty(goodsList)) {
                goodsMaps = goodsList.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));
            }
            List<SalesReturnPageVo> salesReturnPageVos = new ArrayList<>();

            for (SalesReturn record : pageResult.getRecords()) {
                SalesReturnPageVo vo = new SalesReturnPageVo();
                vo.setId(record.getId());
                // 退货编码
                vo.setCode(record.getCode());
                //状态
                vo.setStatus(translateStatus(record.getStatus()));
                //金蝶打款状态
                vo.setReturnMoneyStatus(record.getReturnMoneyStatus());
                //退货批次号
                vo.setBatchNo(record.getBatchNo());
                //SAP编码
                vo.setSapCustomerReturnCode(record.getSapCustomerReturnCode());
                vo.setCreateTime(DateUtil.formatDateTime(record.getCreateTime()));
                if (goodsMaps.containsKey(vo.getId())) {
                    List<SalesReturnPageVo.SalesReturnGoodsDetilsVO> salesReturnGoodsDetilsVOS = BeanUtil.copyToList(goodsMaps.get(vo.getId()), SalesReturnPageVo.SalesReturnGoodsDetilsVO.class);
                    List<SalesReturnGoods> salesReturnGoods = goodsMaps.get(vo.getId());
                    List<Long> orderInfoIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoId).filter(Objects::nonNull).collect(Collectors.toList());
                    Map<Long, OrderInfo> orderInfoMap = new HashMap<>();
                    if (CollUtil.isNotEmpty(orderInfoIds)) {
                        List<OrderInfo> orderInfos = orderInfoService.listByIds(orderInfoIds);
                        if (CollUtil.isNotEmpty(orderInfos)) {
                            orderInfoMap = orderInfos.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                        }
                    }
                    List<Long> effectiveIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).filter(Objects::nonNull).collect(Collectors.toList());
                    Map<Long, OrderInfoLogistics> logisticsHashMap = new HashMap<>();
                    if (CollUtil.isNotEmpty(effectiveIds)) {
                        List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(effectiveIds);
                        if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                            List<Long> logisticsIds = orderInfoOutEffectives.stream().map(OrderInfoOutEffective::getOcOrderInfoLogisticsId).collect(Collectors.toList());
                            List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.listByIds(logisticsIds);
                            if (CollUtil.isNotEmpty(orderInfoLogistics)) {
                                Map<Long, OrderInfoLogistics> logisticsMap = orderInfoLogistics.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                                for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectives) {
                                    if (logisticsMap.containsKey(orderInfoOutEffective.getOcOrderInfoLogisticsId())) {
                                        // Maps effective id to its logistics row so each goods
                                        // line finds its bill number through its effective id.
                                        logisticsHashMap.put(orderInfoOutEffective.getId(), logisticsMap.get(orderInfoOutEffective.getOcOrderInfoLogisticsId()));
                                    }
                                }
                            }
                        }
                    }
                    for (SalesReturnPageVo.SalesReturnGoodsDetilsVO salesReturnGoodsDetilsVO : salesReturnGoodsDetilsVOS) {
                        if (orderInfoMap.containsKey(salesReturnGoodsDetilsVO.getOcOrderInfoId())) {
                            salesReturnGoodsDetilsVO.setOcOrderInfoNo(orderInfoMap.get(salesReturnGoodsDetilsVO.getOcOrderInfoId()).getTradeOrderNo());
                        }
                        if (logisticsHashMap.containsKey(salesReturnGoodsDetilsVO.getOcOrderInfoOutEffectiveId())) {
                            salesReturnGoodsDetilsVO.setSgPhyOutResultBillNo(logisticsHashMap.get(salesReturnGoodsDetilsVO.getOcOrderInfoOutEffectiveId()).getSgBillNo());

                        }
                    }
                    vo.setItems(salesReturnGoodsDetilsVOS);
                    // returnMoney and rebateAmount must be non-null on every line, since reduce
                    // adds them directly.
                    BigDecimal totalAmount = salesReturnGoodsDetilsVOS.stream().map(e -> e.getReturnMoney()).reduce(BigDecimal::add).get();
                    BigDecimal rebateAmount = salesReturnGoodsDetilsVOS.stream().map(e -> e.getRebateAmount()).reduce(BigDecimal::add).get();
                    vo.setTotalAmount(totalAmount);
                    vo.setTotalRebateAmount(rebateAmount);
                    // The earlier assignment is overwritten; the list total is return money net of
                    // rebate, for example 57.50 − 3.34 = 54.16.
                    vo.setTotalAmount(totalAmount.subtract(rebateAmount));
                }

                salesReturnPageVos.add(vo);
            }
            voPageResult.setData(salesReturnPageVos);
            voPageResult.setTotalCount(pageResult.getTotal());
        }
        return ApiResponse.success(voPageResult);
    }

    /**
     * Maps status codes to list labels: 1 and 2 pending confirmation, 3 pending storage, 4 in
     * storage, 5 completed, and any other value, including 6, cancelled. A null status throws on
     * unboxing.
     */
    public String translateStatus(Integer status) {
        String result = "";
        if ((status == 1) || (status == 2)) {
            result = "待确认";
        } else if (status == 3) {
            result = "待入库";
        } else if (status == 4) {
            result = "入库中";
        } else if (status == 5) {
            result = "已完成";
        } else {
            result = "已取消";
        }
        return result;
    }

    /**
     * Returns one return's header and goods for the detail page, each line with express number,
     * outbound bill number and trade order number, plus four totals. Null amounts count as zero,
     * and a return without goods gets every total 0.
     */
    public ApiResponse<SalesReturnInfoDetilVo> salesReturnInfo(Long id) {
        SalesReturn salesReturn = salesReturnService.getById(id);
        if (ObjectUtil.isNull(salesReturn)) {
            return ApiResponse.failed("根据id查询退货订单详情为空");
        }

        SalesReturnInfoDetilVo vo = SalesReturnInfoDetilVo.builder().id(salesReturn.getId()).code(salesReturn.getCode())
                .status(salesReturn.getStatus())
                .returnMoneyStatus(salesReturn.getReturnMoneyStatus())
                .batchCode(salesReturn.getBatchNo())
                .createTime(DateUtil.formatDateTime(salesReturn.getCreateTime()))
                .submitTime(DateUtil.formatDateTime(salesReturn.getSubmitTime()))
                .checkTime(DateUtil.formatDateTime(salesReturn.getCheckTime()))
                .createUserName(salesReturn.getCreateUserName())
                .explanation(salesReturn.getExplanation())
                .sapCustomerReturnCode(salesReturn.getSapCustomerReturnCode()).build();
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        BigDecimal totalReturnAmount = BigDecimal.ZERO;
        BigDecimal totalPracticalReturnAmount = BigDecimal.ZERO;
        BigDecimal totalRebateAmount = BigDecimal.ZERO;
        BigDecimal totalPracticalRebateAmount = BigDecimal.ZERO;
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            List<Long> orderInfoIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            List<OrderInfo> orderInfos = orderInfoService.listByIds(orderInfoIds);
            Map<Long, OrderInfo> orderInfoMap = new HashMap<>();
            if (CollUtil.isNotEmpty(orderInfos)) {
                orderInfoMap = orderInfos.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
            }
            List<Long> effectiveIds = salesReturnGoods.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).filter(Objects::nonNull).distinct().collect(Collectors.toList());
            Map<Long, OrderInfoLogistics> logisticsHashMap = new HashMap<>();
            if (CollUtil.isNotEmpty(effectiveIds)) {
                List<OrderInfoOutEffective> orderInfoOutEffectives = orderInfoOutEffectiveService.listByIds(effectiveIds);
                if (CollUtil.isNotEmpty(orderInfoOutEffectives)) {
                    List<Long> logisticsIds = orderInfoOutEffectives.stream().map(OrderInfoOutEffective::getOcOrderInfoLogisticsId).collect(Collectors.toList());
                    List<OrderInfoLogistics> orderInfoLogistics = orderInfoLogisticsService.listByIds(logisticsIds);
                    if (CollUtil.isNotEmpty(orderInfoLogistics)) {
                        Map<Long, OrderInfoLogistics> logisticsMap = orderInfoLogistics.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
                        for (OrderInfoOutEffective orderInfoOutEffective : orderInfoOutEffectives) {
                            if (logisticsMap.containsKey(orderInfoOutEffective.getOcOrderInfoLogisticsId())) {
                                logisticsHashMap.put(orderInfoOutEffective.getId(), logisticsMap.get(orderInfoOutEffective.getOcOrderInfoLogisticsId()));
                            }
                        }
                    }
                }
            }
            // Goods fields are copied by name into the view lines before the lookups fill the
            // extra fields.
            List<SalesReturnInfoDetilVo.SalesReturnGoodsDetilsVO> items = BeanUtil.copyToList(salesReturnGoods, SalesReturnInfoDetilVo.SalesReturnGoodsDetilsVO.class);
            for (SalesReturnInfoDetilVo.SalesReturnGoodsDetilsVO item : items) {
                if (logisticsHashMap.containsKey(item.getOcOrderInfoOutEffectiveId())) {
                    item.setExpressNo(logisticsHashMap.get(item.getOcOrderInfoOutEffectiveId()).getExpressNo());
                    item.setSgPhyOutResultBillNo(logisticsHashMap.get(item.getOcOrderInfoOutEffectiveId()).getSgBillNo());
                }
                if (orderInfoMap.containsKey(item.getOcOrderInfoId())) {
                    item.setOcOrderInfoNo(orderInfoMap.get(item.getOcOrderInfoId()).getTradeOrderNo());
                }

                totalReturnAmount = totalReturnAmount.add(item.getReturnMoney() == null ? BigDecimal.ZERO : item.getReturnMoney());
                totalPracticalReturnAmount = totalPracticalReturnAmount.add(item.getPracticalReturnMoney() == null ? BigDecimal.ZERO : item.getPracticalReturnMoney());
                totalPracticalRebateAmount = totalPracticalRebateAmount.add(item.getPracticalRebateAmount() == null ? BigDecimal.ZERO : item.getPracticalRebateAmount());
                totalRebateAmount = totalRebateAmount.add(item.getRebateAmount() == null ? BigDecimal.ZERO : item.getRebateAmount());
            }
            vo.setItems(items);
        }
        vo.setTotalReturnAmount(totalReturnAmount);
        vo.setTotalPracticalReturnAmount(totalPracticalReturnAmount);
        vo.setTotalRebateAmount(totalRebateAmount);
        vo.setTotalPracticalRebateAmount(totalPracticalRebateAmount);


        return ApiResponse.success(vo);
    }


    /**
     * Counts returns per status tab under the same store restriction as the list, loading all
     * matching rows and counting in memory. Statuses 1 and 2 share a tab; a status outside 1 to 6
     * is in allCount but in no tab, so the tabs may add up to less than allCount. Statuses must be
     * non-null.
     */
    public ApiResponse<SalesReturnCountVo> selectTabCount(SalesReturnPageReq req) {
        log.info("查询退货数量汇总,{}", JSONUtil.toJsonStr(req));
        // 当前登录人
        LoginUserInfo currentLoginUserInfo = gateWayWebAuthService.getCurrentLoginUserInfo();
        Assert.isTrue(null != currentLoginUserInfo, "当前登陆人获取失败");

        Long psStoreId = orderUserInfoBiz.getPsStoreId(currentLoginUserInfo);
        if (ObjectUtil.isNotNull(psStoreId)) {
            req.setPsStoreId(psStoreId);
        }
        List<SalesReturn> list = salesReturnService.salesReturnForList(req);
        Integer allCount = 0;
        Integer notSubmitCount = 0;
        Integer waitForInCount = 0;
        Integer inCount = 0;
        Integer downCount = 0;
        Integer cancelCount = 0;
        if (CollUtil.isNotEmpty(list)) {
            for (SalesReturn salesReturn : list) {
                if ((salesReturn.getStatus() == 1) || (salesReturn.getStatus() == 2)) {
                    notSubmitCount = notSubmitCount + 1;
                } else if (salesReturn.getStatus() == 3) {
                    waitForInCount = waitForInCount + 1;
                } else if (salesReturn.getStatus() == 4) {
                    inCount = inCount + 1;
                } else if (salesReturn.getStatus() == 5) {
                    downCount = downCount + 1;
                } else if (salesReturn.getStatus() == 6) {
                    cancelCount = cancelCount + 1;
                }
            }
            allCount = list.size();
        }
        SalesReturnCountVo build = SalesReturnCountVo.builder().allCount(allCount).notSubmitCount(notSubmitCount)
                .waitForInCount(waitForInCount).inCount(inCount).downCount(downCount).cancelCount(cancelCount).build();
        return ApiResponse.success(build);
    }


    /**
     * 取消退货订单
     */
    @Transactional(rollbackFor = Exception.class)
    public void cancelSalesReturn(String param) {
        // Cancels candidate returns that SAP reports as fully processed and rejected in whole or
        // in part. It first imports any last receipts, then cancels returns still at 3 and gives
        // back their quantities, and closes returns at 4 as cancelled if nothing was received or
        // as completed otherwise. The whole run is one transaction.
        List<SalesReturn> salesReturns = salesReturnService.selectListForCancelOrder();
        if (CollUtil.isEmpty(salesReturns)) {
            log.info("取消退货订单，查询数据为空");
            return;
        }

        List<SalesReturn> list = new ArrayList<>();
        for (SalesReturn salesReturn : salesReturns) {
            SAPCommonDTO<SAPOrderLineReq> req = new SAPCommonDTO<>();
            SAPOrderLineReq build = SAPOrderLineReq.builder().ReferenceSDDocument(salesReturn.getCode()).build();
            req.setD(build);
            // Only the first SAP status row is checked; a return SAP does not find is left for a
            // later run.
            List<SapCloudOrderStatusDTO> dtoList = sapApiService.searchOrder(req);
            if (CollUtil.isEmpty(dtoList)) {
                continue;
            }
            SapCloudOrderStatusDTO statusDTO = dtoList.get(0);
            // C为整个单据已完成,OverallSDDocumentRejectionSts为拒绝状态
            if ("C".equals(statusDTO.getOverallSDProcessStatus())) {
                //C: 被拒绝，B: 部分被拒绝
                if (("B".equals(statusDTO.getOverallSDDocumentRejectionSts())) || ("C".equals(statusDTO.getOverallSDDocumentRejectionSts()))) {
                    list.add(salesReturn);
                }
            }


        }

        if (CollUtil.isNotEmpty(list)) {
            // Importing first makes status and practical quantities reflect every receipt before
            // deciding; a return that reaches 5 here already gets its finance flow inside
            // excuteGoDownEntry and is left out of the updates below.
            excuteGoDownEntry(list);
            List<SalesReturn> updateList = new ArrayList<>();
            // Returns still at 3 received nothing, so they become 6 and their applied quantities
            // go back to the effective rows.
            List<SalesReturn> waitInList = list.stream().filter(e -> "3".equals(StrUtil.toString(e.getStatus()))).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(waitInList)) {
                waitInList.forEach(e -> {
                    e.setStatus(6);
                    updateEffectiveCanReturnQty(e.getId());
                });
                updateList.addAll(waitInList);
            }

            List<SalesReturn> inList = list.stream().filter(e -> "4".equals(StrUtil.toString(e.getStatus()))).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(inList)) {
                List<Long> inIds = inList.stream().map(BaseDo::getId).collect(Collectors.toList());
                List<SalesReturnGoods> bySalesReturnIds = salesReturnGoodsService.getBySalesReturnIds(inIds);
                Map<Long, List<SalesReturnGoods>> goodsMaps = new HashMap<>();
                if (CollUtil.isNotEmpty(bySalesReturnIds)) {
                    goodsMaps = bySalesReturnIds.stream().collect(Collectors.groupingBy(SalesReturnGoods::getOcSalesReturnId));
                }
                for (SalesReturn salesReturn : inList) {
                    if (goodsMaps.containsKey(salesReturn.getId())) {
                        List<SalesReturnGoods> salesReturnGoods = goodsMaps.get(salesReturn.getId());
                        // Practical quantities must be non-null. With 3 lines all at 0 the return
                        // becomes 6; if any line received something it becomes 5, closing a
                        // partial receipt as done.
                        int zeroSize = salesReturnGoods.stream().filter(e -> e.getPracticalReturnQty() == 0).collect(Collectors.toList()).size();
                        salesReturn.setStatus(zeroSize == salesReturnGoods.size() ? 6 : 5);
                    }
                }

                updateList.addAll(inList);
            }


            if (CollUtil.isNotEmpty(updateList)) {
                salesReturnService.updateBatchById(updateList);
                //生成金蝶返款流水
                List<SalesReturn> downList = updateList.stream().filter(e -> "5".equals(StrUtil.toString(e.getStatus()))).collect(Collectors.toList());
                if (CollUtil.isNotEmpty(downList)) {
                    createRebatAmountFtp(downList);
                }
            }
        }

    }


    /**
     * Creates finance flows for completed, non-deleted returns that have at least one line with a
     * positive applied rebate. createRebatAmountFtp then counts only lines with positive practical
     * rebate, so such a return can still get no flow.
     */
    public void createFtpByRebate() {
        LambdaQueryWrapper<SalesReturnGoods> queryWrapper = new LambdaQueryWrapper<>();
        queryWrapper.gt(SalesReturnGoods::getRebateAmount, 0);
        List<SalesReturnGoods> salesReturnGoods = salesReturnGoodsService.list(queryWrapper);
        List<SalesReturn> list = new ArrayList<>();
        if (CollUtil.isNotEmpty(salesReturnGoods)) {
            LambdaQueryWrapper<SalesReturn> wrapper = new LambdaQueryWrapper<>();
            // Return ids repeat when a return has several rebate lines; the IN condition still
            // matches each return once.
            wrapper.in(BaseDo::getId, salesReturnGoods.stream().map(SalesReturnGoods::getOcSalesReturnId).collect(Collectors.toList()));
            wrapper.eq(SalesReturn::getStatus, 5);
            wrapper.eq(BaseDo::getIsDelete, 0);
            list = salesReturnService.list(wrapper);
        }

        if (CollUtil.isNotEmpty(list)) {
            createRebatAmountFtp(list);
        }
    }

    /**
     * 退货单批量提交
     *
     * @param ids
     */
    @Transactional(rollbackFor = Exception.class)
    public void submitSalesReturnBatch(List<Long> ids) {
        // Submits several saved returns at once with the same status rules as
        // salesReturnItemsSaveAndSubmit, each drawing its own new batch number. Quantities are
        // deducted here from goods read back from storage, and one over-quantity line fails the
        // assertion and rolls back the whole batch.
        List<SalesReturn> salesReturns = salesReturnService.listByIds(ids);
        if (CollUtil.isEmpty(salesReturns)) {
            log.info("批量提交,根据id查询为空，{}", ids);
            return;
        }
        for (SalesReturn salesReturn : salesReturns) {
            Integer status = salesReturn.getStatus();
            Integer checkStatus = salesReturn.getCheckStatus();
            Integer ecpStatus = salesReturn.getInformEcpStatus();
            Integer sapStatus = salesReturn.getInformSapStatus();
            if ("签收差异退货".equals(salesReturn.getReasonTypeName())) {
                status = SalesReturnStatusEnum.RETURN_PENDING_STORAGE.getCode();
                checkStatus = SalesReturnCheckStatusConstants.NO_NEED;
                ecpStatus = InformEcpStatusEnum.NO_NEED_PUSH.getCode();
                sapStatus = InformSapStatusEnum.PUSH_ING.getCode();
            } else {
                status = SalesReturnStatusEnum.RETURN_PENDING_REVIEWED.getCode();
                checkStatus = SalesReturnCheckStatusConstants.CHECKING;
                ecpStatus = InformEcpStatusEnum.PUSH_ING.getCode();
                sapStatus = InformSapStatusEnum.NOT_PUSH.getCode();
            }

            salesReturn.setSubmitTime(new Date());

            String salesReturnBatchNo = getSalesReturnBatchNo();
            salesReturn.setBatchNo(salesReturnBatchNo);
            salesReturn.setStatus(status);
            salesReturn.setCheckStatus(checkStatus);
            salesReturn.setInformEcpStatus(ecpStatus);
            salesReturn.setInformSapStatus(sapStatus);
            // Deduction runs per return before the single header update at the end; a failure
            // rolls back both.
            deductEffectiveCanReturnQty(salesReturn.getId());

        }

        salesReturnService.updateBatchById(salesReturns);
    }

    /**
     * Subtracts each goods line's applied quantity from its outbound effective row and writes all
     * loaded rows back. Lines on the same row reduce one shared object in turn: with 5 left, lines
     * of 2 and 2 leave 1, while 3 and 3 fail on the second line. Lines whose row is missing are
     * skipped.
     */
    private void deductEffectiveCanReturnQty(Long id) {
        List<SalesReturnGoods> goodsList = salesReturnGoodsService.selectSalesReturnGoodsBySalesReturnId(id);
        if (CollUtil.isEmpty(goodsList)) {
            return;
        }
        List<OrderInfoOutEffective> effectives = orderInfoOutEffectiveService.listByIds(goodsList.stream().map(SalesReturnGoods::getOcOrderInfoOutEffectiveId).collect(Collectors.toList()));
        if (CollUtil.isEmpty(effectives)) {
            return;
        }
        Map<Long, OrderInfoOutEffective> effectiveMap = effectives.stream().collect(Collectors.toMap(k -> k.getId(), v -> v));
        for (SalesReturnGoods goods : goodsList) {
            OrderInfoOutEffective effective = effectiveMap.get(goods.getOcOrderInfoOutEffectiveId());
            if (effective != null) {
                // A line may take exactly what remains; asking for more fails with the same
                // message as checkCanReturnQty.
                Assert.isTrue(goods.getApplyReturnQty() <= effective.getCanReturnQty(), "申请退货数量超过订单可退数量，请检查。");
                effective.setCanReturnQty(effective.getCanReturnQty() - goods.getApplyReturnQty());
            }
        }
        orderInfoOutEffectiveService.updateBatchById(effectives);
    }
}
