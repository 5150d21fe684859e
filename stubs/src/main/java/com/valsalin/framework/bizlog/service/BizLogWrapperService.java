// Stand-in for the maker's framework class (the framework can't be had): field-change log of an entity, written to the application
// log under the log table named by the entity's @BizLogTable.
package com.valsalin.framework.bizlog.service;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.bizlog.dto.OperateLogDto;
import com.valsalin.framework.model.anntation.BizLogTable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class BizLogWrapperService {

    private static final Logger log = LoggerFactory.getLogger(BizLogWrapperService.class);

    private final GateWayWebAuthService gateWayWebAuthService;

    public BizLogWrapperService(GateWayWebAuthService gateWayWebAuthService) {
        this.gateWayWebAuthService = gateWayWebAuthService;
    }

    public void saveBizLog(Class<?> entityClass, OperateLogDto operateLog) {
        BizLogTable table = entityClass.getAnnotation(BizLogTable.class);
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        log.info("biz log [{}] by {}: {}", table != null ? table.logTableName() : entityClass.getSimpleName(),
                user != null ? user.getName() : null, JSON.toJSONString(operateLog));
    }
}
