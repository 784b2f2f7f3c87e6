/*
 * Stand-in for the nuiton-updater library (org.nuiton.updater), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.updater;

import java.io.File;

/**
 * One component offered by an update site (see {@link ApplicationUpdater} for the formats).
 */
public class ApplicationInfo {

    /** The component's name, the key of its lines in the version file. */
    public String name;

    /** The version installed, null when none. */
    public String oldVersion;

    /** The version offered by the site. */
    public String newVersion;

    /** Where the component's zip archive is downloaded from. */
    public String url;

    /** The folder the archive is unzipped into ({@code <destDir>/<name>}). */
    public File destDir;

    public ApplicationInfo(String name, String oldVersion, String newVersion, String url, File destDir) {
        this.name = name;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
        this.url = url;
        this.destDir = destDir;
    }

    @Override
    public String toString() {
        return name + " " + oldVersion + " -> " + newVersion + " (" + url + ")";
    }
}
