// Stand-in for the JavaScript debugger plug-in's source maps: decoding the JSON text of a source map.
package org.jetbrains.debugger.sourcemap;

import com.intellij.util.Url;

import java.util.List;

import kotlin.jvm.functions.Function1;

public final class SourceMapDecoderKt {
    private SourceMapDecoderKt() {
    }

    /** The source map of the text, its sources resolved against baseUrl; null when the text is no source map. */
    public static SourceMap decodeSourceMapSafely(CharSequence text, boolean trimFileScheme, Url baseUrl,
                                                  boolean baseUrlIsFile) {
        return decodeSourceMap(text, sources -> new SourceResolver(sources, trimFileScheme, baseUrl, baseUrlIsFile));
    }

    /** The source map of the text, its sources resolved by the factory's resolver; null when the text is no source map. */
    public static SourceMap decodeSourceMap(CharSequence text, Function1<List<String>, SourceResolver> resolverFactory) {
        SourceMapDataEx data = SourceMapDataCache.INSTANCE.getOrCreate(text.toString(), null);
        return data == null ? null : new OneLevelSourceMap(data, resolverFactory.invoke(data.getSourceMapData().getSources()));
    }
}
