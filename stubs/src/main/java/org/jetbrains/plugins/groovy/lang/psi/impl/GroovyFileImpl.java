// Stand-in for the Groovy plug-in's PSI file: its statements are the top-level nodes GroovyParser
// built.
package org.jetbrains.plugins.groovy.lang.psi.impl;

import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.plugins.groovy.GroovyFileType;
import org.jetbrains.plugins.groovy.GroovyLanguage;
import org.jetbrains.plugins.groovy.lang.psi.GroovyFile;
import org.jetbrains.plugins.groovy.lang.psi.api.statements.GrStatement;

public class GroovyFileImpl extends PsiFileBase implements GroovyFile {
    public GroovyFileImpl(FileViewProvider viewProvider) {
        super(viewProvider, GroovyLanguage.INSTANCE);
    }

    @Override
    public FileType getFileType() {
        return GroovyFileType.GROOVY_FILE_TYPE;
    }

    @Override
    public GrStatement[] getStatements() {
        return GrClosableBlockImpl.statementsOf(this);
    }
}
