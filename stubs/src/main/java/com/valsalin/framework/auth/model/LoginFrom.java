// Stand-in for the maker's framework enum (the framework can't be had): where a user signed in.
package com.valsalin.framework.auth.model;

public enum LoginFrom {
    xqy_dms, xqy_mall_pc, xqy_mall_miniapp;

    public boolean isLoginFromMall() {
        return this == xqy_mall_pc || this == xqy_mall_miniapp;
    }
}
