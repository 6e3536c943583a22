// Stand-in for the host's DOM annotation Attribute (absent from intellij-core): the XML attribute a DOM getter stands for (its name).
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Attribute {
    String value() default "";
}
