// Stand-in for the Android plug-in's mark of a run configuration whose build before the run is the Gradle make.
package com.android.tools.idea.run;

public interface PreferGradleMake {
}
