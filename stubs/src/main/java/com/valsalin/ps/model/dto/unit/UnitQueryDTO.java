// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.unit;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class UnitQueryDTO implements Serializable {

    private List<String> unitNameList;
}
