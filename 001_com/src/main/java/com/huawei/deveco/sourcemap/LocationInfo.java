/*
 * Immutable triple of a URL with a line and column position.
 */
package com.huawei.deveco.sourcemap;

public record LocationInfo(String url, int line, int column) {
}
