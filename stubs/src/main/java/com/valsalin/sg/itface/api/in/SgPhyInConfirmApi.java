// Stand-in for the maker's sg service class (its client library can't be had): remote interface with only the members the order centre uses.
package com.valsalin.sg.itface.api.in;

import com.valsalin.framework.api.model.ApiResponse;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmBillUpdateDto;
import com.valsalin.sg.itface.model.dto.in.SgPhyInConfirmDto;
import com.valsalin.sg.warehouse.model.dto.in.SgBPhyUpdateLogisticDTO;
import java.util.List;

public interface SgPhyInConfirmApi {
    ApiResponse<Void> cancelConfirmBill(SgPhyInConfirmDto request);
    ApiResponse<String> createConfirmBill(SgPhyInConfirmBillDto request);
    ApiResponse<Void> finishConfirmBill(SgPhyInConfirmDto request);
    ApiResponse<String> updateLogistic(SgBPhyUpdateLogisticDTO request);
    ApiResponse<String> updateSalesman(List<SgPhyInConfirmBillUpdateDto> request);
}
