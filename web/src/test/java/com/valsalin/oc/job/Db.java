package com.valsalin.oc.job;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Test rows by plain SQL: put(jdbc, table, "id", 1L, "col", value, ...) replaces the row of that id; is_delete is 0.
 * excluding(...) takes other tests' rows out of a table-wide job's reach while the job runs (committed, as the job runs in
 * the server's own transaction) and puts their column back afterwards.
 */
final class Db {

    private Db() {
    }

    static void put(JdbcTemplate jdbc, String table, Object... kv) {
        // is_delete always goes first as 0. kv holds column/value pairs, so an odd length throws
        // ArrayIndexOutOfBoundsException.
        List<String> cols = new ArrayList<>(List.of("is_delete"));
        List<Object> values = new ArrayList<>(List.of(0));
        for (int i = 0; i < kv.length; i += 2) {
            cols.add((String) kv[i]);
            values.add(kv[i + 1]);
        }
        // replace into deletes any row with the same key and inserts anew, so columns not listed
        // fall back to their defaults.
        jdbc.update("replace into " + table + " (" + String.join(",", cols) + ") values (" + "?,".repeat(cols.size() - 1) + "?)", values.toArray());
    }

    /** set: "column = value", applied to the rows outside the job tests' ids that match where, undone after the job. */
    static void excluding(JdbcTemplate jdbc, String table, String set, String where, Runnable job) {
        // The column is the text before the first '=', so set must be a single "column = value"
        // assignment.
        String column = set.substring(0, set.indexOf('=')).trim();
        String others = " where (" + where + ") and id not between 940000000 and 949999999";
        // The old values are read before the update so the finally block can write each one back
        // by id.
        List<Map<String, Object>> rows = jdbc.queryForList("select id, " + column + " v from " + table + others);
        jdbc.update("update " + table + " set " + set + others);
        try {
            job.run();
        } finally {
            // Runs even if the job throws.
            jdbc.batchUpdate("update " + table + " set " + column + " = ? where id = ?", rows.stream().map(r -> new Object[]{r.get("v"), r.get("id")}).toList());
        }
    }
}
