/*
 * Spring application event that carries a batch of order log entities to be saved.
 */
package com.valsalin.oc.log.event;

import com.valsalin.oc.model.entity.OrderLog;

import java.util.List;

import org.springframework.context.ApplicationEvent;

/**
 * 系统日志事件
 */
public class LogEvent extends ApplicationEvent {

    /**
     * Typing the source as List<OrderLog> is what makes the listener's cast of getSource safe.
     */
    public LogEvent(List<OrderLog> source) {
        super(source);
    }

}
