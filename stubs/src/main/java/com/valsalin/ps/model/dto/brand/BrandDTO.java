// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.brand;

import lombok.Data;
import java.io.Serializable;

@Data
public class BrandDTO implements Serializable {

    private String name;
    private Long id;
}
