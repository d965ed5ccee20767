/*
 * Declares a callback that writes preferences through an editor, given the preferences read at
 * startup.
 */
package com.apptimize;

import android.content.SharedPreferences;

public interface PrefsWriter
{
	public void writePrefs(SharedPreferences prefsAtStartup, SharedPreferences.Editor writer);
}
