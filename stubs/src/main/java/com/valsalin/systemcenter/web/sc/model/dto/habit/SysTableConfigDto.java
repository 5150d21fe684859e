// Stand-in for the maker's systemcenter service class (its client library can't be had): data only passed around by the order centre.
package com.valsalin.systemcenter.web.sc.model.dto.habit;

import lombok.Data;

@Data
public class SysTableConfigDto {
}
