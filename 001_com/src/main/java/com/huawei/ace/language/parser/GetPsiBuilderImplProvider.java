/*
 * Looks fields up with getDeclaredField on the object's runtime class, so only fields declared on
 * that exact class are found, not inherited ones. Both methods catch the lookup and access
 * failures they name and log them. Callers therefore see null or an unchanged field rather than an
 * exception.
 */
package com.huawei.ace.language.parser;

import com.intellij.lang.impl.PsiBuilderImpl;
import com.intellij.openapi.diagnostic.Logger;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.VarHandle;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Reads and writes private fields of a PsiBuilderImpl object through reflection.
 */
public final class GetPsiBuilderImplProvider {
    private static final Logger LOG = Logger.getInstance(GetPsiBuilderImplProvider.class);

    private GetPsiBuilderImplProvider() {
    }

    public static Object getFieldValue(String fieldName, PsiBuilderImpl build) {
        Object fieldValue = null;
        try {
            Field declaredField = build.getClass().getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // A null result is ambiguous: it comes back both when the field holds null and after a
            // logged failure.
            fieldValue = declaredField.get(build);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            LOG.error("PsiBuilderImpl getFieldValue error");
        }
        return fieldValue;
    }

    public static void setField(String fieldName, PsiBuilderImpl build, Object target) {
        try {
            Field declaredField = build.getClass().getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            // The private lookup on Field reaches its internal modifiers field, which the next
            // step edits before set is called.
            final MethodHandles.Lookup lookup = MethodHandles.privateLookupIn(Field.class, MethodHandles.lookup());
            final VarHandle modifiers = lookup.findVarHandle(Field.class, "modifiers", int.class);
            // clear the final flag so the field can be written
            modifiers.set(declaredField, declaredField.getModifiers() & ~Modifier.FINAL);
            declaredField.set(build, target);
        } catch (NoSuchFieldException e) {
            LOG.warn("PsiBuilderImpl setField NoSuchFieldException error");
        } catch (IllegalAccessException e) {
            LOG.warn("PsiBuilderImpl setField IllegalAccessException error");
        }
    }
}
