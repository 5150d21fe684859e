/*
 * Sends a list of customer order-configuration details to the customer service and returns the
 * goods or brands that the service reports as not meeting those settings. The list is wrapped as
 * the request's JSON payload, and both the input and the full response are logged at debug level.
 * An unsuccessful response raises an exception carrying the service's description, so callers only
 * ever receive a successful result.
 */
package com.valsalin.oc.service.adapter.cus;

import com.alibaba.fastjson.JSON;
import com.valsalin.cus.api.CusCustomerOrderConfigApi;
import com.valsalin.cus.model.dto.customer.CustomerOrderConfigureDetailsDTO;
import com.valsalin.cus.vo.customer.CusCustomerOrderConfigurationDetailsVO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class CustomerOrderConfigAdapter {

    private static final Logger log = LoggerFactory.getLogger(CustomerOrderConfigAdapter.class);

    @Autowired
    private CusCustomerOrderConfigApi cusCustomerOrderConfigApi;

    /**
     * 查询客户下单配置中不符合条件的商品或品牌
     *
     * @param list 下单配置明细
     * @return 不符合条件的商品或品牌
     */
    public List<CusCustomerOrderConfigurationDetailsVO> selectUnqualifiedOrderConfigurationByCustomerId(List<CustomerOrderConfigureDetailsDTO> list) {
        // The guard skips the JSON serialization of the whole list when debug logging is off, so
        // the cost is paid only while debugging.
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询下单配置中不符合条件的商品或品牌入参{}", JSON.toJSONString(list));
        }
        ApiRequest<List<CustomerOrderConfigureDetailsDTO>> apiRequest = new ApiRequest<>();
        apiRequest.setJsonData(list);
        ApiResponse<List<CusCustomerOrderConfigurationDetailsVO>> response = cusCustomerOrderConfigApi.selectUnqualifiedOrderConfigurationByCustomerId(apiRequest);
        if (log.isDebugEnabled()) {
            log.debug("调用客户服务，查询下单配置中不符合条件的商品或品牌出参{}", JSON.toJSONString(response));
        }
        // On success the content is returned unchanged, with no filtering or null check here.
        if (response.isSuccess()) {
            return response.getContent();
        }
        // The service's description is appended to the message. If that description is null,
        // string concatenation appends the text "null".
        throw new IllegalArgumentException("调用客户服务，查询下单配置中不符合条件的商品或品牌失败" + response.getDesc());
    }
}
