package com.valsalin.oc.service.business;
import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.fc.api.model.vo.account.FcPaymentAccountVO;
import com.valsalin.fc.model.dto.account.FcPaymentAccountQueryDTO;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.service.BaseDaoInitialService;
import com.valsalin.framework.excel.AbstractExcelImportEngine;
import com.valsalin.framework.excel.model.ImportEntity;
import com.valsalin.framework.excel.model.ImportErrorMsgDto;
import com.valsalin.framework.excel.model.ImportTableConfig;
import com.valsalin.framework.file.StorageFileHelper;
import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.mdm.api.model.vo.districtChn.DistrictChnVO;
import com.valsalin.oc.dao.repository.OrderInfoService;
import com.valsalin.oc.dao.repository.impl.OcOrderLogServiceImpl;
import com.valsalin.oc.model.dto.order.ImportDTO;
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
import com.valsalin.oc.service.enums.AddressLevelEnums;
import com.valsalin.oc.service.util.BeanConvertUtil;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.annotation.Configuration;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

@Service
@lombok.RequiredArgsConstructor
@Configuration("orderInfoImportBiz")
public class OrderInfoImportBiz extends AbstractExcelImportEngine {
	private static final Logger log = LoggerFactory.getLogger(OrderInfoImportBiz.class);

	private final StorageFileHelper storageFileHelper;
	private final IdSequenceGenerator idSequenceGenerator;
	private final OrderInfoItemsGiftBiz orderInfoItemsGiftBiz;
	private final CusAdapter cusAdapter;
	private final PsAdapter psAdapter;
	private final MdmCompanyAdapter mdmCompanyAdapter;
	private final OrgAdapter orgAdapter;
	private final MdmAdapter mdmAdapter;
	private final PsStoreAdapter psStoreAdapter;
	private final SgBasicAdapter sgBasicAdapter;
	private final OrderInfoService orderInfoService;
	private final OcOrderLogServiceImpl orderLogService;
	private final FcFrRegisterAdapter fcFrRegisterAdapter;
	private final BaseDaoInitialService baseDaoInitialService;
	private final FcAccountManageAdapter accountManageAdapter;
	private final SgSupplyStrategyAdapter sgSupplyStrategyAdapter;
	private final BusinessCodeBiz businessCodeBiz;
	private final DistrictChnAdapter districtChnAdapter;
	private final OrderInfoGeneralBiz generalBiz;
	private final ArtificialPlaceOrderVerifyParamBiz verifyParamBiz;

	/** 付款账号 */
	protected static List<FcPaymentAccountVO> paymentAccountVOS;
	/** 省市区 */
	protected static List<DistrictChnVO> provinceList;
	protected static List<DistrictChnVO> cityList;
	protected static List<DistrictChnVO> areaList;

	@Override
	protected StorageFileHelper getStorageFileHelper() {
		return storageFileHelper;
	}

	@Override
	protected List<ImportErrorMsgDto> saveEntity(ImportTableConfig masterTableConfig, List<ImportTableConfig> slaveTableConfig, List<ImportEntity> entityList) {
		// The check avoids serializing the whole entity list to JSON unless debug logging is on.
		if (log.isDebugEnabled()) {
			log.debug("订单导入参数：{}", JSON.toJSONString(entityList));
		}
		try {
			// The user info is stored on the config as an object and round-tripped through a JSON
			// string to get a LoginUserInfo.
			LoginUserInfo userInfo = JSON.parseObject(String.valueOf(masterTableConfig.getUserInfo()), LoginUserInfo.class);
			List<DistrictChnVO> districtChnVOList = districtChnAdapter.queryList();
			Assert.isTrue(CollUtil.isNotEmpty(districtChnVOList), "查询省市区失败");
			// The region list must come back non-empty or the whole import fails here; it is then
			// split into province, city and area lists by comparing each entry's level with the
			// enum codes, ignoring case. An entry with a null level throws here.
			provinceList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.PROVINCE.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			cityList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.CITY.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			areaList = districtChnVOList.stream().filter(a -> StringUtils.equalsIgnoreCase(AddressLevelEnums.AREA.getCode(), a.getLevel().toString())).collect(Collectors.toList());
			// An empty query DTO is passed, so no filter is set on the payment account lookup.
			FcPaymentAccountQueryDTO queryDTO = new FcPaymentAccountQueryDTO();
			// These static lists are replaced on every import call, so they are shared by all
			// instances and by concurrent imports; a second import running at the same time can
			// swap them while verifyParam is reading them.
			paymentAccountVOS = accountManageAdapter.selectFcPaymentAccountList(queryDTO);
			//校验参数
			ImportDTO importDTO = verifyParam(entityList, masterTableConfig);
			//存储
			if (CollUtil.isNotEmpty(importDTO.getImportOrderDTOList())) {
				saveImportData(importDTO.getImportOrderDTOList(), userInfo);
			}
			// Validation errors are returned to the import engine as its own error type instead of
			// being thrown.
			return BeanConvertUtil.convertList(importDTO.getErrorMsgDtoList(), ImportErrorMsgDto.class);
		} catch (Exception e) {
			e.printStackTrace();
			log.error("订单导入异常{}", e.getMessage());
			throw new IllegalArgumentException(e.getMessage());
		}
	}

}
