/*
 * Stand-in for the nuiton-updater library (org.nuiton.updater), which no registry serves here.
 * Written from the calls the program makes; only those members.
 */
package org.nuiton.updater;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.nuiton.jaxx.application.type.ApplicationProgressionModel;
import org.nuiton.version.Versions;

/**
 * Updates the components of an application from an update site.
 * <p>
 * <b>Version file of the site</b> (the {@code url} given to {@link #update}, any URL
 * {@link java.net.URL} reads: {@code file:}, {@code http:}...; a plain path is taken as a file):
 * a properties file (ISO-8859-1, {@code #} comments) with two lines per component:
 * <pre>
 * &lt;name&gt;.version=&lt;version, e.g. 1.2.0&gt;
 * &lt;name&gt;.url=&lt;URL of the component's zip archive, absolute or relative to the version file&gt;
 * </pre>
 * <b>Version of an installed component</b>: the file {@code <currentDir>/<name>/version.appup}
 * (see {@link #VERSION_FILE}), whose first line is the version (UTF-8, trimmed). A component
 * without it counts as not installed.
 * <p>
 * <b>Update</b>: every component whose site version is greater than the installed one
 * (nuiton-version ordering) or not installed is offered to
 * {@link ApplicationUpdaterCallback#updateToDo}; each one it keeps is downloaded, its archive's
 * entries are unzipped into {@code <destDir>/<name>/} (entry paths relative to that folder;
 * the folder is emptied first) and the new version is written to
 * {@code <destDir>/<name>/version.appup}. Moving {@code <destDir>/<name>} over
 * {@code <currentDir>/<name>} is left to whoever restarts the application.
 */
public class ApplicationUpdater {

    private static final Log log = LogFactory.getLog(ApplicationUpdater.class);

    /** Name of the version file of a component's directory. */
    public static final String VERSION_FILE = "version.appup";

    private static final String VERSION_SUFFIX = ".version";

    private static final String URL_SUFFIX = ".url";

    /**
     * Reads the version file of a directory.
     *
     * @param label     what the directory holds, for the log
     * @param directory the directory
     * @return the version it holds, null when it has no version file
     */
    public static String loadVersionFile(String label, File directory) {
        File file = new File(directory, VERSION_FILE);
        if (!file.isFile()) {
            if (log.isInfoEnabled()) {
                log.info(String.format("No version file for %s (%s)", label, file));
            }
            return null;
        }
        try {
            List<String> lines = Files.readAllLines(file.toPath(), StandardCharsets.UTF_8);
            String version = lines.isEmpty() ? "" : lines.get(0).trim();
            if (log.isDebugEnabled()) {
                log.debug(String.format("Version of %s: %s", label, version));
            }
            return version.isEmpty() ? null : version;
        } catch (IOException e) {
            throw new IllegalStateException("Could not read version file " + file, e);
        }
    }

    /**
     * Runs an update (see the class comment).
     *
     * @param url        the site's version file
     * @param currentDir where the installed components are
     * @param destDir    where the new versions are unzipped
     * @param async      run in a new thread (else in the caller's)
     * @param callback   asked which components to update and told the outcome
     * @param progress   shows the download progress, may be null
     */
    public void update(String url, File currentDir, File destDir, boolean async,
                       ApplicationUpdaterCallback callback, ApplicationProgressionModel progress) {
        Runnable task = () -> doUpdate(url, currentDir, destDir, callback, progress);
        if (async) {
            Thread thread = new Thread(task, "ApplicationUpdater");
            thread.setDaemon(true);
            thread.start();
        } else {
            task.run();
        }
    }

    protected void doUpdate(String url, File currentDir, File destDir,
                            ApplicationUpdaterCallback callback, ApplicationProgressionModel progress) {
        URL siteUrl;
        Properties site = new Properties();
        try {
            siteUrl = toUrl(url);
            try (InputStream in = siteUrl.openStream()) {
                site.load(in);
            }
        } catch (Exception e) {
            callback.aborted(url, e);
            return;
        }

        Map<String, ApplicationInfo> available = new LinkedHashMap<>();
        for (String key : new TreeSet<>(site.stringPropertyNames())) {
            if (!key.endsWith(VERSION_SUFFIX)) {
                continue;
            }
            String name = key.substring(0, key.length() - VERSION_SUFFIX.length());
            String newVersion = site.getProperty(key).trim();
            String archive = site.getProperty(name + URL_SUFFIX);
            if (archive == null || archive.isBlank()) {
                log.warn(String.format("No %s%s in %s, component skipped", name, URL_SUFFIX, url));
                continue;
            }
            String oldVersion = loadVersionFile(name, new File(currentDir, name));
            if (isNewer(newVersion, oldVersion)) {
                String archiveUrl;
                try {
                    archiveUrl = new URL(siteUrl, archive.trim()).toString();
                } catch (MalformedURLException e) {
                    log.warn(String.format("Bad url for %s: %s", name, archive), e);
                    continue;
                }
                available.put(name, new ApplicationInfo(name, oldVersion, newVersion, archiveUrl, new File(destDir, name)));
            }
        }
        if (log.isInfoEnabled()) {
            log.info(String.format("Updates available at %s: %s", url, available.keySet()));
        }

        Map<String, ApplicationInfo> toDo = callback.updateToDo(available);
        Map<String, Exception> errors = new LinkedHashMap<>();
        for (ApplicationInfo info : toDo.values()) {
            callback.startUpdate(info);
            try {
                install(info, progress);
            } catch (Exception e) {
                log.error("Could not update " + info.name, e);
                errors.put(info.name, e);
            }
        }
        callback.updateDone(toDo, errors);
    }

    protected boolean isNewer(String newVersion, String oldVersion) {
        if (oldVersion == null) {
            return true;
        }
        try {
            return Versions.greaterThan(newVersion, oldVersion);
        } catch (RuntimeException e) {
            return !newVersion.equals(oldVersion);
        }
    }

    /**
     * Downloads the archive of a component, unzips it into its destination and writes the
     * version file there.
     */
    protected void install(ApplicationInfo info, ApplicationProgressionModel progress) throws IOException {
        Path archive = Files.createTempFile("update-" + info.name + "-", ".zip");
        try {
            download(new URL(info.url), archive, progress);
            File target = info.destDir;
            if (target.exists()) {
                FileUtils.deleteDirectory(target);
            }
            FileUtils.forceMkdir(target);
            unzip(archive, target.toPath());
            Files.write(new File(target, VERSION_FILE).toPath(), info.newVersion.getBytes(StandardCharsets.UTF_8));
        } finally {
            Files.deleteIfExists(archive);
        }
    }

    protected void download(URL source, Path target, ApplicationProgressionModel progress) throws IOException {
        URLConnection connection = source.openConnection();
        long length = connection.getContentLengthLong();
        if (progress != null) {
            progress.setIndeterminate(length <= 0);
            progress.setTotal(100);
            progress.setCurrent(0);
        }
        try (InputStream in = connection.getInputStream();
             OutputStream out = Files.newOutputStream(target)) {
            byte[] buffer = new byte[64 * 1024];
            long done = 0;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                if (progress != null && length > 0) {
                    progress.setCurrent((int) (done * 100 / length));
                }
            }
        }
    }

    protected void unzip(Path archive, Path target) throws IOException {
        Path root = target.toAbsolutePath().normalize();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Path path = root.resolve(entry.getName()).normalize();
                if (!path.startsWith(root)) {
                    throw new IOException("Archive entry outside of its folder: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(path);
                } else {
                    Files.createDirectories(path.getParent());
                    Files.copy(zip, path, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }

    private static URL toUrl(String url) throws MalformedURLException {
        try {
            return new URL(url);
        } catch (MalformedURLException e) {
            File file = new File(url);
            if (file.exists()) {
                return file.toURI().toURL();
            }
            throw e;
        }
    }
}
