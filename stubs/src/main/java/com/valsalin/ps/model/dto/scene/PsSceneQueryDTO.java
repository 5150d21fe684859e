// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.model.dto.scene;

import lombok.Data;
import java.io.Serializable;

@Data
public class PsSceneQueryDTO implements Serializable {

    private String code;
}
