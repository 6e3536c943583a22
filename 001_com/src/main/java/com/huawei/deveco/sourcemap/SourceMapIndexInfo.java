/*
 * Links a source URL to a bundle URL and an index.
 */
package com.huawei.deveco.sourcemap;

public record SourceMapIndexInfo(String sourceUrl, String bundleUrl, int index) {
}
