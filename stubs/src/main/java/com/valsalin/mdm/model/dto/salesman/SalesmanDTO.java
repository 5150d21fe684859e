// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.model.dto.salesman;

import java.io.Serializable;
import java.util.List;
import java.util.Set;
import lombok.Data;

@Data
public class SalesmanDTO implements Serializable {
    private Set<Long> brandIds;
    private Long causeDeptId;
    private Long id;
    private List<Long> ids;
    private Integer isRepeat;
    private List<String> postList;
}
