// Stand-in for the Android plug-in's project service that counts the failures its build output parsers found, for
// the usage statistics (which are sent nowhere here: it logs that a failed build was counted).
package com.android.tools.idea.gradle.project.build.output;

import com.intellij.openapi.diagnostic.Logger;

public class BuildOutputParserManager {
  private static final Logger LOG = Logger.getInstance(BuildOutputParserManager.class);

  public void sendBuildFailureMetrics() {
    LOG.info("a failed Gradle build was counted");
  }
}
