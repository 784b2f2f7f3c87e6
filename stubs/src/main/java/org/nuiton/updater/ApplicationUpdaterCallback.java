/*
 * Stand-in for the nuiton-updater library (org.nuiton.updater), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.updater;

import java.util.Map;

/**
 * What an {@link ApplicationUpdater} asks and tells while it updates.
 */
public interface ApplicationUpdaterCallback {

    /**
     * @param available the components with a newer version on the site, by name
     * @return those to download and unzip now, by name
     */
    Map<String, ApplicationInfo> updateToDo(Map<String, ApplicationInfo> available);

    /** Called before a component is downloaded. */
    void startUpdate(ApplicationInfo info);

    /**
     * Called once at the end.
     *
     * @param updated the components that were to be done (those of {@link #updateToDo}), by name
     * @param errors  the failure of each component that failed, by name
     */
    void updateDone(Map<String, ApplicationInfo> updated, Map<String, Exception> errors);

    /** Called instead of the rest when the version file cannot be read. */
    void aborted(String propertiesUrl, Exception e);
}
