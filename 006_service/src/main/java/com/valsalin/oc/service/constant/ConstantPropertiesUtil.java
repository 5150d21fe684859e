/*
 * Reads wx, ali, ocr and server-prefix settings through @Value into instance fields, then copies
 * them into public static fields in afterPropertiesSet so code without a reference to this bean
 * can read them. The static copies stay null until Spring has initialized the bean. After a
 * configuration refresh they keep their old values until the refresh-scoped bean is recreated and
 * runs afterPropertiesSet again.
 */
package com.valsalin.oc.service.constant;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.cloud.context.config.annotation.RefreshScope;
import org.springframework.stereotype.Component;

/**
 * 常量配置
 **/
@RefreshScope
@Component
public class ConstantPropertiesUtil implements InitializingBean {
    @Value("${valsalin.oc.wx.url}")
    private String wxUrl;
    @Value("${valsalin.oc.wx.appId}")
    private String wxAppId;
    @Value("${valsalin.oc.wx.appSecret}")
    private String wxAppSecret;

    @Value("${valsalin.oc.wx.platformId}")
    private String wxPlatformId;

    @Value("${valsalin.oc.wx.key.store}")
    private String wxKeyStore;

    @Value("${valsalin.oc.ali.appId}")
    private String aliAppId;

    @Value("${valsalin.oc.ali.secret}")
    private String aliSecret;

    @Value("${valsalin.oc.ali.publicKey}")
    private String aliPublicKey;

    @Value("${valsalin.oc.server.prefix.url}")
    private String serverPrefixUrl;

    @Value("${valsalin.oc.ocr.secretId}")
    private String ocrSecretId;

    @Value("${valsalin.oc.ocr.secretKey}")
    private String ocrSecretKey;

    /**
     * Spring converts the property text to Boolean here, and the static OCR_ENABLE receives that
     * object.
     */
    @Value("${valsalin.oc.ocr.enable}")
    private Boolean ocrEnable;

    @Value("${valsalin.oc.ali.miniAppId}")
    private String miniAliAppId;

    @Value("${valsalin.oc.ali.miniPublicKey}")
    private String miniAliPublicKey;




    /**
     * Static mirrors of the instance fields, assigned only in afterPropertiesSet below. Read them
     * only after the Spring context has started.
     */
    public static String OCR_SECRET_ID;

    public static String OCR_SECRET_KEY;

    public static Boolean OCR_ENABLE;

    public static String WX_URL;

    public static String WX_APP_ID;

    public static String WX_APP_SECRET;

    public static String WX_PLATFORM_ID;

    public static String ALI_APPID;

    public static String ALI_SECRET;

    public static String SERVER_PREFIX_URL;

    public static String ALI_PUBLIC_KEY;


    public static String WX_KEY_STORE;

    public static String MINI_ALI_APPID;

    public static String MINI_ALI_PUBLIC_KEY;

    @Override
    public void afterPropertiesSet() throws Exception {
        WX_URL = wxUrl;
        WX_APP_ID = wxAppId;
        WX_APP_SECRET = wxAppSecret;
        WX_PLATFORM_ID = wxPlatformId;
        ALI_APPID = aliAppId;
        ALI_SECRET = aliSecret;
        SERVER_PREFIX_URL = serverPrefixUrl;
        ALI_PUBLIC_KEY = aliPublicKey;
        WX_KEY_STORE = wxKeyStore;
        OCR_SECRET_ID = ocrSecretId;
        OCR_SECRET_KEY = ocrSecretKey;
        OCR_ENABLE = ocrEnable;
        MINI_ALI_APPID = miniAliAppId;
        MINI_ALI_PUBLIC_KEY = miniAliPublicKey;

    }
}
