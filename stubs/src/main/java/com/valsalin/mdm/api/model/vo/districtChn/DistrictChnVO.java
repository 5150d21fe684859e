// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.api.model.vo.districtChn;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class DistrictChnVO implements Serializable {
    private Long id;
    private Integer level;
    private List<String> nicknameList;
    private Long pid;
}
