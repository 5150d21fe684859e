/*
 * Calls SAP over HTTP for the four SapApiService operations and turns the replies into DTOs.
 * Create-return and sign-order serialize the whole request as JSON and POST it through
 * send2SAPPost. The two queries build a filter from the request's d payload and send it in a PATH
 * header through send2SAPGet. Both senders report failure by returning a SAPCommonDTO with
 * isSuccess false instead of throwing, and the public methods then unpack d from successful
 * replies.
 */
package com.valsalin.oc.service.business.sap;

import cn.hutool.core.util.StrUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpResponse;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONUtil;

import com.valsalin.oc.api.model.vo.sap.SAPCommonDTO;
import com.valsalin.oc.api.model.vo.sap.SAPCustomerReturnDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudOrderStatusDTO;
import com.valsalin.oc.api.model.vo.sap.SapCloudProductMovementDTO;
import com.valsalin.oc.model.dto.sap.SAPCustomerReturnReq;
import com.valsalin.oc.model.dto.sap.SAPOrderLineReq;
import com.valsalin.oc.model.dto.sap.SAPOrderSignReq;
import com.valsalin.oc.service.enums.SAPApiEmuns;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SapApiServiceImpl implements SapApiService{

    private static final Logger log = LoggerFactory.getLogger(SapApiServiceImpl.class);


    /**
     * Base address; each call appends one endpoint property below, so url plus that property must
     * form the full request address.
     */
    @Value("${sap.url}")
    private String url;

    /**
     * Authorization and Cookie are sent unchanged as headers on every request, POST and GET alike.
     */
    @Value("${sap.Authorization}")
    private String Authorization;

    @Value("${sap.SAP_API_CREATE_CUSTMER_RETURN}")
    private String SAP_API_CREATE_CUSTMER_RETURN;

    @Value("${sap.SAP_API_ORDER_SIGN}")
    private String SAP_API_ORDER_SIGN;

    @Value("${sap.SAP_API_GET_ORDER_LINE}")
    private String SAP_API_GET_ORDER_LINE;

    @Value("${sap.SAP_API_SEARCH_ORDER}")
    private String SAP_API_SEARCH_ORDER;

    @Value("${sap.Cookie}")
    private String Cookie;

    // 响应中包含此内容时，即使含有 "error" 也按成功处理
    private static String REPEAT_CONTENT="Sales document cannot be saved ";
    /**
     * 创建仓退订单
     * @return
     */
    @Override
    public SAPCustomerReturnDTO createCustomerReturn(SAPCommonDTO<SAPCustomerReturnReq> req){
        String params= JSONUtil.toJsonStr(req);
        log.info("SAP接口调用-创建退货单-参数：{}",params);
        SAPCustomerReturnDTO sapCustomerReturnDTO = new SAPCustomerReturnDTO();
        // The enum supplies the PATH header and the property supplies the endpoint; on failure
        // only errorMsg is copied into an otherwise empty result.
        SAPCommonDTO sapCommonDTO = send2SAPPost(req, SAPApiEmuns.SAP_API_CREATE_CUSTMER_RETURN,SAP_API_CREATE_CUSTMER_RETURN);
        if(!sapCommonDTO.getIsSuccess()){
            sapCustomerReturnDTO.setErrorMsg(sapCommonDTO.getErrorMsg());
            return sapCustomerReturnDTO;
        }
        try{
            // d is re-serialized and bound to the return DTO; if this throws, the variable still
            // holds the empty DTO created above, which then carries the exception message.
            sapCustomerReturnDTO = JSONUtil.toBean(JSONUtil.toJsonStr(sapCommonDTO.getD()), SAPCustomerReturnDTO.class);
        }
        catch (Exception e){
            log.error("SAP接口调用-创建退货单，结果转换异常,"+e.getMessage());
            sapCustomerReturnDTO.setErrorMsg(e.getMessage());
        }

        return sapCustomerReturnDTO;
    }

    /**
     * 订单签收
     * @param req
     * @return
     */
    @Override
    public SAPCommonDTO orderSign(SAPCommonDTO<SAPOrderSignReq> req) {
        String params= JSONUtil.toJsonStr(req);
        log.info("SAP接口调用-订单签收-参数：{}",params);
        // Returns the raw envelope, so callers must check isSuccess themselves; on success d holds
        // whatever SAP sent back.
        SAPCommonDTO sapCommonDTO = send2SAPPost(req, SAPApiEmuns.SAP_API_ORDER_SIGN,SAP_API_ORDER_SIGN);
        return sapCommonDTO;
    }

    /**
     * 获取订单行号 入库信息
     * @param req
     * @return
     */
    @Override
    public List<SapCloudProductMovementDTO> getOrderLineInfo(SAPCommonDTO<SAPOrderLineReq> req) {
        SAPOrderLineReq lineReq = req.getD();
        log.info("获取订单行号,入库信息，{}",JSONUtil.toJsonStr(lineReq));
        // Single quotes are doubled so each value stays inside its quoted literal; e.g. reference
        // PO'7 with batch B1 gives the enum path plus PurchaseOrderByCustomer eq 'PO''7' and Batch
        // eq 'B1'.
        StringBuilder stringBuilder = StrUtil.builder()
                .append(SAPApiEmuns.SAP_API_GET_ORDER_LINE.getPath())
                .append("PurchaseOrderByCustomer eq '")
                .append(StrUtil.replace(lineReq.getReferenceSDDocument(), "'", "''"))
                .append("'");
        // An empty batch or material adds no clause, so every line of the order can match.
        if(StrUtil.isNotEmpty(lineReq.getBatch())){
            stringBuilder.append(" and Batch eq '")
                    .append(StrUtil.replace(lineReq.getBatch(), "'", "''"))
                    .append("'");
        }

        if(StrUtil.isNotEmpty(lineReq.getMaterial())){
            stringBuilder.append(" and Material eq '")
                    .append(StrUtil.replace(lineReq.getMaterial(), "'", "''"))
                    .append("'");
        }
        String path=stringBuilder.toString();
        // The filter travels in the PATH header rather than the URL, so nothing here URL-encodes
        // it.
        SAPCommonDTO sapCommonDTO = send2SAPGet(SAPApiEmuns.SAP_API_GET_ORDER_LINE, path,SAP_API_GET_ORDER_LINE);
        if(!sapCommonDTO.getIsSuccess()){
            // Null, not an empty list, signals failure; an empty list means SAP returned no rows.
            return null;
        }
        try{
            String s = JSONUtil.toJsonStr(sapCommonDTO.getD());
            // Expects d to be an object whose results array holds one movement per element; each
            // element is bound separately.
            JSONArray results = JSONUtil.parseObj(s).getJSONArray("results");
            List<SapCloudProductMovementDTO> sapCloudProductMovementDTOS=new ArrayList<>();
            for (Object result : results) {
                sapCloudProductMovementDTOS.add(JSONUtil.toBean(result.toString(), SapCloudProductMovementDTO.class));
            }
            return sapCloudProductMovementDTOS;
        }catch (Exception e){
            log.error("SAP接口调用-获取订单行号,入库信息，结果转换异常,"+e.getMessage());
        }
        // Reached only when conversion threw, so callers get null for both transport and parsing
        // failures.
        return null;
    }

    /**
     * 查询订单状态
     * @param req
     * @return
     */
    @Override
    public List<SapCloudOrderStatusDTO> searchOrder(SAPCommonDTO<SAPOrderLineReq> req) {
        SAPOrderLineReq lineReq = req.getD();
        log.info("查询订单状态，{}",JSONUtil.toJsonStr(lineReq));
        // Same escaping as getOrderLineInfo, but filtered by the customer reference alone.
        StringBuilder stringBuilder = StrUtil.builder()
                .append(SAPApiEmuns.SAP_API_SEARCH_ORDER.getPath())
                .append("PurchaseOrderByCustomer eq '")
                .append(StrUtil.replace(lineReq.getReferenceSDDocument(), "'", "''"))
                .append("'");


        String path=stringBuilder.toString();
        SAPCommonDTO sapCommonDTO = send2SAPGet(SAPApiEmuns.SAP_API_SEARCH_ORDER, path,SAP_API_SEARCH_ORDER);
        if(!sapCommonDTO.getIsSuccess()){
            return null;
        }
        try{
            String s = JSONUtil.toJsonStr(sapCommonDTO.getD());
            JSONArray results = JSONUtil.parseObj(s).getJSONArray("results");
            List<SapCloudOrderStatusDTO> sapCloudOrderStatusDTOS=new ArrayList<>();
            for (Object result : results) {
                sapCloudOrderStatusDTOS.add(JSONUtil.toBean(result.toString(), SapCloudOrderStatusDTO.class));
            }
            return sapCloudOrderStatusDTOS;
        }catch (Exception e){
            log.error("SAP接口调用-查询订单状态，结果转换异常,"+e.getMessage());
        }
        return null;
    }



    /**
     * The whole envelope, not just d, becomes the POST body; sapApiEmuns gives the PATH header and
     * log description, and api gives the endpoint.
     */
    private SAPCommonDTO send2SAPPost(SAPCommonDTO<?> req, SAPApiEmuns sapApiEmuns , String api){
        SAPCommonDTO result = new SAPCommonDTO();
        try{
            String params= JSONUtil.toJsonStr(req);
            HttpRequest post = HttpUtil.createPost(url+api);
            post.header("Authorization",Authorization);
            post.header("PATH",sapApiEmuns.getPath());
            post.header("Cookie",Cookie);
            post.body(params);
            log.info("SAP接口调用参数:{}-{}",sapApiEmuns.getDesc(),params);
            HttpResponse response = post.execute();
            log.info("SAP接口调用参数返回:{}-{}",params,response.body());
            // The failure test is textual and case-sensitive: a body containing error anywhere
            // fails unless it also contains REPEAT_CONTENT. For example, a body holding both error
            // and Sales document cannot be saved is parsed as success. On failure the full body
            // becomes errorMsg.
            if(response.body().contains("error") && !response.body().contains(REPEAT_CONTENT)){
                result.setIsSuccess(Boolean.FALSE);
                result.setErrorMsg(response.body());
            }else{
                // A body that is not JSON throws here and is caught below, so the result has
                // isSuccess false and the exception message as errorMsg.
                result = JSONUtil.toBean(response.body(), SAPCommonDTO.class);
                result.setIsSuccess(Boolean.TRUE);
            }
        }
        catch (Exception e){
            // Network errors and JSON binding errors both end here, and the caller sees isSuccess
            // false with the exception message.
            log.error("SAP接口调用失败,"+JSONUtil.toJsonStr(req)+"------"+e.getMessage());
            result.setIsSuccess(Boolean.FALSE);
            result.setErrorMsg(e.getMessage());
        }
        return result;
    }


    /**
     * Same flow as send2SAPPost but with no body: path, which already holds the enum path and the
     * filter, is sent as the PATH header.
     */
    private SAPCommonDTO send2SAPGet(SAPApiEmuns sapApiEmuns , String path ,String api){
        SAPCommonDTO result = new SAPCommonDTO();
        try{
            HttpRequest post = HttpUtil.createGet(url+api);
            post.header("Authorization",Authorization);
            post.header("PATH",path);
            post.header("Cookie",Cookie);
            log.info("SAP接口调用参数:{}-{}",sapApiEmuns.getDesc(),path);
            HttpResponse response = post.execute();
            log.info("SAP接口调用参数返回:{}-{}-{}",sapApiEmuns.getDesc(),path,response.body());
            if(response.body().contains("error") && !response.body().contains(REPEAT_CONTENT)){
                result.setIsSuccess(Boolean.FALSE);
                result.setErrorMsg(response.body());
            }
            else{
                result = JSONUtil.toBean(response.body(), SAPCommonDTO.class);
                result.setIsSuccess(Boolean.TRUE);
            }
        }
        catch (Exception e){
            log.error("SAP接口调用失败,"+JSONUtil.toJsonStr(path)+"------"+e.getMessage());
            // Unlike send2SAPPost, this leaves errorMsg unset, so the query methods learn only
            // that the call failed.
            result.setIsSuccess(Boolean.FALSE);
        }
        return result;
    }


}
