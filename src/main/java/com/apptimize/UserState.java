package com.apptimize;

/**
 * The state the current user's attributes are edited in: the source whose keys the dashboard shows.
 */
class UserState {
    private UserState() {
    }

    /** The source of the attributes the app sets for the current user. */
    static AttributeSource current() {
        return AttributeSource.APP;
    }
}
