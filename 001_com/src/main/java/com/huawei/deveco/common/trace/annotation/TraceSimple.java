package com.huawei.deveco.common.trace.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a method whose body the TraceSimpleProcessor rewrites at compile time to send one Trace event before its body (TraceUtil.trace).
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.METHOD)
public @interface TraceSimple {
}
