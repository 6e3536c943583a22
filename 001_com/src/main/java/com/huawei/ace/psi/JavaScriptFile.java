/*
 * Defines the PSI root for files parsed with the JavaScript language. The file type it reports
 * comes from the containing file's name, so .ts, .ets and all other files can share one PSI class
 * while still appearing as different file types.
 */
package com.huawei.ace.psi;

import com.huawei.ace.language.JavaScriptFileType;
import com.huawei.ace.language.JavaScriptLanguage;
import com.huawei.ace.language.psi.lang.ExtendTypeScriptFileType;
import com.huawei.ace.language.psi.lang.TypeScriptFileType;
import com.intellij.extapi.psi.PsiFileBase;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.psi.FileViewProvider;

import org.jetbrains.annotations.NotNull;

public class JavaScriptFile extends PsiFileBase {

    /**
     * Suffix matching uses String.endsWith, which is case-sensitive, so "A.TS" falls through to
     * the JavaScript type.
     */
    private final static String TS_FILE_EXTENSION = ".ts";
    private final static String ETS_FILE_EXTENSION = ".ets";

    private static final long serialVersionUID = -9099123698342227700L;

    public JavaScriptFile(@NotNull FileViewProvider viewProvider) {
        super(viewProvider, JavaScriptLanguage.INSTANCE);
    }

    /**
     * Picks the file type from the extension of the containing file.
     *
     * @return the TypeScript, extended TypeScript or JavaScript file type
     */
    @Override
    @NotNull
    public FileType getFileType() {
        // The ".ts" check cannot catch ".ets" names, since "x.ets" ends in "ets" rather than
        // ".ts", so the order of the two checks does not matter.
        String containingFileName = getContainingFile().getName();
        if (containingFileName.endsWith(TS_FILE_EXTENSION)) {
            return TypeScriptFileType.INSTANCE;
        } else if (containingFileName.endsWith(ETS_FILE_EXTENSION)) {
            return ExtendTypeScriptFileType.INSTANCE;
        } else {
            // Any other name, such as ".js" or no extension, lands here.
            return JavaScriptFileType.INSTANCE;
        }
    }

    @Override
    public String toString() {
        // Gives the same label whichever file type getFileType reports.
        return "JavaScript File";
    }
}
