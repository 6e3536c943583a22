/*
 * Builds one highlighted snippet per passage. Text between matches is encoded as plain text, and
 * each match is encoded and wrapped in the tags.
 */
package com.huawei.bitfun.search.common.pojo;

import org.apache.lucene.search.highlight.Encoder;
import org.apache.lucene.search.uhighlight.Passage;
import org.apache.lucene.search.uhighlight.PassageFormatter;

/**
 * Formats the passages the unified highlighter finds as snippets: each match is wrapped in the pre
 * and post tags, the rest of the text encoded
 */
public class CustomPassageFormatter extends PassageFormatter {
    private final String preTag;

    private final String postTag;

    private final Encoder encoder;

    public CustomPassageFormatter(String preTag, String postTag, Encoder encoder) {
        this.preTag = preTag;
        this.postTag = postTag;
        this.encoder = encoder;
    }

    @Override
    public Snippet[] format(Passage[] passages, String content) {
        Snippet[] snippets = new Snippet[passages.length];
        for (int j = 0; j < passages.length; j++) {
            Passage passage = passages[j];
            StringBuilder sb = new StringBuilder();
            // pos marks the end of the text already written, starting at the passage's start.
            int pos = passage.getStartOffset();
            for (int i = 0; i < passage.getNumMatches(); i++) {
                int start = passage.getMatchStarts()[i];
                int end = passage.getMatchEnds()[i];
                // Matches that overlap one already written are skipped.
                if (start < pos) {
                    continue;
                }
                // For example, with content "foo bar baz", a passage spanning 0 to 11, a match
                // from 4 to 7 and tags <b> and </b>, this writes "foo ", then "<b>bar</b>", then "
                // baz".
                sb.append(encoder.encodeText(content.substring(pos, start)));
                sb.append(preTag).append(encoder.encodeText(content.substring(start, end))).append(postTag);
                pos = end;
            }
            // Math.max keeps the end at least pos, so substring is never called with an end before
            // its start when the last match runs past the passage end.
            sb.append(encoder.encodeText(content.substring(pos, Math.max(pos, passage.getEndOffset()))));
            // The snippet text is trimmed, and the snippet is marked as having matches only when
            // the passage has any.
            snippets[j] = new Snippet(sb.toString().trim(), passage.getScore(), passage.getNumMatches() > 0);
        }
        return snippets;
    }
}
