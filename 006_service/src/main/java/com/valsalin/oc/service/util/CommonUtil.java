/*
 * Splits a list into consecutive chunks of at most size elements, returned as subList views of the
 * source.
 */
package com.valsalin.oc.service.util;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.collections4.CollectionUtils;

public class CommonUtil {
    /**
     * 将集合均分成多个集合
     *
     * @param sourceList
     * @param size
     * @param <T>
     * @return
     */
    public static <T> List<List<T>> assignList(List<T> sourceList, int size) {
        List<List<T>> resultList = new ArrayList<>();
        if (CollectionUtils.isEmpty(sourceList)) return resultList;

        int itemNum = sourceList.size();
        // Ceiling division: 7 items with size 3 give 3 pages, [0,3), [3,6) and [6,7); size must be
        // positive, since zero throws ArithmeticException.
        int page = itemNum / size;//页数
        if (itemNum % size != 0) {
            page++;
        }
        //按每份size个元素分成多个集合
        List<List<T>> result = new ArrayList<>();
        for (int i = 0; i < page; i++) {
            int startIndex = i * size;
            int endIndex = (i + 1) * size;
            result.add(sourceList.subList(startIndex, Math.min(endIndex, itemNum)));
        }
        return result;
    }
}
