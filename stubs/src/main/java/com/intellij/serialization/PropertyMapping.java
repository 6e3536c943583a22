// Stand-in for the host's mark of a constructor whose parameters take, in order, the named properties when an
// object is read back from its serialized form.
package com.intellij.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.CONSTRUCTOR)
public @interface PropertyMapping {
  String[] value();
}
