package com.valsalin.oc.mq;

import com.valsalin.framework.mq.MqProcessResult;
import com.valsalin.oc.service.mq.OcMqProcessor;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.StringRedisTemplate;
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
    @Autowired
    StringRedisTemplate redis;

    /** Inserts one row (first column is id; an older row of that id is replaced). */
    void ins(String table, String cols, Object... vals) {
        // Deleting first lets the same fixture id be inserted on every run without a duplicate-key
        // error, so vals[0] must be the id.
        jdbc.update("delete from " + table + " where id=?", vals[0]);
        // There is one placeholder per value, so three values give "?,?,?". The cols list must
        // name exactly that many columns, in the same order.
        jdbc.update("insert into " + table + "(" + cols + ") values(" + String.join(",", Collections.nCopies(vals.length, "?")) + ")", vals);
    }

    Object val(String table, String col, long id) {
        return jdbc.queryForObject("select " + col + " from " + table + " where id=?", Object.class, id);
    }

    MqProcessResult send(String tag, String body) throws Exception {
        // The message key is "k-" followed by the tag, so tag "x" gives key "k-x".
        return processor.startProcess(TOPIC, "k-" + tag, body, tag);
    }

    /** Puts a message on the queue, as a sender does, and waits until the row's column is no longer {@code before}. */
    void queue(String tag, String body, String table, String col, long id, Object before) throws InterruptedException {
        // The body is spliced in unquoted, so it must already be a JSON object.
        redis.opsForList().leftPush("valsalin:stub:mq", "{\"topic\":\"" + TOPIC + "\",\"tag\":\"" + tag + "\",\"key\":\"k" + id + "\",\"body\":" + body + "}");
        // Both sides are compared as strings, so a before of a different number type still
        // matches. Polling stops after 100 tries of 200 ms (about 20 seconds) without failing, so
        // the caller must assert the new value itself.
        for (int i = 0; i < 100 && java.util.Objects.equals(String.valueOf(val(table, col, id)), String.valueOf(before)); i++) {
            Thread.sleep(200);
        }
    }

    static String oa(String processInstanceId, String result) {
        return "{\"processInstanceId\":\"" + processInstanceId + "\",\"result\":\"" + result + "\",\"status\":\"COMPLETED\"}";
    }
}
