// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto.in;

import lombok.Data;

@Data
public class SgPhyInConfirmUpdateDto {
    private String sourceBillNo;
    private Integer sourceBillType;
}
