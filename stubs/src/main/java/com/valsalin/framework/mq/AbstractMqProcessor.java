// Stand-in for the maker's framework class (the framework can't be had): base of message consumers; every bean of this type gets
// the messages read by RedisMqListener.
package com.valsalin.framework.mq;

import com.valsalin.framework.mq.exception.ProcessMqException;
import org.springframework.context.ApplicationContext;

public abstract class AbstractMqProcessor {

    /** Called once when the listener starts. */
    public void initialMqOrderProcessor(ApplicationContext applicationContext) {
    }

    public abstract boolean checkCanExecuteProcess(String messageTopic, String messageKey, String messageBody, String messageTag);

    public abstract MqProcessResult startProcess(String messageTopic, String messageKey, String messageBody, String messageTag) throws ProcessMqException;
}
