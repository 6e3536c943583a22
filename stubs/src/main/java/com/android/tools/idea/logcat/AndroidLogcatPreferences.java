// Stand-in for the Android plug-in's log view settings; the formatter reads none of them here.
package com.android.tools.idea.logcat;

public class AndroidLogcatPreferences {
}
