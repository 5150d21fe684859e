// Stand-in for the maker's ps service class (its client library can't be had): only the members the order centre uses.
package com.valsalin.ps.api.model.vo;

import lombok.Data;
import java.io.Serializable;
import java.util.List;

@Data
public class PsSceneVO implements Serializable {

    private List<PsSceneTypeVO> sceneTypeList;
    private String sceneName;
}
