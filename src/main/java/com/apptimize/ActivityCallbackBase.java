/*
 * Gives each activity callback a name, computed once per instance by Hooks.nameOf.
 */
package com.apptimize;

public abstract class ActivityCallbackBase implements ActivityCallback
{
    String name = Hooks.nameOf(this);

    public String getName()
    {
        return name;
    }
}
