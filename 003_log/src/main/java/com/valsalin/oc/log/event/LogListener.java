/*
 * Saves batches of order logs published as LogEvent, off the publishing thread. For each entity in
 * the event's list it draws a new id from the "oc_order_info_log" sequence, writes it into the
 * entity, then stores the whole list in one batch through the order log service and logs the
 * list's text.
 */
package com.valsalin.oc.log.event;

import com.valsalin.framework.sequence.IdSequenceGenerator;
import com.valsalin.oc.model.entity.OrderLog;
import com.valsalin.oc.log.service.IOrderLogService;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;
import org.springframework.context.event.EventListener;
import org.springframework.core.annotation.Order;
import org.springframework.scheduling.annotation.Async;

/**
 * 系统日志事件监听
 */
@Component
@Async("asyncPoolTaskExecutor")
public class LogListener {
    private static final Logger log = LoggerFactory.getLogger(LogListener.class);

    @Autowired
    private IOrderLogService sysLogService;
    @Autowired
    private IdSequenceGenerator idSequenceGenerator;

    @Async
    @Order
    @EventListener(LogEvent.class)
    public void saveSysLog(LogEvent event) {
        // The cast holds because LogEvent only accepts a List<OrderLog> as its source.
        List<OrderLog> orderLogList = (List<OrderLog>) event.getSource();
        // Ids are set in place on the publisher's own objects, so they must all be filled before
        // saveBatch; an empty list makes no sequence calls.
        for (OrderLog orderLog : orderLogList) {
            // 生成日志id
            long orderInfoId = idSequenceGenerator.generateId("oc_order_info_log");
            orderLog.setId(orderInfoId);
        }

        // saveBatch comes from MyBatis-Plus ServiceImpl and inserts the list in batches.
        sysLogService.saveBatch(orderLogList);
        log.info("save log," + event.getSource());
    }
}
