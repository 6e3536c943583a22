// Stand-in for the Android plug-in's template method slashedPackageName(package): the package's path, such as
// com/example/app for com.example.app.
package com.android.tools.idea.templates;

import freemarker.template.SimpleScalar;
import freemarker.template.TemplateMethodModelEx;
import freemarker.template.TemplateModel;
import freemarker.template.TemplateModelException;

import java.util.List;

public class FmSlashedPackageNameMethod implements TemplateMethodModelEx {
    @Override
    public TemplateModel exec(List args) throws TemplateModelException {
        if (args.size() != 1) {
            throw new TemplateModelException("Wrong arguments");
        }
        return new SimpleScalar(args.get(0).toString().replace('.', '/'));
    }
}
