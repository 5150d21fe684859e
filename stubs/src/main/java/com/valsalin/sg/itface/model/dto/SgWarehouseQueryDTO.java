// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.model.dto;

import java.util.List;
import lombok.Data;

@Data
public class SgWarehouseQueryDTO {
    private List<Long> ids;
    private Long id;
    private String code;
    private String name;
}
