// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.handler;

import com.valsalin.fc.model.dto.account.FcAccountFtpDTO;
import com.valsalin.fc.model.dto.ar.FcArExpenseDTO;
import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class OcSalesReturnRefundHandlerDTO implements Serializable {
    private List<FcAccountFtpDTO> fcAccountFtpDTOList;
    private List<FcArExpenseDTO> fcArExpenseDTOList;
    private List<FcFrRegisterDTO> fcFrRegisterDTOList;
}
