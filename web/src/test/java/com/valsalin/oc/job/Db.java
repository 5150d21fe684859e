package com.valsalin.oc.job;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;

/**
 * Test rows by plain SQL: put(jdbc, table, "id", 1L, "col", value, ...) replaces the row of that id; is_delete is 0.
 * exclude(...) takes other tests' rows out of a table-wide job's reach; call it inside the test's transaction, which rolls it back.
 */
final class Db {

    private Db() {
    }

    static void put(JdbcTemplate jdbc, String table, Object... kv) {
        List<String> cols = new ArrayList<>(List.of("is_delete"));
        List<Object> values = new ArrayList<>(List.of(0));
        for (int i = 0; i < kv.length; i += 2) {
            cols.add((String) kv[i]);
            values.add(kv[i + 1]);
        }
        jdbc.update("replace into " + table + " (" + String.join(",", cols) + ") values (" + "?,".repeat(cols.size() - 1) + "?)", values.toArray());
    }

    static void exclude(JdbcTemplate jdbc, String table, String set, String where) {
        jdbc.update("update " + table + " set " + set + " where (" + where + ") and id not between 940000000 and 949999999");
    }
}
