/*
 * Computes retry delays for tasks from a ladder of levels, each mapping to a delay in
 * milliseconds. The ladder comes from TaskConfig's level string, or a built-in fifteen-step
 * default. It is parsed once into a static table on the first call and reused by every later call.
 * getTaskNextFireTime adds the delay for a failure count to the current time.
 */
package com.valsalin.oc.service.util;

import com.valsalin.oc.service.config.TaskConfig;

import jakarta.annotation.Resource;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * 阶梯任务 工具类
 */
@Component
public class LadderTaskUtil {

    private static final Logger log = LoggerFactory.getLogger(LadderTaskUtil.class);
    /**
     * Fifteen entries, matching defaultMaxDelayLevel; each is a number followed by a one-letter
     * unit.
     */
    private static final String defaultLevelString = "30s 1m 2m 3m 4m 5m 6m 7m 8m 9m 10m 20m 30m 1h 2h";
    private static final int defaultMaxDelayLevel = 15;
    /**
     * Shared by all instances and filled lazily; it keeps the ladder from the first successful
     * parse even if TaskConfig changes later.
     */
    private static Map<Integer, Long> delayLevelTable = null;
    @Resource
    private TaskConfig taskConfig;

    /**
     * 布置延迟表
     *
     * @param delayMqLevel  最大延迟水平
     * @param levelString   级别字符串
     * @return {@link Map }<{@link Integer },{@link Long }>
     */
    private Map<Integer, Long> parseDelayLevel(Integer delayMqLevel, String levelString) {
        Map<String, Long> timeUnitTable = new HashMap<String, Long>(4);
        timeUnitTable.put("s", 1000L);
        timeUnitTable.put("m", 60 * 1000L);
        timeUnitTable.put("h", 60 * 60 * 1000L);
        timeUnitTable.put("d", 24 * 60 * 60 * 1000L);

        try {

            if (StringUtils.isEmpty(levelString)) {
                levelString = defaultLevelString;
            }
            if (delayMqLevel == null) {
                delayMqLevel = defaultMaxDelayLevel;
            }

            log.info("levelString String = {}", levelString);

            String[] levelArray = levelString.split(" ");
            Map<Integer, Long> delayLevelTable = new HashMap<>(levelArray.length);
            for (int i = 0; i < levelArray.length; i++) {
                String value = levelArray[i];
                // The last character is the unit and the rest the count: "30s" gives 30 x 1000 =
                // 30000 ms, and "2h" gives 2 x 3600000 = 7200000 ms.
                String ch = value.substring(value.length() - 1);
                Long tu = timeUnitTable.get(ch);
                int level = i + 1;
                if (level > delayMqLevel) {
                    delayMqLevel = level;
                }
                long num = Long.parseLong(value.substring(0, value.length() - 1));
                // An unknown unit leaves tu null and a non-numeric count fails parseLong; either
                // way the catch logs it and the method returns null, not a partial table.
                long delayTimeMillis = tu * num;
                delayLevelTable.put(level, delayTimeMillis);
            }

            return delayLevelTable;
        } catch (Exception e) {
            log.error("parseDelayLevel exception", e);
        }

        return null;
    }


    /**
     * 获取下次触发时间 毫秒
     *
     * @param delayLevel  等级/次数
     * @return {@link Long }
     */
    public Long getDelayTimeMillis(Integer delayLevel) {
        Integer delayMqLevel = taskConfig.getMaxDelayLevel();
        String levelString = taskConfig.getLevelString();
        // 防止重复计算
        if (delayLevelTable == null) {
            synchronized (LadderTaskUtil.class) {
                if (delayLevelTable == null) {
                    // A null result leaves the field null, so the next call parses again.
                    delayLevelTable = parseDelayLevel(delayMqLevel, levelString);
                }
            }
        }

        // 获取默认最大等级
        if (delayMqLevel == null) {
            delayMqLevel = defaultMaxDelayLevel;
        }

        // 超出最大等级，按最大等级算
        if (delayLevel > delayMqLevel) {
            // Levels are clamped into 1..max: with the defaults, failCount 20 uses level 15 (2h),
            // and 0 or a negative count uses level 1 (30s).
            delayLevel = delayMqLevel;
        }

        if (delayLevel <= 0) {
            delayLevel = 1;
        }

        // A clamped level beyond the number of parsed entries has no key, so get returns null,
        // e.g. a configured maximum of 20 with the 15 default entries.
        return delayLevelTable.get(delayLevel);
    }

    /**
     * 获取下次触发时间
     *
     * @param failCount 失败计数
     * @return {@link Date }
     */
    public Date getTaskNextFireTime(Integer failCount) {
        Long delayTimeMillis = getDelayTimeMillis(failCount);
        Long now = System.currentTimeMillis();
        // Example: failCount 3 with the default ladder gives now plus 120000 ms.
        Date date = new Date(now + delayTimeMillis);
        return date;
    }

}
