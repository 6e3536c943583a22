/*
 * Flags ZIDL interface definitions whose name does not begin with the letter I. It raises a
 * warning on the definition and attaches an InterfaceProfixReplacer fix built from the name
 * element. Every other PSI element is ignored.
 */
package com.huawei.histudio.zidl.annotations;

import com.huawei.histudio.zidl.intentions.InterfaceProfixReplacer;
import com.huawei.histudio.zidl.psi.impl.ZidlInterfaceDefinitionImpl;
import com.intellij.lang.annotation.AnnotationHolder;
import com.intellij.lang.annotation.Annotator;
import com.intellij.lang.annotation.HighlightSeverity;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.NotNull;

class InterfaceAnnotation implements Annotator {

    @Override
    public void annotate(@NotNull  PsiElement psiElement, @NotNull  AnnotationHolder annotationHolder) {

        // Elements arrive one at a time, and anything other than an interface definition returns
        // here with no annotation.
        if( !(psiElement instanceof  ZidlInterfaceDefinitionImpl )){
            return;
        }

        final ZidlInterfaceDefinitionImpl zidlInterfaceDefinition = (ZidlInterfaceDefinitionImpl) psiElement;
        final PsiElement interfaceName =  zidlInterfaceDefinition.getInterfaceName();
        final String  interfaceStr = interfaceName.getText();

        // The check is case-sensitive: 'IFoo' and 'Ifoo' pass, while 'iFoo' and 'Foo' are warned.
        if( interfaceStr.startsWith("I") ){
            return;
        }
        // No explicit range is given, so the warning spans the whole definition element rather
        // than just its name.
        annotationHolder.newAnnotation(HighlightSeverity.WARNING, "Interface name should be prefixed by 'I'")
                .newFix(new InterfaceProfixReplacer(interfaceName)).registerFix()
                .create();
     }
}
