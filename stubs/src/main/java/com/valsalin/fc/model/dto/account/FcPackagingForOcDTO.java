// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.dto.account;

import com.valsalin.fc.model.dto.fr.FcFrRegisterDTO;
import java.io.Serializable;
import java.util.List;
import lombok.Data;

@Data
public class FcPackagingForOcDTO implements Serializable {
    private List<FcAccountFtpDTO> fcAccountFtpDTOList;
    private FcFrRegisterDTO fcFrRegisterDTO;
    private List<FcFrRegisterDTO> fcFrRegisterDTOList;
    private List<FcAccountFtpDTO> freezeFtpList;
}
