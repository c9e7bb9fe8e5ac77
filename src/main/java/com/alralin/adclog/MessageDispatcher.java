/*
 * Offers a command message to the listeners registered in MessageCenter, in the order their
 * enumeration yields them, and stops at the first that accepts it.
 */
package com.alralin.adclog;

import com.bytedance.pangle.transform.ZeusTransformUtils;

import java.util.Enumeration;

/**
 * 消息分发处理器，将消息分发给已注册的 {@link MessageListener} 处理
 */
public class MessageDispatcher implements Dispatcher {

    @Override
    public boolean dispatch(CommandMessage message) {
        Enumeration<?> listeners = MessageCenter.getInstance().listeners.elements();
        if (listeners != null) {
            while (listeners.hasMoreElements()) {
                MessageListener msgListener = (MessageListener) ZeusTransformUtils
                        .preCheckCast(listeners.nextElement(),MessageListener.class,"com.byted.dpsdkx");
                // Elements that come back null after the cast are skipped.
                if (msgListener != null) {
                    // The first listener that returns true reports an AckResult built from the
                    // message id and ends the search. Later listeners never see the message. A
                    // false result means no listener took it.
                    if (msgListener.onMessage(message)) {
                        ResultReporter.report(new AckResult(0L, false, message.id,
                                null));
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
