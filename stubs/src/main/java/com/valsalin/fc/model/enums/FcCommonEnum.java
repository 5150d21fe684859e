// Stand-in for a class of another service of the maker (its client library can't be had): only the members the order centre uses.
package com.valsalin.fc.model.enums;

import lombok.AllArgsConstructor;
import lombok.Getter;

public interface FcCommonEnum {

    @Getter
    @AllArgsConstructor
    enum YesOrNoEnum {
        NO(0), YES(1);

        private final Integer value;
    }

    @Getter
    @AllArgsConstructor
    enum YesOrNoStrEnum {
        NO("0"), YES("1");

        private final String value;
    }

    @Getter
    @AllArgsConstructor
    enum ChargeOffStatusEnum {
        CHARGE_OFF_STATUS_NO("1"), CHARGE_OFF_STATUS_YES("2");

        private final String value;
    }

    @Getter
    @AllArgsConstructor
    enum ConfirmStatusEnum {
        CONFIRM_STATUS_YES("2");

        private final String value;
    }
}
