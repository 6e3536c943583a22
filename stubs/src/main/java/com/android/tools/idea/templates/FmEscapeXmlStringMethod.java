// Stand-in for the Android plug-in's template method escapeXmlString(text): the text as the content of a string
// resource, with & < > written as entities and quotes and apostrophes escaped with a backslash.
package com.android.tools.idea.templates;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class FmEscapeXmlStringMethod implements TemplateMethodModelEx {
    @Override
    public TemplateModel exec(List args) throws TemplateModelException {
        if (args.size() != 1) {
            throw new TemplateModelException("Wrong arguments");
        }
        return new SimpleScalar(args.get(0).toString().replace("&", "&amp;").replace("<", "&lt;")
            .replace(">", "&gt;").replace("\"", "\\\"").replace("'", "\\'"));
    }
}
