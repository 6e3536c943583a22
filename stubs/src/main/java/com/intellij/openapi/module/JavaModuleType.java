// Stand-in for the host's type of Java modules.
package com.intellij.openapi.module;

public class JavaModuleType extends ModuleType<Object> {
  public static final String JAVA_MODULE = "JAVA_MODULE";

  public JavaModuleType() {
    super(JAVA_MODULE);
  }
}
