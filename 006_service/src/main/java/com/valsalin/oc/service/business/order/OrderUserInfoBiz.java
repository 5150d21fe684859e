/*
 * Derives facts about the logged-in user for ordering: whether the user counts as internal staff
 * and which store the user buys from, taken from the user's internal purchase data or, failing
 * that, from a system config value.
 */
package com.valsalin.oc.service.business.order;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.service.adapter.mdm.MdmAdapter;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.util.Assert;

/**
 * 订单用户信息业务类
 */
@Service
public class OrderUserInfoBiz {

    @Autowired
    private MdmAdapter mdmAdapter;

    /**
     * @description 当前用户是否为内部员工
     *
     */
    public String getIsInternalStaff(LoginUserInfo user) {

        // A null user fails here with IllegalArgumentException through Spring's Assert.
        Assert.isTrue(null != user, "客户信息获取失败");
        int type = user.getType();
        // Only type 1 yields "1"; every other type yields "0".
        return type == 1 ? "1" : "0";

    }

    /**
     * 获取当前用户的店铺id
     */
    public Long getPsStoreId(LoginUserInfo user) {

        Long psStoreId = null;
        JSONObject object = user.getInternalPurchaseCustomer();
        // A non-empty internal purchase object supplies the store list; an empty one falls back to
        // the PS_STORE_ID system config, where a non-numeric value makes Long.valueOf throw
        // NumberFormatException.
        if (object.size() != 0) {
            List<Long> ids = JSONArray.parseArray(JSONObject.toJSONString(object.get("storeIdList")), Long.class);
            if (CollUtil.isNotEmpty(ids)) {
                // 取第一个店铺id
                psStoreId = ids.get(0);
            }
        } else {
            // 非内部采购客户时，从系统配置获取店铺id
            psStoreId = Long.valueOf(mdmAdapter.selectMdmSystemConfig("PS_STORE_ID"));
        }

        // Reached with null when the store list is missing or empty, turning that into an explicit
        // failure.
        if(null == psStoreId){
            throw new IllegalArgumentException("获取用户店铺信息失败");
        }

        return psStoreId;
    }


}
