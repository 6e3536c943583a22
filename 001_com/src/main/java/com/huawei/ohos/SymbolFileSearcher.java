package com.huawei.ohos;

import com.huawei.deveco.projectmodel.ohos.model.impl.OhosProduct;
import com.huawei.deveco.projectmodel.ohos.model.impl.OhosTarget;

import java.io.File;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the folders that hold a native app's libraries with their debug symbols, for one ABI.
 */
public class SymbolFileSearcher {
    /**
     * The ABI of the app's process.
     */
    protected final OhAbi myAbi;

    public SymbolFileSearcher(OhAbi abi) {
        this.myAbi = abi;
    }

    /**
     * Adds the paths that are folders; others are skipped.
     *
     * @param symDirs the folders found so far
     * @param paths   the paths to add
     */
    protected void addSymbolDirectories(Set<File> symDirs, Collection<String> paths) {
        for (String path : paths) {
            File dir = new File(path);
            if (dir.isDirectory()) {
                symDirs.add(dir);
            }
        }
    }

    /**
     * The CMake output folders of the ABI that the hvigor build of a product and target writes:
     * {@code <module>/build/<product>/intermediates/cmake/<target>/obj/<abi>}.
     *
     * @param product the product built (default when none)
     * @param target  the module's target built
     * @return the folders that exist
     */
    public Set<File> getLocalSymbolDirs(OhosProduct product, OhosTarget target) {
        Set<File> symDirs = new LinkedHashSet<>();
        if (target == null || target.getBelongModuleModel() == null) {
            return symDirs;
        }
        String productName = product == null ? "default" : product.getName();
        File abiDir = Paths.get(target.getBelongModuleModel().getModulePath(), "build", productName,
            "intermediates", "cmake", target.getName(), "obj", String.valueOf(myAbi)).toFile();
        if (abiDir.isDirectory()) {
            symDirs.add(abiDir);
        }
        return symDirs;
    }
}
