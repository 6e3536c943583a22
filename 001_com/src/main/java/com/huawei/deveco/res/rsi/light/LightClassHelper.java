/*
 * Turns per-type sets of resource names into int light fields of a given class. Each field is
 * initialized with a numeric id built from the type's ordinal and the name's position within its
 * set.
 */
package com.huawei.deveco.res.rsi.light;

import com.google.common.collect.ListMultimap;
import com.huawei.deveco.res.common.ResourceType;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElementFactory;
import com.intellij.psi.PsiField;
import com.intellij.psi.PsiType;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.compress.utils.Lists;
import org.jetbrains.annotations.NotNull;

public class LightClassHelper {

    private static final int LIGHT_FIELD_BASE = 10000000;

    @NotNull
    public static PsiField[] buildResourceFields(@NotNull ListMultimap<ResourceType, Set<String>> resourceTypeSetListMultimap,
                                                 @NotNull PsiClass context) {
        List<PsiField> results = Lists.newArrayList();

        for (Map.Entry<ResourceType, Set<String>> pair : resourceTypeSetListMultimap.entries()) {
            PsiElementFactory factory = JavaPsiFacade.getElementFactory(context.getProject());

            // Each resource type gets its own id range, offset by the type's ordinal
            int idIterator = pair.getKey().ordinal() * LIGHT_FIELD_BASE;
            for (String fieldName : pair.getValue()) {
                // Example: in the type with ordinal 2, the third name gets 2 * 10000000 + 2 =
                // 20000002. Ranges of different types stay apart only while a type has fewer than
                // 10000000 names. The result fits in an int only for ordinals up to 214.
                int id = idIterator++;
                ResourceTableLightField field = new ResourceTableLightField(fieldName, context, PsiType.INT, id);
                field.setInitializer(factory.createExpressionFromText(Integer.toString(id), field));
                results.add(field);
            }
        }

        return results.toArray(new PsiField[0]);
    }
}
