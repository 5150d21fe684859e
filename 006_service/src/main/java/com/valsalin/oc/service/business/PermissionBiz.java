/*
 * Decides whether a logged-in user holds a sub-account query permission and, if so, sets the
 * user's id as subCreateUserId on an order or sales-return query DTO. Each build method maps the
 * login channel (mini-app or PC) to an action id constant and calls checkActionPermission. That
 * method asks the ScAdapter for the user's function permissions. Any other channel, or a missing
 * user, leaves subCreateUserId null.
 */
package com.valsalin.oc.service.business;

import cn.hutool.core.util.ObjectUtil;

import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.model.dto.order.QueryOrderInfoDTO;
import com.valsalin.oc.model.dto.order.after.sales.SalesPageQueryDTO;
import com.valsalin.oc.service.adapter.sc.ScAdapter;
import com.valsalin.oc.service.constant.OcConstants;
import com.valsalin.systemcenter.web.sc.model.dto.permission.UserFunctionPermissionDTO;

import jakarta.annotation.Resource;

import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class PermissionBiz {

    private static final Logger log = LoggerFactory.getLogger(PermissionBiz.class);

    @Resource
    private ScAdapter scAdapter;

    /**
     * Returns true only when at least one returned permission has hasPermission set to true; a
     * null flag counts as no permission. A blank loginFrom or a null actionId returns false
     * without calling the adapter.
     */
    public boolean checkActionPermission(String loginFrom, Long actionId) {
        if (StringUtils.isBlank(loginFrom) || null == actionId) {
            return false;
        }
        List<UserFunctionPermissionDTO> userFunctionPermissionDTOS = scAdapter.checkActionPermission(loginFrom, actionId);
        if (CollectionUtils.isEmpty(userFunctionPermissionDTOS)) {
            return false;
        }
        List<String> menuCodeList = userFunctionPermissionDTOS.stream()
            .filter(userFunctionPermissionDTO -> ObjectUtil.isNotNull(userFunctionPermissionDTO.getHasPermission())
                && userFunctionPermissionDTO.getHasPermission())
            .collect(Collectors.toList())
            .stream().map(userFunctionPermissionDTO -> {
                return userFunctionPermissionDTO.getMenuCode();
            }).collect(Collectors.toList());
        // Only emptiness is checked, so a granted entry whose menu code is null still yields true.
        return CollectionUtils.isNotEmpty(menuCodeList);
    }

    public void buildSubAccountPermission(QueryOrderInfoDTO dto, LoginUserInfo userInfo) {
        //PC/小程序 --- 子账号查询权限
        dto.setSubCreateUserId(null);
        if (null == userInfo) {
            return;
        }
        Long actionId = null;
        if (LoginFrom.xqy_mall_miniapp.equals(userInfo.getLoginFrom())) {
            actionId = OcConstants.PF_MINI_SUB_ACCOUNT_ACTION_ID;
        } else if (LoginFrom.xqy_mall_pc.equals(userInfo.getLoginFrom())) {
            actionId = OcConstants.PF_SUB_ACCOUNT_ACTION_ID;
        }
        if (null == actionId) {
            return;
        }
        // The channel is passed by its enum constant name, which is the form checkActionPermission
        // receives.
        boolean subPermission = checkActionPermission(userInfo.getLoginFrom().name(), actionId);
        if (subPermission) {
            dto.setSubCreateUserId(userInfo.getUserId());
        }
    }

    /**
     * Follows the same steps as buildSubAccountPermission, but uses the sales-return action ids
     * and a SalesPageQueryDTO.
     */
    public void buildReturnSubAccountPermission(SalesPageQueryDTO dto, LoginUserInfo userInfo) {
        //PC/小程序 --- 子账号查询权限
        dto.setSubCreateUserId(null);
        if (null == userInfo) {
            return;
        }
        Long actionId = null;
        if (LoginFrom.xqy_mall_miniapp.equals(userInfo.getLoginFrom())) {
            actionId = OcConstants.PF_SALES_RETURN_mini_SUB_ACCOUNT_ACTION_ID;
        } else if (LoginFrom.xqy_mall_pc.equals(userInfo.getLoginFrom())) {
            actionId = OcConstants.PF_SALES_RETURN_SUB_ACCOUNT_ACTION_ID;
        }
        if (null == actionId) {
            return;
        }
        boolean subPermission = checkActionPermission(userInfo.getLoginFrom().name(), actionId);
        if (subPermission) {
            dto.setSubCreateUserId(userInfo.getUserId());
        }
    }
}
