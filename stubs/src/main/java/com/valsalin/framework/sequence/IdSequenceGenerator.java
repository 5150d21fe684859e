// Stand-in for the maker's framework class (the framework can't be had): unique long primary keys (hutool Snowflake: time-based,
// so unique across restarts).
package com.valsalin.framework.sequence;

import cn.hutool.core.util.IdUtil;
import org.springframework.stereotype.Component;

@Component
public class IdSequenceGenerator {

    public long generateId(Class<?> entityClass) {
        return IdUtil.getSnowflakeNextId();
    }

    public long generateId(String sequenceName) {
        return IdUtil.getSnowflakeNextId();
    }
}
