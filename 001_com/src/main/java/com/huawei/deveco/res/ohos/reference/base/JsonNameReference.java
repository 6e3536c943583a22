package com.huawei.deveco.res.ohos.reference.base;

import com.huawei.deveco.projectmodel.ohos.model.ModuleModel;
import com.intellij.json.psi.JsonStringLiteral;

import org.jetbrains.annotations.NotNull;

/**
 * lookup the resources in .json file
 */
public class JsonNameReference extends BaseResourceReference {

    /**
     * create a json name reference
     *
     * @param element         reference element
     * @param module          reference import model
     * @param resourceValue   reference resource value
     */
    public JsonNameReference(@NotNull JsonStringLiteral element, @NotNull ModuleModel module, @NotNull ReferenceResourceValue resourceValue) {
        // The range is left null for the base class to compute. This class adds no rename
        // handling, so a rename writes the new name as given.
        super(element, null, resourceValue, module);
    }
}
