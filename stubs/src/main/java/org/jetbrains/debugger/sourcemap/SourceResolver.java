// Stand-in for the JavaScript debugger plug-in's source maps: the URLs of a map's sources. A source with a scheme
// (file:, webpack:, http:) is kept; a relative one is resolved against the base URL (against its folder when the
// base is the map file itself); with trimFileScheme a file: source becomes its plain path.
package org.jetbrains.debugger.sourcemap;

import com.intellij.util.Url;
import com.intellij.util.Urls;

import java.net.URI;
import java.util.List;
import java.util.regex.Pattern;

public class SourceResolver {
    private static final Pattern SCHEME = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]*:");

    private final Url[] canonicalizedUrls;

    public SourceResolver(List<String> rawSources, boolean trimFileScheme, Url baseUrl, boolean baseUrlIsFile) {
        canonicalizedUrls = new Url[rawSources.size()];
        for (int i = 0; i < rawSources.size(); i++) {
            canonicalizedUrls[i] = resolve(rawSources.get(i), trimFileScheme, baseUrl, baseUrlIsFile);
        }
    }

    public Url[] getCanonicalizedUrls() {
        return canonicalizedUrls;
    }

    private static Url resolve(String source, boolean trimFileScheme, Url baseUrl, boolean baseUrlIsFile) {
        if (source == null) {
            return null;
        }
        String url = source.replace('\\', '/');
        if (!SCHEME.matcher(url).find() && baseUrl != null) {
            String base = baseUrl.toString();
            if (baseUrlIsFile) {
                base = base.substring(0, base.lastIndexOf('/') + 1);
            } else if (!base.endsWith("/")) {
                base = base + "/";
            }
            url = url.startsWith("/") ? base.substring(0, base.indexOf(':') + 1) + "//" + url : base + url;
            url = URI.create(url.replace(" ", "%20")).normalize().toString().replace("%20", " ");
            if (url.startsWith("file:/") && !url.startsWith("file:///")) {
                url = "file:///" + url.substring("file:/".length());
            }
        }
        if (trimFileScheme && url.startsWith("file://")) {
            url = url.substring("file://".length());
        }
        return Urls.newFromEncoded(url);
    }
}
