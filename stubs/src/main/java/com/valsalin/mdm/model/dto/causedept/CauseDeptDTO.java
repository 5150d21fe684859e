// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.mdm.model.dto.causedept;

import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class CauseDeptDTO implements Serializable {
    private Long id;
    private List<Long> ids;
}
