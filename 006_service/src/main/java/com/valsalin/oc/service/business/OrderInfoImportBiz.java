/*
 * Imports orders from an Excel template. The engine hook saveEntity reloads region and
 * payment-account data into static fields, calls verifyParam to check every row, and passes the
 * rows that passed to saveImportData. verifyParam turns each master row and its item, address and
 * payment sheets into one ImportOrderDTO. It resolves names and codes through remote adapters and
 * joins every failure into one comma-separated message per row, so a row is either accepted whole
 * or reported with all its problems. saveImportData converts accepted rows to entities, assigns
 * ids, expands combo SKUs and works out gifts, totals, settle prices, payments and history
 * logistics, then writes everything in one repository call and logs each order. The address checks
 * read the static region lists, so saveEntity must fill them first in the same run.
 */
package com.valsalin.oc.service.business;
import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.text.CharSequenceUtil;
import cn.hutool.core.util.ObjectUtil;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.model.dto.customer.certification.CusCertificationInfoDetailsDTO;
import com.valsalin.cus.model.dto.enums.AddressLevelEnum;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.api.model.vo.account.FcPlatformRateVO;
import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDetailDTO;
import com.valsalin.fc.model.enums.account.PayTypeEnum;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.excel.model.ImportEntity;
import com.valsalin.framework.excel.model.ImportErrorMsgDto;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.framework.util.BigDecimalUtil;
import com.valsalin.mdm.api.model.vo.company.CompanyAccountVO;
import com.valsalin.mdm.api.model.vo.company.CompanyVO;
import com.valsalin.mdm.api.model.vo.districtChn.DistrictChnVO;
import com.valsalin.mdm.api.model.vo.logisticscompany.LogisticsCompanyVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformShopVO;
import com.valsalin.mdm.api.model.vo.platform.MdmPlatformVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanDetailVO;
import com.valsalin.mdm.api.model.vo.salesman.SalesmanVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierBrandVO;
import com.valsalin.mdm.api.model.vo.supplier.SupplierVO;
import com.valsalin.mdm.common.OmsGroupProductComputeUtils;
import com.valsalin.mdm.model.dto.MdmPlatformDTO;
import com.valsalin.mdm.model.dto.company.CompanyAccountDTO;
import com.valsalin.mdm.model.dto.company.CompanyDTO;
import com.valsalin.mdm.model.dto.logisticscompany.LogisticsCompanyDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDTO;
import com.valsalin.mdm.model.dto.salesman.SalesmanDetailDTO;
import com.valsalin.mdm.model.dto.supplier.SupplierQueryDTO;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderLogServiceImpl;
import com.valsalin.oc.model.dto.order.ImportCompanyDTO;
import com.valsalin.oc.model.dto.order.ImportDTO;
import com.valsalin.oc.model.dto.order.ImportErrorMsgDTO;
import com.valsalin.oc.model.dto.order.ImportOrderDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoCapitalDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoGoodsDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoMarketingDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoPaymentInfoDTO;
import com.valsalin.oc.model.dto.order.ImportOrderInfoStoreDTO;
import com.valsalin.oc.model.dto.order.ImportSkuDTO;
import com.valsalin.oc.model.dto.order.OrderInfoAddressDTO;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.gift.GiftAndActivityDTO;
import com.valsalin.oc.model.dto.order.gift.ItemsGiftDTO;
import com.valsalin.oc.model.entity.OrderInfo;
import com.valsalin.oc.model.entity.OrderInfoActivity;
import com.valsalin.oc.model.entity.OrderInfoAddress;
import com.valsalin.oc.model.entity.OrderInfoCapital;
import com.valsalin.oc.model.entity.OrderInfoItems;
import com.valsalin.oc.model.entity.OrderInfoItemsDetails;
import com.valsalin.oc.model.entity.OrderInfoItemsGift;
import com.valsalin.oc.model.entity.OrderInfoLogistics;
import com.valsalin.oc.model.entity.OrderInfoLogisticsDetails;
import com.valsalin.oc.model.entity.OrderInfoMarketing;
import com.valsalin.oc.model.entity.OrderInfoPaymentInfo;
import com.valsalin.oc.model.entity.OrderInfoStore;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.service.adapter.cus.CusAdapter;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.fc.FcFrRegisterAdapter;
import com.valsalin.oc.service.adapter.mdm.DistrictChnAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;
import com.valsalin.oc.service.adapter.mdm.MdmCompanyAdapter;
import com.valsalin.oc.service.adapter.org.OrgAdapter;
import com.valsalin.oc.service.adapter.ps.PsAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.oc.service.adapter.sg.SgBasicAdapter;
import com.valsalin.oc.service.adapter.sg.SgSupplyStrategyAdapter;
import com.valsalin.oc.service.business.order.ArtificialPlaceOrderVerifyParamBiz;
import com.valsalin.oc.service.constant.OrderSettleTypeConstants;
import com.valsalin.oc.service.enums.AddressLevelEnums;
import com.valsalin.oc.service.enums.OrderCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderEnum;
import com.valsalin.oc.service.enums.OrderPayCheckStatusEnum;
import com.valsalin.oc.service.enums.OrderPaymentInfoStatusEnum;
import com.valsalin.oc.service.enums.OrderSourceEnum;
import com.valsalin.oc.service.enums.OrderStatusEnum;
import com.valsalin.oc.service.enums.PaymentPayTypeEnum;
import com.valsalin.oc.service.enums.RefundPayType;
import com.valsalin.oc.service.enums.SysConfigEnum;
import com.valsalin.oc.service.enums.YesOrNoEnum;
import com.valsalin.framework.util.BeanConvertUtil;
import com.valsalin.oc.service.util.BigDecimalUtils;
import com.valsalin.oc.service.util.StringUtil;
import com.valsalin.ps.api.model.vo.BrandVO;
import com.valsalin.ps.api.model.vo.PsStoreVO;
import com.valsalin.ps.api.model.vo.QueryStoreLogisticsCompanyDTO;
import com.valsalin.ps.api.model.vo.StoreLogisticsCompanyPlatformVO;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.api.model.vo.spu.InteriorComposeSkuVO;
import com.valsalin.ps.api.model.vo.spu.QueryInteriorSkuVO;
import com.valsalin.ps.model.dto.brand.BrandDTO;
import com.valsalin.ps.model.dto.sku.InteriorSkuDTO;
import com.valsalin.ps.model.dto.store.StoreDTO;
import com.valsalin.sg.basic.api.model.vo.SgStoreVO;
import com.valsalin.sg.basic.api.model.vo.supply.strategy.SgSupplyStrategyPriorityVO;
import com.valsalin.sg.basic.model.dto.SgStoreNameQueryDto;
import com.valsalin.sg.basic.model.dto.SgSupplyStrategyPriorityInfoDTO;
import com.valsalin.sg.itface.api.model.vo.SgWarehouseVo;
import com.valsalin.sg.itface.model.dto.SgWarehouseQueryDTO;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * Registered both as a service and as a configuration bean named orderInfoImportBiz. Lombok's
 * RequiredArgsConstructor generates the constructor that injects each final field below, so adding
 * a final field adds a constructor dependency.
 */
@Service
@lombok.RequiredArgsConstructor
@Configuration("orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {
	private static final Logger log = LoggerFactory.getLogger(OrderInfoImportBiz.class);

	/**
	 * Handed to the base import engine through getStorageFileHelper; no other method here reads
	 * it.
	 */
	private final StorageFileHelper storageFileHelper;
	/**
	 * Supplies the primary keys for the order and for the rows built under it: items, gifts, combo
	 * details, address, payments, capital, stores, marketing, logistics and logs. Each key comes
	 * from generateId with that row's own entity class, and a child is given the order id only
	 * after the order's own id exists.
	 */
	private final IdSequenceGenerator idSequenceGenerator;
	/**
	 * Computes the automatic gifts and activity rules of a non-history order from its merged paid
	 * lines; saveImportData decides how they combine with the gifts typed into the sheet.
	 */
	private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
	/**
	 * Customer-side lookups: the actual orderer's certification record, the customer by code, and
	 * the customer–salesman links used both for the link check and for the brand responsibility
	 * check.
	 */
	private final CusAdapter cusAdapter;
	private final PsAdapter psAdapter;
	private final MdmCompanyAdapter mdmCompanyAdapter;
	private final OrgAdapter orgAdapter;
	private final MdmAdapter mdmAdapter;
	private final PsStoreAdapter psStoreAdapter;
	private final SgBasicAdapter sgBasicAdapter;
	/**
	 * Order repository used for the two duplicate checks and for the single batch write of every
	 * list built in saveImportData. The history template checks the trade order number and the
	 * other templates check the customer order number.
	 */
	private final OrderInfoService orderInfoService;
	private final OcOrderLogServiceImpl orderLogService;
	/**
	 * Receipt register service. Validation looks registers up by pay serial number. History
	 * payments without a register get a new one written through it, and every saved payment list
	 * is charged off through it against its new order.
	 */
	private final FcFrRegisterAdapter fcFrRegisterAdapter;
	/**
	 * Fills the common insert-time values on marketing, capital and logistics-detail rows. Order
	 * rows get their user and time fields set by hand in saveImportData instead.
	 */
	private final BaseDaoInitialService baseDaoInitialService;
	/**
	 * Source of the payment account list that saveEntity caches in the static paymentAccountVOS;
	 * handlerCapital reads its exchange rates for JF capital rows.
	 */
	private final FcAccountManageAdapter accountManageAdapter;
	private final SgSupplyStrategyAdapter sgSupplyStrategyAdapter;
	private final BusinessCodeBiz businessCodeBiz;
	/**
	 * Returns the whole region table in one call; saveEntity splits it by level into the static
	 * province, city and area lists.
	 */
	private final DistrictChnAdapter districtChnAdapter;
	/**
	 * Provides the customer ordering-permission check and the freight calculation used during
	 * validation.
	 */
	private final OrderInfoGeneralBiz generalBiz;
	/**
	 * Runs shared order rules: wholesale department, ordering channel, item brands, overdue
	 * status, customer order config and mix-and-match quantities. Each call returns a message that
	 * is non-empty only when its rule fails, and the caller appends it to the row error.
	 */
	private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

	/** 付款账号 */
	protected static List<FcPaymentAccountVO> paymentAccountVOS;
	/** 省市区 */
	protected static List<DistrictChnVO> provinceList;
	/**
	 * 城市
	 */
	protected static List<DistrictChnVO> cityList;
	/**
	 * 区名列表
	 */
	protected static List<DistrictChnVO> areaList;

	/**
	 * Base engine hook; returns the injected helper unchanged.
	 */
	@Override
	protected StorageFileHelper getStorageFileHelper() {
		return storageFileHelper;
	}

	/**
	 * Entry point for one import batch. The user comes as JSON on the master config, the reference
	 * lists are reloaded, the rows are validated, and the valid ones are saved. The per-row errors
	 * are returned converted to the engine's error type. Any exception, including the Assert on an
	 * empty region list, is logged and rethrown as IllegalArgumentException carrying only its
	 * message, so the stack trace reaches only standard error.
	 */
	@Override
	protected List<ImportErrorMsgDto> saveEntity(ImportTableConfig masterTableConfig, List<ImportTableConfig> slaveTableConfig, List<ImportEntity> entityList) {
		// The guard keeps the whole batch from being serialised to JSON unless debug logging is
		// on; the serialisation can be large.
		if (log.isDebugEnabled()) {
			log.debug("订单导入参数：{}", JSON.toJSONString(entityList));
		}
		try {
			// The user info is stored on the config as a JSON-like object and re-parsed from its
			// string form. A parse failure aborts the batch before any row is checked.
			LoginUserInfo userInfo = JSON.parseObject(String.valueOf(masterTableConfig.getUserInfo()), LoginUserInfo.class);
			// Region data is fetched fresh on every import, so edits to the region master show up
			// in the next import without a restart.
			List<DistrictChnVO> districtChnVOList = districtChnAdapter.queryList();
			Assert.isTrue(CollUtil.isNotEmpty(districtChnVOList), "查询省市区失败");
			// Splits regions into three lists by comparing each level, as a string and ignoring
			// case, with the enum codes. checkAddress and checkSenderAddress walk these static
			// lists, so they must be reassigned here before verifyParam runs.
			provinceList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.PROVINCE.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			cityList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.CITY.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			areaList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.AREA.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			// An empty query DTO loads payment accounts with no filter; handlerCapital later scans
			// this whole list for JF accounts.
			FcPaymentAccountQueryDTO queryDTO = new FcPaymentAccountQueryDTO();
			paymentAccountVOS = accountManageAdapter.selectFcPaymentAccountList(queryDTO);
			//校验参数
			ImportDTO importDTO = verifyParam(entityList, masterTableConfig);
			//存储
			if (CollUtil.isNotEmpty(importDTO.getImportOrderDTOList())) {
				// Runs only when at least one row passed. Failed rows are never saved but are
				// still returned below, so a partly failing file stores its good rows.
				saveImportData(importDTO.getImportOrderDTOList(), userInfo);
			}
			// By this point the valid rows are already written, so the returned errors describe
			// only the rows that were skipped.
			return BeanConvertUtil.convertList(importDTO.getErrorMsgDtoList(), ImportErrorMsgDto.class);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("订单导入异常{}", e.getMessage());
			// Wrapping in IllegalArgumentException turns any failure in validation or saving into
			// a single batch-level error for the engine.
			throw new IllegalArgumentException(e.getMessage());
		}
	}

    /**
     * Checks each imported row in file order and returns an ImportDTO holding error rows and
     * accepted orders. extendConfig on the master config selects the template: "99" takes the
     * history path, and any other value is parsed as the order type for the row. History rows keep
     * the order type typed in the sheet. Each row mutates its own ImportOrderInfoDTO while being
     * checked, so the accepted DTO already carries every resolved id.
     */
    @Override
    public ImportDTO verifyParam(List<ImportEntity> entityList, ImportTableConfig masterTableConfig) {
        ImportDTO importDTO = new ImportDTO();
        // Both lists are shared by every row's lambda. orderDTOList also serves as the set of
        // accepted rows that the history trade-number duplicate check scans.
        List<ImportErrorMsgDTO> errorMsgDtoList = new ArrayList<>();
        List<ImportOrderDTO> orderDTOList = new ArrayList<>();
        String extendConfig = masterTableConfig.getExtendConfig();
        //获取数据
        entityList.stream().forEach((entry) -> {
            // Starts empty for each row. Every check appends through getErrorMsg instead of
            // returning, so one row reports all of its failures at once.
            String errorMsg = "";
            // The master row is re-parsed from its string form into a typed DTO, and the checks
            // below fill its id fields in place.
            ImportOrderInfoDTO orderInfo = JSON.parseObject(String.valueOf(entry.getMasterTable()), ImportOrderInfoDTO.class);
            //根据实际下单人，查询客户信息
            if (StringUtils.isNotEmpty(orderInfo.getActualSingle())) {
                // Looks the actual orderer up by name among certification records. Only the first
                // match is used, and its certification code may later be replaced by the
                // customer's own first certification code.
                FindByCustomerDTO findByCustomerDTO = new FindByCustomerDTO();
                findByCustomerDTO.setCustomerNameList(Lists.newArrayList(orderInfo.getActualSingle()));
                List<CusCertificationInfoResultVO> list = cusAdapter.CertificationFindByCustomer(findByCustomerDTO);
                if (CollUtil.isNotEmpty(list)) {
                    orderInfo.setActualSingleId(list.get(0).getId());
                    orderInfo.setActualSingleType(list.get(0).getSubjectType());
                    orderInfo.setCusCertificationCode(list.get(0).getCode());
                } else {
                    errorMsg = getErrorMsg(errorMsg, "实际下单人查询失败");
                }
            }

            //非历史订单且指定发货仓:实体仓和逻辑仓都必填
            if (StringUtils.isNotEmpty(extendConfig) && !"99".equals(extendConfig) &&
                    StringUtils.equalsIgnoreCase(OrderEnum.IsAppointWarehouse.YES.getValue(), orderInfo.getIsAppointWarehouse())) {
                // Both warehouse names are required only outside the history template and when the
                // row asks for a designated warehouse. Both checks run, so a row missing both gets
                // two messages.
                if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                    errorMsg = getErrorMsg(errorMsg, "实体仓必填");
                }
                if (StringUtils.isEmpty(orderInfo.getStoreName())) {
                    errorMsg = getErrorMsg(errorMsg, "逻辑仓必填");
                }
            }
            // Filled later by the logical-store lookup and the marketing personnel lookup; they go
            // into the accepted DTO even when empty.
            List<ImportOrderInfoStoreDTO> storeDTOList = new ArrayList<>();
            List<ImportOrderInfoMarketingDTO> marketingDTOList = new ArrayList<>();
            //来源平台
            if (StringUtils.isNotEmpty(orderInfo.getSourcePlatformName())) {
                // Resolves the source platform by exact name. A blank name skips the step and
                // leaves the platform id and code unset without an error.
                MdmPlatformDTO mdmPlatformDTO = new MdmPlatformDTO();
                mdmPlatformDTO.setName(orderInfo.getSourcePlatformName());
                MdmPlatformVO mdmPlatformVO = mdmAdapter.selectMdmPlatformVO(mdmPlatformDTO);
                if (ObjectUtil.isNull(mdmPlatformVO)) {
                    errorMsg = getErrorMsg(errorMsg, "来源平台不存在");
                } else {
                    orderInfo.setSourcePlatformId(mdmPlatformVO.getId());
                    orderInfo.setSourcePlatformNo(mdmPlatformVO.getCode());
                }
            }

            //根据不同的sheetName设置不同的对象List
            Map<String, List<JSONObject>> childMap = entry.getSlaveTable().stream().collect(Collectors.toMap(ImportEntity.ImportChildEntity::getTableName, ImportEntity.ImportChildEntity::getData));
            // The JSON round trip converts the untyped JSONObjects into typed DTOs using the DTO
            // field mapping.
            List<ImportOrderInfoGoodsDTO> itemsList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_items")), ImportOrderInfoGoodsDTO.class);
            List<ImportOrderInfoAddressDTO> addressList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_address")), ImportOrderInfoAddressDTO.class);
            List<ImportOrderInfoPaymentInfoDTO> paymentInfoList = JSON.parseArray(JSON.toJSONString(childMap.get("oc_order_info_payment_info")), ImportOrderInfoPaymentInfoDTO.class);
            // Starts as an empty object rather than null. The freight step reads its store type,
            // and that step is reached only when a store id was resolved here.
            PsStoreVO psStoreVO = new PsStoreVO();
            //店铺是否填写
            if (StringUtils.isNotEmpty(orderInfo.getPsStoreName())) {
                try {
                    QueryStoreLogisticsCompanyDTO queryDTO = new QueryStoreLogisticsCompanyDTO();
                    queryDTO.setStoreName(orderInfo.getPsStoreName());
                    queryDTO.setIsDefault(1);
                    queryDTO.setPurchaseMode(1);
                    queryDTO.setNoPlatform(1);
                    // The store is queried by name with four fixed flags. A store with no
                    // logistics links is an error even though it exists, and then none of its ids
                    // are copied to the order.
                    psStoreVO = psStoreAdapter.queryStoreAndLogisticsCompanyRelInternal(queryDTO);
                    if (ObjectUtil.isNull(psStoreVO)) {
                        errorMsg = getErrorMsg(errorMsg, "店铺不正确");
                    } else {
                        List<StoreLogisticsCompanyPlatformVO> storeLogisticsCompanyPlatformList = psStoreVO.getStoreLogisticsCompanyPlatformList();
                        if (CollUtil.isNotEmpty(storeLogisticsCompanyPlatformList)) {
                            // Only the first store–logistics link is used. It supplies the
                            // logistics company, its type and its platform, and the type id later
                            // gates the freight calculation.
                            StoreLogisticsCompanyPlatformVO logisticsCompanyPlatformVO = storeLogisticsCompanyPlatformList.get(0);
                            orderInfo.setPsStoreId(psStoreVO.getId());
                            orderInfo.setPsStoreCode(psStoreVO.getCode());
                            orderInfo.setPsStoreName(psStoreVO.getName());
                            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyPlatformVO.getLogisticsCompanyId());
                            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyPlatformVO.getLogisticsCompanyName());
                            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyPlatformVO.getThirdCode());
                            orderInfo.setMdmLogisticsCompanyTypeId(logisticsCompanyPlatformVO.getMdmLogisticsCompanyTypeId());
                            orderInfo.setMdmLogisticsCompanyTypeName(logisticsCompanyPlatformVO.getMdmLogisticsCompanyTypeName());
                            orderInfo.setMdmLogisticsCompanyTypeCode(logisticsCompanyPlatformVO.getLogisticsCompanyTypeCode());
                            orderInfo.setMdmLogisticsPlatformId(logisticsCompanyPlatformVO.getMdmPlatformId());
                            orderInfo.setMdmLogisticsPlatformName(logisticsCompanyPlatformVO.getMdmPlatformName());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "店铺默认物流公司获取错误");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "店铺信息查询失败,请联系管理员");
                }
            }

            // capitalDTOList collects the deduction amounts per pay way, and newPaymentList holds
            // the cash payment rows kept for saving; both end up on the accepted DTO.
            List<ImportOrderInfoCapitalDTO> capitalDTOList = new ArrayList<>();
            List<ImportOrderInfoPaymentInfoDTO> newPaymentList = new ArrayList<>();
            //历史订单
            if (StringUtils.isNotEmpty(extendConfig) && "99".equals(extendConfig)) {
                // The trade order number must be new both in the database and among rows already
                // accepted from this file. Rows that failed earlier are not in orderDTOList, so a
                // repeat of a failed row's number is not flagged.
                if (StringUtils.isNotEmpty(orderInfo.getTradeOrderNo())) {
                    OrderInfo info = orderInfoService.getOrderNo(orderInfo.getTradeOrderNo());
                    if (null != info) {
                        errorMsg = getErrorMsg(errorMsg, "订单编号已存在");
                    }
                    // Collects the master DTOs of accepted rows and looks for the same trade order
                    // number, ignoring case.
                    if (CollUtil.isNotEmpty(orderDTOList)) {
                        List<ImportOrderInfoDTO> importOrderInfoDTOS = new ArrayList<>();
                        orderDTOList.stream().forEach((a) -> {
                            importOrderInfoDTOS.add(a.getImportOrderInfoDTO());
                        });
                        if (CollUtil.isNotEmpty(importOrderInfoDTOS)) {
                            ImportOrderInfoDTO importOrderInfoDTO = importOrderInfoDTOS.stream().filter((a) -> {
                                return StringUtils.equalsIgnoreCase(a.getTradeOrderNo(), orderInfo.getTradeOrderNo());
                            }).findAny().orElse(null);
                            if (null != importOrderInfoDTO) {
                                errorMsg = getErrorMsg(errorMsg, "导入数据中订单编号重复");
                            }
                        }
                    }
                }
                // Set here because history rows skip the branch that sets the flag and the order
                // type from extendConfig.
                orderInfo.setIsHistoryOrder(OrderEnum.IsHistoryEnum.YES.getValue());
                // Cash settlement needs at least one payment row, and monthly settlement must have
                // none. Other settle types are not restricted here.
                if ((CollUtil.isEmpty(paymentInfoList) && OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType()))) {
                    errorMsg = getErrorMsg(errorMsg, "历史订单支付流水不能为空");
                }
                if ((CollUtil.isNotEmpty(paymentInfoList) && OrderSettleTypeConstants.MONTHLY.equals(orderInfo.getSettleType()))) {
                    errorMsg = getErrorMsg(errorMsg, "月结历史订单不能输入支付流水");
                }
            } else {
                // Handles the two IsSKinShipping values. YES requires full sender details, and
                // both YES and SKIN_SHIP reject the pickup shipping method.
                if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) || OrderEnum.IsSKinShipping.SKIN_SHIP.getValue().equals(orderInfo.getIsSkinShipping())) {
                    //校验发货人
                    boolean isCheckAddress = true;
                    boolean isHandlerInfo = true;
                    // Pickup is rejected here for both values, and the sender data is then cleared
                    // below; the warehouse-based sender filled for pickup later overwrites it.
                    if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货/无痕发货+指定发货人，发货方式只能选择物流");
                    }
                    //发货人
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderName())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货人不能为空");
                    }
                    //发货人手机
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderMobile())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货人手机不能为空");
                    }
                    //发货人地址(省）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionProvinceName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（省）不能为空");
                    }
                    //发货人地址（市）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionCityName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（市）不能为空");
                    }
                    //发货人地址（区）
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderRegionAreaName())) {
                        isCheckAddress = false;
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（区）不能为空");
                    }
                    //发货人详细地址
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && StringUtils.isEmpty(orderInfo.getSenderAddress())) {
                        isHandlerInfo = false;
                        errorMsg = getErrorMsg(errorMsg, "无痕发货+指定发货人,发货地址（详细地址）不能为空");
                    }
                    //校验发货地址
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && isCheckAddress) {
                        // Runs only when all three region names are present. checkSenderAddress
                        // stops at the first level it cannot resolve and writes the resolved ids
                        // onto the order.
                        errorMsg = checkSenderAddress(orderInfo, errorMsg);
                    }
                    // Reached only for YES with every sender field filled and no pickup. The
                    // mobile becomes the phone, the hex of its default-charset bytes becomes the
                    // hash, and StringUtil.desensitization gives the masked copy; both mobile
                    // variants mirror the phone ones.
                    if (OrderEnum.IsSKinShipping.YES.getValue().equals(orderInfo.getIsSkinShipping()) && isHandlerInfo) {
                        String phone = orderInfo.getSenderMobile();
                        orderInfo.setSenderMobile(phone);
                        orderInfo.setSenderPhone(phone);
                        orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                        orderInfo.setSenderTomiPhone(StringUtil.desensitization(phone));
                        orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
                        orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
                    } else {
                        orderInfo.setSenderName("");
                        orderInfo.setSenderPhone("");
                        orderInfo.setSenderMobile("");
                        orderInfo.setSenderRegionProvinceId(null);
                        orderInfo.setSenderRegionProvinceName("");
                        orderInfo.setSenderRegionCityId(null);
                        orderInfo.setSenderRegionCityName("");
                        orderInfo.setSenderRegionAreaId(null);
                        orderInfo.setSenderRegionAreaName("");
                        orderInfo.setSenderAddress("");
                    }
                } else if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                    // The designated-warehouse flag must be exactly "1", ignoring case, and a
                    // warehouse name is required so the pickup address can be taken from that
                    // warehouse later.
                    if (StringUtils.isEmpty(orderInfo.getIsAppointWarehouse()) || !StringUtils.equalsIgnoreCase("1", orderInfo.getIsAppointWarehouse())) {
                        errorMsg = getErrorMsg(errorMsg, "指定发货仓必须为是");
                    }
                    if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓不能为空");
                    }
                    if (StringUtils.equalsIgnoreCase("zt", orderInfo.getMdmLogisticsCompanyTypeCode())) {
                        errorMsg = getErrorMsg(errorMsg, "发货方式为自提时，物流公司请选择自提");
                    }
                } else {
                    orderInfo.setSenderName("");
                    orderInfo.setSenderPhone("");
                    orderInfo.setSenderMobile("");
                    orderInfo.setSenderRegionProvinceId(null);
                    orderInfo.setSenderRegionProvinceName("");
                    orderInfo.setSenderRegionCityId(null);
                    orderInfo.setSenderRegionCityName("");
                    orderInfo.setSenderRegionAreaId(null);
                    orderInfo.setSenderRegionAreaName("");
                    orderInfo.setSenderAddress("");
                }
                // Non-history rows take their order type from extendConfig, overriding any value
                // in the sheet. A non-numeric config throws NumberFormatException, which
                // saveEntity reports as a batch failure.
                orderInfo.setOrderType(Integer.valueOf(extendConfig));
                orderInfo.setIsHistoryOrder(OrderEnum.IsHistoryEnum.NO.getValue());
            }
            // For samples-support orders the configured category list is comma-separated. A row
            // whose sample category is in it must name a warehouse, and that warehouse must equal
            // the configured sample warehouse name, ignoring case.
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), orderInfo.getOrderType().toString())) {
                String category = mdmAdapter.selectMdmSystemConfig("SAMPLES_SUPPORT_CATEGORY");
                String[] categorySplit = category.split(",");
                List<String> categoryList = new ArrayList<>(Arrays.asList(categorySplit));
                String orderCategory = categoryList.stream().filter((a) -> {
                    return StringUtils.equalsIgnoreCase(orderInfo.getSampleCategory(), a);
                }).findAny().orElse(null);
                if (StringUtils.isNotEmpty(orderCategory)) {
                    if (StringUtils.isEmpty(orderInfo.getIsAppointWarehouse())) {
                        errorMsg = getErrorMsg(errorMsg, "指定发货仓必须为是");
                    }
                    if (StringUtils.isEmpty(orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓必填");
                    }
                    // A blank configured name never equals a filled warehouse name, so a blank
                    // config rejects every matching row.
                    String sgWarehouseName = mdmAdapter.selectMdmSystemConfig("import_sample_order_warehouse_name");
                    if (!StringUtils.equalsIgnoreCase(sgWarehouseName, orderInfo.getSgWarehouseName())) {
                        errorMsg = getErrorMsg(errorMsg, "实体仓必须为系统配置的样品仓");
                    }
                }
            }

            /**
             * 校验是否允许未认证客户下单，0：不允许
             * 校验是否允许无合同下单，0：不允许
             */
            String certificationPlaceOrder = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CUSTOMER_CERTIFICATION_PLACE_ORDER");
            // Both switches are read from system config for every row, so a config change takes
            // effect mid-file.
            String contractPlaceOrder = mdmAdapter.selectMdmSystemConfig("IS_ALLOW_NO_CONTRACT_PLACE_ORDER");
            // For normal sales, either config switch set to "0" can require an actual orderer. The
            // error is added only when no orderer is filled in.
            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.NORMAL_SALE.getValue())) {
                if ((StringUtils.equalsIgnoreCase("0", certificationPlaceOrder)
                        || StringUtils.equalsIgnoreCase("0", contractPlaceOrder)) && StringUtils.isEmpty(orderInfo.getActualSingle())) {
                    errorMsg = getErrorMsg(errorMsg, "实际下单人必填");
                }
            }

            //基础数据中台的客户信息
            CustomerQueryInfoDTO customerQueryInfoDTO = new CustomerQueryInfoDTO();
            customerQueryInfoDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            // Customer lookup by code. When none is found only an error is added, and the later
            // customer-based checks are skipped through their null checks.
            CustomerVO customerVO = cusAdapter.selectCustomerByCustomerQueryInfoDTO(customerQueryInfoDTO);
            if (ObjectUtil.isNotNull(customerVO)) {
                //按客户角色校验订单类型
                if (StringUtils.equalsIgnoreCase("1", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.NORMAL_SALE.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.WHOLESALE.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())
                        ) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("3", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.IAP.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("4", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("5", customerVO.getCustomerRole()) && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.EXCHANGE_GOODS.getValue())
                        && !orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.REPLENISHMENT.getValue())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }
                if (StringUtils.equalsIgnoreCase("2", customerVO.getCustomerRole())) {
                    errorMsg = getErrorMsg(errorMsg, "客户角色不支持当前订单类型导入");
                }

                // The customer fields are copied even when the role check failed, because the
                // later steps read the customer id and role from the order.
                orderInfo.setCusCustomerId(customerVO.getId());
                orderInfo.setCusCustomerCategory(customerVO.getCustomerCategory());
                orderInfo.setCusCustomerName(customerVO.getCustomerName());
                orderInfo.setCusCustomerDeptId(customerVO.getMdmDepartmentId());
                orderInfo.setCusCustomerType(customerVO.getCustomerType());
                orderInfo.setCustomerRole(customerVO.getCustomerRole());
                orderInfo.setCusCustomerThirdCode(customerVO.getCusThirdCode());
                orderInfo.setCusMobile(customerVO.getCustomerAccountPhone());
                // The customer's default delivery remark fills the shipping remark only when the
                // sheet left it empty.
                if (StringUtils.isEmpty(orderInfo.getShippingRemark())) {
                    orderInfo.setShippingRemark(customerVO.getDefaultDeliverRemark());
                }

                //客户认证编码写入订单中
                if (CollUtil.isNotEmpty(customerVO.getCusCertificationInfoList())) {
                    // Overrides the certification code set from the actual orderer with the
                    // customer's first certification record.
                    orderInfo.setCusCertificationCode(((CusCertificationInfoDetailsDTO) customerVO.getCusCertificationInfoList().get(0)).getCode());
                }

                //客户信息校验
                String res = generalBiz.isAllowPlaceByCustomer(customerVO);
                if (StringUtils.isNotEmpty(res)) {
                    errorMsg = getErrorMsg(errorMsg, res);
                }
                // The wholesale department rule is applied with the order type already fixed
                // above, so history rows use the type from the sheet.
                String verifyWholesaleOrderCauseDeptRes = verifyParamBiz.verifyWholesaleOrderCauseDept(customerVO, orderInfo.getOrderType());
                if (StringUtils.isNotEmpty(verifyWholesaleOrderCauseDeptRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyWholesaleOrderCauseDeptRes);
                }
            } else {
                errorMsg = getErrorMsg(errorMsg, "客户编码：" + orderInfo.getCusCustomerCode() + "不存在");
            }

            //支付流水（多条）
            BigDecimal totalPayMoney = BigDecimal.ZERO;
            if (CollUtil.isNotEmpty(paymentInfoList)) {
                // Payment rows with the same pay code keep the first one. The rebuilt list follows
                // the map's order rather than the sheet's, so "first payment row" later means the
                // first value of that map.
                paymentInfoList = new ArrayList<>(paymentInfoList.stream().collect(Collectors.toMap(ImportOrderInfoPaymentInfoDTO::getPayCode, a -> a, (o1, o2) -> o1)).values());
                // History rows may mix deduction columns and cash. Each non-null deduction column
                // becomes one capital row tagged with its PayTypeEnum code and description, and is
                // added to the running total.
                if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())) {
                    BigDecimal payMoney = BigDecimal.ZERO;
                    // The checks inside this loop test the running total over all payment rows
                    // handled so far, not only this row's deductions.
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : paymentInfoList) {
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCYFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCYFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCYFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.CYF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.CYF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJHAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJHAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJHAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JH.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JH.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCJBTAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCJBTAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCJBTAmount());
                            capitalDTO.setPayWay(PayTypeEnum.BT.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.BT.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayGZAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayGZAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayGZAmount());
                            capitalDTO.setPayWay(PayTypeEnum.GZ.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.GZ.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayNFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayNFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayNFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.NF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.NF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayXYAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayXYAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayXYAmount());
                            capitalDTO.setPayWay(PayTypeEnum.XY.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.XY.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        // Example: no deductions so far and no cash amount gives the error; cash
                        // 100 sets payMoney to 100. With deductions of 50 an empty cash amount is
                        // accepted.
                        if (BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) && ObjectUtil.isNull(paymentInfoDTO.getPayMoney())) {
                            errorMsg = getErrorMsg(errorMsg, "抵扣总金额为0,现金支付金额不能为空");
                        } else {
                            payMoney = ObjectUtil.isNull(paymentInfoDTO.getPayMoney()) ? BigDecimal.ZERO : paymentInfoDTO.getPayMoney();
                        }
                        //支付方式为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && ObjectUtil.isNull(paymentInfoDTO.getOfflineType())) {
                            errorMsg = getErrorMsg(errorMsg, "支付方式不能为空");
                        }
                        //付款人姓名为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayerName())) {
                            errorMsg = getErrorMsg(errorMsg, "付款人姓名/公司不能为空");
                        }
                        //支付时间为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && ObjectUtil.isNull(paymentInfoDTO.getPayTime())) {
                            errorMsg = getErrorMsg(errorMsg, "支付时间不能为空");
                        }
                        //付款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "付款账号不能为空");
                        }
                        //收款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getReceiveAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "收款账号不能为空");
                        }
                        //客户付款账号为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayAccount())) {
                            errorMsg = getErrorMsg(errorMsg, "客户付款账号不能为空");
                        }
                        //支付流水不为空
                        if ((BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO) || !BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) && StringUtils.isEmpty(paymentInfoDTO.getPayCode())) {
                            errorMsg = getErrorMsg(errorMsg, "支付流水号不能为空");
                        }

                        // Offline type 3 is the bank type named in the message, and it needs the
                        // receiving bank as well.
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getOfflineType()) && Integer.valueOf(3).equals(paymentInfoDTO.getOfflineType()) && StringUtils.isEmpty(paymentInfoDTO.getReceiveBank())) {
                            errorMsg = getErrorMsg(errorMsg, "支付方式为银行时收款银行不能为空");
                        }

                        //填了现金支付金额
                        if (!BigDecimalUtils.equal(payMoney, BigDecimal.ZERO)) {
                            totalPayMoney = totalPayMoney.add(payMoney);
                            newPaymentList.add(paymentInfoDTO);
                        }
                        //若支付流水号已经在实收表存在，则不用保存新的实收
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayCode())) {
                            FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                            fcFrRegisterDTO.setSettlementType("1");
                            fcFrRegisterDTO.setPaySerialNo(paymentInfoDTO.getPayCode());
                            fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
                            fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                            fcFrRegisterDTO.setIsCheckAvailableAmount(true);
                            fcFrRegisterDTO.setIsQueryFtp(false);
                            try {
                                List<FcFrRegisterVO> registerVOList = fcFrRegisterAdapter.selectFcFrRegisterVOList(fcFrRegisterDTO);
                                if (CollUtil.isNotEmpty(registerVOList)) {
                                    // Marks the payment so handlerPaymentInfo skips creating a
                                    // register and only charges off the existing one, using the id
                                    // and bill number copied just below.
                                    paymentInfoDTO.setIsSaveFrRegister(false);//不用保存实收了
                                    FcFrRegisterVO registerVO = registerVOList.get(0);
                                    //验证金额是否充足
                                    if (BigDecimalUtil.isZero(registerVO.getShouldUnVerificationMoney()) || BigDecimalUtils.greaterThan(payMoney, registerVO.getShouldUnVerificationMoney())) {
                                        errorMsg = getErrorMsg(errorMsg, "支付流水余额不足");
                                    }
                                    paymentInfoDTO.setFcFrRegisterId(registerVO.getId());
                                    paymentInfoDTO.setFcFrRegisterCode(registerVO.getBillNo());
                                }
                            } catch (Exception e) {
                                errorMsg = getErrorMsg(errorMsg, "查询实收异常" + e.getMessage());
                            }
                        }
                    }

                } else {
                    // Non-history rows add deductions the same way, but a payment counts only
                    // through its pay code. The register found for it supplies the receipt time,
                    // accounts, bank, payer, types and currency. Rows without a pay code are
                    // dropped and never saved.
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : paymentInfoList) {
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCYFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCYFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCYFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.CYF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.CYF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJHAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJHAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJHAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JH.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JH.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayCJBTAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayCJBTAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayCJBTAmount());
                            capitalDTO.setPayWay(PayTypeEnum.BT.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.BT.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayGZAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayGZAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayGZAmount());
                            capitalDTO.setPayWay(PayTypeEnum.GZ.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.GZ.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayJFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayJFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayJFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.JF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.JF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayNFAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayNFAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayNFAmount());
                            capitalDTO.setPayWay(PayTypeEnum.NF.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.NF.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (ObjectUtil.isNotNull(paymentInfoDTO.getPayWayXYAmount())) {
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayWayXYAmount());
                            ImportOrderInfoCapitalDTO capitalDTO = new ImportOrderInfoCapitalDTO();
                            capitalDTO.setAmount(paymentInfoDTO.getPayWayXYAmount());
                            capitalDTO.setPayWay(PayTypeEnum.XY.getCode());
                            capitalDTO.setPayWayDesc(PayTypeEnum.XY.getDescribe());
                            capitalDTOList.add(capitalDTO);
                        }
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayCode())) {
                            // A coded payment with no amount is reported, and continue skips its
                            // register lookup, so it is not saved either.
                            if (ObjectUtil.isNull(paymentInfoDTO.getPayMoney())) {
                                errorMsg = getErrorMsg(errorMsg, "支付金额不能为空");
                                continue;
                            }
                            // The amount is counted before the lookup, so a wrong pay code still
                            // adds to the total while the row fails.
                            totalPayMoney = totalPayMoney.add(paymentInfoDTO.getPayMoney());
                            FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
                            fcFrRegisterDTO.setSettlementType("1");
                            fcFrRegisterDTO.setPaySerialNo(paymentInfoDTO.getPayCode());
                            fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
                            fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                            try {
                                List<FcFrRegisterVO> registerVOList = fcFrRegisterAdapter.selectFcFrRegisterVOList(fcFrRegisterDTO);
                                if (CollUtil.isNotEmpty(registerVOList)) {
                                    FcFrRegisterVO registerVO = registerVOList.get(0);
                                    paymentInfoDTO.setFcFrRegisterId(registerVO.getId());
                                    paymentInfoDTO.setFcFrRegisterCode(registerVO.getBillNo());
                                    paymentInfoDTO.setPayTime(registerVO.getReceiptsTime());
                                    paymentInfoDTO.setReceiveAccount(registerVO.getAccount());
                                    paymentInfoDTO.setReceiveBank(registerVO.getBank());
                                    paymentInfoDTO.setPayerName(registerVO.getPayer());
                                    paymentInfoDTO.setPayNo(registerVO.getPaySerialNo());
                                    // The receipt type and way are parsed from strings. A
                                    // non-numeric value throws, and the catch below turns that
                                    // into a row error.
                                    paymentInfoDTO.setPayType(Integer.valueOf(registerVO.getReceiptsType()));
                                    paymentInfoDTO.setOfflineType(Integer.valueOf(registerVO.getReceiptsWay()));
                                    paymentInfoDTO.setCurrency(registerVO.getCurrency());
                                    paymentInfoDTO.setStatus(OrderPaymentInfoStatusEnum.PAID.getCode());
                                    paymentInfoDTO.setPayAccount(registerVO.getCusAccount());
                                    paymentInfoDTO.setPayBank(registerVO.getCusBank());
                                    newPaymentList.add(paymentInfoDTO);
                                } else {
                                    errorMsg = getErrorMsg(errorMsg, "支付流水号" + paymentInfoDTO.getPayCode() + "不正确");
                                }
                            } catch (Exception e) {
                                errorMsg = getErrorMsg(errorMsg, "查询实收异常" + e.getMessage());
                            }
                        }
                    }
                }
            }

            // totalMoney accumulates the paid lines (quantity × unit price) and later the freight;
            // history rows must pay exactly this amount.
            BigDecimal totalMoney = BigDecimal.ZERO;
            // SKU codes and WMS codes go into one list so a single product query resolves both
            // kinds.
            List<String> skuWmsCodeList = new ArrayList<>();
            //商品信息验证
            for (ImportOrderInfoGoodsDTO items : itemsList) {
                // These checks only add messages; the line still takes part in the product lookup
                // below.
                if (StringUtils.isEmpty(items.getPsSkuCode()) && StringUtils.isEmpty(items.getPsWmsSkuThirdCode())) {
                    errorMsg = getErrorMsg(errorMsg, "商品规格编码或商品WMS编码为空");
                }
                if (ObjectUtil.isNull(items.getSkuQty())) {
                    errorMsg = getErrorMsg(errorMsg, "商品数量不能为空");
                }
                if (ObjectUtil.isNull(items.getUnitPrice())) {
                    errorMsg = getErrorMsg(errorMsg, "订单单价不能为空");
                }
                if (ObjectUtil.isNotEmpty(items.getPsSkuCode())) {
                    skuWmsCodeList.add(items.getPsSkuCode());
                }
                if (ObjectUtil.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                    skuWmsCodeList.add(items.getPsWmsSkuThirdCode());
                }
            }
            //地址
            List<ImportOrderInfoAddressDTO> newAddressList = addressList.stream().distinct().collect(Collectors.toList());
            ImportOrderInfoAddressDTO orderInfoAddress = new ImportOrderInfoAddressDTO();
            if (CollUtil.isEmpty(newAddressList)) {
                errorMsg = getErrorMsg(errorMsg, "收货地址不能为空");
            } else if (newAddressList.size() > 1) {
                errorMsg = getErrorMsg(errorMsg, "同一订单地址信息必须唯一");
            } else {
                // checkAddress writes the province, city and area ids onto the address DTO. The
                // phone is then stored as the hex of its bytes and as a masked copy, as for the
                // sender.
                orderInfoAddress = newAddressList.get(0);
                errorMsg = checkAddress(orderInfoAddress, errorMsg);
                String phone = orderInfoAddress.getReceiverPhone();
                orderInfoAddress.setReceiverHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                orderInfoAddress.setReceiverTomiPhone(StringUtil.desensitization(orderInfoAddress.getReceiverPhone()));
            }
            //业务员信息
            SalesmanDetailDTO orgUser = new SalesmanDetailDTO();
            orgUser.setCode(orderInfo.getOrgSalesmanCode());
            // Resolves the salesman by code and copies the salesman, department and
            // cause-department data. The cause department also becomes the order's department,
            // which the sample-mixing rule and product pricing use.
            SalesmanDetailVO user = orgAdapter.selectOrgUser(orgUser);
            if (ObjectUtil.isNotNull(user)) {
                orderInfo.setOrgSalesmanId(user.getId());
                orderInfo.setOrgSalesmanName(user.getName());
                orderInfo.setOrgSalesmanThirdCode(user.getThirdPlatformCode());
                orderInfo.setOrgSalesmanDeptId(user.getDeptId());
                orderInfo.setOrgSalesmanDeptThirdCode(user.getThirdDeptCode());
                orderInfo.setOrgSalesmanDeptName(user.getDeptName());
                orderInfo.setOrgSalesmanCauseDeptId(user.getCauseDeptId());
                orderInfo.setOrgSalesmanCauseDeptThirdCode(user.getThirdCauseDeptCode());
                orderInfo.setOrgSalesmanCauseDeptName(user.getCauseDeptName());
                orderInfo.setMdmDeptId(user.getCauseDeptId());
                orderInfo.setMdmDeptName(user.getCauseDeptName());
            } else {
                errorMsg = getErrorMsg(errorMsg, "业务员编码：" + orderInfo.getOrgSalesmanCode() + "不存在");
            }
            // Runs only when both lookups succeeded. A missing link and a failing call are
            // reported separately.
            if (ObjectUtil.isNotNull(customerVO) && ObjectUtil.isNotNull(user)) {
                try {
                    CustomerSalesmanVO customerManageInfo = cusAdapter.selectCustomerManageInfo(customerVO.getId(), user.getId());
                    if (ObjectUtil.isNull(customerManageInfo)) {
                        errorMsg = getErrorMsg(errorMsg, "客户对应业务员数据信息不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "查询客户对应业务员数据异常：" + e.getMessage());
                }
            }

            // skuVOList keeps every product the query returned, gifts included. itemSkuVOList
            // keeps only the products of paid lines, and the brand responsibility check walks that
            // list.
            List<ImportSkuDTO> skuVOList = new ArrayList<>();
            List<ImportSkuDTO> itemSkuVOList = new ArrayList<>();
            List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
            List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
            if (CollUtil.isNotEmpty(skuWmsCodeList)) {
                InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();
                interiorSkuDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                interiorSkuDTO.setMdmDeptId(orderInfo.getOrgSalesmanCauseDeptId());
                interiorSkuDTO.setSkuWmsCode(skuWmsCodeList);
                // The query is scoped to the customer and the cause department, with cost price
                // requested, so prices can differ per customer.
                interiorSkuDTO.setIsCostPrice(true);
                skuVOList = BeanConvertUtil.convertList(psAdapter.selectSkuList(interiorSkuDTO), ImportSkuDTO.class);
                if (CollUtil.isNotEmpty(skuVOList)) {
                    //获取商品信息
                    for (ImportOrderInfoGoodsDTO items : itemsList) {
                        // A line matches a product by SKU code or by WMS code, ignoring case; the
                        // first match found is used.
                        ImportSkuDTO importSkuDTO = skuVOList.stream().filter((item) -> {
                            return StringUtils.equalsIgnoreCase(items.getPsSkuCode(), item.getSkuCode()) ||
                                    StringUtils.equalsIgnoreCase(items.getPsWmsSkuThirdCode(), item.getWmsThirdPlatformCode());
                        }).findAny().orElse(null);
                        if (ObjectUtil.isNotNull(importSkuDTO)) {
                            //商品停用
                            if (3 == importSkuDTO.getStatus()) {
                                errorMsg = getErrorMsg(errorMsg, "商品编码：" + items.getPsSkuCode() + "已停用");
                            }
                            // The resolved SKU id is written back onto the sheet line, because
                            // saveImportData later merges lines by this id.
                            items.setPsSkuId(importSkuDTO.getSkuId());
                            // isGift "0" or missing is a paid line: its total is quantity × unit
                            // price, e.g. 3 × 12.50 = 37.50, and it adds to totalMoney. Any other
                            // value makes a zero-money gift line. A missing quantity counts as 0.
                            if (ObjectUtil.isNull(items.getIsGift()) || StringUtils.equalsIgnoreCase("0", items.getIsGift())) {
                                itemSkuVOList.add(importSkuDTO);
                                OrderInfoItems orderInfoItems = new OrderInfoItems();
                                orderInfoItems.setPsSkuId(importSkuDTO.getSkuId());
                                orderInfoItems.setPsBrandId(importSkuDTO.getPsBrandId());
                                int qty = ObjectUtil.isNull(items.getSkuQty()) ? 0 : items.getSkuQty();
                                orderInfoItems.setTotalMoney(BigDecimalUtil.multiply(BigDecimal.valueOf(qty), items.getUnitPrice()));
                                orderInfoItems.setSkuQty(qty);
                                orderInfoItems.setPsSpuClassify(importSkuDTO.getClassify());
                                orderInfoItems.setUnitPrice(items.getUnitPrice());
                                orderInfoItems.setPsSupplyPrice(importSkuDTO.getSupplyPrice());
                                orderInfoItems.setPsSkuType(importSkuDTO.getType());
                                orderInfoItems.setAllowBackgroundOrder(importSkuDTO.getAllowBackgroundOrder());
                                orderInfoItems.setGrossWeight(importSkuDTO.getGrossWeight());
                                orderInfoItems.setVolume(importSkuDTO.getVolume());
                                orderInfoItemsList.add(orderInfoItems);
                                totalMoney = totalMoney.add(BigDecimalUtil.multiply(BigDecimal.valueOf(qty), items.getUnitPrice()));
                            } else {
                                // Gift lines keep the quantity with zero money and do not add to
                                // totalMoney.
                                OrderInfoItemsGift orderInfoItemsGift = new OrderInfoItemsGift();
                                orderInfoItemsGift.setPsSkuId(importSkuDTO.getSkuId());
                                int qty = ObjectUtil.isNull(items.getSkuQty()) ? 0 : items.getSkuQty();
                                orderInfoItemsGift.setTotalMoney(BigDecimal.ZERO);
                                orderInfoItemsGift.setSkuQty(qty);
                                orderInfoItemsGift.setGrossWeight(importSkuDTO.getGrossWeight());
                                orderInfoItemsGift.setVolume(importSkuDTO.getVolume());
                                orderInfoItemsGiftList.add(orderInfoItemsGift);
                            }
                        } else {
                            // Picks the message from which codes the line carried; a line with
                            // neither code was already reported above.
                            if (StringUtils.isEmpty(items.getPsSkuCode()) && StringUtils.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品WMS编码" + items.getPsWmsSkuThirdCode() + "不正确");
                            } else if (StringUtils.isNotEmpty(items.getPsSkuCode()) && StringUtils.isEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品规格编码" + items.getPsSkuCode() + "不正确");
                            } else if (StringUtils.isNotEmpty(items.getPsSkuCode()) && StringUtils.isNotEmpty(items.getPsWmsSkuThirdCode())) {
                                errorMsg = getErrorMsg(errorMsg, "商品规格编码" + items.getPsSkuCode() + "或商品WMS编码:" + items.getPsWmsSkuThirdCode() + "不正确");
                            }
                        }
                    }
                    //验证业务员代销品牌
                    if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), orderInfo.getIsHistoryOrder()) &&
                            ObjectUtil.isNotNull(orderInfo.getCusCustomerId()) && ObjectUtil.isNotNull(orderInfo.getOrgSalesmanId()) &&
                            (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.WHOLESALE.getValue())) &&
                                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) &&
                                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue())))) {
                        // Runs only for non-history rows with customer and salesman resolved and
                        // an order type other than wholesale, samples support or marketing. Every
                        // paid line's brand must appear among the customer–salesman links; gift
                        // lines are not checked.
                        CustomerQueryInfoDTO queryInfoDTO = new CustomerQueryInfoDTO();
                        queryInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                        queryInfoDTO.setMdmSalesmanId(orderInfo.getOrgSalesmanId());
                        List<CustomerSalesmanVO> customerManageInfoList = cusAdapter.selectCustomerManageInfoList(queryInfoDTO);
                        if (CollUtil.isEmpty(customerManageInfoList)) {
                            errorMsg = getErrorMsg(errorMsg, "业务员与客户没有关联关系");
                        } else {
                            for (ImportSkuDTO importSkuDTO : itemSkuVOList) {
                                // Brand ids are compared as strings, ignoring case.
                                CustomerSalesmanVO salesmanVO = customerManageInfoList.stream().filter((item) ->
                                        StringUtils.equalsIgnoreCase(item.getPsBrandId().toString(), importSkuDTO.getPsBrandId().toString())
                                ).findAny().orElse(null);
                                if (ObjectUtil.isNull(salesmanVO)) {
                                    errorMsg = getErrorMsg(errorMsg, "商品品牌不是该业务员负责的客户品牌");
                                }
                            }
                        }
                    }
                } else {
                    // The query found none of the codes, so every line fails with one shared
                    // message.
                    errorMsg = getErrorMsg(errorMsg, "商品规格编码或商品WMS编码不正确");
                }
            }
            // Both rules get the manual source code and only the paid lines, and run only when the
            // customer exists.
            if (null != customerVO && CollUtil.isNotEmpty(orderInfoItemsList)) {
                //客户货款组织和订单下单渠道对应关系
                String verifyCustomerInfoOrderMethodRes = verifyParamBiz.verifyCustomerInfoOrderMethod(customerVO, OrderSourceEnum.MANUAL_SOURCE.getStatus(), orderInfo.getOrderType(), orderInfoItemsList);
                if (StringUtils.isNotEmpty(verifyCustomerInfoOrderMethodRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyCustomerInfoOrderMethodRes);
                }
                //货品品牌与订单品牌关系
                String verifyItemsBrandRes = verifyParamBiz.verifyItemsBrand(customerVO.getCustomerRole(), orderInfo.getOrderType(), orderInfoItemsList);
                if (StringUtils.isNotEmpty(verifyItemsBrandRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyItemsBrandRes);
                }
            }
            //客户逾期校验
            if (null != customerVO) {
                if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.NO.getCode(), orderInfo.getIsHistoryOrder())) {
                    //是否逾期不允许下单
                    String isAllowOverduePlaceOrderRes = verifyParamBiz.isAllowOverduePlaceOrder(customerVO.getId(), orderInfo.getOrderType(), customerVO.getCustomerRole(), "0");
                    if (StringUtils.isNotEmpty(isAllowOverduePlaceOrderRes)) {
                        errorMsg = getErrorMsg(errorMsg, isAllowOverduePlaceOrderRes);
                    }
                }
            }
            //一般销售单，事业部在系统配置中时，有金额的中小样不能与其它商品混合
            if (CollUtil.isNotEmpty(orderInfoItemsList) && OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
                // The sample-mixing rule applies only when the order's department id is in this
                // comma-separated config list.
                String causeDeptIdStr = mdmAdapter.selectMdmSystemConfig("samples_goods_split_order_cause_dept_id");
                String[] causeDeptIdSplit = causeDeptIdStr.split(",");
                List<String> causeDeptIdList = new ArrayList<>(Arrays.asList(causeDeptIdSplit));
                String causeDeptId = causeDeptIdList.stream().filter((a) -> {
                    return StringUtils.equalsIgnoreCase(String.valueOf(orderInfo.getMdmDeptId()), a);
                }).findAny().orElse(null);
                if (null != causeDeptId) {
                    //存在两种以上商品类型时，有金额的中小样不能与其它类型混合
                    Map<Integer, List<OrderInfoItems>> listMap = orderInfoItemsList.stream().collect(Collectors.groupingBy(OrderInfoItems::getPsSpuClassify));
                    if (listMap.size() > 1) {
                        List<OrderInfoItems> infoItemsList = orderInfoItemsList.stream().filter((a) -> {
                            return StringUtils.equalsIgnoreCase("2", a.getPsSpuClassify().toString()) && BigDecimalUtils.greaterThan(a.getUnitPrice(), BigDecimal.ZERO);
                        }).collect(Collectors.toList());
                        if (CollUtil.isNotEmpty(infoItemsList) && orderInfoItemsList.size() != infoItemsList.size()) {
                            errorMsg = getErrorMsg(errorMsg, "有金额的中小样商品必须独立建在一张订单下，不允许与其它商品类型混合，请拆分订单！");
                        }
                    }
                }
            }
            //市场推广单：校验品牌、行销人员和供应商
            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.MARKETING.getValue())) {
                // The brand must exist with status 2, which the message treats as enabled; its
                // name, id and code are copied to the order.
                if (StringUtils.isNotBlank(orderInfo.getBrandName())) {
                    BrandDTO brandDTO = new BrandDTO();
                    brandDTO.setName(orderInfo.getBrandName());
                    try {
                        BrandVO brandVO = psAdapter.queryByBrandName(brandDTO);
                        if (ObjectUtil.isNotNull(brandVO) && Integer.valueOf(2).equals(brandVO.getStatus())) {
                            orderInfo.setMarketingBrandName(brandVO.getName());
                            orderInfo.setMarketingBrandId(brandVO.getId());
                            orderInfo.setMarketingBrandCode(brandVO.getCode());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "品牌不存在或未启用");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取品牌错误:" + e.getMessage());
                    }
                }
                List<SalesmanVO> salesmanVOS = new ArrayList<>();
                // Marketing staff are looked up for the order brand restricted to posts "2" and
                // "3". An empty result is an error, and that list later validates the staff codes
                // typed in the sheet.
                if (ObjectUtil.isNotNull(orderInfo.getMarketingBrandId())) {
                    Set<Long> brandIdSet = new HashSet<>();
                    SalesmanDTO salesmanDTO = new SalesmanDTO();
                    brandIdSet.add(orderInfo.getMarketingBrandId());
                    salesmanDTO.setBrandIds(brandIdSet);
                    List<String> postList = new ArrayList<>();
                    postList.add("2");
                    postList.add("3");
                    salesmanDTO.setPostList(postList);
                    try {
                        salesmanVOS = mdmAdapter.queryMarketingList(salesmanDTO);
                        if (CollUtil.isEmpty(salesmanVOS)) {
                            errorMsg = getErrorMsg(errorMsg, "订单品牌没有配置行销人员");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取品牌行销人员失败:" + e.getMessage());
                    }
                }

                // All looked-up products, gifts included, must share one brand, and that brand
                // must equal the order brand when both are known.
                if (CollUtil.isNotEmpty(skuVOList)) {
                    List<Long> brandIds = skuVOList.stream().map(ImportSkuDTO::getPsBrandId).distinct().collect(Collectors.toList());
                    if (brandIds.size() > 1) {
                        errorMsg = getErrorMsg(errorMsg, "市场推广的赠品品牌必须为同一品牌");
                    }
                    if (ObjectUtil.isNotNull(orderInfo.getMarketingBrandId()) && CollUtil.isNotEmpty(brandIds) && brandIds.size() == 1) {
                        Long brandId = brandIds.get(0);
                        if (!StringUtils.equalsIgnoreCase(brandId.toString(), orderInfo.getMarketingBrandId().toString())) {
                            errorMsg = getErrorMsg(errorMsg, "商品品牌与订单品牌不一致");
                        }
                    }
                }


                // Staff codes are split on commas without trimming, so a code after ", " keeps its
                // space. Each code resolves through the org lookup.
                if (StringUtils.isNotBlank(orderInfo.getMarketingCodes())) {
                    String[] marketingCodes = orderInfo.getMarketingCodes().split(",");
                    List<String> marketingCodesList = new ArrayList<>(Arrays.asList(marketingCodes));
                    for (String code : marketingCodesList) {
                        try {
                            SalesmanDetailDTO salesmanDetailDTO = new SalesmanDetailDTO();
                            salesmanDetailDTO.setCode(code);
                            SalesmanDetailVO user1 = orgAdapter.selectOrgUser(salesmanDetailDTO);
                            if (ObjectUtil.isNotNull(user1)) {
                                ImportOrderInfoMarketingDTO marketingDTO = new ImportOrderInfoMarketingDTO();
                                marketingDTO.setMarketingPersonnelId(user1.getId());
                                marketingDTO.setMarketingPersonnelCode(user1.getCode());
                                marketingDTO.setMarketingPersonnelName(user1.getName());
                                marketingDTOList.add(marketingDTO);
                            } else {
                                errorMsg = getErrorMsg(errorMsg, "行销人员不存在或未启用");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            errorMsg = getErrorMsg(errorMsg, "查询行销人员错误:" + e.getMessage());
                        }
                    }
                }
                // Every resolved staff member must be among the brand's marketing staff. The check
                // is skipped when either list is empty, and the empty-staff case was already
                // reported.
                if (CollUtil.isNotEmpty(marketingDTOList) && CollUtil.isNotEmpty(salesmanVOS)) {
                    for (ImportOrderInfoMarketingDTO marketingDTO : marketingDTOList) {
                        SalesmanVO salesmanVO = salesmanVOS.stream().filter((vo) -> {
                            return StringUtils.equalsIgnoreCase(vo.getCode(), marketingDTO.getMarketingPersonnelCode());
                        }).findAny().orElse(null);
                        if (ObjectUtil.isNull(salesmanVO)) {
                            errorMsg = getErrorMsg(errorMsg, "品牌行销人员错误:" + marketingDTO.getMarketingPersonnelName());
                        }
                    }
                }
                //品牌方支持
                if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(orderInfo.getIsBrandSupport()) && StringUtils.isBlank(orderInfo.getMdmSupplierName())) {
                    errorMsg = getErrorMsg(errorMsg, "是否品牌方支持为是时所属供应商必填");
                } else if (YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode().equals(orderInfo.getIsBrandSupport()) && StringUtils.isNotBlank(orderInfo.getMdmSupplierName())) {
                    SupplierQueryDTO supplierQueryDTO = new SupplierQueryDTO();
                    supplierQueryDTO.setSupplierName(orderInfo.getMdmSupplierName());
                    try {
                        SupplierVO supplierVO = mdmAdapter.queryBySupplierName(supplierQueryDTO);
                        if (ObjectUtil.isNotNull(supplierVO) && StringUtils.equalsIgnoreCase("2", supplierVO.getStatus())) {
                            List<SupplierBrandVO> supplierBrandVOList = mdmAdapter.fetchSupplierBrand(supplierVO.getId());
                            if (CollUtil.isNotEmpty(supplierBrandVOList)) {
                                SupplierBrandVO supplierBrandVO = supplierBrandVOList.stream().filter((vo) -> {
                                    return StringUtils.equalsIgnoreCase(vo.getPsBrandCode(), orderInfo.getMarketingBrandCode());
                                }).findAny().orElse(null);
                                if (ObjectUtil.isNull(supplierBrandVO)) {
                                    errorMsg = getErrorMsg(errorMsg, "供应没有关联赠品的品牌");
                                }
                            } else {
                                errorMsg = getErrorMsg(errorMsg, "供应没有关联赠品的品牌");
                            }
                            orderInfo.setMdmSupplierId(supplierVO.getId());
                            orderInfo.setMdmSupplierName(supplierVO.getSupplierName());
                            orderInfo.setMdmSupplierCode(supplierVO.getSupplierCode());
                        } else {
                            errorMsg = getErrorMsg(errorMsg, "获取供应商不存在或未启用");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorMsg = getErrorMsg(errorMsg, "获取供应商失败" + e.getMessage());
                    }
                }
            }

            if (orderInfo.getOrderType().equals(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue()) && StringUtils.isNotEmpty(orderInfo.getMdmPlatformShopName())) {
                // Samples-support rows may name a platform shop. Both an unsuccessful response and
                // an empty body are reported with the shop name.
                ApiResponse<MdmPlatformShopVO> response = mdmAdapter.queryShopInfoByName(orderInfo.getMdmPlatformShopName());
                if (response.isSuccess() && response.getContent() != null) {
                    MdmPlatformShopVO mdmPlatformShopVO = response.getContent();
                    orderInfo.setMdmPlatformShopId(mdmPlatformShopVO.getId());
                    orderInfo.setMdmPlatformShopName(mdmPlatformShopVO.getShopName());
                    orderInfo.setMdmPlatformShopCode(mdmPlatformShopVO.getShopCode());
                } else {
                    errorMsg = getErrorMsg(errorMsg,"根据店铺名称【"+orderInfo.getMdmPlatformShopName()+"】查询店铺为空，请检查！");
                }
            }
            //所属主体
            ImportCompanyDTO importCompanyDTO = new ImportCompanyDTO();
            CompanyDTO companyDTO = new CompanyDTO();
            companyDTO.setCompanyName(orderInfo.getMdmBelongCompany());
            // The owning company is looked up by name and is required on every row. BeanUtil
            // copies the matching properties into the company DTO stored with the accepted order.
            CompanyVO companyVO = mdmAdapter.queryByCompanyName(companyDTO);
            if (!ObjectUtil.isNull(companyVO) && !ObjectUtil.isNull(companyVO.getId())) {
                BeanUtil.copyProperties(companyVO, importCompanyDTO);
                orderInfo.setMdmBelongCompanyId(companyVO.getId());
                orderInfo.setMdmBelongCompany(companyVO.getCompanyName());
                // For history rows with cash payments, every payer name must equal the first
                // payment's payer, ignoring case and surrounding spaces on the compared name. Each
                // receiving account must be one of the company's accounts for that payment's
                // offline type.
                if (CollUtil.isNotEmpty(newPaymentList) && OrderEnum.IsHistoryEnum.YES.getValue().equalsIgnoreCase(orderInfo.getIsHistoryOrder())) {
                    String payer = newPaymentList.get(0).getPayerName();
                    for (ImportOrderInfoPaymentInfoDTO paymentInfoDTO : newPaymentList) {
                        if (StringUtils.isNotEmpty(paymentInfoDTO.getPayerName())) {
                            if (!payer.equalsIgnoreCase(paymentInfoDTO.getPayerName().trim())) {
                                errorMsg = getErrorMsg(errorMsg, "付款人不一致");
                            }
                            //查询收款账号和收款银行

                            CompanyAccountDTO companyAccountDTO = new CompanyAccountDTO();
                            // The account type and receive type are fixed codes;
                            // handlerPaymentInfo sends the same values when it later copies the
                            // bank onto the payment.
                            companyAccountDTO.setAccountType("1");
                            companyAccountDTO.setReceiveType("2");
                            companyAccountDTO.setMdmCompanyId(companyVO.getId());
                            companyAccountDTO.setAccountMethod(String.valueOf(paymentInfoDTO.getOfflineType()));
                            List<CompanyAccountVO> companyAccountVOList = mdmCompanyAdapter.selectMdmCompanyInfo(companyAccountDTO);
                            if (CollUtil.isNotEmpty(companyAccountVOList)) {
                                // The account check runs only when the company has accounts for
                                // that method; with none returned any receiving account passes.
                                if (null != paymentInfoDTO.getReceiveAccount()) {
                                    boolean flag = true;
                                    for (CompanyAccountVO vo : companyAccountVOList) {
                                        if (paymentInfoDTO.getReceiveAccount().equals(vo.getAccount())) {
                                            flag = false;
                                        }
                                    }
                                    if (flag) {
                                        errorMsg = getErrorMsg(errorMsg, "收款账号或收款银行与系统查询的不一致");
                                    }
                                }
                            }

                        }
                    }
                }
            } else {
                errorMsg = getErrorMsg(errorMsg, "公司不存在");
            }
            if (StringUtils.isNotEmpty(orderInfo.getSgWarehouseName())) {
                //实体仓
                SgWarehouseQueryDTO queryDTO = new SgWarehouseQueryDTO();
                queryDTO.setName(orderInfo.getSgWarehouseName());
                try {
                    // The physical warehouse is resolved by name. For pickup it must allow pickup,
                    // flagged "1", and its contact and address become the sender.
                    SgWarehouseVo sgWarehouseVo = sgBasicAdapter.querySgWarehouseVoInfo(queryDTO);
                    if (ObjectUtil.isNotNull(sgWarehouseVo)) {
                        //自提的情况下，实体仓是否可自提
                        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())
                                && !StringUtils.equalsIgnoreCase("1", sgWarehouseVo.getIsPermPickup())) {
                            errorMsg = getErrorMsg(errorMsg, "实体仓不支持自提");
                        }
                        orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
                        orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());
                        orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
                        //自提，发货地址以实体仓为准
                        if (OrderEnum.ShippingMethod.TAKE_THEIR.getValue().equals(orderInfo.getShippingMethod())) {
                            // The warehouse phone is hashed and masked the same way as the other
                            // phones. Without a phone, the mobile fields copy whatever phone
                            // values the order already held.
                            orderInfo.setSenderName(sgWarehouseVo.getContactName());
                            if (StringUtils.isNotEmpty(sgWarehouseVo.getMobilePhoneNum())) {
                                String phone = sgWarehouseVo.getMobilePhoneNum();
                                orderInfo.setSenderPhone(phone);
                                orderInfo.setSenderHashPhone(StringUtil.bytesToHexString(phone.getBytes()));
                                orderInfo.setSenderTomiPhone(StringUtil.desensitization(orderInfo.getSenderPhone()));
                            }
                            orderInfo.setSenderMobile(orderInfo.getSenderPhone());
                            orderInfo.setSenderHashMobile(orderInfo.getSenderHashPhone());
                            orderInfo.setSenderTomiMobile(orderInfo.getSenderTomiPhone());
                            orderInfo.setSenderRegionProvinceId(sgWarehouseVo.getSellerProvinceId());
                            orderInfo.setSenderRegionProvinceName(sgWarehouseVo.getSellerProvinceName());
                            orderInfo.setSenderRegionCityId(sgWarehouseVo.getSellerCityId());
                            orderInfo.setSenderRegionCityName(sgWarehouseVo.getSellerCityName());
                            orderInfo.setSenderRegionAreaId(sgWarehouseVo.getSellerAreaId());
                            orderInfo.setSenderRegionAreaName(sgWarehouseVo.getSellerAreaName());
                            orderInfo.setSenderAddress(sgWarehouseVo.getSendAddress());

                        }
                        //判断逻辑仓是否在实体仓下
                        if (StringUtils.isNotEmpty(orderInfo.getStoreName())) {
                            // Logical store names are split on commas, and every store returned is
                            // added to the order's store list.
                            SgStoreNameQueryDto storeNameQueryDto = new SgStoreNameQueryDto();
                            storeNameQueryDto.setWarehouseId(sgWarehouseVo.getId());
                            String[] storeList = orderInfo.getStoreName().split(",");
                            List<String> storeNameList = new ArrayList<>(Arrays.asList(storeList));
                            storeNameQueryDto.setStoreNameList(storeNameList);
                            try {
                                List<SgStoreVO> sgStoreVOList = sgBasicAdapter.querySgStoreList(storeNameQueryDto);
                                if (CollUtil.isNotEmpty(sgStoreVOList)) {
                                    sgStoreVOList.stream().forEach((v) -> {
                                        ImportOrderInfoStoreDTO storeDTO = new ImportOrderInfoStoreDTO();
                                        storeDTO.setSgStoreId(v.getId());
                                        storeDTO.setSgStoreCode(v.getCode());
                                        storeDTO.setSgStoreName(v.getName());
                                        storeDTOList.add(storeDTO);
                                    });

                                    //验证逻辑仓是否是系统供货策略设置的生效的逻辑仓
                                    if (ObjectUtil.isNotNull(orderInfo.getOrgSalesmanDeptId()) && ObjectUtil.isNotNull(orderInfo.getMdmBelongCompanyId())) {
                                        SgSupplyStrategyPriorityInfoDTO sgSupplyStrategyPriorityInfoDTO = new SgSupplyStrategyPriorityInfoDTO();
                                        sgSupplyStrategyPriorityInfoDTO.setBusinessType(1);
                                        sgSupplyStrategyPriorityInfoDTO.setMdmDepartmentId(orderInfo.getOrgSalesmanCauseDeptId());
                                        sgSupplyStrategyPriorityInfoDTO.setMdmChildDepartmentId(orderInfo.getOrgSalesmanDeptId());
                                        sgSupplyStrategyPriorityInfoDTO.setSgWarehouseId(sgWarehouseVo.getId());
                                        List<Long> mdmCompanyIds = new ArrayList<>();
                                        mdmCompanyIds.add(orderInfo.getMdmBelongCompanyId());
                                        sgSupplyStrategyPriorityInfoDTO.setMdmCompanyIds(mdmCompanyIds);
                                        List<SgSupplyStrategyPriorityVO> priorityVOList = sgSupplyStrategyAdapter.queryPrioritiyStoreByChildDepartment(sgSupplyStrategyPriorityInfoDTO);
                                        if (CollUtil.isEmpty(priorityVOList)) {
                                            errorMsg = getErrorMsg(errorMsg, "系统供货策略中没有配置业务员子部门逻辑仓");
                                        }
                                        SgSupplyStrategyPriorityVO priorityVO = priorityVOList.stream().filter((vo) ->
                                                StringUtils.equalsIgnoreCase(vo.getCpCStoreId().toString(), sgStoreVOList.get(0).getId().toString())
                                        ).findAny().orElse(null);
                                        if (null == priorityVO) {
                                            errorMsg = getErrorMsg(errorMsg, "系统供货策略中没有配置业务员子部门逻辑仓：" + orderInfo.getStoreName());
                                        }
                                    }
                                } else {
                                    errorMsg = getErrorMsg(errorMsg, "逻辑仓不存在");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                errorMsg = getErrorMsg(errorMsg, "查询逻辑仓失败:" + e.getMessage());
                            }
                        }
                    } else {
                        errorMsg = getErrorMsg(errorMsg, "实体仓不存在");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    errorMsg = getErrorMsg(errorMsg, "根据实体仓名称查询实体仓失败:" + e.getMessage());
                }
            } else {
                List<Long> ids = new ArrayList<>();
                // Rows without a warehouse name, history or not, get the warehouse whose id is
                // configured under the history order store key. Long.valueOf throws on a
                // non-numeric value, which saveEntity reports as a batch failure.
                ids.add(Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.HISTORY_ORDER_STORE_ID.getKey())));
                List<SgWarehouseVo> sgWarehouseVoList = sgBasicAdapter.batchQueryById(ids);
                if (CollUtil.isNotEmpty(sgWarehouseVoList)) {
                    SgWarehouseVo sgWarehouseVo = sgWarehouseVoList.get(0);
                    orderInfo.setSgWarehouseId(sgWarehouseVo.getId());
                    orderInfo.setSgWarehouseCode(sgWarehouseVo.getCode());
                    orderInfo.setSgWarehouseName(sgWarehouseVo.getName());
                } else {
                    errorMsg = getErrorMsg(errorMsg, "系统参数配置的实体仓不存在");
                }
            }

            //物流运费
            BigDecimal logisticsMoney = ObjectUtil.isNotNull(orderInfo.getLogisticsMoney()) ? orderInfo.getLogisticsMoney() : BigDecimal.ZERO;
            //是否计算运费系统配置为是且地址已填写
            //部门、店铺、物流公司、商品信息
            if (!StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue())) &&
                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue())) &&
                    !StringUtils.equalsIgnoreCase(orderInfo.getOrderType().toString(), String.valueOf(OrderEnum.OrderInfoType.MARKETING.getValue()))) {
                if (ObjectUtil.isNull(orderInfo.getLogisticsMoney()) && "1".equals(mdmAdapter.selectMdmSystemConfig("IS_CALC_TRANSFEE"))
                        && ObjectUtil.isNotNull(orderInfoAddress.getCusReceiverAreaId())
                        && (CollUtil.isNotEmpty(orderInfoItemsList) || CollUtil.isNotEmpty(orderInfoItemsGiftList))
                        && null != orderInfo.getMdmLogisticsCompanyTypeId() && null != orderInfo.getPsStoreId()) {
                    OrderInfoAddressDTO address = new OrderInfoAddressDTO();
                    address.setCusReceiverAreaId(orderInfoAddress.getCusReceiverAreaId());
                    // Store type "1" uses the store's fixed officeTransport amount. Other stores
                    // compute freight from the receiving area, paid and gift lines, logistics type
                    // and store.
                    if (StringUtils.equalsIgnoreCase("1", psStoreVO.getStoreType())) {
                        logisticsMoney = psStoreVO.getOfficeTransport();
                    } else {
                        logisticsMoney = generalBiz.calculateTransFee("", address.getCusReceiverAreaId(), orderInfoItemsList, orderInfoItemsGiftList, orderInfo.getMdmLogisticsCompanyTypeId(), orderInfo.getPsStoreId());
                    }
                }
            }

            totalMoney = totalMoney.add(logisticsMoney);
            //支付总金额和订单总金额不一致
            if ((CollUtil.isNotEmpty(newPaymentList) || CollUtil.isNotEmpty(capitalDTOList))
                    && StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())
                    && !BigDecimalUtils.equal(totalPayMoney, totalMoney)) {
                errorMsg = getErrorMsg(errorMsg, "支付总金额与订单总金额不一致");
            }
            //现金结算，订单金额不为0，支付金额不能为0
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder())
                    && OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType())
                    && !BigDecimalUtils.equal(totalMoney, BigDecimal.ZERO)
                    && BigDecimalUtils.equal(totalPayMoney, BigDecimal.ZERO)) {
                // A cash history order with a non-zero total must have recorded a payment or
                // deduction.
                errorMsg = getErrorMsg(errorMsg, "历史订单导入,支付金额不能为0");
            }
            //不是历史订单，进行校验
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder()) && null != customerVO) {
                // The customer order config rule runs only for non-history rows with a customer
                // and takes only the paid lines.
                String verifyCustomerOrderConfigRes = verifyParamBiz.verifyCustomerOrderConfig(customerVO.getId(), orderInfoItemsList, orderInfo.getOrderType(), null, null, false);
                if (StringUtils.isNotEmpty(verifyCustomerOrderConfigRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyCustomerOrderConfigRes);
                }
            }
            if (CollUtil.isNotEmpty(orderInfoItemsList)) {
                //校验商品混搭数量
                String verifyMixAndMatchQtyRes = verifyParamBiz.verifyMixAndMatchQty(orderInfo.getOrderType(), orderInfoItemsList, customerVO, false, null, orderInfo.getPsStoreId());
                if (StringUtils.isNotEmpty(verifyMixAndMatchQtyRes)) {
                    errorMsg = getErrorMsg(errorMsg, verifyMixAndMatchQtyRes);
                }
            }
            //非历史订单才验证客户订单号是否重复
            if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.NO.getValue(), orderInfo.getIsHistoryOrder()) && null != orderInfo.getCusCustomerId()) {
                // Customer order numbers are checked against stored orders of the same customer
                // and order type only, not against other rows in this file.
                QueryOrderInfoDTO queryOrderInfoDTO = new QueryOrderInfoDTO();
                queryOrderInfoDTO.setCustomerOrderCode(orderInfo.getCustomerOrderCode());
                queryOrderInfoDTO.setCusCustomerId(orderInfo.getCusCustomerId());
                List<OrderInfo> orderInfoList = orderInfoService.selectByCustomerOrderCode(queryOrderInfoDTO, orderInfo.getOrderType());
                if (CollUtil.isNotEmpty(orderInfoList)) {
                    errorMsg = getErrorMsg(errorMsg, "客户订单号重复");
                }
            }
            //运费写入订单
            if (orderInfo.getLogisticsMoney() == null) {
                // Writes the computed freight back only when the sheet had none, so saveImportData
                // adds it to the order total.
                orderInfo.setLogisticsMoney(logisticsMoney);
            }
            if (StringUtils.isNotEmpty(errorMsg)) {
                // The error records the sheet and the row so the engine can point back to the
                // source. The same list is set again on every failure.
                ImportErrorMsgDTO dto = new ImportErrorMsgDTO();
                dto.setSheetNo(masterTableConfig.getSheetNo());
                dto.setRowNo(entry.getRowNo());
                dto.setErrorMsg(errorMsg);
                errorMsgDtoList.add(dto);
                importDTO.setErrorMsgDtoList(errorMsgDtoList);
            } else {
                // An accepted row carries everything saveImportData needs, so the save step makes
                // no further lookups except for gifts, combos and payments.
                ImportOrderDTO orderDTO = new ImportOrderDTO();
                orderDTO.setImportOrderInfoDTO(orderInfo);
                orderDTO.setGoodsDTOList(itemsList);
                orderDTO.setSkuDTOList(skuVOList);
                orderDTO.setPaymentInfoDTOList(newPaymentList);
                orderDTO.setImportOrderInfoAddressDTO(orderInfoAddress);
                orderDTO.setCompanyDTO(importCompanyDTO);
                orderDTO.setStoreDTOList(storeDTOList);
                orderDTO.setCapitalDTOList(capitalDTOList);
                orderDTO.setMarketingDTOList(marketingDTOList);
                orderDTOList.add(orderDTO);
                importDTO.setImportOrderDTOList(orderDTOList);
            }
        });

        // importDTO's lists stay unset until the first row of that kind arrives.
        return importDTO;
    }

    /**
     * 校验地址
     */
    private String checkAddress(ImportOrderInfoAddressDTO importOrderInfoAddressDTO, String errorMsg) {
        //校验省
        for (DistrictChnVO provinceVO : provinceList) {
            // The province, then the city under it, then the area under that city are matched by
            // name, ignoring case, against each region's nicknames. The first level that fails
            // returns one message and the later levels are not tried. A region with no nicknames
            // anywhere in a list aborts the check with the contact-admin message.
            if (CollUtil.isEmpty(provinceVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "省份别名获取失败,请联系管理员！");
            }
            for (String nickName : provinceVO.getNicknameList()) {
                // break leaves only the nickname loop; the province loop keeps scanning, so if two
                // provinces share a nickname the later one's id is kept.
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverProvince())) {
                    importOrderInfoAddressDTO.setCusReceiverProvinceId(provinceVO.getId());
                    break;
                }
            }
        }
        // Example: province "Zhejiang" resolves, then a city name not found under that province id
        // returns the city message and no area check runs.
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverProvinceId())) {
            return getErrorMsg(errorMsg, "省份:" + importOrderInfoAddressDTO.getReceiverProvince() + "不存在");
        }
        //校验市
        for (DistrictChnVO cityVO : cityList) {
            if (CollUtil.isEmpty(cityVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "市区别名获取失败,请联系管理员！");
            }
            for (String nickName : cityVO.getNicknameList()) {
                // A city counts only when its parent id, compared as a string, equals the province
                // just resolved, so same-named cities in other provinces are ignored.
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverCity()) && StringUtils
                        .equalsIgnoreCase(cityVO.getPid().toString(), importOrderInfoAddressDTO.getCusReceiverProvinceId().toString())) {
                    importOrderInfoAddressDTO.setCusReceiverCityId(cityVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverCityId())) {
            return getErrorMsg(errorMsg, "市:" + importOrderInfoAddressDTO.getReceiverCity() + "不存在");
        }
        //校验区
        for (DistrictChnVO districtChnVO : areaList) {
            if (CollUtil.isEmpty(districtChnVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "区别名获取失败,请联系管理员！");
            }
            for (String nickName : districtChnVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, importOrderInfoAddressDTO.getReceiverArea()) && StringUtils
                        .equalsIgnoreCase(districtChnVO.getPid().toString(), importOrderInfoAddressDTO.getCusReceiverCityId().toString())) {
                    importOrderInfoAddressDTO.setCusReceiverAreaId(districtChnVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(importOrderInfoAddressDTO.getCusReceiverAreaId())) {
            return getErrorMsg(errorMsg, "区:" + importOrderInfoAddressDTO.getReceiverArea() + "不存在");
        }
        return errorMsg;
    }

    /**
     * 校验发货人地址
     */
    private String checkSenderAddress(ImportOrderInfoDTO orderInfo, String errorMsg) {
        //校验省
        for (DistrictChnVO provinceVO : provinceList) {
            // Resolves the sender's province, city and area the same way as checkAddress, but
            // writes the ids onto the order's sender fields.
            if (CollUtil.isEmpty(provinceVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "省份别名获取失败,请联系管理员！");
            }
            for (String nickName : provinceVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, orderInfo.getSenderRegionProvinceName())) {
                    orderInfo.setSenderRegionProvinceId(provinceVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(orderInfo.getSenderRegionProvinceId())) {
            return getErrorMsg(errorMsg, "发货人地址省份:" + orderInfo.getSenderRegionProvinceName() + "不存在");
        }
        //校验市
        for (DistrictChnVO cityVO : cityList) {
            if (CollUtil.isEmpty(cityVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "市区别名获取失败,请联系管理员！");
            }
            for (String nickName : cityVO.getNicknameList()) {
                // The parent check comes first here, but the result is the same: a city must match
                // both the name and the resolved province.
                if (StringUtils.equalsIgnoreCase(cityVO.getPid().toString(), orderInfo.getSenderRegionProvinceId().toString()) && StringUtils
                        .equalsIgnoreCase(nickName, orderInfo.getSenderRegionCityName())) {
                    orderInfo.setSenderRegionCityId(cityVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(orderInfo.getSenderRegionCityId())) {
            return getErrorMsg(errorMsg, "发货人地址市:" + orderInfo.getSenderRegionCityName() + "不存在");
        }
        //校验区
        for (DistrictChnVO districtChnVO : areaList) {
            if (CollUtil.isEmpty(districtChnVO.getNicknameList())) {
                return getErrorMsg(errorMsg, "区别名获取失败,请联系管理员！");
            }
            for (String nickName : districtChnVO.getNicknameList()) {
                if (StringUtils.equalsIgnoreCase(nickName, orderInfo.getSenderRegionAreaName()) && StringUtils
                        .equalsIgnoreCase(districtChnVO.getPid().toString(), orderInfo.getSenderRegionCityId().toString())) {
                    orderInfo.setSenderRegionAreaId(districtChnVO.getId());
                    break;
                }
            }
        }
        if (ObjectUtil.isNull(orderInfo.getSenderRegionAreaId())) {
            return getErrorMsg(errorMsg, "发货人地址区:" + orderInfo.getSenderRegionAreaName() + "不存在");
        }
        return errorMsg;
    }


    /**
     * Builds and stores all entities for the accepted rows. Each order gets an id and children
     * linked to it, merged lines, combo details and gift flags. It then gets totals, payments,
     * capital and, for history rows, logistics. Everything collects into batch-wide lists written
     * in one orderInfoService call, followed by one log per order.
     */
    public void saveImportData(List<ImportOrderDTO> orderDTOList, LoginUserInfo userInfo) {
        if (log.isDebugEnabled()) {
            log.debug("订单导入,开始执行导入数据,{}", JSON.toJSONString(orderDTOList));
        }
        //  源订单数据
        List<OrderInfo> orderInfoList = new ArrayList<>();
        List<OrderInfoItems> orderInfoItemsList = new ArrayList<>();
        List<OrderInfoItemsGift> orderInfoItemsGiftList = new ArrayList<>();
        List<OrderInfoItemsDetails> orderInfoItemsDetailsList = new ArrayList<>();
        List<OrderInfoActivity> orderInfoActivityList = new ArrayList<>();
        List<OrderInfoAddress> orderInfoAddressList = new ArrayList<>();
        List<OrderInfoPaymentInfo> orderInfoPaymentInfoList = new ArrayList<>();
        List<OrderInfoLogistics> orderInfoLogisticsList = new ArrayList<>();
        List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList = new ArrayList<>();
        List<OrderInfoCapital> orderInfoCapitalList = new ArrayList<>();
        List<OrderInfoStore> orderInfoStoreList = new ArrayList<>();
        List<OrderInfoMarketing> orderInfoMarketingList = new ArrayList<>();
        // Payer type config is comma-separated with blanks removed. A payer name containing any
        // entry is marked payer type "2" in handlerPaymentInfo.
        String payerTypeConfig = mdmAdapter.selectMdmSystemConfig("OC_PAYER_TYPE");
        String[] split = payerTypeConfig.split(",");
        List<String> payerTypeConfigList = new ArrayList<>(Arrays.asList(split));
        List<String> payerTypeConfigs = payerTypeConfigList.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // One batch number is shared by every order saved in this call; getOrderInfoBatchNoSerial
        // then numbers them within it.
        String batchNo = businessCodeBiz.getOrderBatchNo();
        for (ImportOrderDTO importOrderDTO : orderDTOList) {
            ImportOrderInfoDTO orderInfoDTO = importOrderDTO.getImportOrderInfoDTO();
            // Splits the sheet lines with the same isGift rule as verifyParam: missing or "0" is a
            // paid line and anything else is a gift.
            List<OrderInfoItems> itemsList = BeanConvertUtil
                    .convertList(importOrderDTO.getGoodsDTOList().stream().filter(a -> ObjectUtil.isNull(a.getIsGift()) || "0".equals(a.getIsGift())).collect(Collectors.toList()), OrderInfoItems.class);
            List<OrderInfoItemsGift> giftList = BeanConvertUtil
                    .convertList(importOrderDTO.getGoodsDTOList().stream().filter(a -> ObjectUtil.isNotNull(a.getIsGift()) && !"0".equals(a.getIsGift())).collect(Collectors.toList()), OrderInfoItemsGift.class);
            OrderInfoAddress orderInfoAddress =
                    BeanUtil.copyProperties(importOrderDTO.getImportOrderInfoAddressDTO(), OrderInfoAddress.class);
            List<OrderInfoPaymentInfo> paymentInfoList =
                    BeanConvertUtil.convertList(importOrderDTO.getPaymentInfoDTOList(), OrderInfoPaymentInfo.class);
            List<OrderInfoCapital> capitalList =
                    BeanConvertUtil.convertList(importOrderDTO.getCapitalDTOList(), OrderInfoCapital.class);
            List<OrderInfoStore> storeList =
                    BeanConvertUtil.convertList(importOrderDTO.getStoreDTOList(), OrderInfoStore.class);
            List<OrderInfoMarketing> marketingList =
                    BeanConvertUtil.convertList(importOrderDTO.getMarketingDTOList(), OrderInfoMarketing.class);
            List<OrderInfoItemsDetails> newOrderInfoItemsDetailsList = new ArrayList<>();
            //处理订单
            OrderInfo orderInfo = new OrderInfo();
            BeanUtil.copyProperties(orderInfoDTO, orderInfo);
            // The id is set first because every handler below links its rows through
            // orderInfo.getId().
            orderInfo.setId(idSequenceGenerator.generateId(OrderInfo.class));
            //处理订单地址
            handlerAddress(orderInfo, orderInfoAddress);
            //处理市场活动
            handlerMarketing(orderInfo, marketingList);
            //处理商品
            List<OrderInfoItems> newItemsList = new ArrayList<>(itemsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItems::getPsSkuId, a -> a, (o1, o2) -> {
                        // Lines with the same SKU id merge into the first one by adding
                        // quantities. Example: quantities 2 and 3 of one SKU become one line of 5
                        // at the first line's unit price, and handlerGoods then recomputes its
                        // total.
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        return o1;
                    }))
                    .values());
            List<OrderInfoItemsGift> newGiftsList = new ArrayList<>(giftList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItemsGift::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        return o1;
                    }))
                    .values());
            //处理商品和赠品
            this.handlerGoods(orderInfo, newItemsList, importOrderDTO.getSkuDTOList(), newOrderInfoItemsDetailsList);
            this.handlerGift(orderInfo, newGiftsList, importOrderDTO.getSkuDTOList(), newOrderInfoItemsDetailsList);

            this.handlerStore(orderInfo, storeList);
            int giftSkuCount = 0;
            BigDecimal giftCommodityMoney = BigDecimal.ZERO;
            List<OrderInfoItems> newOrderInfoItemsList = new ArrayList<>(newItemsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItems::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        o1.setTotalMoney(BigDecimalUtil.multiply(BigDecimal.valueOf(o1.getSkuQty()),o1.getUnitPrice()));
                        return o1;
                    }))
                    .values());
            // Example: merged lines of 5 × 8.00 and 2 × 10.00 give skuCount 7 and commodityMoney
            // 60.00.
            int skuCount = newOrderInfoItemsList.stream().mapToInt(OrderInfoItems::getSkuQty).sum();
            BigDecimal commodityMoney = newOrderInfoItemsList.stream().map(OrderInfoItems::getTotalMoney).reduce(BigDecimal.ZERO, BigDecimal::add);
            // 重新计算赠品数量
            giftList = new ArrayList<>(newGiftsList
                    .stream()
                    .collect(Collectors.toMap(OrderInfoItemsGift::getPsSkuId, a -> a, (o1, o2) -> {
                        o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                        o1.setTotalMoney(BigDecimal.ZERO);
                        return o1;
                    }))
                    .values());
            // IsSKinShipping "1" or "2" prefixes the shipping remark with the SKIN_SHIP
            // description.
            if ((StringUtils.equalsIgnoreCase("2", orderInfo.getIsSkinShipping()) || StringUtils.equalsIgnoreCase("1", orderInfo.getIsSkinShipping()))) {
                orderInfo.setShippingRemark(OrderEnum.IsSKinShipping.SKIN_SHIP.getDesc()+"。"+orderInfo.getShippingRemark());
            }
            if (OrderEnum.IsHistoryEnum.NO.getValue().equals(orderInfo.getIsHistoryOrder())) {
                //非历史订单
                //订单流水号
                orderInfo.setTradeOrderNo(businessCodeBiz.getTradeOrderNo());
                //原始状态
                orderInfo.setStatus(OrderStatusEnum.READY_TO_COMMIT.getStatus());
                //原始支付状态
                orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.READY_TO_PAY.getStatus());
                //原始审核状态
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_UN_CONFIRM.getStatus());
                //默认非占用库存
                orderInfo.setIsOccupyStore(OrderEnum.IsOccupyStore.NO.getValue());
                orderInfo.setOrderInfoDate(new Date());
                //处理赠品
                CustomerVO customerInfo = new CustomerVO();
                customerInfo.setId(orderInfo.getCusCustomerId());
                // Automatic gifts are computed from the merged paid lines. The customer object
                // carries only the id, and the other arguments are fixed.
                GiftAndActivityDTO commonGift = orderInfoItemsGiftBiz.getGifts(orderInfo.getId(), newItemsList, customerInfo, true, 1, orderInfo.getPsStoreId());
                //一件代发和拆发货单订单不处理自动赠品
                if (!OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())
                        && !OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType())) {
                    giftList = this.handlerAutoGiftAndExportGift(orderInfo, giftList, commonGift);
                } else {
                    orderInfo.setIsSpecialGift(1);
                }
                if (ObjectUtil.isNotNull(commonGift)) {
                    //赠品活动规则集合
                    List<OrderInfoActivity> activityDTOList = BeanConvertUtil.convertList(commonGift.getActivityDTOS(), OrderInfoActivity.class);
                    orderInfoActivityList.addAll(activityDTOList);
                }
                orderInfo.setCreateTime(new Date());
                String remark = StringUtils.isEmpty(orderInfo.getRemark()) ? "" : orderInfo.getRemark();
                // The remark is prefixed by order type. Samples-support and marketing orders keep
                // their remark unchanged.
                if (OrderEnum.OrderInfoType.NORMAL_SALE.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入正常销售订单。" + remark);
                } else if (OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入内购订单。" + remark);
                } else if (OrderEnum.OrderInfoType.WHOLESALE.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入一件代发订单。" + remark);
                } else if (OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().equals(orderInfo.getOrderType())) {
                    orderInfo.setRemark("导入拆发货单订单。" + remark);
                }
            } else {
                //历史订单
                //原始状态
                orderInfo.setStatus(OrderStatusEnum.COMOLETED.getStatus());
                //原始审核状态
                orderInfo.setCheckStatus(OrderCheckStatusEnum.ORDER_CONFIRMED.getStatus());
                //订单支付方式默认线下支付
                orderInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                //是否特殊赠品设置为是
                orderInfo.setIsSpecialGift(OrderEnum.IsSpecialGift.YES.getValue());
                //出库通知单状态默认为4
                orderInfo.setOutStoreNoticeStatus("4");
                //推送出库通知单次数默认为1次
                orderInfo.setOutStoreNoticeTimes(1);
                //是否占用库存默认为是
                orderInfo.setIsOccupyStore(OrderEnum.IsOccupyStore.YES.getValue());
                //是否生成收款单默认为否
                orderInfo.setIsArSave(OrderEnum.IsArSave.NO.getValue());
                //是否核销收款单默认为否
                orderInfo.setIsArVerification(OrderEnum.IsArVerification.NO.getValue());
                //处理订单支付、审核、归档时间
                orderInfo.setCreateTime(orderInfo.getOrderInfoDate());
                // History orders are stored as already completed, so every lifecycle timestamp is
                // set to the order date from the sheet.
                orderInfo.setPayCheckTime(orderInfo.getOrderInfoDate());
                orderInfo.setShipTime(orderInfo.getOrderInfoDate());
                orderInfo.setFinishTime(orderInfo.getOrderInfoDate());
                orderInfo.setSubmitTime(orderInfo.getOrderInfoDate());
                orderInfo.setConfirmTime(orderInfo.getOrderInfoDate());
                orderInfo.setPaySubmitTime(orderInfo.getOrderInfoDate());
                orderInfo.setOaCheckTime(orderInfo.getOrderInfoDate());
                orderInfo.setOaSubmitTime(orderInfo.getOrderInfoDate());
                //是否自动归档默认为是
                orderInfo.setIsAutoComplete(1);
                //出库审核时间=订单日期
                orderInfo.setOutAuditTime(orderInfo.getOrderInfoDate());
                //收款单登记次数默认为0次
                orderInfo.setArRegisterTimes(0);
                String remark = StringUtils.isEmpty(orderInfo.getRemark()) ? "" : orderInfo.getRemark();
                // History orders keep their sheet trade number and are flagged as special gifts,
                // already fulfilled and holding stock.
                orderInfo.setRemark("导入历史订单。" + remark);
                //业务类型为现结的判断为现收，是否生成收款单为否
                if (OrderSettleTypeConstants.CASH.equals(orderInfo.getSettleType())) {
                    // Cash-settled history orders are marked paid with no receivable registration.
                    // Any other settle type is treated as credit, with registration and the
                    // monthly-settlement paid status.
                    orderInfo.setIsArRegister(OrderEnum.IsArRegister.NO.getValue());
                    orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.PAID.getStatus());
                } else {
                    //业务类型为非现结的判断为账期，是否生成收款单为是,原始支付状态
                    orderInfo.setIsArRegister(OrderEnum.IsArRegister.YES.getValue());
                    orderInfo.setPayCheckStatus(OrderPayCheckStatusEnum.MONTH_SETTLE_FINANCE_CHECK_PASS.getStatus());
                }
                orderInfo.setSgWarehouseDescription("历史订单已占用过库存");

            }

            // Gift totals skip flag 9 gifts, the auto gifts converted in
            // handlerAutoGiftAndExportGift. Example: a gift with supply price 20 and quantity 2
            // adds 40 to giftCommodityMoney and 2 to giftSkuCount.
            if (CollUtil.isNotEmpty(giftList)) {
                for (OrderInfoItemsGift gift : giftList) {
                    if (!Integer.valueOf(9).equals(gift.getIsAutoGift())) {
                        giftCommodityMoney = giftCommodityMoney.add(BigDecimalUtil.multiply(gift.getPsSupplyPrice(), BigDecimal.valueOf(gift.getSkuQty())));
                        giftSkuCount = giftSkuCount + gift.getSkuQty();
                    }
                }
            }
            orderInfo.setSkuCount(skuCount);
            orderInfo.setCommodityMoney(commodityMoney);
            orderInfo.setGiftSkuCount(giftSkuCount);
            orderInfo.setGiftCommodityMoney(giftCommodityMoney);
            BigDecimal logisticsMoney = ObjectUtil.isNotNull(orderInfo.getLogisticsMoney()) ? orderInfo.getLogisticsMoney() : BigDecimal.ZERO;
            // The order total is merchandise plus freight. handlerCapital must run after it,
            // because it starts the receivable from this total.
            orderInfo.setOrderTotalMoney(commodityMoney.add(logisticsMoney));
            // Must follow the count fields above: handlerOrderLogistics reads skuCount and
            // giftSkuCount for the logistics quantity.
            this.handlerPaymentInfo(orderInfo, paymentInfoList, payerTypeConfigs);
            this.handlerCapital(orderInfo, capitalList);
            this.handlerOrderLogistics(orderInfo, newOrderInfoItemsList, giftList, orderInfoLogisticsList,
                    orderInfoLogisticsDetailsList, orderInfoItemsDetailsList);
            // These fields are set for both paths. payType is forced to offline again after any
            // earlier value.
            orderInfo.setOrderSource(1);
            orderInfo.setUpdateTime(new Date());
            orderInfo.setCreateUserId(userInfo.getUserId());
            orderInfo.setUpdateUserId(userInfo.getUserId());
            orderInfo.setCreateUserName(userInfo.getName());
            orderInfo.setUpdateUserName(userInfo.getName());
            orderInfo.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
            orderInfo.setIsDelete(0);
            orderInfo.setBatchNo(batchNo);
            orderInfoList.add(orderInfo);
            orderInfoAddressList.add(orderInfoAddress);
            orderInfoPaymentInfoList.addAll(paymentInfoList);
            // Settle prices are computed per order before its rows join the batch lists, so only
            // this order's lines are pooled.
            this.getSettlePrice(newOrderInfoItemsList, giftList, newOrderInfoItemsDetailsList);
            orderInfoItemsList.addAll(newOrderInfoItemsList);
            orderInfoItemsGiftList.addAll(giftList);
            orderInfoStoreList.addAll(storeList);
            orderInfoCapitalList.addAll(capitalList);
            orderInfoItemsDetailsList.addAll(newOrderInfoItemsDetailsList);
            orderInfoMarketingList.addAll(marketingList);


        }
        // Serials are assigned once the batch size is known, just before the write.
        getOrderInfoBatchNoSerial(orderInfoList);
        orderInfoService.saveImportData(orderInfoList, orderInfoItemsList, orderInfoItemsGiftList,
                orderInfoActivityList, orderInfoAddressList, orderInfoPaymentInfoList, orderInfoLogisticsList, orderInfoLogisticsDetailsList, orderInfoItemsDetailsList, orderInfoCapitalList, orderInfoStoreList, orderInfoMarketingList);
        // Logs are written after the batch write and capture the final status of each order.
        this.saveLogs(orderInfoList, userInfo);
    }

    /**
     * Example: three orders get "3-1", "3-2" and "3-3", in list order.
     */
    private void getOrderInfoBatchNoSerial(List<OrderInfo> orderInfoList) {
        int totalCount = orderInfoList.size();
        int count = 0;
        for (OrderInfo orderInfo : orderInfoList) {
            count++;
            orderInfo.setBatchNoSerial(totalCount + "-" + count);
        }
    }


    /**
     * Gives each marketing row its own id and the order id, then the common insert-time values.
     */
    private void handlerMarketing(OrderInfo orderInfo, List<OrderInfoMarketing> marketingList) {
        if (CollUtil.isNotEmpty(marketingList)) {
            marketingList.stream().forEach(a -> {
                a.setId(idSequenceGenerator.generateId(OrderInfoMarketing.class));
                a.setOcOrderInfoId(orderInfo.getId());
                baseDaoInitialService.initialInsertBaseDaoSystemValue(a);
            });
        }
    }

    /**
     * The receivable starts at the order total and each capital amount is subtracted from it.
     * Example: total 100 with a JF capital row of 30 leaves 70, which also becomes payMoney.
     * Without capital rows payMoney is left unset.
     */
    private void handlerCapital(OrderInfo orderInfo, List<OrderInfoCapital> capitalList) {
        orderInfo.setReceivableMoney(orderInfo.getOrderTotalMoney());
        if (CollUtil.isNotEmpty(capitalList)) {
            for (OrderInfoCapital capital : capitalList) {
                capital.setId(idSequenceGenerator.generateId(OrderInfoCapital.class));
                capital.setOcOrderInfoId(orderInfo.getId());
                capital.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
                orderInfo.setReceivableMoney(BigDecimalUtil.subtract(orderInfo.getReceivableMoney(), capital.getAmount()));
                baseDaoInitialService.initialInsertBaseDaoSystemValue(capital);
                // JF rows take the exchange rate for the order's currency from any JF payment
                // account. useIntegral is the amount times that rate, so 30 at rate 10 gives 300.
                // The rate comes from the static list loaded by saveEntity in the same run.
                if (StringUtils.equalsIgnoreCase(capital.getPayWay(), PayTypeEnum.JF.getCode())) {
                    for (FcPaymentAccountVO accountVO : paymentAccountVOS) {
                        if (StringUtils.equalsIgnoreCase(accountVO.getPayType(), PayTypeEnum.JF.getCode())) {
                            List<FcPlatformRateVO> rateVOList = accountVO.getFcPlatformRateList();
                            for (FcPlatformRateVO rateVO : rateVOList) {
                                if (StringUtils.equalsIgnoreCase(rateVO.getCurrency(), String.valueOf(orderInfo.getCurrencyType()))) {
                                    capital.setExchangeRate(rateVO.getExchangeRate());
                                    capital.setUseIntegral(BigDecimalUtil.multiply(capital.getAmount(), rateVO.getExchangeRate()));
                                }
                            }
                        }
                    }
                }
            }
            orderInfo.setPayMoney(orderInfo.getReceivableMoney());
        }
    }


    /**
     * @param orderInfo 订单实体
     * @param storeList 店铺集合
     * @methodName handlerStore
     */
    private void handlerStore(OrderInfo orderInfo, List<OrderInfoStore> storeList) {
        // Links each logical store row to the order with a new id.
        if (CollUtil.isNotEmpty(storeList)) {
            storeList.stream().forEach(store -> {
                store.setId(idSequenceGenerator.generateId(OrderInfoStore.class));
                store.setOcOrderInfoId(orderInfo.getId());
            });
        }
    }

    /**
     * 赠品处理
     *
     */
    private List<OrderInfoItemsGift> handlerAutoGiftAndExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, GiftAndActivityDTO commonGift) {
        // Combines sheet gifts with automatic gifts. With both, the sheet gifts are compared
        // against the automatic ones and the automatic ones are appended with flag 9. With only
        // automatic gifts, those are used and marked special. With neither, the flags are reset.
        // With only sheet gifts, differences and the formal flag are computed.
        List<OrderInfoItemsGift> infoItemsGiftList = new ArrayList<>();
        /**
         * 普通赠品和手工赠品都有
         */
        if (CollUtil.isNotEmpty(giftList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            infoItemsGiftList.addAll(giftList);

            // 2、校验手工赠品是否有特殊赠品和开通正式账号
            verifyAutoGiftAndExportGift(orderInfo, giftList, commonGift);
            // 3、普通赠品的数据转换成手工赠品格式
            commonGift.getGiftDTOS().stream().forEach(gift -> {
                gift.setIsAutoGift(9);//手工赠品
            });
            /**
             * 赠品集合
             */
            infoItemsGiftList.addAll(BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class));
        } else if (CollUtil.isEmpty(giftList) && ObjectUtil.isNotNull(commonGift) && CollUtil.isNotEmpty(commonGift.getGiftDTOS())) {
            /**
             * 只有普通赠品
             */
            orderInfo.setIsSpecialGift(1);
            orderInfo.setIsOpenFormalGift(OrderEnum.IsOpenFormalGift.NO.getValue());
            commonGift.getGiftDTOS().stream().forEach(gift -> {
                gift.setIsAutoGift(9);//手工赠品
            });
            /**
             * 赠品集合
             */
            infoItemsGiftList = BeanConvertUtil.convertList(commonGift.getGiftDTOS(), OrderInfoItemsGift.class);
        } else if (CollUtil.isEmpty(giftList) && (ObjectUtil.isNull(commonGift) || (CollUtil.isEmpty(commonGift.getGiftDTOS())))) {
            /**
             * 没有普通赠品和赠品
             */
            orderInfo.setIsSpecialGift(0);
            orderInfo.setIsOpenFormalGift(OrderEnum.IsOpenFormalGift.NO.getValue());
        } else if (CollUtil.isNotEmpty(giftList) && (ObjectUtil.isNull(commonGift) || ((CollUtil.isEmpty(commonGift.getGiftDTOS()))))) {
            /**
             * 只有手工赠品
             */

            //计算赠品差异数量，计算是否有开通正式账号
            verifyExportGift(orderInfo, giftList);

            /**
             * 赠品集合
             */
            infoItemsGiftList.addAll(giftList);
        }
        // Returns a fresh list; saveImportData replaces its own gift list with it.
        giftList = new ArrayList<>();
        giftList.addAll(infoItemsGiftList);
        return giftList;
    }

    /**
     * 只有手工赠品时计算差异数量及是否开通正式账号
     *
     */
    private void verifyExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList) {
        //计算赠品差异数量，计算是否有开通正式账号
        giftList.stream().forEach(gift -> {
            // With no automatic gifts the whole quantity counts as the difference, and any
            // formal-classify gift sets the open-formal flag to "1".
            gift.setDifferenceQty(gift.getSkuQty());
        });
        List<OrderInfoItemsGift> formalGiftList = giftList.stream().filter(gift -> OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())).collect(Collectors.toList());
        if (CollUtil.isNotEmpty(formalGiftList)) {
            orderInfo.setIsOpenFormalGift("1");
        } else {
            orderInfo.setIsOpenFormalGift("0");
        }
        //特殊赠品直接是 是
        orderInfo.setIsSpecialGift(1);
    }


    //校验手工赠品是否有特殊赠品和开通正式账号
    private void verifyAutoGiftAndExportGift(OrderInfo orderInfo, List<OrderInfoItemsGift> giftList, GiftAndActivityDTO commonGift) {
        //是否有特殊赠品
        boolean isSpecialGift = false;
        //是否已开正式账号
        boolean isOpenFormalGift = false;
        /**
         * 1、判断是否有特殊赠品
         */
        List<OrderInfoItemsGift> list = new ArrayList<>();
        //个数不一样说明有特殊赠品
        if (giftList.size() != commonGift.getGiftDTOS().size()) {
            // Different counts of sheet and automatic gifts already make the order special.
            isSpecialGift = true;
        }
        for (OrderInfoItemsGift gift : giftList) {
            boolean isExist = true;
            for (ItemsGiftDTO autoGift : commonGift.getGiftDTOS()) {
                // Gifts are matched by SKU code. Example: sheet quantity 5 against automatic 3
                // gives difference 2 and flags 0 and mcType 11. Equal quantities give difference 0
                // and flags 1 and mcType 1. A sheet gift with no automatic match also gets 0 and
                // 11.
                if (gift.getPsSkuCode().equals(autoGift.getPsSkuCode())) {
                    isExist = false;
                    //手工和系统赠品数量不一样，手工赠品改成特殊赠品
                    if (!gift.getSkuQty().equals(autoGift.getSkuQty())) {
                        isSpecialGift = true;
                        gift.setIsAutoGift(0);//特殊赠品
                        gift.setDifferenceQty(gift.getSkuQty() - autoGift.getSkuQty());//计算差异数量
                        gift.setMcType(11);//特殊赠品
                    } else {
                        //手工和系统赠品数量一样
                        gift.setDifferenceQty(gift.getSkuQty() - autoGift.getSkuQty());//计算差异数量 必须是0
                        gift.setIsAutoGift(1);//普通赠品
                        gift.setMcType(1);//普通赠品
                    }
                }
            }
            //赠品表中不存在这个手工赠品
            if (isExist) {
                isSpecialGift = true;//特殊赠品
                gift.setIsAutoGift(0);//特殊赠品
                gift.setMcType(11);//特殊赠品
            }
            list.add(gift);
        }
        /**
         * 2、保存手工赠品是否已开正式账号 （只要有一个赠品不一样就是需要开正式账号的数据）
         */
        List<OrderInfoItemsGift> formalGiftList = giftList.stream().filter(gift -> OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())).collect(Collectors.toList());
        // Formal-classify gifts are compared separately. Any difference in count, quantity or
        // presence sets both the open-formal and special flags, and formal gifts missing from the
        // automatic list get mcType 12. Formal sheet gifts with no automatic formal gifts also set
        // both flags.
        if (CollUtil.isNotEmpty(formalGiftList)) {
            //手工赠品有商品要开正式账号，校验赠品是否有新增和减少开赠品账号的
            List<ItemsGiftDTO> autoFormalGiftList = commonGift.getGiftDTOS().stream().filter(gift -> OrderEnum.Classify.FORMAL.getValue().equals(gift.getPsSpuClassify())).collect(Collectors.toList());
            if (CollUtil.isNotEmpty(autoFormalGiftList)) {
                if (formalGiftList.size() != autoFormalGiftList.size()) {
                    isOpenFormalGift = true;
                    isSpecialGift = true;//赠品集合不一样则是特殊赠品
                }

                for (OrderInfoItemsGift gift : formalGiftList) {
                    boolean isExist = true;
                    for (ItemsGiftDTO autoGift : autoFormalGiftList) {
                        if (gift.getPsSkuCode().equals(autoGift.getPsSkuCode())) {
                            isExist = false;
                            // 手工赠品和自动赠品数量不一样 说明则是特殊赠品
                            if (!gift.getSkuQty().equals(autoGift.getSkuQty())) {
                                isOpenFormalGift = true;
                                //赠品集合不一样则是特殊赠品
                                isSpecialGift = true;
                            }
                        }
                    }
                    // 普通赠品里面没有这个赠品 则需要开正式账号
                    if (isExist) {
                        //说明则是特殊赠品
                        isOpenFormalGift = true;
                        //赠品集合不一样则是特殊赠品
                        isSpecialGift = true;
                        gift.setIsAutoGift(0);//特殊赠品
                        gift.setMcType(12);
                    }
                }
            } else {//普通赠品没有 手动赠品有 则需要开通正式账号
                isOpenFormalGift = true;
                //赠品集合不一样则是特殊赠品
                isSpecialGift = true;
            }
        }
        /**
         * 保存标识 ==》给订单使用
         */
        orderInfo.setIsSpecialGift(isSpecialGift ? 1 : 0);
        orderInfo.setIsOpenFormalGift(isOpenFormalGift ? "1" : "0");

        /**
         * 保存赠品
         */
        giftList.clear();
        giftList.addAll(list);
    }



    /**
     * 物流单处理
     *
     */
    private void handlerOrderLogistics(OrderInfo orderInfo,
                                       List<OrderInfoItems> itemsList,
                                       List<OrderInfoItemsGift> giftList,
                                       List<OrderInfoLogistics> orderInfoLogisticsList,
                                       List<OrderInfoLogisticsDetails> orderInfoLogisticsDetailsList,
                                       List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {

        // Only history orders get a logistics record, one per order. It covers the paid and gift
        // quantities together and uses the order date for creation, shipping-out and out-audit.
        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
            /**
             * 物流单
             */
            OrderInfoLogistics orderInfoLogistics = new OrderInfoLogistics();
            orderInfoLogistics.setId(idSequenceGenerator.generateId(OrderInfoLogistics.class));
            orderInfoLogistics.setOcOrderInfoId(orderInfo.getId());
            orderInfoLogistics.setSkuQty(orderInfo.getGiftSkuCount().intValue() + orderInfo.getSkuCount().intValue());
            orderInfoLogistics.setIsSplit(0);
            orderInfoLogistics.setCreateTime(orderInfo.getOrderInfoDate());
            orderInfoLogistics.setOutTime(orderInfo.getOrderInfoDate());
            orderInfoLogistics.setOutAuditTime(orderInfo.getOrderInfoDate());
            orderInfo.setOutAuditTime(orderInfo.getOrderInfoDate());

            /**
             * 物流单明细单
             */

            if (CollUtil.isNotEmpty(itemsList)) {
                itemsList.stream().forEach(items -> {
                    //不是组合商品
                    if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                        OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                        details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                        details.setOcOrderInfoId(orderInfo.getId());
                        details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                        details.setIsGift(0);
                        details.setPsSkuCode(items.getPsSkuCode());
                        details.setSkuQty(items.getSkuQty());
                        details.setPsCostPrice(items.getPsCostPrice());
                        details.setOid(items.getId());

                        baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                        orderInfoLogisticsDetailsList.add(details);
                    }
                });
            }

            /**
             * 赠品
             */
            if (CollUtil.isNotEmpty(giftList)) {
                // Gift details are flagged 1 and keep their mcType as text.
                giftList.stream().forEach(items -> {
                    //不是组合商品
                    if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                        OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                        details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                        details.setOcOrderInfoId(orderInfo.getId());
                        details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                        details.setIsGift(1);
                        details.setPsSkuCode(items.getPsSkuCode());
                        details.setSkuQty(items.getSkuQty());
                        details.setPsCostPrice(items.getPsCostPrice());
                        details.setMcType(String.valueOf(items.getMcType()));
                        details.setOid(items.getId());
                        baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                        orderInfoLogisticsDetailsList.add(details);
                    }
                });
            }

            /**
             * 组合商品
             */
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                // Component details carry the gift flag of their combo line and are marked as
                // details with "1".
                orderInfoItemsDetailsList.stream().forEach(items -> {
                    OrderInfoLogisticsDetails details = new OrderInfoLogisticsDetails();
                    details.setId(idSequenceGenerator.generateId(OrderInfoLogisticsDetails.class));
                    details.setOcOrderInfoId(orderInfo.getId());
                    details.setOcOrderInfoLogisticsId(orderInfoLogistics.getId());
                    details.setIsGift(Integer.valueOf(items.getIsGift()));
                    details.setIsDetails("1");
                    details.setPsSkuCode(items.getPsSkuCode());
                    details.setSkuQty(items.getSkuQty());
                    details.setPsCostPrice(items.getPsCostPrice());
                    details.setOid(items.getId());
                    baseDaoInitialService.initialInsertBaseDaoSystemValue(details);
                    orderInfoLogisticsDetailsList.add(details);
                });
            }

            orderInfoLogisticsList.add(orderInfoLogistics);
        }


    }

    /**
     * 获取物流公司
     *
     */
    private void getLogisticsCompany(OrderInfo orderInfo) {
        if (StringUtils.isEmpty(orderInfo.getMdmLogisticsCompanyName())) {
            /**
             * 获取物流公司
             */
            LogisticsCompanyDTO dto = new LogisticsCompanyDTO();
            dto.setId(Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.ORDER_LOGISTICS_COMPANY_ID.getKey())));
            LogisticsCompanyVO logisticsCompanyVO = mdmAdapter.queryLogisticsCompanyDetail(dto);
            orderInfo.setMdmLogisticsCompanyId(logisticsCompanyVO.getId());
            orderInfo.setMdmLogisticsCompanyName(logisticsCompanyVO.getLogisticsCompanyName());
            orderInfo.setMdmLogisticsCompanyThirdCode(logisticsCompanyVO.getThirdCode());
        }
    }

    /**
     * 获取零售通
     *
     */
    private void getStoreData(OrderInfo orderInfo) {
        Long psStoreId;
        if (OrderEnum.OrderInfoType.IAP.getValue().equals(orderInfo.getOrderType())) {
            psStoreId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("IAP_PS_STORE_ID"));
        } else {
            psStoreId = Long.valueOf(mdmAdapter.selectMdmSystemConfig(SysConfigEnum.ConfigEnum.PS_STORE_ID.getKey()));
        }
        /**
         * 查询ps零售通
         */
        StoreDTO storeDTO = new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO = psStoreAdapter.selectStore(storeDTO);

        orderInfo.setPsStoreId(storeVO.getId());
        orderInfo.setPsStoreName(storeVO.getName());
        orderInfo.setPsStoreCode(storeVO.getCode());
    }

    /**
     * 赠品处理
     *
     * @param orderInfo
     * @param giftList
     * @param skuDTOList
     */
    private void handlerGift(OrderInfo orderInfo,
                             List<OrderInfoItemsGift> giftList,
                             List<ImportSkuDTO> skuDTOList,
                             List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        /**
         * 赠品赋值
         */
        if (CollUtil.isNotEmpty(giftList)) {
            // Every product matching a gift's SKU code or WMS code fills it. The unit price and
            // total are zero, so the discount is zero, and the discount money is supply price
            // times quantity: supply 12 × quantity 3 gives 36.
            giftList.stream().forEach(items -> {
                skuDTOList.stream().forEach(ps -> {
                    if ((ObjectUtil.isNotNull(items.getPsSkuCode()) && items.getPsSkuCode().equals(ps.getSkuCode()))
                            || (ObjectUtil.isNotNull(items.getPsWmsSkuThirdCode()) && items.getPsWmsSkuThirdCode().equals(ps.getWmsThirdPlatformCode()))) {
                        // Ids are generated inside the match, so they are set only for gifts that
                        // matched a product.
                        items.setId(idSequenceGenerator.generateId(OrderInfoItemsGift.class));
                        items.setOcOrderInfoId(orderInfo.getId());
                        items.setMcType(11);
                        items.setPsSkuId(ps.getSkuId());
                        items.setPsSkuCode(ps.getSkuCode());
                        items.setPsSkuName(ps.getSkuName());
                        items.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
                        items.setPsSpuId(ps.getSpuId());
                        items.setPsSpuCode(ps.getSpuCode());
                        items.setPsSpuName(ps.getSpuName());
                        items.setPsSkuSpecValue(ps.getSpecValue());
                        items.setPsSpuType(ps.getClassify());
                        items.setPsSpuClassify(ps.getClassify());
                        items.setPsBarCode(ps.getBarCode());
                        items.setPsBrandCode(ps.getBrandCode());
                        items.setPsBrandLogo(ps.getBrandLogoUrl());
                        items.setPsBrandName(ps.getPsBrandName());
                        items.setPsCounterPrice(ps.getCounterPrice());
                        items.setPsCategoryName(ps.getPsCategoryName());
                        items.setPsBrandId(ps.getPsBrandId());
                        items.setPsUnit(ps.getSpuUnitName());
                        items.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
                        items.setPsCostPrice(ps.getCostPrice());
                        items.setPsSpuInvoiceName(ps.getInvoiceItemName());
                        items.setPsTaxCode(ps.getTaxCode());

                        String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
                        items.setPsMainImgUrl(imgUrl);
                        items.setPsSupplyPrice(ps.getSupplyPrice());
                        /**
                         * 金额类
                         */
                        items.setUnitPrice(BigDecimal.ZERO);
                        //折扣
                        items.setDiscount(BigDecimalUtil.multiply(BigDecimalUtil.divide(items.getUnitPrice(), items.getPsCounterPrice()), BigDecimal.valueOf(100)));
                        //折扣金额
                        BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(items.getPsSupplyPrice(), items.getUnitPrice()), BigDecimal.valueOf(items.getSkuQty()));
                        items.setDiscountMoney(discountMoney);
                        items.setIsAutoGift(0);
                        items.setTotalMoney(BigDecimal.ZERO);
                        /**
                         * 历史订单
                         */
                        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                            items.setShipSkuQty(items.getSkuQty());
                            items.setAvailableReturnQty(items.getSkuQty());
                            items.setReturnStatus(0);
                        }
                        /**
                         * 处理组合商品
                         */
                        if (Integer.valueOf(4).equals(ps.getClassify())) {
                            // A combo gift is expanded with isGift "1" and a zero total, so its
                            // component lines get zero money.
                            handlerComposeSku(items.getPsSkuId(), items.getId(), "1", orderInfo, orderInfoItemsDetailsList, items.getSkuQty(), items.getTotalMoney(), ps.getAllocationRule());
                        }
                    }
                });
            });
        }

    }

    /**
     * 支付信息处理
     *
     */
    void handlerPaymentInfo(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList, List<String> payerTypeConfigs) {

        // 大于零 需要处理
        BigDecimal totalMoney = paymentInfoList.stream().map(OrderInfoPaymentInfo::getPayMoney).reduce(BigDecimal.ZERO, BigDecimal::add);

        // The cash amounts are summed first. A zero total clears the list in place, and since
        // saveImportData adds this same list to the batch, no payment rows are saved for that
        // order.
        if (BigDecimalUtil.equals(totalMoney, BigDecimal.ZERO)) {
            //如果支付金额为0 则清空支付信息
            paymentInfoList.clear();
            return;
        }

        // 历史订单处理
        if (StringUtils.equalsIgnoreCase(OrderEnum.IsHistoryEnum.YES.getValue(), orderInfo.getIsHistoryOrder()) && CollUtil.isNotEmpty(paymentInfoList)) {
            // History payments get their id and order link, and the receiving bank is taken from
            // the matching company account. They are marked status 2, offline, not deleted, with
            // the pay code as pay number and the cash as amount.
            paymentInfoList.stream().forEach(pay -> {
                pay.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
                pay.setOcOrderInfoId(orderInfo.getId());
                //查询对对方公司的收款银行
                CompanyAccountDTO companyAccountDTO = new CompanyAccountDTO();
                //账户类型
                companyAccountDTO.setAccountType("1");
                //账户性质
                companyAccountDTO.setReceiveType("2");
                companyAccountDTO.setMdmCompanyId(orderInfo.getMdmBelongCompanyId());
                companyAccountDTO.setAccountMethod(String.valueOf(pay.getOfflineType()));
                List<CompanyAccountVO> companyAccountVOList = mdmCompanyAdapter.selectMdmCompanyInfo(companyAccountDTO);
                if (CollUtil.isNotEmpty(companyAccountVOList)) {
                    for (CompanyAccountVO vo : companyAccountVOList) {
                        // The matching company account also supplies the receiving account id and
                        // bank.
                        if (pay.getReceiveAccount().equals(vo.getAccount())) {
                            pay.setReceiveAccountId(vo.getId());
                            pay.setReceiveBank(vo.getBank());
                            pay.setReceiveAccount(vo.getAccount());
                        }
                    }
                }

                String remark = StringUtils.isEmpty(pay.getRemark()) ? "" : pay.getRemark();
                pay.setRemark("历史订单" + remark);
                //支付状态 历史订单则是已支付
                pay.setStatus(2);
                //线下
                pay.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                //逻辑是否删除
                pay.setIsDelete(false);
                pay.setPayCode(pay.getPayCode());
                pay.setPayNo(pay.getPayCode());
                pay.setAmount(pay.getPayMoney());
                //判断付款方
                for (String payerType : payerTypeConfigs) {
                    if (pay.getPayerName().contains(payerType)) {
                        pay.setPayerType("2");
                        break;
                    }
                }
                //判断是否同步
                if (pay.getIsSaveFrRegister()) {
                    // 生成到帐 信息
                    FcFrRegisterVO registerVO = saveRegister(orderInfo, pay, RefundPayType.OFFLINE.getCode().toString());
                    if (null != registerVO) {
                        pay.setFcFrRegisterId(registerVO.getId());
                        pay.setFcFrRegisterCode(registerVO.getBillNo());
                    }
                }
            });
            //取第一条记录的支付日期
            orderInfo.setPayTime(paymentInfoList.get(0).getPayTime());
            // The order pay time is taken from the first payment in list order. The charge-off
            // runs after the registers exist, so each detail carries a register id.
            handlerFrRegisterData(orderInfo, paymentInfoList);
        } else {
            //非历史订单
            if (CollUtil.isNotEmpty(paymentInfoList)) {
                // Non-history payments already carry their register from validation, so they only
                // get ids, status, amount and payer type before being charged off.
                paymentInfoList.stream().forEach(pay -> {
                    pay.setId(idSequenceGenerator.generateId(OrderInfoPaymentInfo.class));
                    pay.setOcOrderInfoId(orderInfo.getId());
                    pay.setStatus(2);
                    pay.setAmount(pay.getPayMoney());
                    String remark = StringUtils.isEmpty(pay.getRemark()) ? "" : pay.getRemark();
                    pay.setRemark(remark);
                    pay.setPayType(PaymentPayTypeEnum.OFF_LINE.getCode());
                    pay.setIsDelete(false);
                    for (String payerType : payerTypeConfigs) {
                        if (pay.getPayerName().contains(payerType)) {
                            pay.setPayerType("2");
                            break;
                        }
                    }

                });
                handlerFrRegisterData(orderInfo, paymentInfoList);
            }
        }
    }


    /**
     * 核销收款单
     */
    public void handlerFrRegisterData(OrderInfo orderInfo, List<OrderInfoPaymentInfo> paymentInfoList) {
        // Sends one charge-off request per order, with one detail per payment for its cash amount
        // against that payment's register. The order's trade number and id identify the source
        // bill, so saveImportData must have set the trade number first.
        if (CollUtil.isEmpty(paymentInfoList)) {
            return;
        }
        // 核销收款单
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());

        List<FcFrRegisterDetailDTO> list = new ArrayList<>();
        for (OrderInfoPaymentInfo paymentInfo : paymentInfoList) {
            FcFrRegisterDetailDTO detailDTO = new FcFrRegisterDetailDTO();
            detailDTO.setSourceBillId(orderInfo.getId());
            detailDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
            detailDTO.setSourceType("1");
            detailDTO.setSettlementType("1");
            detailDTO.setSourceBillType(String.valueOf(orderInfo.getOrderType()));
            detailDTO.setVerificationMoney(paymentInfo.getPayMoney());
            detailDTO.setCusCustomerId(orderInfo.getCusCustomerId());
            detailDTO.setCusCustomerCode(orderInfo.getCusCustomerCode());
            detailDTO.setCusCustomerName(orderInfo.getCusCustomerName());
            detailDTO.setRemark(paymentInfo.getRemark());
            detailDTO.setFrRegisterId(paymentInfo.getFcFrRegisterId());
            list.add(detailDTO);
        }
        fcFrRegisterDTO.setSourceBillType("1");
        fcFrRegisterDTO.setFrRegisterDetailDTOList(list);
        fcFrRegisterDTO.setIsCheckAvailableAmount(true);
        if (CollUtil.isNotEmpty(list)) {
            this.fcFrRegisterAdapter.chargeOffFrRegister(fcFrRegisterDTO);
        }
    }

    /**
     * Creates one register for a history payment, already fully charged off: zero unverified
     * amounts and the fixed charge-off and confirm codes. The first returned register is handed
     * back, or null when none. An unsuccessful response throws, and saveEntity reports that as a
     * batch failure.
     */
    public FcFrRegisterVO saveRegister(OrderInfo orderInfo, OrderInfoPaymentInfo paymentInfo, String receiptsType) {

        List<FcFrRegisterDTO> fcFrRegisterDTOList = new ArrayList<>();
        FcFrRegisterDTO fcFrRegisterDTO = new FcFrRegisterDTO();
        fcFrRegisterDTO.setSourceBillType("4");
        fcFrRegisterDTO.setSourceBillId(orderInfo.getId());
        fcFrRegisterDTO.setSourceBillNo(orderInfo.getTradeOrderNo());
        // 收款单来源类型
        fcFrRegisterDTO.setSourceBillType("1");
        fcFrRegisterDTO.setSettlement(orderInfo.getCusCustomerName());
        fcFrRegisterDTO.setSettlementNo(orderInfo.getCusCustomerCode());
        fcFrRegisterDTO.setSettleType(orderInfo.getSettleType().toString());
        fcFrRegisterDTO.setSettlementId(orderInfo.getCusCustomerId());
        fcFrRegisterDTO.setSettlementType("1");
        fcFrRegisterDTO.setMdmBelongCompanyId(orderInfo.getMdmBelongCompanyId());
        fcFrRegisterDTO.setMdmBelongCompanyName(orderInfo.getMdmBelongCompany());
        fcFrRegisterDTO.setPayer(paymentInfo.getPayerName());
        fcFrRegisterDTO.setReceiptsType(receiptsType);
        fcFrRegisterDTO.setReceiptsWay(String.valueOf(paymentInfo.getOfflineType()));
        fcFrRegisterDTO.setCurrency(String.valueOf(orderInfo.getCurrencyType()));
        fcFrRegisterDTO.setReceiptsTime(paymentInfo.getPayTime());
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
        fcFrRegisterDTO.setPaySerialNo(paymentInfo.getPayNo());
        fcFrRegisterDTO.setShouldUnVerificationMoney(BigDecimal.ZERO);
        fcFrRegisterDTO.setChargeOffStatus("3");
        fcFrRegisterDTO.setAccount(paymentInfo.getReceiveAccount());
        fcFrRegisterDTO.setCusAccount(paymentInfo.getPayAccount());
        fcFrRegisterDTO.setBank(paymentInfo.getReceiveBank());
        fcFrRegisterDTO.setRemark(paymentInfo.getRemark());
        fcFrRegisterDTO.setConfirmStatus("2");
        fcFrRegisterDTO.setOcOrderInfoPaymentInfoId(paymentInfo.getId());
        fcFrRegisterDTO.setTallyUnVerificationMoney(BigDecimal.valueOf(0L));
        fcFrRegisterDTO.setDeductionMoney(BigDecimal.valueOf(0L));

        fcFrRegisterDTO.setReceiptsMoney(paymentInfo.getPayMoney());
        fcFrRegisterDTOList.add(fcFrRegisterDTO);
        ApiResponse<List<FcFrRegisterVO>> response = this.fcFrRegisterAdapter.saveFrRegister(fcFrRegisterDTOList);
        if (response.isSuccess()) {
            List<FcFrRegisterVO> registerVOList = BeanConvertUtil.convertList(response.getContent(), FcFrRegisterVO.class);
            if (CollUtil.isNotEmpty(registerVOList)) {
                return registerVOList.get(0);
            }
            return null;
        } else {
            throw new IllegalArgumentException("生成实收失败" + response.getDesc());
        }
    }


    /**
     * 按SKU编码或WMS第三方编码匹配导入商品，填充订单明细的商品信息
     */
    void handlerGoods(OrderInfo orderInfo, List<OrderInfoItems> itemsList, List<ImportSkuDTO> importSkuDTOList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {
        // Every product matching a line's SKU code or WMS code fills it. The total is unit price ×
        // quantity and the discount money is (supply price − unit price) × quantity. Example: unit
        // 8, supply 9, quantity 5 give total 40 and discount money 5.
        itemsList.stream().forEach(items -> importSkuDTOList.stream().forEach(ps -> {
            if (
                    ObjectUtil.isNotNull(items.getPsSkuCode()) && items.getPsSkuCode().equals(ps.getSkuCode())
                            || ObjectUtil.isNotNull(items.getPsWmsSkuThirdCode()) && items.getPsWmsSkuThirdCode().equals(ps.getWmsThirdPlatformCode())
            ) {
                items.setId(idSequenceGenerator.generateId(OrderInfoItems.class));
                items.setOcOrderInfoId(orderInfo.getId());
                items.setType(1);
                items.setPsSkuId(ps.getSkuId());
                items.setPsSkuCode(ps.getSkuCode());
                items.setPsSkuName(ps.getSkuName());

                items.setPsSkuThirdCode(ps.getKyThirdPlatformCode());
                items.setPsSpuId(ps.getSpuId());
                items.setPsSpuCode(ps.getSpuCode());
                items.setPsSpuName(ps.getSpuName());
                items.setPsSkuSpecValue(ps.getSpecValue());
                items.setPsSpuType(ps.getClassify());
                items.setPsSpuClassify(ps.getClassify());

                items.setPsBarCode(ps.getBarCode());
                items.setPsMaxOrderQty(ps.getMaxOrderQty());
                items.setPsBrandCode(ps.getBrandCode());
                items.setPsBrandLogo(ps.getBrandLogoUrl());
                items.setPsBrandName(ps.getPsBrandName());

                items.setPsCounterPrice(ps.getCounterPrice());
                items.setPsCategoryName(ps.getPsCategoryName());
                items.setPsBrandId(ps.getPsBrandId());
                items.setPsUnit(ps.getSpuUnitName());
                items.setPsWmsSkuThirdCode(ps.getWmsThirdPlatformCode());
                items.setPsCostPrice(ps.getCostPrice());
                items.setPsSpuInvoiceName(ps.getInvoiceItemName());
                items.setPsTaxCode(ps.getTaxCode());
                items.setPsBrandGross(ps.getBrandGrossProfitRate());
                // 优先取SKU图片，SKU图片没有取对应SPU图片
                String imgUrl = StringUtils.isNoneBlank(ps.getSkuPictureUrl()) ? ps.getSkuPictureUrl() : ps.getSpuPictureUrl();
                items.setPsMainImgUrl(imgUrl);

                items.setPsSupplyPrice(ps.getSupplyPrice());
                items.setPsUnifySupplyPrice(ps.getUnifySupplyPrice());

                BigDecimal totalMoney = BigDecimalUtil.multiply(items.getUnitPrice(), BigDecimal.valueOf(items.getSkuQty().intValue()));

                items.setDiscount(BigDecimalUtil.multiply(BigDecimalUtil.divide(items.getUnitPrice(), items.getPsCounterPrice()), BigDecimal.valueOf(100)));
                BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(items.getPsSupplyPrice(), items.getUnitPrice()), BigDecimal.valueOf(items.getSkuQty().intValue()));
                items.setDiscountMoney(discountMoney);
                items.setTotalMoney(totalMoney);
                if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                    items.setShipSkuQty(items.getSkuQty());
                    items.setAvailableReturnQty(items.getSkuQty());
                    items.setReturnStatus(0);
                }
                // Any line priced differently from its supply price marks the whole order as
                // having an amended unit price.
                if (!BigDecimalUtil.equals(items.getUnitPrice(),items.getPsSupplyPrice())){
                    orderInfo.setIsAmendUnitPrice("1");
                }
                // 如果是组合商品商品，订单表头需要插入sku明细表
                if (Integer.valueOf(4).equals(ps.getClassify())) {
                    // A combo line, classify 4, is split into component detail lines that share
                    // its total.
                    handlerComposeSku(items.getPsSkuId(), items.getId(), "0", orderInfo, orderInfoItemsDetailsList, items.getSkuQty(), items.getTotalMoney(),ps.getAllocationRule());
                }

            }
        }));
    }

    /**
     * 处理组合商品，组合商品底下的Sku转换成订单表头明细
     */
    private void handlerComposeSku(Long psSkuId, Long itemId, String isGift, OrderInfo orderInfo, List<OrderInfoItemsDetails> orderInfoItemsDetailsList, Integer itemsQty, BigDecimal itemsTotalMoney,String allocationRule) {
        // 仅查询组合商品的sku信息返回
        InteriorSkuDTO interiorSkuDTO = new InteriorSkuDTO();

        // Queries the combo SKU again with the compose flag to get its components, scoped to the
        // customer and cause department like the main product query.
        List<Long> skuIds = new ArrayList<>();
        skuIds.add(psSkuId);
        interiorSkuDTO.setSkuIdList(skuIds);
        interiorSkuDTO.setCusCustomerId(orderInfo.getCusCustomerId());
        interiorSkuDTO.setMdmDeptId(orderInfo.getOrgSalesmanCauseDeptId());
        interiorSkuDTO.setIsQueryComposeSku(true);
        List<QueryInteriorSkuVO> skuVOList = psAdapter.selectSkuList(interiorSkuDTO);


        if (CollUtil.isNotEmpty(skuVOList)) {
            skuVOList.forEach(e -> {
                // 只有组合商品设置进去
                if (Integer.valueOf(4).equals(e.getClassify()) && CollUtil.isNotEmpty(e.getComposeSkuList())) {
                    List<OrderInfoItemsDetails> itemsDetailsDTOS = new ArrayList<>();
                    List<OmsGroupProductComputeUtils.SkuItem> skuItemList = new ArrayList<>();
                    // 供货价总值
                    BigDecimal totalSupplyPrice = BigDecimal.ZERO;
                    for (InteriorComposeSkuVO ext : e.getComposeSkuList()) {
                        OrderInfoItemsDetails detailsDTO = new OrderInfoItemsDetails();
                        OmsGroupProductComputeUtils.SkuItem skuItem = new OmsGroupProductComputeUtils.SkuItem();

                        detailsDTO.setId(idSequenceGenerator.generateId(OrderInfoItemsDetails.class));

                        detailsDTO.setOcOrderInfoItemsId(itemId);
                        detailsDTO.setOcOrderInfoId(orderInfo.getId());
                        detailsDTO.setIsGift(isGift);
                        detailsDTO.setPsSpuId(ext.getSpuId());
                        detailsDTO.setPsSpuCode(ext.getSpuCode());

                        detailsDTO.setPsSkuId(ext.getSkuId());
                        detailsDTO.setPsSkuCode(ext.getSkuCode());
                        detailsDTO.setPsSkuThirdCode(ext.getKyThirdPlatformCode());
                        detailsDTO.setPsSpuType(ext.getClassify());
                        detailsDTO.setPsSpuClassify(ext.getClassify());
                        detailsDTO.setPsSpuName(ext.getSpuName());
                        detailsDTO.setPsSkuName(ext.getSkuName());
                        detailsDTO.setPsSkuSpecValue(ext.getSpecValue());
                        detailsDTO.setPsBrandId(ext.getPsBrandId());
                        detailsDTO.setPsBrandCode(ext.getBrandCode());
                        detailsDTO.setPsBarCode(ext.getBarCode());
                        detailsDTO.setPsUnit(ext.getSpuUnitName());
                        detailsDTO.setPsMoq(ext.getMaxOrderQty());
                        detailsDTO.setPsSkuQty(ext.getComposeNumber());
                        detailsDTO.setPsCounterPrice(ext.getCounterPrice());
                        detailsDTO.setPsSupplyPrice(ext.getSupplyPrice());
                        // 优先取SKU图片，SKU图片没有取对应SPU图片
                        String imgUrl = StringUtils.isNoneBlank(ext.getSkuPictureUrl()) ? ext.getSkuPictureUrl() : ext.getSpuPictureUrl();
                        detailsDTO.setPsMainImgUrl(imgUrl);
                        detailsDTO.setPsCategoryName(ext.getPsCategoryName());

                        detailsDTO.setReturnStatus(0);
                        detailsDTO.setPsBrandName(ext.getPsBrandName());
                        detailsDTO.setPsBrandLogo(ext.getBrandLogoUrl());
                        detailsDTO.setSellingPrice(ext.getRetailPrice());
                        detailsDTO.setPsWmsSkuThirdCode(ext.getWmsThirdPlatformCode());
                        detailsDTO.setPsSpuInvoiceName(ext.getInvoiceItemName());
                        detailsDTO.setAvailableReturnQty(0);
                        detailsDTO.setShipSkuQty(0);
                        detailsDTO.setPsCostPrice(ext.getCostPrice());
                        detailsDTO.setPsTaxCode(ext.getTaxCode());
                        detailsDTO.setReturnQty(0);
                        // 这里是子sku的SKU的数量
                        detailsDTO.setSkuQty(ext.getComposeNumber().intValue() * itemsQty);
                        // 设置子类的分配比例
                        detailsDTO.setAllocationRatio(ext.getAllocationRatio());
                        // 供货价总值
                        totalSupplyPrice = totalSupplyPrice.add(BigDecimalUtil.multiply(ext.getSupplyPrice(), BigDecimal.valueOf(ext.getComposeNumber().intValue())));
                        skuItem.setSkuId(ext.getSkuId());
                        skuItem.setPrice(ext.getSupplyPrice());
                        skuItem.setQty(BigDecimal.valueOf(ext.getComposeNumber().intValue()));
                        //订单是历史订单信息
                        if (OrderEnum.IsHistoryEnum.YES.getValue().equals(orderInfo.getIsHistoryOrder())) {
                            detailsDTO.setShipSkuQty(detailsDTO.getSkuQty());
                            detailsDTO.setAvailableReturnQty(detailsDTO.getSkuQty());
                            detailsDTO.setReturnStatus(0);
                        }
                        skuItemList.add(skuItem);
                        itemsDetailsDTOS.add(detailsDTO);
                    }
                    // 按分配比例拆分组合商品的总金额，因为会有舍入的问题，如果是最后一个商品，则需要用差值去计算金额
                    int size = 1;
                    BigDecimal allTotalMoney = new BigDecimal(0);
                    for (OrderInfoItemsDetails ext : itemsDetailsDTOS) {
                        BigDecimal totalMoney;
                        if (size == itemsDetailsDTOS.size() && size != 1) {
                            // 最后一个商品，则需要用差值去计算金额
                            totalMoney = BigDecimalUtil.subtract(itemsTotalMoney, allTotalMoney);
                        } else {
                            // 其他商品用 分配比例 * 总金额 计算
                            totalMoney = BigDecimalUtil.multiply(BigDecimalUtil.divide(ext.getAllocationRatio(), BigDecimal.valueOf(100)), itemsTotalMoney).setScale(2, BigDecimal.ROUND_DOWN);
                            allTotalMoney = allTotalMoney.add(totalMoney);
                        }
                        ext.setTotalMoney(totalMoney);
                        // 这里单价会存在计算精度丢失的问题，最后*SKU 都不一定等于TotalMoney
                        ext.setUnitPrice(BigDecimalUtil.divide(totalMoney, BigDecimal.valueOf(ext.getSkuQty().intValue()), 4, RoundingMode.HALF_UP));
                        BigDecimal discount = BigDecimalUtil.multiply(BigDecimalUtil.divide(ext.getUnitPrice(), ext.getPsCounterPrice()), BigDecimal.valueOf(100));
                        BigDecimal discountMoney = BigDecimalUtil.multiply(BigDecimalUtil.subtract(ext.getPsSupplyPrice(), ext.getUnitPrice()), BigDecimal.valueOf(ext.getSkuQty().intValue()));
                        ext.setDiscount(discount);
                        ext.setDiscountMoney(discountMoney);
                        // 设置分配规则
                        ext.setAllocationRule(allocationRule);
                        size++;
                        orderInfoItemsDetailsList.add(ext);
                    }




                }
            });

        }
    }

    /**
     * 拼接错误msg用逗号分割
     */
    private String getErrorMsg(String errorMsg, String msg) {
        // Joins messages with a comma and no leading comma for the first: "" then "A" gives "A",
        // and adding "B" gives "A,B".
        return StringUtils.isNotEmpty(errorMsg) ? errorMsg + "," + msg : msg;
    }

    void handlerAddress(OrderInfo orderInfo, OrderInfoAddress orderInfoAddress) {
        // The receiver address is also stored as the hex of its bytes, like the phones.
        orderInfoAddress.setId(idSequenceGenerator.generateId(OrderInfoAddress.class));
        orderInfoAddress.setHashReceiverAddress(StringUtil.bytesToHexString(orderInfoAddress.getReceiverAddress().getBytes()));
        orderInfoAddress.setOcOrderInfoId(orderInfo.getId());
    }

    /**
     * 获取结算单价
     */
    private void getSettlePrice(List<OrderInfoItems> orderInfoItems, List<OrderInfoItemsGift> orderInfoItemsGiftList, List<OrderInfoItemsDetails> orderInfoItemsDetailsList) {

        // Pools the paid lines that are not combos, the gifts that are not combos and not flag 9,
        // at zero money, and the combo component lines, with gift components at zero money. These
        // are merged by SKU code. The settle price is merged money over merged quantity at 8
        // places, half up, written back to every row of that code.
        if (CollUtil.isNotEmpty(orderInfoItems) || CollUtil.isNotEmpty(orderInfoItemsGiftList) || CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
            List<OrderInfoItems> list = new ArrayList<>();
            // 获取明细中非津贴品的数量、总价
            if (CollUtil.isNotEmpty(orderInfoItems)) {
                orderInfoItems.stream().forEach(items -> {
                    if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(items.getSkuQty());
                        infoItems.setTotalMoney(items.getTotalMoney());
                        infoItems.setPsSkuCode(items.getPsSkuCode());
                        list.add(infoItems);
                    }
                });
            }

            // 获取赠品中的数量信息
            if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                orderInfoItemsGiftList.stream().forEach(gift -> {
                    // 津贴品的赠品不参与计算
                    if (!OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify()) && gift.getIsAutoGift() != 9) {
                        OrderInfoItems infoItems = new OrderInfoItems();
                        infoItems.setSkuQty(gift.getSkuQty());
                        infoItems.setPsSkuCode(gift.getPsSkuCode());
                        // 赠品的总成交金额为0
                        infoItems.setTotalMoney(BigDecimal.ZERO);
                        list.add(infoItems);
                    }
                });
            }


            // 获取立即送中的数量信息
            if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                orderInfoItemsDetailsList.stream().forEach(details -> {
                    OrderInfoItems infoItems = new OrderInfoItems();
                    infoItems.setSkuQty(details.getSkuQty());
                    infoItems.setTotalMoney(details.getTotalMoney());
                    infoItems.setPsSkuCode(details.getPsSkuCode());
                    // 如果是赠品
                    if (StringUtils.equalsIgnoreCase(details.getIsGift(), "1")) {
                        // 成交金额为0
                        infoItems.setTotalMoney(BigDecimal.ZERO);
                    }
                    list.add(infoItems);
                });
            }

            // 根据sku进行相同的数据合并：分组相加
            List<OrderInfoItems> resList = new ArrayList<>(list.stream().collect(Collectors.toMap(OrderInfoItems::getPsSkuCode, a -> a, (o1, o2) -> {
                // Merging changes only the copies built above, never the real rows. Example: paid
                // 4 of a SKU for 40 plus 4 more as a gift gives 40 / 8 = 5.00000000.
                o1.setSkuQty(o1.getSkuQty() + o2.getSkuQty());
                o1.setTotalMoney(o1.getTotalMoney().add(o2.getTotalMoney()));
                return o1;
            })).values());


            // 计算的结算单价
            resList.stream().forEach(res -> res.setSettlePrice(BigDecimalUtil.divide(res.getTotalMoney(), BigDecimal.valueOf(res.getSkuQty()), 8, RoundingMode.HALF_UP)));

            // 结算赋值
            resList.stream().forEach(res -> {

                // 赋值给明细表
                if (CollUtil.isNotEmpty(orderInfoItems)) {
                    // Paid lines match by SKU code, ignoring case. Combo lines get no settle
                    // price, since their money sits on the component lines.
                    orderInfoItems.stream().forEach(items -> {
                        // 非津贴品
                        if (!OrderEnum.Classify.GROUP.getValue().equals(items.getPsSpuClassify())) {
                            if (res.getPsSkuCode().equalsIgnoreCase(items.getPsSkuCode())) {
                                items.setSettlePrice(res.getSettlePrice());
                            }
                        }
                    });
                }

                // 赋值给赠品
                if (CollUtil.isNotEmpty(orderInfoItemsGiftList)) {
                    orderInfoItemsGiftList.stream().forEach(gift -> {
                        if (!OrderEnum.Classify.GROUP.getValue().equals(gift.getPsSpuClassify()) && gift.getIsAutoGift() != 9) {
                            if (res.getPsSkuCode().equalsIgnoreCase(gift.getPsSkuCode())) {
                                // Gifts take the shared settle price, but their own unit price,
                                // discount and total are zeroed. This zeroing happens only when
                                // the gift's SKU matches a merged SKU; auto gifts (flag 9) are
                                // left out, as in the totals step.
                                gift.setSettlePrice(res.getSettlePrice());
                                gift.setUnitPrice(BigDecimal.ZERO);
                                gift.setDiscount(BigDecimal.ZERO);
                                gift.setTotalMoney(BigDecimal.ZERO);
                            }
                        }
                    });
                }

                // 赋值给立即送
                if (CollUtil.isNotEmpty(orderInfoItemsDetailsList)) {
                    orderInfoItemsDetailsList.stream().forEach(details -> {
                        // Component lines take the pooled price; gift components also have their
                        // price, discount and total zeroed.
                        if (res.getPsSkuCode().equalsIgnoreCase(details.getPsSkuCode())) {
                            details.setSettlePrice(res.getSettlePrice());
                            // 1代表是赠品
                            if (StringUtils.equalsIgnoreCase("1", details.getIsGift())) {
                                details.setUnitPrice(BigDecimal.ZERO);
                                details.setDiscount(BigDecimal.ZERO);
                                details.setTotalMoney(BigDecimal.ZERO);
                            }
                        }
                    });
                }

            });
        }
    }

    /**
     * @param currentIdMap 上一个层级的信息
     * @param currentMap   当前层级对应的所有信息
     * @param levelEnum    当前层级
     * @param parentId     上级ID
     * @return 上级为parentId的当前层级信息
     */
    private Map<Long, String> getMapByLevel(Map<Long, Long> currentIdMap, Map<Long, String> currentMap, AddressLevelEnum levelEnum, int parentId) {

        Map<Long, Long> newCurrentIdMap = Maps.newHashMap();

        for (Map.Entry<Long, Long> listEntry : currentIdMap.entrySet()) {
            if (listEntry.getValue() == parentId) {
                newCurrentIdMap.put(listEntry.getKey(), listEntry.getValue());
            }
        }

        Map<Long, String> newCurentMap = Maps.newHashMap();
        for (Map.Entry<Long, String> listEntry : currentMap.entrySet()) {
            if (newCurrentIdMap.containsKey(listEntry.getKey())) {
                newCurentMap.put(listEntry.getKey(), listEntry.getValue());
            }
        }
        return newCurentMap;
    }

    /**
     * 保存日志
     *
     * @param list     集合
     * @param userInfo 当前登录用户
     */
    private void saveLogs(List<OrderInfo> list, LoginUserInfo userInfo) {
        // Writes one log per order, with the same status as both the before and after status and
        // the order's JSON as parameters. The type and result fields use fixed codes.
        List<OrderLog> logList = new ArrayList<>();
        list.stream().forEach(orderInfo -> {
            OrderLog orderLog = new OrderLog();
            orderLog.setBizType("4");
            orderLog.setBusinessId(String.valueOf(orderInfo.getId()));
            orderLog.setTitle(getLogTitle(orderInfo));
            orderLog.setOperateResult("1");
            orderLog.setType("0");
            orderLog.setCreateUserId(String.valueOf(userInfo.getUserId()));
            orderLog.setCreateUserName(userInfo.getName());
            orderLog.setCreateTime(new Date());
            orderLog.setUpdateTime(new Date());
            orderLog.setParams(JSON.toJSONString(orderInfo));
            orderLog.setOcOrderBefStatus(String.valueOf(orderInfo.getStatus()));
            orderLog.setOcOrderStatus(String.valueOf(orderInfo.getStatus()));
            orderLog.setId(idSequenceGenerator.generateId(OrderLog.class));
            logList.add(orderLog);
        });

        orderLogService.saveBatch(logList);
    }

    /**
     * 根据不同的订单类型获取标题
     *
     * @param info 当前订单
     * @return 标题内容
     */
    private String getLogTitle(OrderInfo info) {
        // The history title wins over any order type. Otherwise the title gets a prefix for one of
        // six order types, and any other type keeps the plain base title.
        String title = "订单导入";
        // 历史订单模板
        if (StringUtils.equalsIgnoreCase(YesOrNoEnum.YesOrNoNumbersEnum.YES.getCode(), info.getIsHistoryOrder())) {
            title = "历史订单模板--" + title;
        }else {
            // 正常销售
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.NORMAL_SALE.getValue().toString(), info.getOrderType().toString())) {
                title = "正常销售订单模板--" + title;
            }
            // 内购订单
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.IAP.getValue().toString(), info.getOrderType().toString())) {
                title = "内购订单模板--" + title;
            }
            // 样品支持
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.SAMPLES_SUPPORT.getValue().toString(), info.getOrderType().toString())) {
                title = "样品支持订单模板--" + title;
            }
            // 市场推广
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.MARKETING.getValue().toString(), info.getOrderType().toString())) {
                title = "市场推广订单模板--" + title;
            }
            // 拆发货单
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.EXCRETE_DISPATCH_BILL.getValue().toString(), info.getOrderType().toString())) {
                title = "拆发货单模板--" + title;
            }
            // 一件代发
            if (StringUtils.equalsIgnoreCase(OrderEnum.OrderInfoType.WHOLESALE.getValue().toString(), info.getOrderType().toString())) {
                title = "一件代发订单模板--" + title;
            }
        }
        return title;
    }

}
