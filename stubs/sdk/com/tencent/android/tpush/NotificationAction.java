package com.tencent.android.tpush;

/** Stand-in for the push service's notification action types (push service stand-in). */
public enum NotificationAction {
    clicked(0), delete(2);

    private final int type;

    NotificationAction(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
