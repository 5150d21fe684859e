package com.valsalin.oc.api;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.oc.model.dto.order.log.OrderInfoLogDTO;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;

import org.springframework.cloud.openfeign.FeignClient;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

/**
 * 订单日志接口
 */
@FeignClient(name = "valsalin-oc", path = "api/oc/log")
public interface OrderLogApi {

    /**
     * 保存日志内容
     *
     * @param saveLogDTO 参数
     * @return 返回结果
     */
    @RequestMapping(method = RequestMethod.POST, value = "/v1/save_log")
    ApiResponse<String> saveLog(@RequestBody SaveLogDTO saveLogDTO);

    /**
     * 手动保存日志
     *
     * @param orderInfoLogDTO 请求参数
     * @return 返回结果
     */
    @RequestMapping(method = RequestMethod.POST, value = "/v1/save_log_hand")
    ApiResponse<String> saveLogHand(@RequestBody OrderInfoLogDTO orderInfoLogDTO);


}
