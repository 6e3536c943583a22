/*
 * Writes a properties file with three entries into an opened project, parses it under a read
 * action, and collects the URL of every reference found on each property value; only the value
 * naming the existing project folder may produce one.
 */
package com.huawei.deveco.res.properties;

import static org.junit.Assert.assertEquals;

import com.huawei.deveco.projectmodel.hos.HosGradleProjects;
import com.intellij.idea.Main;
import com.intellij.lang.properties.psi.impl.PropertyValueImpl;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.PsiReference;
import com.intellij.psi.util.PsiTreeUtil;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * A value of a .properties file that names a folder on this machine is a reference to it (ctrl-click opens it); a
 * path that does not exist, or a plain value, is none.
 */
public class LocalPathReferenceTest {
    @Test
    public void onlyValuesNamingAnExistingPathAreReferences() throws Exception {
        Main main = HosGradleProjects.open();
        Path folder = Paths.get(main.project().getBasePath());
        Path file = folder.resolve("paths.properties");
        // Three values: the existing base folder, a child path that does not exist, and a plain
        // word with spaces around the equals sign.
        Files.writeString(file, "hwsdk.dir=" + folder + "\nsdk.dir=" + folder.resolve("missing") + "\nname = entry\n");
        VirtualFile virtualFile = LocalFileSystem.getInstance().refreshAndFindFileByNioFile(file);
        // PSI may only be read inside a read action, so the file lookup and the traversal run in
        // ReadAction.compute.
        List<String> referenced = ReadAction.compute(() -> {
            List<String> values = new ArrayList<>();
            for (PropertyValueImpl value : PsiTreeUtil.findChildrenOfType(
                PsiManager.getInstance(main.project()).findFile(virtualFile), PropertyValueImpl.class)) {
                for (PsiReference reference : value.getReferences()) {
                    // The cast assumes every reference on a value is a LocalPathReference; any
                    // other kind fails here with ClassCastException.
                    values.add(((LocalPathReference) reference).getUrl());
                }
            }
            return values;
        });
        // Comparing with a one-element list checks at once that the existing folder is referenced
        // exactly once and that the missing path and the plain word yield nothing.
        assertEquals(List.of(folder.toString()), referenced);
    }
}
