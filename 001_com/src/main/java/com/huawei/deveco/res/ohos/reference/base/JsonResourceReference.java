/*
 * Resource reference on a JSON string literal that rewrites the literal when its target is
 * renamed. It asks the base class for a rebuilt reference value and hands that value's text to the
 * default rename handling.
 */
package com.huawei.deveco.res.ohos.reference.base;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.json.psi.JsonStringLiteral;
import com.intellij.psi.PsiElement;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.jetbrains.annotations.NotNull;

public class JsonResourceReference extends BaseResourceReference {

    /**
     * create a json reference
     *
     * @param element         reference element
     * @param module          reference import model
     * @param resourceValue   reference resource value
     */
    public JsonResourceReference(@NotNull JsonStringLiteral element, @NotNull ModuleModel module, @NotNull ReferenceResourceValue resourceValue) {
        super(element, null, resourceValue, module);
    }

    @Override
    public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
        Optional<ReferenceResourceValue> resourceValueOptional = getRenameResourceValue(newElementName);

        // When no value can be built (no type, or an empty name), the raw new name is written
        // instead; otherwise '$media:icon' renamed to 'logo' is written as '$media:logo'.
        if (!resourceValueOptional.isPresent()) {
            return super.handleElementRename(newElementName);
        } else {
            return super.handleElementRename(resourceValueOptional.get().toString());
        }
    }
}
