// Stand-in for the host's DOM annotation SubTagList (absent from intellij-core): the sub-tags a DOM getter of a list stands for (their name).
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface SubTagList {
    String value() default "";
}
