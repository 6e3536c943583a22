// Stand-in for the host's failure of an external-system (Gradle) task or import.
package com.intellij.openapi.externalSystem.model;

public class ExternalSystemException extends RuntimeException {
  public ExternalSystemException(String message) {
    super(message);
  }

  public ExternalSystemException(String message, Throwable cause) {
    super(message, cause);
  }
}
