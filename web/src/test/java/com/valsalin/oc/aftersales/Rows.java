package com.valsalin.oc.aftersales;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.Map;
import java.util.stream.Collectors;

/** Inserts test rows with plain SQL: only the columns a job reads, plus the id. */
public final class Rows {
    private Rows() {
    }

    /**
     * Deletes any row with the same id first, so inserts repeat cleanly. Column names and values
     * come from the same map, so keySet and values iterate in matching order. Table and column
     * names are joined into the SQL text. A missing id key deletes nothing, because "id = null"
     * matches no row.
     */
    public static void insert(JdbcTemplate jdbc, String table, Map<String, ?> cols) {
        jdbc.update("delete from " + table + " where id = ?", cols.get("id"));
        String names = String.join(",", cols.keySet());
        String marks = cols.keySet().stream().map(k -> "?").collect(Collectors.joining(","));
        jdbc.update("insert into " + table + " (" + names + ") values (" + marks + ")", cols.values().toArray());
    }
}
