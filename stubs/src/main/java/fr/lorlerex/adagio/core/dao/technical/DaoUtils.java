/*
 * Stand-in for the maker's Adagio library (fr.lorlerex.adagio.*), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package fr.lorlerex.adagio.core.dao.technical;

import java.io.File;
import java.util.Arrays;

import fr.lorlerex.adagio.core.AdagioTechnicalException;

/**
 * Database helpers.
 */
public final class DaoUtils {

    private DaoUtils() {
    }

    /**
     * Finds the HSQLDB file database inside a directory, for instance one unpacked from a
     * downloaded archive, where the database files may sit one or more folders down.
     * A database directory is one holding a {@code <name>.script} file next to a
     * {@code <name>.properties} file. The given directory is tried first, then its
     * sub-directories, depth first in name order; the first match wins.
     *
     * @param directory the directory to search
     * @return the absolute directory that holds the database files
     * @throws AdagioTechnicalException if the directory does not exist or holds no database
     */
    public static File checkAndNormalizeDbDirectory(File directory) {
        if (directory == null || !directory.isDirectory()) {
            throw new AdagioTechnicalException(String.format("Database directory not found: %s",
                    directory == null ? null : directory.getAbsolutePath()));
        }
        File dbDirectory = findDbDirectory(directory);
        if (dbDirectory == null) {
            throw new AdagioTechnicalException(String.format("No database found in directory: %s",
                    directory.getAbsolutePath()));
        }
        return dbDirectory.getAbsoluteFile();
    }

    private static File findDbDirectory(File directory) {
        if (isDbDirectory(directory)) {
            return directory;
        }
        File[] subDirectories = directory.listFiles(File::isDirectory);
        if (subDirectories == null) {
            return null;
        }
        Arrays.sort(subDirectories);
        for (File subDirectory : subDirectories) {
            File found = findDbDirectory(subDirectory);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean isDbDirectory(File directory) {
        File[] scripts = directory.listFiles((dir, name) -> name.endsWith(".script"));
        if (scripts == null) {
            return false;
        }
        for (File script : scripts) {
            String name = script.getName();
            String baseName = name.substring(0, name.length() - ".script".length());
            if (script.isFile() && new File(directory, baseName + ".properties").isFile()) {
                return true;
            }
        }
        return false;
    }
}
