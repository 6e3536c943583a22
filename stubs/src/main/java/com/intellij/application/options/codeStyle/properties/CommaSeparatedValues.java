/*
 * Stand-in for the host's marker of a code style option held as comma-separated values (absent from intellij-core).
 */
package com.intellij.application.options.codeStyle.properties;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CommaSeparatedValues {
}
