// Stand-in for the host's DOM annotation Convert (absent from intellij-core): the converter that
// turns a DOM value's text into its value and back.
package com.intellij.util.xml;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD, ElementType.TYPE})
public @interface Convert {
    Class<? extends Converter> value();

    boolean soft() default false;
}
