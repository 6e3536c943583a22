// Stand-in for the JavaScript debugger plug-in's source maps: a source map of one level (generated code to its
// sources), over its decoded data and the URLs of its sources.
package org.jetbrains.debugger.sourcemap;

import com.intellij.util.Url;

import java.util.ArrayList;
import java.util.List;

public class OneLevelSourceMap implements SourceMap {
    private final SourceMapDataEx data;

    private final SourceResolver sourceResolver;

    private final Mappings generatedMappings;

    public OneLevelSourceMap(SourceMapDataEx data, SourceResolver sourceResolver) {
        this.data = data;
        this.sourceResolver = sourceResolver;
        this.generatedMappings = new Mappings(data.getSourceMapData().getMappings(), false);
    }

    @Override
    public Url[] getSources() {
        return sourceResolver.getCanonicalizedUrls();
    }

    @Override
    public Mappings getGeneratedMappings() {
        return generatedMappings;
    }

    @Override
    public Mappings findSourceMappings(int sourceIndex) {
        List<MappingEntry> entries = new ArrayList<>();
        for (MappingEntry entry : data.getSourceMapData().getMappings()) {
            if (entry.getSource() == sourceIndex) {
                entries.add(entry);
            }
        }
        return new Mappings(entries, true);
    }
}
