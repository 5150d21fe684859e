/*
 * Builds an OrderLog from the HTTP request bound to the current thread: type, client IP, request
 * path, HTTP method, user agent, and the logged-in user's id and name when a user is found. The
 * returned entity is not saved here and has no id yet; LogListener assigns ids when it is
 * published.
 */
package com.valsalin.oc.log.util;

import cn.hutool.core.util.URLUtil;
import cn.hutool.extra.servlet.JakartaServletUtil;

import com.valsalin.framework.auth.GateWayWebAuthService;
import com.valsalin.framework.auth.model.LoginUserInfo;
import com.valsalin.oc.model.entity.OrderLog;

import jakarta.servlet.http.HttpServletRequest;

import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.web.context.request.RequestContextHolder;
import org.springframework.web.context.request.ServletRequestAttributes;

@Component
public class SysLogUtils {

    @Autowired
    private GateWayWebAuthService gateWayWebAuthService;

    public OrderLog getSysLog() {
        // requireNonNull throws when no request is bound to the thread, so this must run on the
        // request thread, not inside the async listener.
        HttpServletRequest request = ((ServletRequestAttributes) Objects.requireNonNull(RequestContextHolder.getRequestAttributes())).getRequest();
        OrderLog sysLog = new OrderLog();
        sysLog.setType(LogTypeEnum.NORMAL.getType());
        // Hutool reads the client IP, consulting proxy headers before the socket address.
        sysLog.setRemoteAddr(JakartaServletUtil.getClientIP(request));
        // 请求地址
        String requestUri = URLUtil.getPath(request.getRequestURI());
        // isEmpty also covers a null path, so the stored URI is never null.
        if (StringUtils.isEmpty(requestUri)) {
            requestUri = "";
        }
        sysLog.setRequestUri(requestUri);
        sysLog.setMethod(request.getMethod());
        sysLog.setUserAgent(request.getHeader("user-agent"));

        // With no logged-in user the creator id and name stay unset.
        LoginUserInfo user = gateWayWebAuthService.getCurrentLoginUserInfo();
        //设置用户名称以及id
        if (user != null) {
            sysLog.setCreateUserId(String.valueOf(user.getUserId()));
            sysLog.setCreateUserName(user.getName());
        }

        return sysLog;
    }
}
