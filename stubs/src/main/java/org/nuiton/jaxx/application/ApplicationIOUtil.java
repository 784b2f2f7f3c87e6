/*
 * Stand-in for the JAXX application library (org.nuiton.jaxx.application), which no registry
 * serves here. Written from the calls the program makes; only those members.
 */
package org.nuiton.jaxx.application;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import org.apache.commons.io.FileUtils;

/**
 * File helpers that turn an {@link IOException} into an {@link ApplicationTechnicalException}
 * carrying the given (already translated) error message.
 */
public final class ApplicationIOUtil {

    private ApplicationIOUtil() {
    }

    /**
     * Writes the content to the file (UTF-8), creating its parent directories; the file is
     * replaced if it exists.
     */
    public static void writeContent(File file, String content, String errorMessage) {
        try {
            FileUtils.writeStringToFile(file, content, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new ApplicationTechnicalException(errorMessage, e);
        }
    }

    /**
     * Schedules the file or directory (with its content) for deletion when the JVM exits.
     */
    public static void forceDeleteOnExit(File file, String errorMessage) {
        try {
            FileUtils.forceDeleteOnExit(file);
        } catch (IOException e) {
            throw new ApplicationTechnicalException(errorMessage, e);
        }
    }

    /**
     * Deletes the file or directory (with its content) now. A file that does not exist is left
     * alone.
     */
    public static void deleteFile(File file, String errorMessage) {
        if (!file.exists()) {
            return;
        }
        try {
            FileUtils.forceDelete(file);
        } catch (IOException e) {
            throw new ApplicationTechnicalException(errorMessage, e);
        }
    }
}
