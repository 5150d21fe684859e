// Stand-in for the maker's framework class (the framework can't be had): outcome of handling one message.
package com.valsalin.framework.mq;

import lombok.Data;

@Data
public class MqProcessResult {

    private boolean success;
}
