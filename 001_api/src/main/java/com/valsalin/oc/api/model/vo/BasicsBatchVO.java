/*
 * Holds the result of a batch operation for serialization: per-record failures in
 * errorMessageList, success and error counts and ids, dialog button texts, and column definitions
 * for a result list. Lombok generates the accessors. isBatch starts as true until checkIsBatch
 * recomputes it from the failures. Constructors fill either a single id or the error lists.
 */
package com.valsalin.oc.api.model.vo;

import cn.hutool.core.collection.CollUtil;

import com.alibaba.fastjson.annotation.JSONField;

import lombok.Data;

import java.io.Serializable;
import java.util.List;

/**
 * 通用的批量操作 返回错误相关总结
 */
@Data
public class BasicsBatchVO implements Serializable {

    private static final long serialVersionUID = 6525098558305300336L;
    /**
     * 单单据返回id
     */
    private Long id;
    /**
     * 需要再次操作的明细ids
     */
    private List<Long> errorIds;
    /**
     * 错误的单号和失败信息集合
     */
    private List<ErrorMessage> errorMessageList;

    /**
     * 是否批量标识 true 为批量
     */
    private Boolean isBatch = true;
    /**
     * 总行数
     */
    private Integer total;
    /**
     * 错误行数
     */
    private Integer errorTotal;
    /**
     * 成功行数
     */
    private Integer successTotal;
    /**
     * 成功的主键id
     */
    private List<Long> ids;
    /**
     * 成功的单据code
     */
    private List<String> codes;
    /**
     * 错误信息
     */
    private String errorMsg;
    /**
     * 错误信息标题
     */
    private String errorMessageTitle;

    /**
     * 校验是否全量失败，或者非绝对成功
     */
    private Boolean isConfirm;
    /**
     * 页面列表数据展示
     */
    private List<Column> columnList;

    private String otherFlag;

    /**
     * Fastjson reads and writes this field under the key "isSapPay", not "sapPay".
     */
    @JSONField(name = "isSapPay")
    private Boolean sapPay;

    /**
     * 确认按钮文字
     */
    private String confirmButtonText;

    /**
     * 取消按钮文字
     */
    private String cancelButtonText;


    /**
     * 判断批量结果
     */
    public void checkIsBatch() {
        // A null or empty errorMessageList sets isBatch to false, overriding the default true; for
        // example, one ErrorMessage makes it true.
        this.isBatch = CollUtil.isNotEmpty(this.errorMessageList);
    }

    public BasicsBatchVO() {
    }

    public BasicsBatchVO(Long id) {
        this.id = id;
    }

    /**
     * Stores the given list references directly; counts and isBatch stay unset.
     */
    public BasicsBatchVO(List<Long> errorIds, List<ErrorMessage> errorMessageList) {
        this.errorIds = errorIds;
        this.errorMessageList = errorMessageList;
    }

    /**
     * One entry per failed record.
     */
    @Data
    public static class ErrorMessage {

        /**
         * 单据主键id
         */
        private Long id;

        /**
         * 单据code
         */
        private String billCode;
        /**
         * 单据编码
         */
        private String billNo;

        /**
         * 错误信息
         */
        private String message;
    }

    /**
     * Pairs a display label with the property it shows.
     */
    @Data
    public static class Column {
        /**
         * 列名称
         */
        private String label;
        /**
         * 列属性
         */
        private String prop;
    }

}
