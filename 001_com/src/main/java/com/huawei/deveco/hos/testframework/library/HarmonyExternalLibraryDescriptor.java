/*
 * Describes the HarmonyJUnit library as an external library the IDE can add to a module, accepting
 * versions from base.0 through base.999.
 */
package com.huawei.deveco.hos.testframework.library;

import com.intellij.openapi.roots.ExternalLibraryDescriptor;

import java.util.Locale;

public class HarmonyExternalLibraryDescriptor extends ExternalLibraryDescriptor {
	public static final HarmonyExternalLibraryDescriptor HARMONYTEST = new HarmonyExternalLibraryDescriptor(
			"4", "4.12");

	private final String myVersion;

	public HarmonyExternalLibraryDescriptor(final String baseVersion, final String preferredVersion) {
		// For HARMONYTEST the accepted range is "4.0" to "4.999" with "4.12" preferred, and the
		// presentable name is "HarmonyJUnit4".
		super("com.huawei.junit", "HarmonyJUnit", baseVersion + ".0", baseVersion + ".999", preferredVersion);

		myVersion = baseVersion;
	}

	public String getPresentableName() {
		return String.format(Locale.ROOT, "HarmonyJUnit%s", myVersion);
	}
}
