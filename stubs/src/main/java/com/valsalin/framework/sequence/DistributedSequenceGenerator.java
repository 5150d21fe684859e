// Stand-in for the maker's framework class (the framework can't be had): business numbers. The counter lives in Redis under
// valsalin:sequence:<name>[:<period>], the period (yyyyMM or yyyy) following SequenceInfo.cycleType. Each
// [[${expr}]] part of sequenceRegex is a Spring expression with sn (the counter), #dates.format(date, pattern)
// and #numbers.formatInteger(n, digits) (zero-padded).
package com.valsalin.framework.sequence;

import com.valsalin.framework.sequence.model.CycleType;
import com.valsalin.framework.sequence.model.SequenceInfo;
import org.springframework.context.expression.MapAccessor;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.expression.ExpressionParser;
import org.springframework.expression.spel.standard.SpelExpressionParser;
import org.springframework.expression.spel.support.StandardEvaluationContext;
import org.springframework.stereotype.Component;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Component
public class DistributedSequenceGenerator {

    private static final Pattern PART = Pattern.compile("\\[\\[\\$\\{(.*?)}]]");
    private static final ExpressionParser PARSER = new SpelExpressionParser();

    private final StringRedisTemplate redisTemplate;

    public DistributedSequenceGenerator(StringRedisTemplate redisTemplate) {
        this.redisTemplate = redisTemplate;
    }

    /** params: extra values the expressions may name; the flag is not used by this stand-in. */
    public String buildSequence(SequenceInfo info, Map<String, Object> params, boolean flag) {
        Map<String, Object> root = new HashMap<>();
        if (params != null) {
            root.putAll(params);
        }
        root.put("sn", nextNumber(info));
        StandardEvaluationContext context = new StandardEvaluationContext(root);
        context.addPropertyAccessor(new MapAccessor());
        context.setVariable("dates", new Dates());
        context.setVariable("numbers", new Numbers());
        Matcher matcher = PART.matcher(info.getSequenceRegex());
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            Object value = PARSER.parseExpression(matcher.group(1)).getValue(context);
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(value)));
        }
        matcher.appendTail(result);
        return result.toString();
    }

    private long nextNumber(SequenceInfo info) {
        String key = "valsalin:sequence:" + info.getName();
        Duration keep = null;
        if (CycleType.MONTH.name().equals(info.getCycleType())) {
            key += ":" + new SimpleDateFormat("yyyyMM").format(new Date());
            keep = Duration.ofDays(62);
        } else if (CycleType.YEAR.name().equals(info.getCycleType())) {
            key += ":" + new SimpleDateFormat("yyyy").format(new Date());
            keep = Duration.ofDays(400);
        }
        String initial = String.valueOf(info.getStartNumber() - info.getIncrementNumber());
        if (keep == null) {
            redisTemplate.opsForValue().setIfAbsent(key, initial);
        } else {
            redisTemplate.opsForValue().setIfAbsent(key, initial, keep);
        }
        Long number = redisTemplate.opsForValue().increment(key, info.getIncrementNumber());
        if (number == null || number > info.getMaxNo()) {
            throw new IllegalStateException("sequence " + info.getName() + " is used up (max " + info.getMaxNo() + ")");
        }
        return number;
    }

    public static class Dates {
        public String format(Date date, String pattern) {
            return new SimpleDateFormat(pattern).format(date);
        }
    }

    public static class Numbers {
        public String formatInteger(Number number, int digits) {
            return String.format("%0" + digits + "d", number.longValue());
        }
    }
}
