/*
 * Fills the audit fields that every BaseDo entity carries before it is inserted or updated, taking
 * the user fields from a LoginUserInfo. getAdmin builds a fixed administrator user that can be
 * passed as that LoginUserInfo when no real user is logged in. Both setters change the given
 * object in place and also return it, so callers can chain them.
 */
package com.valsalin.oc.service.util;

import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.model.BaseDo;
import com.valsalin.oc.service.enums.WhetherEnum;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class OcUserUtil {
    private static final Logger log = LoggerFactory.getLogger(OcUserUtil.class);


    /**
     * On insert, the given user becomes creator, last updater and owner, and the user's company
     * and department are copied. With a null user, these fields are left as they are, but the
     * times and the delete flag are still set.
     */
    public static <T extends BaseDo> T setInsertBaseDaoSystemValue(T sourceModel, LoginUserInfo loginUser) {
        // 当前时间
        Date systemDate = new Date();

        if (loginUser != null) {
            // 创建人
            sourceModel.setCreateUserId(loginUser.getUserId());
            sourceModel.setCreateUserName(loginUser.getFullName());
            // 修改人
            sourceModel.setUpdateUserId(loginUser.getUserId());
            sourceModel.setUpdateUserName(loginUser.getFullName());
            // 所属人
            sourceModel.setOwnerUserId(loginUser.getUserId());
            sourceModel.setOwnerUserName(loginUser.getFullName());
            // 公司和部门
            sourceModel.setSysCompanyId(loginUser.getCompanyId());
            sourceModel.setSysDepartId(loginUser.getDepartId());
        }
        // The same Date is used for both times, so a newly inserted row has createTime equal to
        // updateTime.
        sourceModel.setCreateTime(systemDate);
        sourceModel.setUpdateTime(systemDate);
        sourceModel.setIsDelete(WhetherEnum.NO.getCode());
        return sourceModel;
    }

    /**
     * Changes only the updater and the update time, so creator, owner and company values from the
     * insert are kept.
     */
    public static <T extends BaseDo> T setUpdateBaseDaoSystemValue(T sourceModel, LoginUserInfo loginUser) {
        if (loginUser != null) {
            sourceModel.setUpdateUserId(loginUser.getUserId());
            sourceModel.setUpdateUserName(loginUser.getFullName());
        }
        sourceModel.setUpdateTime(new Date());
        return sourceModel;
    }

    /**
     * Returns a new object on each call, with id, company and department all 1 and the admin flag
     * set.
     */
    public static LoginUserInfo getAdmin() {
        LoginUserInfo userInfo = new LoginUserInfo();
        userInfo.setUserId(1L);
        userInfo.setName("系统管理员");
        userInfo.setUserName("admin");
        userInfo.setNickName("系统管理员");
        userInfo.setCompanyId(1L);
        userInfo.setDepartId(1L);
        userInfo.setDepartName("");
        userInfo.setAdmin(true);
        return userInfo;
    }

}
