/*
 * Wraps OrderLogApi to save one order log entry: the id is stored as text (a null id becomes
 * "null"), bigType goes to bizType and msg goes to value.
 */
package com.valsalin.oc.service.business;

import com.valsalin.oc.api.OrderLogApi;
import com.valsalin.oc.model.dto.order.log.SaveLogDTO;

import org.springframework.stereotype.Service;

@Service
public class LogBiz {

    private final OrderLogApi orderLogApi;

    public LogBiz(final OrderLogApi orderLogApi) {
        this.orderLogApi = orderLogApi;
    }

    /**
     * 保存log
     */
    public void saveLogs(Long idName, String bigType, String msg) {
        SaveLogDTO saveLogDTO = new SaveLogDTO();
        saveLogDTO.setIdName(String.valueOf(idName));
        saveLogDTO.setBizType(bigType);
        saveLogDTO.setValue(msg);
        this.orderLogApi.saveLog(saveLogDTO);
    }
}
