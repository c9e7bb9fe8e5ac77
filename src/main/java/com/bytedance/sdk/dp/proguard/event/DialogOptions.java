/*
 * Event describing a dialog through a visibility flag, a dismissable flag, a title and an Author
 * stored as its action. Each setter returns this so calls chain, and each getter returns the
 * stored value as is. Both booleans start false, and the title and action start null until set.
 */
package com.bytedance.sdk.dp.proguard.event;

import com.bytedance.sdk.dp.proguard.base.Event;
import com.bytedance.sdk.dp.proguard.model.Author;

public class DialogOptions extends Event {
    private boolean visible;
    private boolean dismissable;
    private String title;
    private Author action;

    public DialogOptions setVisible(boolean visible) {
        this.visible = visible;
        return this;
    }

    public DialogOptions setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogOptions setAction(Author action) {
        this.action = action;
        return this;
    }

    public DialogOptions setDismissable(boolean dismissable) {
        this.dismissable = dismissable;
        return this;
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isDismissable() {
        return dismissable;
    }

    public String getTitle() {
        return title;
    }

    public Author getAction() {
        return action;
    }
}
