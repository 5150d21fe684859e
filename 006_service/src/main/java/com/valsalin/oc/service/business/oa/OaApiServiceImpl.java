/*
 * Submits sales-return approval forms to OA over HTTP and turns the reply into an
 * OaSalesReturnDto. salesReturnOaApprove builds the nested JSON payload, and send2Oa posts it to
 * the base url plus the OAApiEmuns path. getOaToken supplies the token header, either reusing a
 * Redis-cached token or logging in and caching the new one for 15 minutes. Inside send2Oa, a
 * missing token or any exception becomes code "500" instead of being thrown.
 */
package com.valsalin.oc.service.business.oa;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.valsalin.framework.redis.RedisHelper;
import com.valsalin.oc.api.model.vo.oa.OaResultDTO;
import com.valsalin.oc.api.model.vo.oa.OaSalesReturnDto;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaMainReq;
import com.valsalin.oc.model.dto.oa.SalesReturnApproveOaSonReq;
import com.valsalin.oc.service.enums.OAApiEmuns;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.stereotype.Service;

/**
 * <p>
 * oa api接口调用
 * </p>
 */
@Service
public class OaApiServiceImpl implements OaApiService {

    private static final Logger log = LoggerFactory.getLogger(OaApiServiceImpl.class);
    @Value("${oa.url}")
    private String url;
    @Value("${oa.username}")
    private String username;
    @Value("${oa.password}")
    private String password;
    /**
     * Fallback login name, used when the caller passes an empty salesman code.
     */
    @Value("${oa.loginName}")
    private String loginName;
    /**
     * Value written into every outgoing main record, overwriting whatever the caller set.
     */
    @Value("${oa.field0071}")
    private String field0071;


    private final static String OA_TOKEN = "OA_TOKEN";

    @Override
    public OaSalesReturnDto salesReturnOaApprove(SalesReturnApproveOaMainReq req, List<SalesReturnApproveOaSonReq> sonReq, String sapSalesManCode) {

        // The payload nests three levels: the outer object holds appName and data; that data holds
        // the form flags, templateCode and a further data object; the innermost object holds the
        // main record under formmain_0184 and the child rows under formson_0186. req is modified
        // in place, so the caller's object keeps the new field0071.
        JSONObject jsonObject = JSONUtil.createObj();

        //组台oa需要的json格式
        req.setField0071(field0071);
        jsonObject.set("formmain_0184", req);
        jsonObject.set("formson_0186", sonReq);

        //第二层
        JSONObject parentJson1 = JSONUtil.createObj();
        parentJson1.set("data", jsonObject);
        //否必填,默认值：false ture 需要选人 false 不需要选人
        parentJson1.set("doTrigger", Boolean.FALSE);
        //否必填,0:新建并发；1:暂存待办；2:取回（不建议使用）
        parentJson1.set("draft", "0");
        //否必填,默认值:false ，新表单结构值为：true
        parentJson1.set("useNewDataStructure", Boolean.FALSE);
        parentJson1.set("templateCode", "formmain_0184");

        //第一层
        JSONObject parentJson2 = JSONUtil.createObj();
        parentJson2.set("data", parentJson1);
        parentJson2.set("appName", "collaboration");
        OaResultDTO resultDTO = send2Oa(parentJson2.toString(), OAApiEmuns.OA_API_CREATE_CUSTMER_RETURN,sapSalesManCode);

        OaSalesReturnDto returnDto = new OaSalesReturnDto();
        // On success the OA data string is parsed as JSON and its processId becomes the bill
        // number. A missing processId leaves billNo null with no error message, while unparseable
        // data sets the error message instead.
        if (resultDTO.isSuccess()) {
            try {
                JSONObject parseObj = JSONUtil.parseObj(resultDTO.getData());
                returnDto.setBillNo(parseObj.getStr("processId"));
            } catch (Exception e) {
                log.error("OA退货单json转换异常");
                returnDto.setErrorMsg("OA退货单json转换异常");
            }
        } else {
            returnDto.setErrorMsg(resultDTO.getMessage());
        }
        return returnDto;
    }

    /**
     * An empty token or any exception yields code "500" with a message. Otherwise the response
     * body is mapped onto OaResultDTO as OA sent it, so success is whatever that body says.
     */
    private OaResultDTO send2Oa(String params, OAApiEmuns apiEmuns, String sapSalesManCode) {
        OaResultDTO result = new OaResultDTO();

        try {
            String token = getOaToken(sapSalesManCode);
            if (StrUtil.isEmpty(token)) {
                result.setCode("500");
                result.setMessage("token获取失败");
                return result;
            }
            HttpRequest post = HttpUtil.createPost(url + apiEmuns.getUrl());
            post.body(params);
            post.header("token", token);
            log.info("OA接口调用参数:{}-{}-{}", url + apiEmuns.getUrl(), apiEmuns.getDesc(), params);
            HttpResponse response = post.execute();
            log.info("OA接口调用参数返回:{}-{}", params, JSONUtil.toJsonStr(response.body()));
            log.info("OA接口调用返回结果,{}", response.body());
            result = JSONUtil.toBean(response.body(), OaResultDTO.class);
        } catch (Exception e) {
            // Exceptions from getting the token, making the HTTP call or mapping the body land
            // here and become code "500", carrying the exception message.
            log.error("OA接口调用失败," + params + "------" + e.getMessage());
            result.setCode("500");
            result.setMessage(e.getMessage());
        }
        return result;
    }

    /**
     * @description OA认证
     */
    private String getOaToken(String sapSalesManCode) {
        // On a miss it logs in with the configured username and password and caches the returned
        // id. A non-OK login response leaves the token empty and caches nothing, so send2Oa
        // reports failure and the next call tries again.
        String token;
        //从缓存中获取token
        RedisTemplate<String, String> redisTemplate = RedisHelper.getRedisTemplate();
        // Tokens are cached per loginName, so each salesman reuses only his own token until it
        // expires.
        String tokenKey = OA_TOKEN + ":" + (StrUtil.isEmpty(sapSalesManCode) ? loginName : sapSalesManCode);
        // Example: salesman code S1 reads key OA_TOKEN:S1, while an empty code reads OA_TOKEN:
        // plus the configured loginName, so all such callers share one token.
        token = redisTemplate.opsForValue().get(tokenKey);
        if (StrUtil.isEmpty(token)) {
            //如果缓存中为空，则请求oa认证接口
            HttpRequest post = HttpUtil.createPost(url + OAApiEmuns.OA_API_TOKEN.getUrl());
            Map<String, String> map = new HashMap<>();
            map.put("userName", username);
            map.put("password", password);
            map.put("loginName", StrUtil.isEmpty(sapSalesManCode) ? loginName : sapSalesManCode);
            String params = JSONUtil.toJsonStr(map);
            post.body(params);
            // 日志中不输出密码和token
            log.info("OA认证接口调用参数:{}-{}", url + OAApiEmuns.OA_API_TOKEN.getUrl(), map.get("loginName"));
            HttpResponse response = post.execute();
            log.info("OA认证接口调用参数返回:{}-{}", map.get("loginName"), response.getStatus());
            if (response.isOk()) {
                token = JSONUtil.parseObj(response.body()).getStr("id");
                // 把token存入redis ，设置15分钟有效
                ValueOperations<String, String> valueOperations = redisTemplate.opsForValue();
                valueOperations.set(tokenKey, token, 15, TimeUnit.MINUTES);
            }
        }
        return token;
    }

}
