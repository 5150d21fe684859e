package com.valsalin.oc.template;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/** Test rows by plain SQL: {@code put(jdbc, "oc_order_info", id, "status", 2, ...)} replaces row id with the given columns. */
final class Db {
    private Db() {
    }

    static void put(JdbcTemplate jdbc, String table, long id, Object... kv) {
        Map<String, Object> cols = new LinkedHashMap<>();
        cols.put("id", id);
        for (int i = 0; i < kv.length; i += 2) {
            cols.put((String) kv[i], kv[i + 1]);
        }
        jdbc.update("delete from " + table + " where id = ?", id);
        jdbc.update("insert into " + table + " (" + String.join(",", cols.keySet()) + ") values ("
                + String.join(",", Collections.nCopies(cols.size(), "?")) + ")", cols.values().toArray());
    }
}
