/*
 * Event carrying one user action from the nested enum; instances come only from create() and the
 * chaining setter, and the action stays null until set.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;

public class ActionRequest extends Event {
    private UserAction action = null;

    private ActionRequest() {

    }

    public static ActionRequest create() {
        return new ActionRequest();
    }

    public ActionRequest setAction(UserAction action) {
        this.action = action;
        return this;
    }

    public UserAction getAction() {
        return action;
    }

    public enum UserAction {
        LIKE, UN_LIKE, FOLLOW, UN_FOLLOW
    }
}
