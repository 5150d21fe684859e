// Stand-in for the maker's sg service class (its client library can't be had): data with only the members the order centre uses.
package com.valsalin.sg.itface.api.model.vo;

import com.valsalin.sg.warehouse.api.model.vo.in.SgBStoInResultDetailVo;
import com.valsalin.sg.warehouse.api.model.vo.in.SgPhyInConfirmDetailVo;
import java.util.List;
import lombok.Data;

@Data
public class SgUnqualifiedBillVO {
    private List<SgPhyInConfirmDetailVo> confirmList;
    private List<SgBStoInResultDetailVo> inResultList;
}
