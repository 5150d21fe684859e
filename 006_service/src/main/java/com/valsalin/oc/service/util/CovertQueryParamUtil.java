/*
 * Turns a free-text query string into an OcCovertQueryParamDTO holding its non-blank pieces and a
 * flag telling whether they were separated by line breaks (1) or spaces (0).
 */
package com.valsalin.oc.service.util;

import cn.hutool.core.text.CharSequenceUtil;

import com.valsalin.oc.model.dto.order.OcCovertQueryParamDTO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.springframework.util.Assert;

/**
 * 转换标识
 */
public class CovertQueryParamUtil {

    /**
     * 转换配置
     *
     * @param param 外部
     * @return {@link OcCovertQueryParamDTO }
     */
    public static OcCovertQueryParamDTO covertQueryParam(String param) {
        // A null or blank param throws IllegalArgumentException from Spring's Assert.
        Assert.isTrue(StringUtils.isNotBlank(param), "转换参数不能为空");

        OcCovertQueryParamDTO queryParamDTO = new OcCovertQueryParamDTO();

        String[] split;
        // Line breaks take priority over spaces: "A B\nC" splits into "A B" and "C" before
        // trimming.
        if (StringUtils.containsIgnoreCase(param, "\n")) {
            split = param.split("\n");
            queryParamDTO.setIsUnion(1);
        } else {
            // Repeated spaces yield empty pieces, e.g. "A  B" gives A, an empty string and B; the
            // blank filter below drops the empty one.
            split = param.split(" ");
            queryParamDTO.setIsUnion(0);
        }

        List<String> splits = new ArrayList<>(Arrays.asList(split));

        List<String> splitList = splits.stream().filter(CharSequenceUtil::isNotBlank).collect(Collectors.toList());
        // Each item is replaced by the result of trimAllSpace, so the stored items are the trimmed
        // pieces.
        splitList.replaceAll(item -> StringUtil.trimAllSpace(item));
        queryParamDTO.setSplitList(splitList);

        return queryParamDTO;
    }
}
