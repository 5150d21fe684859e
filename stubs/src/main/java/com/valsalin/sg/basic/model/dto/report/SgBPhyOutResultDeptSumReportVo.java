// Stand-in for the maker's sg service class (its client library can't be had): data only passed around by the order centre.
package com.valsalin.sg.basic.model.dto.report;

import lombok.Data;

@Data
public class SgBPhyOutResultDeptSumReportVo {
}
