/*
 * Stand-in for the maker's server (install-database site, update site and synchronization
 * server of the program), which is not available here. Written from what the program downloads
 * and calls; it listens on this machine only.
 */
package standin.server;

import com.sun.net.httpserver.BasicAuthenticator;
import com.sun.net.httpserver.HttpContext;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import fr.lorlerex.allegro.obsdeb.service.persistence.PersistenceService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * The stand-in server: HTTP on 127.0.0.1 (JDK {@code com.sun.net.httpserver}).
 * <p>
 * <b>Settings</b> (system properties): {@value #PORT_PROPERTY} (or the first argument; default
 * {@value #DEFAULT_PORT}, 0 takes a free port), {@value #DATA_PROPERTY} (the server's data folder,
 * default {@value #DEFAULT_DATA}), {@value #REFERENTIAL_PROPERTY} (the referential data set,
 * default {@value #DEFAULT_REFERENTIAL}), {@value #JDBC_PORT_PROPERTY} (the JDBC access to the
 * synchronization store, default {@value #DEFAULT_JDBC_PORT}, 0 takes a free port),
 * {@value #STEP_DELAY_PROPERTY} (a pause after each step of a synchronization job, in
 * milliseconds); relative paths are taken from the working directory.
 * <p>
 * <b>Endpoints</b>:
 * <ul>
 * <li>{@code GET /install/db}: the install site's version file ({@code db.version},
 * {@code db.url=obsdeb-db.zip}); {@code GET /install/obsdeb-db.zip}: the zip of a shut-down
 * HSQLDB database (files at the archive's root) made at start from the program's schema and the
 * referential data set.</li>
 * <li>{@code GET /update/<kind>} ({@code application}, {@code data}, {@code plugins}): the
 * version file {@code <data>/update/<kind>/version.properties} ({@code <name>.version},
 * {@code <name>.url}), empty when there is none (nothing to update); a relative
 * {@code <name>.url} names a file of that folder, served at {@code GET /update/<kind>/<file>}.</li>
 * <li>{@code /synchro/service/...}: the synchronization server ({@link StandInSynchro}), with HTTP
 * basic authentication (any login and password pass); its store is also served over JDBC on the
 * port {@value #JDBC_PORT_PROPERTY} (default {@value #DEFAULT_JDBC_PORT}).</li>
 * <li>Further endpoints are added with {@link #register}.</li>
 * </ul>
 */
public class StandInServer {

    private static final Log log = LogFactory.getLog(StandInServer.class);

    public static final String PORT_PROPERTY = "standin.port";

    public static final String DATA_PROPERTY = "standin.data";

    public static final String REFERENTIAL_PROPERTY = "standin.referential";

    public static final String JDBC_PORT_PROPERTY = "standin.jdbc.port";

    /** Pause after each step of a synchronization job, in milliseconds (0: none). */
    public static final String STEP_DELAY_PROPERTY = "standin.synchro.stepDelay";

    public static final int DEFAULT_JDBC_PORT = 9001;

    public static final int DEFAULT_PORT = 8480;

    public static final String DEFAULT_DATA = "target/standin-server";

    public static final String DEFAULT_REFERENTIAL = "stubs/server-data/referential-data.sql";

    /** The install-database component, as InstallDbAction reads it. */
    public static final String DB_COMPONENT = "db";

    public static final String DB_ARCHIVE = "obsdeb-db.zip";

    /** The name of the database files made by the server. */
    public static final String DB_NAME = "obsdeb";

    public static final String DB_USER = "sa";

    public static final String DB_PASSWORD = "";

    /** The update kinds, each a folder of {@code <data>/update/}. */
    public static final Set<String> UPDATE_KINDS = Set.of("application", "data", "plugins");

    public static final String UPDATE_VERSION_FILE = "version.properties";

    /** Threads answering requests. */
    private static final int THREADS = 4;

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9._-]*");

    protected final File dataDirectory;

    protected final File referentialData;

    protected final HttpServer server;

    protected final ExecutorService executor;

    /** The version of the install database, known once it is built. */
    protected String installDbVersion;

    /** The synchronization server (REST endpoints, store, JDBC access). */
    protected final StandInSynchro synchro;

    /**
     * Binds the server (not started yet) and registers the install and update endpoints.
     *
     * @param port            the port on 127.0.0.1, 0 for a free one
     * @param dataDirectory   the server's data folder
     * @param referentialData the referential data set (SQL)
     */
    public StandInServer(int port, File dataDirectory, File referentialData) throws IOException {
        this.dataDirectory = dataDirectory.getAbsoluteFile();
        this.referentialData = referentialData.getAbsoluteFile();
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.executor = Executors.newFixedThreadPool(THREADS);
        server.setExecutor(executor);
        register("/", false, exchange -> send(exchange, 404, "text/plain", "Not found\n"));
        register("/install/", false, this::handleInstall);
        register("/update/", false, this::handleUpdate);
        // the synchronization endpoints, under the program's default synchronization site
        this.synchro = new StandInSynchro(this.dataDirectory, Integer.getInteger(JDBC_PORT_PROPERTY, DEFAULT_JDBC_PORT));
        synchro.setStepDelay(Long.getLong(STEP_DELAY_PROPERTY, 0L));
        register(StandInSynchro.PATH_PREFIX + "/", true, synchro::handle);
    }

    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args.length > 0 ? args[0] : System.getProperty(PORT_PROPERTY, String.valueOf(DEFAULT_PORT)));
        File data = new File(System.getProperty(DATA_PROPERTY, DEFAULT_DATA));
        File referential = new File(System.getProperty(REFERENTIAL_PROPERTY, DEFAULT_REFERENTIAL));
        StandInServer standIn = new StandInServer(port, data, referential);
        standIn.start();
        Runtime.getRuntime().addShutdownHook(new Thread(standIn::stop, "StandInServer-stop"));
        System.out.println("Stand-in server listening on http://localhost:" + standIn.getPort()
                + " (data in " + standIn.getDataDirectory() + "), synchronization store at "
                + standIn.getSynchro().getJdbcUrl() + "; stop it with Ctrl-C");
    }

    /** Builds the install database, makes the update folders and starts answering. */
    public void start() throws IOException {
        for (String kind : UPDATE_KINDS) {
            FileUtils.forceMkdir(getUpdateDirectory(kind));
        }
        buildInstallArchive();
        synchro.start(this);
        server.start();
        log.info("Stand-in server started on port " + getPort());
    }

    /** Stops answering (requests under way get one second). */
    public void stop() {
        server.stop(1);
        executor.shutdownNow();
        synchro.stop();
        log.info("Stand-in server stopped");
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public StandInSynchro getSynchro() {
        return synchro;
    }

    public File getDataDirectory() {
        return dataDirectory;
    }

    public File getReferentialData() {
        return referentialData;
    }

    /**
     * Adds an endpoint: every request whose path starts with {@code path} goes to the handler
     * (the longest matching path wins). A failing handler answers 500; the exchange is closed
     * after the handler.
     *
     * @param path   the path prefix, e.g. {@code /synchro/}
     * @param signIn true to ask for HTTP basic authentication (any login and password pass; the
     *               handler reads the login with {@code exchange.getPrincipal().getUsername()})
     */
    public void register(String path, boolean signIn, HttpHandler handler) {
        HttpContext context = server.createContext(path, exchange -> {
            try {
                if (log.isDebugEnabled()) {
                    log.debug(exchange.getRequestMethod() + " " + exchange.getRequestURI());
                }
                handler.handle(exchange);
            } catch (Exception e) {
                log.error("Request failed: " + exchange.getRequestMethod() + " " + exchange.getRequestURI(), e);
                try {
                    send(exchange, 500, "text/plain", "Server error: " + e + "\n");
                } catch (IOException | RuntimeException ignored) {
                    // the answer had already begun
                }
            } finally {
                exchange.close();
            }
        });
        if (signIn) {
            context.setAuthenticator(new BasicAuthenticator("obsdeb") {
                @Override
                public boolean checkCredentials(String username, String password) {
                    // sign-in is not rebuilt: any login and password pass
                    return true;
                }
            });
        }
    }

    // ------------------------------------------------------------------ install database

    protected void handleInstall(HttpExchange exchange) throws IOException {
        if (!checkRead(exchange)) {
            return;
        }
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/install/" + DB_COMPONENT)) {
            Properties site = new Properties();
            site.setProperty(DB_COMPONENT + ".version", installDbVersion);
            site.setProperty(DB_COMPONENT + ".url", DB_ARCHIVE);
            sendProperties(exchange, site);
        } else if (path.equals("/install/" + DB_ARCHIVE)) {
            sendFile(exchange, getInstallArchive());
        } else {
            send(exchange, 404, "text/plain", "Not found\n");
        }
    }

    public File getInstallArchive() {
        return new File(dataDirectory, "install/" + DB_ARCHIVE);
    }

    /**
     * Makes the install archive: a new database in {@code <data>/install/build} from the
     * program's schema and the referential data set, shut down and zipped (files at the root).
     */
    protected void buildInstallArchive() throws IOException {
        File build = new File(dataDirectory, "install/build");
        FileUtils.deleteDirectory(build);
        installDbVersion = createReferentialDatabase(build, DB_NAME);

        File archive = getInstallArchive();
        File tmp = new File(archive.getPath() + ".tmp");
        File[] files = build.listFiles(f -> f.isFile() && !f.getName().endsWith(".lck"));
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
            for (File file : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
        Files.move(tmp.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
        log.info(String.format("Install database %s built: %s", installDbVersion, archive));
    }

    /**
     * Creates a database with the program's schema (through its PersistenceService) and the
     * referential data set, then shuts it down.
     *
     * @param directory where its files go
     * @param name      the name of its files
     * @return its schema version (db_version table)
     */
    public String createReferentialDatabase(File directory, String name) {
        String url = jdbcUrl(directory, name);
        Properties properties = new Properties();
        properties.setProperty(PersistenceService.PROPERTY_URL, url);
        properties.setProperty(PersistenceService.PROPERTY_USERNAME, DB_USER);
        properties.setProperty(PersistenceService.PROPERTY_PASSWORD, DB_PASSWORD);
        new PersistenceService().createTempEmptyDatabase(directory, properties);

        String script;
        try {
            script = Files.readString(referentialData.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("Could not read the referential data set " + referentialData
                    + " (setting " + REFERENTIAL_PROPERTY + ")", e);
        }
        List<String> statements = Scripts.split(script);
        try (Connection conn = DriverManager.getConnection(url, DB_USER, DB_PASSWORD)) {
            for (String sql : statements) {
                try (Statement statement = conn.createStatement()) {
                    statement.execute(sql);
                }
            }
            String version;
            try (PreparedStatement query = conn.prepareStatement("SELECT version FROM db_version");
                 ResultSet rs = query.executeQuery()) {
                version = rs.next() ? rs.getString(1) : null;
            }
            try (Statement statement = conn.createStatement()) {
                statement.execute("SHUTDOWN");
            }
            if (version == null) {
                throw new IllegalStateException("No schema version in " + url);
            }
            log.info(String.format("Database %s created with %d referential statements", url, statements.size()));
            return version;
        } catch (SQLException e) {
            throw new IllegalStateException("Could not load " + referentialData + " into " + url, e);
        }
    }

    /** The JDBC url of an HSQLDB file database. */
    public static String jdbcUrl(File directory, String name) {
        return "jdbc:hsqldb:file:" + new File(directory, name).getAbsolutePath();
    }

    /** The program's own SQL script splitter (statements end with ';', '--' comments). */
    private static final class Scripts extends PersistenceService {

        static List<String> split(String script) {
            return splitStatements(script);
        }
    }

    // ------------------------------------------------------------------ updates

    public File getUpdateDirectory(String kind) {
        return new File(dataDirectory, "update/" + kind);
    }

    protected void handleUpdate(HttpExchange exchange) throws IOException {
        if (!checkRead(exchange)) {
            return;
        }
        String[] parts = exchange.getRequestURI().getPath().substring("/update/".length()).split("/", -1);
        if (parts.length == 0 || !UPDATE_KINDS.contains(parts[0]) || parts.length > 2) {
            send(exchange, 404, "text/plain", "Not found\n");
            return;
        }
        String kind = parts[0];
        File folder = getUpdateDirectory(kind);
        if (parts.length == 1) {
            // the version file; relative archive urls are made relative to /update/
            Properties site = new Properties();
            File file = new File(folder, UPDATE_VERSION_FILE);
            if (file.isFile()) {
                try (InputStream in = Files.newInputStream(file.toPath())) {
                    site.load(in);
                }
            }
            for (String key : site.stringPropertyNames()) {
                String value = site.getProperty(key).trim();
                if (key.endsWith(".url") && !value.contains(":") && !value.startsWith("/")) {
                    site.setProperty(key, kind + "/" + value);
                }
            }
            sendProperties(exchange, site);
        } else if (FILE_NAME.matcher(parts[1]).matches() && !parts[1].equals(UPDATE_VERSION_FILE)) {
            sendFile(exchange, new File(folder, parts[1]));
        } else {
            send(exchange, 404, "text/plain", "Not found\n");
        }
    }

    // ------------------------------------------------------------------ answers

    /** Answers 405 unless the request is a GET or a HEAD. */
    protected static boolean checkRead(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        if (method.equals("GET") || method.equals("HEAD")) {
            return true;
        }
        send(exchange, 405, "text/plain", "Method not allowed\n");
        return false;
    }

    public static void send(HttpExchange exchange, int status, String contentType, String body) throws IOException {
        send(exchange, status, contentType + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A properties file (ISO-8859-1, as {@link Properties#load(java.io.InputStream)} reads it). */
    protected static void sendProperties(HttpExchange exchange, Properties properties) throws IOException {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        properties.store(text, "stand-in server");
        send(exchange, 200, "text/plain; charset=ISO-8859-1", text.toByteArray());
    }

    protected static void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "Not found\n");
            return;
        }
        exchange.getResponseHeaders().set("Content-Type",
                file.getName().endsWith(".zip") ? "application/zip" : "application/octet-stream");
        if (exchange.getRequestMethod().equals("HEAD")) {
            exchange.sendResponseHeaders(200, -1);
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        try (OutputStream out = exchange.getResponseBody()) {
            Files.copy(file.toPath(), out);
        }
    }
}
