/*
 * Spring component that lets order code call the customer service through its injected API
 * clients: customer, address, invoice, salesman, blacklist, whitelist, subject and certification
 * lookups, plus two address writes. Every method follows the same path: build or take a request
 * DTO, log it at debug level, call one remote API, log the response, then return the content or
 * throw IllegalArgumentException when the response is not successful. Methods differ in how they
 * shape the content. Some return it as is, some rebuild it with BeanUtil or a fastjson round trip,
 * and some keep only the first element. They share no mutable state, so calls may come in any
 * order.
 */
package com.valsalin.oc.service.adapter.cus;

import cn.hutool.core.bean.BeanUtil;
import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.util.ObjectUtil;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.api.CertificationInfoApi;
import com.valsalin.cus.api.CusCustomerAddressApi;
import com.valsalin.cus.api.CusCustomerApi;
import com.valsalin.cus.api.CusCustomerBlacklistApi;
import com.valsalin.cus.api.CusCustomerInvoiceApi;
import com.valsalin.cus.api.CusCustomerWhitelistApi;
import com.valsalin.cus.api.CusSalesmanApi;
import com.valsalin.cus.api.CustomerSubjectApi;
import com.valsalin.cus.model.dto.customer.CusCustomerBlacklistQueryDTO;
import com.valsalin.cus.model.dto.customer.CustomerAddressDTO;
import com.valsalin.cus.model.dto.customer.CustomerDTO;
import com.valsalin.cus.model.dto.customer.CustomerInvoiceDTO;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.CustomerWhitelistDTO;
import com.valsalin.cus.model.dto.customer.FindByCustomerDTO;
import com.valsalin.cus.model.dto.customer.ProcessAddressDataDTO;
import com.valsalin.cus.model.dto.customer.certification.CusCustomerSubjectQueryDTO;
import com.valsalin.cus.model.dto.customer.certification.SubjectCustomerDTO;
import com.valsalin.cus.vo.BlacklistCusToRuleVO;
import com.valsalin.cus.vo.CustomerAddressVO;
import com.valsalin.cus.vo.CustomerInvoiceVO;
import com.valsalin.cus.vo.CustomerSalesmanVO;
import com.valsalin.cus.vo.CustomerVO;
import com.valsalin.cus.vo.CustomerWhitelistVO;
import com.valsalin.cus.vo.certification.CusCertificationInfoResultVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.service.config.OcConfig;
import com.valsalin.oc.service.util.HttpRequestUtil;
import com.valsalin.oc.service.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * @Description: <调用其他微服务>
 */
@Component
public class CusAdapter {

    /**
     * Each method checks isDebugEnabled before logging, so the JSON.toJSONString serialization of
     * requests and responses only runs when debug output is on.
     */
    private static final Logger log = LoggerFactory.getLogger(CusAdapter.class);

    @Autowired
    private OcConfig oaConfig;

    @Autowired
    private HttpRequestUtil httpRequestUtil;
    /**
     * 服务名称
     */
    String serverName = "客户服务";

    /**
     * The remote API clients below are injected by Spring, and each is used by the methods that
     * talk to its part of the customer service.
     */
    @Autowired
    private CusCustomerApi cusCustomerApi;

    @Autowired
    private CusCustomerAddressApi cusCustomerAddressApi;

    @Autowired
    private CusCustomerInvoiceApi cusCustomerInvoiceApi;

    @Autowired
    private CusSalesmanApi cusSalesmanApi;


    @Autowired
    private CusCustomerBlacklistApi cusCustomerBlacklistApi;

    @Autowired
    private CusCustomerWhitelistApi cusCustomerWhitelistApi;
    @Autowired
    private CustomerSubjectApi customerSubjectApi;

    @Autowired
    private CertificationInfoApi certificationInfoApi;


    /**
     * <p>处理订单地址并更新到客户地址</p>
     *
     * @param dto DTO
     * @return ApiResponse
     */
    public ApiResponse<Void> processOrderAddressToCusAddress(ProcessAddressDataDTO dto) {
        // Before the call, only a fixed message is logged and the DTO itself is not. After the
        // call, the whole response is serialized into the log.
        if (log.isDebugEnabled()) {
            log.debug("开始刷新客户地址");
        }
        ApiResponse<Void> response = cusCustomerAddressApi.processOrderAddressToCusAddress(dto);
        if (log.isDebugEnabled()) {
            log.debug("刷新客户地址结束{}", JSON.toJSONString(response));
        }
        // A failed refresh becomes an IllegalArgumentException that carries the service's desc.
        // The response is returned only on success, so callers never receive an unsuccessful one.
        if (!response.isSuccess()) {
            throw new IllegalArgumentException("刷新客户地址结束失败" + response.getDesc());
        }
        return response;
    }

    /**
     * Wraps the DTO in an ApiRequest envelope because certificationInfoApi.findByCustomer takes
     * ApiRequest rather than the bare DTO. The list is returned exactly as received, so an empty
     * or null content passes straight through to the caller.
     */
    public List<CusCertificationInfoResultVO> CertificationFindByCustomer(FindByCustomerDTO findByCustomerDTO) {
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询实际提交人参数{}", JSON.toJSONString(findByCustomerDTO));
        }
        ApiRequest<FindByCustomerDTO> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(findByCustomerDTO);
        ApiResponse<List<CusCertificationInfoResultVO>> response = certificationInfoApi.findByCustomer(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询实际提交人出参{}", JSON.toJSONString(response));
        }
        // Success yields the content untouched; any other outcome throws, with the response desc
        // appended to the message.
        if (response.isSuccess()) {
            return response.getContent();
        } else {
            throw new IllegalArgumentException("调用客户服务,查询实际下单人失败" + response.getDesc());
        }
    }

    /**
     * 查询 客户白名单
     * @param customerWhitelistDTO CustomerWhitelistDTO
     * @return      CustomerWhitelistVO
     */
    public CustomerWhitelistVO queryWhiteCustomerById(CustomerWhitelistDTO customerWhitelistDTO) {

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户白名单参数{}", JSON.toJSONString(customerWhitelistDTO));
        }
        // The whitelist DTO goes straight to the client with no envelope. A successful response
        // with null content returns null, so callers must null-check before reading the VO.
        ApiResponse<CustomerWhitelistVO> response = cusCustomerWhitelistApi.queryCustomerById(customerWhitelistDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户白名单出参{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return response.getContent();
        } else {
            throw new IllegalArgumentException("调用客户服务,查询客户白名单失败" + response.getDesc());
        }
    }

    /**
     * Builds the subject query from the supplied id list without checking it, so a null or empty
     * list is sent to the service as given. The returned SubjectCustomerDTO list comes back
     * unconverted.
     */
    public List<SubjectCustomerDTO> findSubjectCustomerIdList(List<Long> customerIdList) {
        ApiRequest<CusCustomerSubjectQueryDTO> apiRequest = new ApiRequest<>();
        CusCustomerSubjectQueryDTO queryDTO = new CusCustomerSubjectQueryDTO();
        queryDTO.setCustomerIdList(customerIdList);
        // The whole ApiRequest, including the envelope, is what gets logged below, not just the id
        // list.
        apiRequest.setJsonData(queryDTO);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询同一客户主体下的客户参数{}", JSON.toJSONString(apiRequest));
        }
        ApiResponse<List<SubjectCustomerDTO>> response = customerSubjectApi.findSubjectCustomerIdList(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询同一客户主体下的客户出参{}", JSON.toJSONString(response));
        }
        // Same contract as the other lookups: content on success, IllegalArgumentException with
        // desc otherwise.
        if (response.isSuccess()) {
            return response.getContent();
        } else {
            throw new IllegalArgumentException("调用客户服务,查询同一客户主体下的客户失败" + response.getDesc());
        }
    }


    /**
     * 客户是否黑名单
     */
    public List<BlacklistCusToRuleVO> selectBlackCustomer(CusCustomerBlacklistQueryDTO queryDTO) {

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户是否是黑名单参数{}", JSON.toJSONString(queryDTO));
        }
        // The blacklist result is a list of BlacklistCusToRuleVO returned as received; this method
        // does no filtering or yes/no reduction.
        ApiResponse<List<BlacklistCusToRuleVO>> response = cusCustomerBlacklistApi.queryCustomerBlacklist(queryDTO);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户是否是黑名单出参{}", JSON.toJSONString(response));
        }
        if (response.isSuccess()) {
            return response.getContent();
        } else {
            throw new IllegalArgumentException("调用客户服务,查询客户是否是黑名单失败" + response.getDesc());
        }
    }


    /**
     * 查询客户基本信息
     */
    public CustomerVO selectCustomerInfo(Long cusCustomerId) {
        // Only cusCustomerId is set, so the service receives a query with the id and every other
        // field left at its default.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setCusCustomerId(cusCustomerId);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户信息参数为{}", cusCustomerId);
        }
        ApiResponse<CustomerVO> apiResponse = cusCustomerApi.queryCustomerById(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询客户基本信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            // Three outcomes: success with content gives a CustomerVO, success without content
            // gives null, and failure falls through to the throw below.
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                // BeanUtil.toBean turns the content into a CustomerVO before returning; the same
                // step appears in the other single-object lookups.
                CustomerVO customerVO = BeanUtil.toBean(apiResponse.getContent(), CustomerVO.class);
                return customerVO;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户基本信息失败" + apiResponse.getDesc());
    }

    /**
     * Same flow as selectCustomerInfo, but the caller supplies the complete CustomerQueryInfoDTO,
     * so any extra query flags it sets reach queryCustomerById.
     */
    public CustomerVO queryCustomerById(CustomerQueryInfoDTO dto){
        if (log.isDebugEnabled()) {
            // The DTO is logged through its toString here, not through JSON as in most other
            // methods.
            log.debug("调用客户服务，查询客户信息参数为{}", dto);
        }
        ApiResponse<CustomerVO> apiResponse = cusCustomerApi.queryCustomerById(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询客户基本信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerVO customerVO = BeanUtil.toBean(apiResponse.getContent(), CustomerVO.class);
                return customerVO;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户基本信息失败" + apiResponse.getDesc());
    }

    /**
     * 查询客户基本信息
     */
    public CustomerVO selectCustomerInfoForIntegral(Long cusCustomerId) {
        // Identical to selectCustomerInfo except for the customer-tag flag set below, which is the
        // only difference in what the service is asked for.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setCusCustomerId(cusCustomerId);
        // Sets isQueryCustomerTag to true on the query, the one field that sets this call apart
        // from selectCustomerInfo.
        dto.setIsQueryCustomerTag(true);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户信息参数为{}", dto);
        }
        ApiResponse<CustomerVO> apiResponse = cusCustomerApi.queryCustomerById(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询客户基本信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerVO customerVO = BeanUtil.toBean(apiResponse.getContent(), CustomerVO.class);
                return customerVO;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户基本信息失败" + apiResponse.getDesc());
    }

    /**
     * 查询客户基本信息
     */
    public CustomerVO selectCustomerByCustomerQueryInfoDTO(CustomerQueryInfoDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户信息参数为{}", JSON.toJSONString(dto));
        }

        // Uses queryCustomerByOtherCondition, which answers with a list, not the single-customer
        // endpoint.
        ApiResponse<List<CustomerVO>> apiResponse = cusCustomerApi.queryCustomerByOtherCondition(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询客户基本信息返回,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            // The content is serialized to JSON and parsed back as CustomerVO elements, giving a
            // list typed as CustomerVO whatever element type the response carried.
            List<CustomerVO> customerVOList = JSON.parseArray(JSON.toJSONString(apiResponse.getContent()), CustomerVO.class);
            // Only index 0 is kept: if three customers match, the caller gets the first and the
            // other two are dropped. An empty list yields null.
            if (CollUtil.isNotEmpty(customerVOList)) {
                return customerVOList.get(0);
            }
            return null;
        }
        throw new IllegalArgumentException("调用客户服务,获取客户基本信息失败" + apiResponse.getDesc());
    }


    /**
     * 查询客户收货地址
     */
    public CustomerAddressVO selectCustomerAddressInfo(Long addressId) {
        // The address id is put in the generic id field of CustomerQueryInfoDTO, the same DTO type
        // used for customer lookups by cusCustomerId.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setId(addressId);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息参数,{}", addressId);
        }
        ApiResponse<CustomerAddressVO> apiResponse = cusCustomerAddressApi.queryCustomerAddressById(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        // On success, null content gives null and anything else is converted to CustomerAddressVO.
        // Failure throws with the service's desc.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerAddressVO customerAddressVO = BeanUtil.toBean(apiResponse.getContent(), CustomerAddressVO.class);
                return customerAddressVO;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户地址信息失败" + apiResponse.getDesc());
    }

    /**
     * 查询客户收货地址
     */
    public List<CustomerAddressVO> selectCustomerAddressByDTO(CustomerAddressDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息参数,{}", JSON.toJSONString(dto));
        }
        // Queries addresses by the conditions set on CustomerAddressDTO and expects a list back.
        ApiResponse<List<CustomerAddressVO>> apiResponse = cusCustomerAddressApi.queryCustomerAddressListByCondition(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        // Null content returns null, while an empty list is rebuilt through the JSON round trip
        // and returned as an empty list. Callers therefore see two different "nothing found"
        // shapes.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                List<CustomerAddressVO> list = JSON.parseArray(JSON.toJSONString(apiResponse.getContent()), CustomerAddressVO.class);
                return list;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户地址信息失败" + apiResponse.getDesc());
    }

    /**
     * Uses queryCustomerAddressList rather than queryCustomerAddressListByCondition, and returns
     * the content unconverted, so null or empty content reaches the caller unchanged.
     */
    public List<CustomerAddressVO> queryCustomerAddressList(CustomerAddressDTO dto){
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<CustomerAddressVO>> apiResponse = cusCustomerAddressApi.queryCustomerAddressList(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户地址信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        // The failure check comes first here, and on success the content is returned without any
        // null handling.
        if (!apiResponse.isSuccess()) {
            throw new IllegalArgumentException("查询客户地址信息失败：" + apiResponse.getDesc());
        }
        return apiResponse.getContent();
    }

    /**
     * 保存客户收货地址
     */
    public CustomerAddressVO saveCustomerAddressAndReturn(CustomerAddressDTO dto) {

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，保存客户地址信息参数,{}", JSON.toJSONString(dto));
        }
        // A write: the service saves the address and sends the saved record back, which is then
        // converted to CustomerAddressVO.
        ApiResponse<CustomerAddressVO> apiResponse = cusCustomerAddressApi.saveCustomerAddressAndReturn(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，保存客户地址信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        // A save that succeeds but returns no content gives null, so a null here does not mean the
        // save failed; failure always throws.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerAddressVO customerAddressVO = BeanUtil.toBean(apiResponse.getContent(), CustomerAddressVO.class);
                return customerAddressVO;
            } else {
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,保存客户地址信息失败" + apiResponse.getDesc());
    }

    /**
     * 查询客户发票信息
     */
    public CustomerInvoiceVO selectCustomerInvoiceInfo(Long invoiceId) {
        // As with addresses, the invoice id goes in the generic id field of CustomerQueryInfoDTO.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setId(invoiceId);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户发票信息参数,{}", invoiceId);
        }
        ApiResponse<CustomerInvoiceVO> apiResponse = cusCustomerInvoiceApi.queryCustomerInvoiceById(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户发票信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerInvoiceVO customerInvoiceVO = BeanUtil.toBean(apiResponse.getContent(), CustomerInvoiceVO.class);
                return customerInvoiceVO;
            } else {
                return null;
            }
        }
        // Unlike most lookups in this class, this message does not append the response desc, so
        // the service's reason appears only in the debug log.
        throw new IllegalArgumentException("调用客户服务,获取客户发票信息失败");
    }

    /**
     * 根据客户id和发票抬头类型和发票抬头获取对应发票信息
     */
    public CustomerInvoiceVO selectCustomerInvoiceByInvoiceTitle(CustomerInvoiceDTO dto) {
        // Without both a title type and a title, the method returns null and the customer service
        // is never called.
        if (ObjectUtil.isNull(dto.getInvoiceTitleType()) || ObjectUtil.isNull(dto.getInvoiceTitle())) {
            return null;
        }

        // Only title type 2 has its title passed through StringUtil.toDbc before querying; type 1
        // or any other value is sent as given. This step changes the caller's DTO in place, so the
        // caller sees the altered title afterwards.
        if(ObjectUtil.isNotNull(dto.getInvoiceTitleType()) && Integer.valueOf(2).equals(dto.getInvoiceTitleType())){
            dto.setInvoiceTitle(StringUtil.toDbc(dto.getInvoiceTitle()));
        }

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户发票信息参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<CustomerInvoiceVO>> apiResponse = cusCustomerInvoiceApi.queryByCustomerIdInvoiceTitle(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户发票信息返回值,{}", JSON.toJSONString(apiResponse));
        }
        // Several invoices can match, but only the first is returned. A null or empty list gives
        // null on success.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                List<CustomerInvoiceVO> list = apiResponse.getContent();
                if (CollUtil.isNotEmpty(list)) {
                    return list.get(0);
                }
            }
            return null;
        }
        // This failure message also carries no response desc.
        throw new IllegalArgumentException("调用客户服务,获取客户发票信息失败");
    }

    /**
     * 查询该用户的业务员
     */
    public CustomerSalesmanVO selectCustomerManageInfo(Long customerId,Long salesmanId) {
        // Filters the salesman query by customer id and salesman id together; either may be null,
        // and a null one is sent to the service as null.
        CustomerQueryInfoDTO dto = new CustomerQueryInfoDTO();
        dto.setCusCustomerId(customerId);
        dto.setMdmSalesmanId(salesmanId);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户经营信息 （业务员）参数,{}", JSON.toJSONString(dto));
        }
        ApiResponse<List<CustomerSalesmanVO>> apiResponse = cusSalesmanApi.querySalesman(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户经营信息返回,{}", JSON.toJSONString(apiResponse));
        }
        // This method and the list variant below treat a null response as a failure and throw. The
        // other methods call isSuccess on the response directly.
        if (null != apiResponse && apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                // The JSON round trip gives CustomerSalesmanVO elements. Only the first is
                // returned, so two matching records yield just one.
                List<CustomerSalesmanVO> list = JSON.parseArray(JSON.toJSONString(apiResponse.getContent()), CustomerSalesmanVO.class);
                if (CollUtil.isNotEmpty(list)) {
                    return list.get(0);
                }
                return null;
            }else{
                return null;
            }
        }
        throw new IllegalArgumentException("调用客户服务,获取客户经营信息失败");
    }


    /**
     * 查询该用户的业务员
     */
    public List<CustomerSalesmanVO> selectCustomerManageInfoList(CustomerQueryInfoDTO dto) {

        // The DTO is logged with toString, then sent to the same querySalesman endpoint as the
        // single-result method above.
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户经营信息列表参数,{}", dto);
        }
        ApiResponse<List<CustomerSalesmanVO>> apiResponse = cusSalesmanApi.querySalesman(dto);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，获取客户经营信息列表返回,{}", JSON.toJSONString(apiResponse));
        }
        // Starting with an empty list means null content on success returns an empty list instead
        // of null, which differs from selectCustomerAddressByDTO.
        List<CustomerSalesmanVO> list = new ArrayList<>();
        if (null != apiResponse && apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                // The list parsed from the JSON round trip replaces the empty default and is
                // returned whole, including when it has no elements.
                list = JSON.parseArray(JSON.toJSONString(apiResponse.getContent()), CustomerSalesmanVO.class);
                return list;
            }else{
                return list;
            }
        }
        // Reached when the response is null or not successful; the desc is not included.
        throw new IllegalArgumentException("调用客户服务,获取客户经营信息失败");
    }

    /**
     * 查询客户信息详情
     */
    public CustomerVO queryCustomerDetail(Long cusCustomerId){
        // Uses CustomerDTO with id, not CustomerQueryInfoDTO, because the detail endpoint takes a
        // different request type from queryCustomerById.
        CustomerDTO dto = new CustomerDTO();
        dto.setId(cusCustomerId);

        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询客户信息参数为{}", cusCustomerId);
        }
        ApiResponse<CustomerVO> apiResponse = cusCustomerApi.queryCustomerDetail(dto);
        if (log.isDebugEnabled()) {
            log.debug("查询客户基本信息返回,{}", JSON.toJSONString(apiResponse));
        }
        // Same three outcomes as selectCustomerInfo: converted CustomerVO, null for empty content,
        // or an exception on failure.
        if (apiResponse.isSuccess()) {
            if (ObjectUtil.isNotNull(apiResponse.getContent())) {
                CustomerVO customerVO = BeanUtil.toBean(apiResponse.getContent(), CustomerVO.class);
                return customerVO;
            } else {
                return null;
            }
        }
        // The failure message reuses the basic-info wording of the other customer lookups, so the
        // message text alone does not show which endpoint failed.
        throw new IllegalArgumentException("调用客户服务,获取客户基本信息失败" + apiResponse.getDesc());
    }
}
