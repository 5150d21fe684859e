// Stand-in for the maker's framework class (the framework can't be had; sign-in is not rebuilt): the current user is the one put on the
// thread by LoginUserInfoHelper, else the user described by the valsalin.stub.user.* settings.
package com.valsalin.framework.auth;

import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Service
public class GateWayWebAuthService {

    @Value("${valsalin.stub.user.id:1}")
    private Long userId;
    @Value("${valsalin.stub.user.user-name:admin}")
    private String userName;
    @Value("${valsalin.stub.user.name:admin}")
    private String name;
    @Value("${valsalin.stub.user.type:0}")
    private int type;
    @Value("${valsalin.stub.user.login-from:xqy_dms}")
    private LoginFrom loginFrom;
    @Value("${valsalin.stub.user.admin:true}")
    private boolean admin;
    @Value("${valsalin.stub.user.customer-id:#{null}}")
    private Long customerId;
    @Value("${valsalin.stub.user.company-id:#{null}}")
    private Long companyId;

    public LoginUserInfo getCurrentLoginUserInfo() {
        LoginUserInfo threadUser = LoginUserInfoHelper.getLoginUserInfoThreadLocal();
        if (threadUser != null) {
            return threadUser;
        }
        if (userId == null) {
            return null;
        }
        LoginUserInfo user = new LoginUserInfo();
        user.setId(userId);
        user.setUserId(userId);
        user.setUserName(userName);
        user.setName(name);
        user.setFullName(name);
        user.setNickName(name);
        user.setType(type);
        user.setLoginFrom(loginFrom);
        user.setAdmin(admin);
        user.setCustomerId(customerId);
        user.setCompanyId(companyId);
        return user;
    }

    public String getCurrentRequestToken() {
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
            return attributes.getRequest().getHeader("token");
        }
        return null;
    }
}
