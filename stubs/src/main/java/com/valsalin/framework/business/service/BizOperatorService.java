// Stand-in for the maker's framework class (the framework can't be had): the current user as a business operator.
package com.valsalin.framework.business.service;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.framework.business.model.BizOperatorInfo;
import org.springframework.stereotype.Service;

@Service
public class BizOperatorService {

    private final GateWayWebAuthService gateWayWebAuthService;

    public BizOperatorService(GateWayWebAuthService gateWayWebAuthService) {
        this.gateWayWebAuthService = gateWayWebAuthService;
    }

    public BizOperatorInfo selectCurrentBizOperator() {
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        BizOperatorInfo operator = new BizOperatorInfo();
        if (user != null) {
            operator.setUserId(user.getUserId());
            operator.setFullName(user.getFullName() != null ? user.getFullName() : user.getName());
        }
        return operator;
    }
}
