// Stand-in for the Android plug-in's problem a run configuration's check finds: its severity and message.
package com.android.tools.idea.run;

import org.jetbrains.annotations.NotNull;

/**
 * No factory makes INFO here; errors compare by severity alone, FATAL first.
 */
public final class ValidationError implements Comparable<ValidationError> {
  public enum Severity { FATAL, WARNING, INFO }

  @NotNull private final Severity mySeverity;
  @NotNull private final String myMessage;

  private ValidationError(@NotNull Severity severity, @NotNull String message) {
    mySeverity = severity;
    myMessage = message;
  }

  @NotNull
  public static ValidationError fatal(@NotNull String message) {
    return new ValidationError(Severity.FATAL, message);
  }

  @NotNull
  public static ValidationError warning(@NotNull String message) {
    return new ValidationError(Severity.WARNING, message);
  }

  @NotNull
  public Severity getSeverity() {
    return mySeverity;
  }

  @NotNull
  public String getMessage() {
    return myMessage;
  }

  @Override
  public int compareTo(@NotNull ValidationError other) {
    return mySeverity.compareTo(other.mySeverity);
  }
}
