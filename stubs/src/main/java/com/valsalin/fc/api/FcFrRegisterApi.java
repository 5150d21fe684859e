// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.api;

import com.valsalin.fc.api.model.vo.fr.FcFrRegisterVO;
import com.valsalin.fc.model.dto.fr.DeleteFcFrRegisterDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import com.valsalin.framework.api.model.ApiRequest;
import com.valsalin.framework.api.model.ApiResponse;
import java.util.List;
import java.util.Map;

public interface FcFrRegisterApi {

    ApiResponse<List<FcFrRegisterVO>> autoSaveFrRegister(ApiRequest<List<FcFrRegisterDTO>> request);

    ApiResponse<Void> cancelConfirmationRefund(ApiRequest<FcFrRegisterDTO> request);

    ApiResponse<Void> deleteFcFrRegister(ApiRequest<DeleteFcFrRegisterDTO> request);

    ApiResponse<List<FcFrRegisterVO>> queryByPayNoList(ApiRequest<List<FcFrRegisterDTO>> request);

    ApiResponse<List<FcFrRegisterVO>> queryFrRegisterList(ApiRequest<FcFrRegisterDTO> request);

    ApiResponse<List<FcFrRegisterVO>> queryFrRegisters(ApiRequest<FcFrRegisterDTO> request);

    ApiResponse<List<FcFrRegisterVO>> queryFrRegistersByCondition(ApiRequest<FcFrRegisterDTO> request);

    ApiResponse<List<FcFrRegisterVO>> refundOrderFrRegister(ApiRequest<List<FcFrRegisterDTO>> request);

    ApiResponse<List<FcFrRegisterVO>> returnRefundAutoVerification(ApiRequest<Map<String, Object>> request);

    ApiResponse<List<FcFrRegisterVO>> saveFrRegister(ApiRequest<List<FcFrRegisterDTO>> request);

    ApiResponse<List<FcFrRegisterVO>> saveFrRegistersAndAccountFtp(ApiRequest<List<FcFrRegisterDTO>> request);

    ApiResponse<List<FcFrRegisterVO>> saveSalesFrRegister(List<FcFrRegisterDTO> dto);
}
