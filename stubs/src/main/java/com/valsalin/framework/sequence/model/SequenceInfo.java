// Stand-in for the maker's framework class (the framework can't be had): a business-number rule.
package com.valsalin.framework.sequence.model;

import lombok.Data;

import java.io.Serializable;

@Data
public class SequenceInfo implements Serializable {

    private String name;
    /** text with [[${...}]] parts, e.g. PO[[${#dates.format(new java.util.Date(),'yyMMdd')}]][[${#numbers.formatInteger(sn,9)}]] */
    private String sequenceRegex;
    private long incrementNumber = 1;
    private long maxNo = Long.MAX_VALUE;
    private long startNumber = 1;
    /** a CycleType name */
    private String cycleType;
}
