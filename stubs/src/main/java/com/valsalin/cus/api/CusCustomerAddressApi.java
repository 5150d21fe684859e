// Stand-in for the maker's cus service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.cus.api;

import com.valsalin.cus.model.dto.customer.CustomerAddressDTO;
import com.valsalin.cus.model.dto.customer.CustomerQueryInfoDTO;
import com.valsalin.cus.model.dto.customer.ProcessAddressDataDTO;
import com.valsalin.cus.vo.CustomerAddressVO;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;

public interface CusCustomerAddressApi {

    ApiResponse<Void> processOrderAddressToCusAddress(ProcessAddressDataDTO request);
    ApiResponse<CustomerAddressVO> queryCustomerAddressById(CustomerQueryInfoDTO request);
    ApiResponse<List<CustomerAddressVO>> queryCustomerAddressList(CustomerAddressDTO request);
    ApiResponse<List<CustomerAddressVO>> queryCustomerAddressListByCondition(CustomerAddressDTO request);
    ApiResponse<CustomerAddressVO> saveCustomerAddressAndReturn(CustomerAddressDTO request);
}
