/*
 * Wraps two adapter lookups used when assembling order parameters: fetching a store by ID and
 * fetching a customer's integral account.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.collection.CollUtil;

import com.valsalin.fc.api.model.vo.account.FcAccountManageBillVO;
import com.valsalin.fc.model.dto.account.FcAccountDetailQueryDTO;
import com.valsalin.fc.model.enums.account.AccountTypeEnum;
import com.valsalin.oc.service.adapter.fc.FcAccountManageAdapter;
import com.valsalin.oc.service.adapter.ps.PsStoreAdapter;
import com.valsalin.ps.api.model.vo.StoreVO;
import com.valsalin.ps.model.dto.store.StoreDTO;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * @description: 订单组装
 */
@Service
public class AssemblyParamQueryBiz {

	private final static Logger log = LoggerFactory.getLogger(AssemblyParamQueryBiz.class);

    private final PsStoreAdapter psStoreAdapter;

	private final FcAccountManageAdapter accountManageAdapter;

    /**
     * 获取店铺信息
     *
     * @param psStoreId 店铺ID
     * @return StoreVO
     */
    public StoreVO getStoreVOByStoreId(Long psStoreId) {
        // Only the ID is set on the query DTO, so the adapter looks the store up by ID alone; a
        // null result makes the Spring Assert throw IllegalArgumentException with the
        // store-not-found message.
        StoreDTO storeDTO =new StoreDTO();
        storeDTO.setId(psStoreId);
        StoreVO storeVO =psStoreAdapter.selectStore(storeDTO);
        Assert.isTrue (storeVO !=null,"店铺不存在！");
        return storeVO;
    }

	/**
	 * Queries the customer's JF_RMB account with currency fixed to "1" and returns the first
	 * match, or null when the adapter returns null or an empty list; any further matches are
	 * ignored.
	 */
	public FcAccountManageBillVO selectIntegralFcAccountManage(Long customerId){

		FcAccountDetailQueryDTO detailQueryDTO = new FcAccountDetailQueryDTO();
		detailQueryDTO.setCustomerId(customerId);
		detailQueryDTO.setCurrency("1");
		detailQueryDTO.setAccountType(AccountTypeEnum.JF_RMB.getAccountType());
		List<FcAccountManageBillVO> accountManageBillVOS = accountManageAdapter.selectFcAccountManage(detailQueryDTO);

		return CollUtil.isNotEmpty(accountManageBillVOS) ?accountManageBillVOS.get(0):null;
	}

	/**
	 * Constructor injection sets both final adapters once.
	 */
	public AssemblyParamQueryBiz(final PsStoreAdapter psStoreAdapter, final FcAccountManageAdapter accountManageAdapter) {
		this.psStoreAdapter = psStoreAdapter;
		this.accountManageAdapter = accountManageAdapter;
	}

}
