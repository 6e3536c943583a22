// Stand-in for the host's installation id: one random id, kept in the user's home (.ide-installation-id) so that it
// stays the same from run to run.
package com.intellij.openapi.application;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.UUID;

public final class PermanentInstallationID {
    private static String id;

    private PermanentInstallationID() {
    }

    public static synchronized String get() {
        if (id == null) {
            Path file = Paths.get(System.getProperty("user.home"), ".ide-installation-id");
            try {
                if (Files.exists(file)) {
                    id = new String(Files.readAllBytes(file), StandardCharsets.UTF_8).trim();
                } else {
                    id = UUID.randomUUID().toString();
                    Files.write(file, id.getBytes(StandardCharsets.UTF_8));
                }
            } catch (IOException e) {
                id = UUID.randomUUID().toString();
            }
        }
        return id;
    }
}
