/*
 * Editor for APP packages that keeps one temporary copy of a special file in the work directory.
 * The copy is made on the first handleSpecialFile call and reused after that. clean runs the base
 * cleanup first, then deletes the copy.
 */
package com.huawei.deveco.build.ohos.artifact.analyzer.viewer;

import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

public class AppEditor extends BaseArtifactEditor {

    private static final Logger logger = Logger.getInstance(AppEditor.class);
    private static final long serialVersionUID = -3698473819401517916L;
    /**
     * Null until handleSpecialFile succeeds; once it is set, later calls return it as is, even if
     * they pass a different filePath.
     */
    private Path myCopyPackInfoJson;

    public AppEditor(Project project, VirtualFile currentFile, VirtualFile currentFileRoot) {
        super(project, currentFile, currentFileRoot);
    }

    @Override
    public Path handleSpecialFile(Path filePath, Path workDir) {
        if (myCopyPackInfoJson != null) {
            return myCopyPackInfoJson;
        }
        try{
            // The temp file gets a generated name such as pack123.json; REPLACE_EXISTING is needed
            // because createTempFile has already created an empty file at that path.
            myCopyPackInfoJson = Files.createTempFile(workDir, "pack", ".json");
            Files.copy( filePath, myCopyPackInfoJson , StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            // If createTempFile or the copy failed, the field ends up null, null is returned, and the
            // next call tries again.
            logger.warn("Error when handle pack.info in app package, IO Error.");
            if (myCopyPackInfoJson != null) {
                myCopyPackInfoJson.toFile().delete();
                myCopyPackInfoJson = null;
            }
        }

        return myCopyPackInfoJson;
    }

    @Override
    public void clean(){
        super.clean();
        // Nothing to delete if no copy was made; the field keeps its value after deletion.
        if(myCopyPackInfoJson == null){
            return;
        }
        try{
            Files.deleteIfExists(myCopyPackInfoJson);
        }catch (IOException e){
            logger.warn("clean copy pack info file from app package failed, IO Error.");
        }
    }

}
