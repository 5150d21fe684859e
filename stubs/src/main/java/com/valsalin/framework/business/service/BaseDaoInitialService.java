// Stand-in for the maker's framework class (the framework can't be had): fills the audit fields (create/update user and time,
// isDelete) of an entity before it is inserted or updated; works on any object with fields of those names.
package com.valsalin.framework.business.service;

import cn.hutool.core.util.ReflectUtil;
import com.valsalin.framework.business.model.BizOperatorInfo;
import org.springframework.stereotype.Service;

import java.lang.reflect.Field;
import java.util.Date;

@Service
public class BaseDaoInitialService {

    private final BizOperatorService bizOperatorService;

    public BaseDaoInitialService(BizOperatorService bizOperatorService) {
        this.bizOperatorService = bizOperatorService;
    }

    /** Sets creator, create time and isDelete=0 where they are empty, and the update fields. */
    public void initialInsertBaseDaoSystemValue(Object entity) {
        BizOperatorInfo operator = bizOperatorService.selectCurrentBizOperator();
        Date now = new Date();
        setIfNull(entity, "createTime", now);
        setIfNull(entity, "createUserId", operator.getUserId());
        setIfNull(entity, "createUserName", operator.getFullName());
        setIfNull(entity, "isDelete", 0);
        fillUpdate(entity, operator, now);
    }

    public void initialUpdateBaseDaoSystemValue(Object entity) {
        initialUpdateBaseDaoSystemValue(entity, bizOperatorService.selectCurrentBizOperator());
    }

    public void initialUpdateBaseDaoSystemValue(Object entity, BizOperatorInfo operator) {
        fillUpdate(entity, operator, new Date());
    }

    private void fillUpdate(Object entity, BizOperatorInfo operator, Date now) {
        set(entity, "updateTime", now);
        set(entity, "updateUserId", operator.getUserId());
        set(entity, "updateUserName", operator.getFullName());
    }

    private void setIfNull(Object entity, String name, Object value) {
        Field field = ReflectUtil.getField(entity.getClass(), name);
        if (field != null && ReflectUtil.getFieldValue(entity, field) == null) {
            ReflectUtil.setFieldValue(entity, field, value);
        }
    }

    private void set(Object entity, String name, Object value) {
        Field field = ReflectUtil.getField(entity.getClass(), name);
        if (field != null) {
            ReflectUtil.setFieldValue(entity, field, value);
        }
    }
}
