// Stand-in for the maker's framework class (the framework can't be had): the signed-in user carried on the current thread.
package com.valsalin.framework.auth;

import com.valsalin.framework.auth.model.LoginUserInfo;

public final class LoginUserInfoHelper {

    private static final ThreadLocal<LoginUserInfo> USER = new ThreadLocal<>();

    private LoginUserInfoHelper() {
    }

    public static LoginUserInfo getLoginUserInfoThreadLocal() {
        return USER.get();
    }

    public static void setLoginUserInfoThreadLocal(LoginUserInfo userInfo) {
        USER.set(userInfo);
    }

    public static void removeLoginUserInfoThreadLocal() {
        USER.remove();
    }
}
