package com.valsalin.oc.mq;

import com.valsalin.framework.mq.MqProcessResult;
import com.valsalin.oc.service.mq.OcMqProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Collections;

/** Rows by plain SQL and messages handed to OcMqProcessor, as the MQ listener hands them. */
abstract class MqCallbackSupport {

    static final String TOPIC = "valsalin_oc_topic";
    static final String USER = ",\"user\":{\"userId\":1,\"name\":\"admin\"}}";
    @Autowired
    JdbcTemplate jdbc;
    @Autowired
    OcMqProcessor processor;

    /** Inserts one row (first column is id; an older row of that id is replaced). */
    void ins(String table, String cols, Object... vals) {
        jdbc.update("delete from " + table + " where id=?", vals[0]);
        jdbc.update("insert into " + table + "(" + cols + ") values(" + String.join(",", Collections.nCopies(vals.length, "?")) + ")", vals);
    }

    Object val(String table, String col, long id) {
        return jdbc.queryForObject("select " + col + " from " + table + " where id=?", Object.class, id);
    }

    MqProcessResult send(String tag, String body) throws Exception {
        return processor.startProcess(TOPIC, "k-" + tag, body, tag);
    }

    static String oa(String processInstanceId, String result) {
        return "{\"processInstanceId\":\"" + processInstanceId + "\",\"result\":\"" + result + "\",\"status\":\"COMPLETED\"}";
    }
}
