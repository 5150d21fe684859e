// Stand-in for the maker's framework class (the framework can't be had; sign-in is not rebuilt): the current user is the one put on the
// thread by LoginUserInfoHelper, else the one the gateway hands on with the request (header login-user-info: the user as URL-encoded
// JSON), else the user described by the valsalin.stub.user.* settings. As the gateway does, it hands the current request's login-user-info
// header on to the Feign calls made while serving it (none from a thread serving no request).
package com.valsalin.framework.auth;

import com.alibaba.fastjson.JSON;
import com.valsalin.framework.auth.model.LoginFrom;
import com.valsalin.framework.auth.model.LoginUserInfo;
import feign.RequestInterceptor;
import feign.RequestTemplate;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;

@Service
public class GateWayWebAuthService implements RequestInterceptor {

    public static final String USER_HEADER = "login-user-info";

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
        String requestUser = header(USER_HEADER);
        if (requestUser != null) {
            return JSON.parseObject(URLDecoder.decode(requestUser, StandardCharsets.UTF_8), LoginUserInfo.class);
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
        return header("token");
    }

    @Override
    public void apply(RequestTemplate template) {
        String requestUser = header(USER_HEADER);
        if (requestUser != null) {
            template.headerLiteral(USER_HEADER, requestUser);
        }
    }

    private static String header(String name) {
        if (RequestContextHolder.getRequestAttributes() instanceof ServletRequestAttributes attributes) {
            return attributes.getRequest().getHeader(name);
        }
        return null;
    }
}
