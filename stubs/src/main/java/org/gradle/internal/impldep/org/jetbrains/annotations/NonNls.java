// Stand-in for the annotation Gradle's API jar repackages (the Gradle API jars are not on Central):
// marks a string that is not user-visible text.
package org.gradle.internal.impldep.org.jetbrains.annotations;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Documented
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.FIELD, ElementType.PARAMETER, ElementType.LOCAL_VARIABLE,
    ElementType.TYPE, ElementType.PACKAGE})
public @interface NonNls {
}
