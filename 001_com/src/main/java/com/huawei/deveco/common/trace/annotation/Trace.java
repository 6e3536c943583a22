package com.huawei.deveco.common.trace.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose body the TraceProcessor rewrites at compile time to send a Start event before its body and
 * an End event after it, however it ends (TraceUtil.trace).
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface Trace {
}
