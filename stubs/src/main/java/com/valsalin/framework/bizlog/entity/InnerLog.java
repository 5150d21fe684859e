// Stand-in for the maker's framework class (the framework can't be had): internal business-operation log, written to the application log.
package com.valsalin.framework.bizlog.entity;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class InnerLog {

    private static final Logger log = LoggerFactory.getLogger(InnerLog.class);

    private InnerLog() {
    }

    public static void addLog(Long id, String title, String typeCode, Object content, String action) {
        log.info("inner log: id={}, title={}, type={}, action={}, content={}", id, title, typeCode, action, content);
    }
}
