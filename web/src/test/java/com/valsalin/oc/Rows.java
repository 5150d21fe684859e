package com.valsalin.oc;

import org.springframework.jdbc.core.JdbcTemplate;

import java.util.LinkedHashMap;
import java.util.Map;

/** Test rows by plain SQL: {@code put(jdbc, "oc_order_info", id, "status", 2, ...)} replaces row id with the given columns. */
public final class Rows {
    private Rows() {
    }

    public static void put(JdbcTemplate jdbc, String table, long id, Object... kv) {
        Map<String, Object> cols = new LinkedHashMap<>();
        cols.put("id", id);
        // kv alternates name and value; an odd length throws ArrayIndexOutOfBoundsException. A
        // repeated name keeps its first position but its last value.
        for (int i = 0; i < kv.length; i += 2) {
            cols.put((String) kv[i], kv[i + 1]);
        }
        // Delete first so put can run again with the same id; columns not given take the table's
        // defaults.
        jdbc.update("delete from " + table + " where id = ?", id);
        // Table and column names go into the SQL text; only the values are bound.
        jdbc.update("insert into " + table + " (" + String.join(",", cols.keySet()) + ") values ("
                + String.join(",", java.util.Collections.nCopies(cols.size(), "?")) + ")", cols.values().toArray());
    }

    /** The same by a column list: {@code columns(jdbc, "oc_order_info", id, "status,is_delete", 2, 0)}. */
    public static void columns(JdbcTemplate jdbc, String table, long id, String cols, Object... vals) {
        String[] names = cols.split(",");
        Object[] kv = new Object[vals.length * 2];
        // One value per name from the front of cols; fewer names than values throws, extra names
        // are ignored.
        for (int i = 0; i < vals.length; i++) {
            kv[2 * i] = names[i].trim();
            kv[2 * i + 1] = vals[i];
        }
        put(jdbc, table, id, kv);
    }

    /** An order of customer 1001 (stubs seed) with trade no. "T" + id, plus the given columns. */
    public static void order(JdbcTemplate jdbc, long id, Object... kv) {
        Object[] base = {"is_delete", 0, "create_time", new java.util.Date(), "trade_order_no", "T" + id, "cus_customer_id", 1001L, "cus_customer_code", "C1001",
                "cus_customer_name", "C1001", "order_type", 1, "status", 1, "check_status", 1, "pay_check_status", 0, "ps_store_id", 2001L, "settle_type", 1};
        // base comes first, so a column given in kv replaces the base value: order(jdbc, 5,
        // "status", 4) stores status 4 with trade_order_no "T5".
        Object[] all = java.util.Arrays.copyOf(base, base.length + kv.length);
        System.arraycopy(kv, 0, all, base.length, kv.length);
        put(jdbc, "oc_order_info", id, all);
    }
}
