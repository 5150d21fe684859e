// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.warehouse.api.model.vo.out;

import lombok.Data;

@Data
public class SgPhyOutNoticesBillDetailVo {
    private Main main;

    @Data
    public static class Main {
        private Integer billStatus;
    }
}
