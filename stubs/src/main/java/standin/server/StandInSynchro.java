/*
 * Stand-in for the maker's synchronization server, which is not available here. Written from the
 * protocol the program's client speaks (SynchroRestClientService); it listens on this machine only.
 */
package standin.server;

import com.google.common.collect.Multimap;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;

import fr.lorlerex.adagio.core.dao.technical.DaoUtils;
import fr.lorlerex.adagio.core.dao.technical.gson.GsonUtils;
import fr.lorlerex.adagio.core.vo.synchro.SynchroExportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionVO;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroDatabase;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroMerger;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRestClientService;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroRowSelector;
import fr.lorlerex.allegro.obsdeb.service.synchro.SynchroSchema;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.hsqldb.server.Server;
import org.hsqldb.server.ServerConstants;

/**
 * The synchronization part of the stand-in server: the REST protocol documented on
 * {@link SynchroRestClientService} (paths under {@value #PATH_PREFIX}), on the server's own store,
 * an HSQLDB file database {@code <data>/synchro/store/obsdeb} built at first start from the
 * program's schema and the referential data set, which then keeps the data received by export.
 * <p>
 * The signed-in login names the user's person of the store as the program does (last name, or
 * "firstname.lastname", case ignored); data extracts hold that person's data
 * ({@value SynchroRowSelector#USER_COLUMN}). Rows are chosen and merged by the program's own
 * helpers ({@link SynchroRowSelector}, {@link SynchroMerger}).
 * <p>
 * For the direct mode, the store is also served over JDBC (HSQLDB server mode) on 127.0.0.1:
 * {@code jdbc:hsqldb:hsql://localhost:<jdbc port>/obsdeb}, user {@value #JDBC_USER}, password
 * {@value #JDBC_PASSWORD}.
 */
public class StandInSynchro {

    private static final Log log = LogFactory.getLog(StandInSynchro.class);

    /** Where the program's default synchronization site URL points ({@code <server>/synchro}). */
    public static final String PATH_PREFIX = "/synchro";

    public static final String JDBC_USER = "synchro";

    public static final String JDBC_PASSWORD = "synchro";

    /** Date format of the import context. */
    private static final String DATE_PATTERN = "yyyy-MM-dd HH:mm:ss";

    private static final Pattern FILE_NAME = Pattern.compile("[A-Za-z0-9_][A-Za-z0-9._-]*");

    /** A job of the server (building an import archive, or merging an export). */
    static final class Job {

        final String id = UUID.randomUUID().toString();

        final String login;

        final boolean importJob;

        volatile SynchroProgressionStatus status = SynchroProgressionStatus.NOT_STARTED;

        volatile String message;

        volatile int current;

        volatile int total;

        volatile boolean stopRequested;

        /** Import: the archive built. */
        volatile File archive;

        Job(String login, boolean importJob) {
            this.login = login;
            this.importJob = importJob;
        }

        synchronized SynchroProgressionVO toVO() {
            SynchroProgressionVO vo = new SynchroProgressionVO();
            vo.setJobId(id);
            vo.setStatus(status.name());
            vo.setMessage(message);
            vo.setCurrent(current);
            vo.setTotal(total);
            return vo;
        }

        synchronized void step(String text) {
            message = text;
            current = Math.min(total, current + 1);
        }
    }

    private final File directory;

    private final File storeDirectory;

    private final Gson gson = GsonUtils.newBuilder().create();

    private final Map<String, Job> jobs = new ConcurrentHashMap<>();

    /** Export archive of each login's last export start (result asked without file name). */
    private final Map<String, String> lastExportFiles = new ConcurrentHashMap<>();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "StandInSynchro-job");
        thread.setDaemon(true);
        return thread;
    });

    private int jdbcPort;

    /** Pause after each step of a job, in milliseconds (to watch and stop a run). */
    private long stepDelay;

    private Server jdbcServer;

    /** Kept open while the server runs. */
    private Connection storeConnection;

    /**
     * @param dataDirectory the server's data folder (the synchronization files go to its
     *                      {@code synchro} folder)
     * @param jdbcPort      the port of the JDBC access to the store, 0 for a free one
     */
    public StandInSynchro(File dataDirectory, int jdbcPort) {
        this.directory = new File(dataDirectory, "synchro");
        this.storeDirectory = new File(directory, "store");
        this.jdbcPort = jdbcPort;
    }

    public void setStepDelay(long stepDelay) {
        this.stepDelay = stepDelay;
    }

    /** Before {@link #start}: the port of the JDBC access, 0 for a free one. */
    public void setJdbcPort(int jdbcPort) {
        this.jdbcPort = jdbcPort;
    }

    public int getJdbcPort() {
        return jdbcPort;
    }

    /** The JDBC url of the store for the direct mode. */
    public String getJdbcUrl() {
        return "jdbc:hsqldb:hsql://localhost:" + jdbcPort + "/" + StandInServer.DB_NAME;
    }

    /** The in-process JDBC url of the store. */
    public String getStoreUrl() {
        return StandInServer.jdbcUrl(storeDirectory, StandInServer.DB_NAME);
    }

    /** Opens a connection to the store (to close after use). */
    public Connection openStore() throws SQLException {
        return DriverManager.getConnection(getStoreUrl(), StandInServer.DB_USER, StandInServer.DB_PASSWORD);
    }

    /** Builds the store when missing, opens it and serves it over JDBC. */
    public void start(StandInServer standIn) throws IOException {
        if (!new File(storeDirectory, StandInServer.DB_NAME + ".script").isFile()) {
            FileUtils.deleteDirectory(storeDirectory);
            standIn.createReferentialDatabase(storeDirectory, StandInServer.DB_NAME);
            log.info("Synchronization store created: " + storeDirectory);
        }
        try {
            storeConnection = openStore();
            try (PreparedStatement query = storeConnection.prepareStatement(
                    "SELECT COUNT(*) FROM INFORMATION_SCHEMA.SYSTEM_USERS WHERE USER_NAME = ?")) {
                query.setString(1, JDBC_USER);
                try (ResultSet rs = query.executeQuery()) {
                    if (rs.next() && rs.getInt(1) == 0) {
                        try (Statement statement = storeConnection.createStatement()) {
                            statement.execute("CREATE USER \"" + JDBC_USER + "\" PASSWORD '" + JDBC_PASSWORD + "' ADMIN");
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new IOException("Could not open the synchronization store " + getStoreUrl(), e);
        }
        if (jdbcPort == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                jdbcPort = socket.getLocalPort();
            }
        }
        jdbcServer = new Server();
        jdbcServer.setAddress("127.0.0.1");
        jdbcServer.setPort(jdbcPort);
        jdbcServer.setDatabaseName(0, StandInServer.DB_NAME);
        jdbcServer.setDatabasePath(0, "file:" + new File(storeDirectory, StandInServer.DB_NAME).getAbsolutePath());
        jdbcServer.setSilent(true);
        jdbcServer.setNoSystemExit(true);
        jdbcServer.setLogWriter(null);
        jdbcServer.setErrWriter(null);
        jdbcServer.start();
        if (jdbcServer.getState() != ServerConstants.SERVER_STATE_ONLINE) {
            // the REST endpoints work without it (e.g. another stand-in server holds the port)
            log.warn("No JDBC access to the store (direct mode): port " + jdbcPort + " refused: " + jdbcServer.getServerError());
            jdbcServer = null;
            return;
        }
        log.info("Synchronization store served at " + getJdbcUrl());
    }

    /** Stops the JDBC access and closes the store. */
    public void stop() {
        worker.shutdownNow();
        if (jdbcServer != null) {
            jdbcServer.stop();
        }
        if (storeConnection != null) {
            try (Statement statement = storeConnection.createStatement()) {
                statement.execute("SHUTDOWN");
            } catch (SQLException e) {
                log.debug("Store already closed: " + e.getMessage());
            }
        }
    }

    // ------------------------------------------------------------------ HTTP

    /** Answers a request under {@value #PATH_PREFIX}. */
    public void handle(HttpExchange exchange) throws IOException {
        String login = exchange.getPrincipal().getUsername();
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath().substring(PATH_PREFIX.length());
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        boolean post = method.equals("POST");

        if (path.equals(SynchroRestClientService.PATH_VERSION) && !post) {
            sendJson(exchange, 200, Map.of("apiVersion", SynchroRestClientService.API_VERSION, "serverVersion", "stand-in"));
        } else if (path.equals(SynchroRestClientService.PATH_IMPORT_CHECK) && post) {
            sendJson(exchange, 200, checkImport(login, readJson(exchange, SynchroImportContextVO.class)));
        } else if (path.equals(SynchroRestClientService.PATH_IMPORT_START) && post) {
            startImport(exchange, login, readJson(exchange, SynchroImportContextVO.class));
        } else if (path.startsWith(SynchroRestClientService.PATH_IMPORT_STATUS) && !post) {
            sendJob(exchange, findJob(login, path.substring(SynchroRestClientService.PATH_IMPORT_STATUS.length()), true));
        } else if (path.startsWith(SynchroRestClientService.PATH_IMPORT_STOP) && post) {
            sendJob(exchange, requestStop(findJob(login, path.substring(SynchroRestClientService.PATH_IMPORT_STOP.length()), true)));
        } else if (path.equals(SynchroRestClientService.PATH_IMPORT_FILES) && !post) {
            sendImportArchive(exchange, login, query.get("jobId"));
        } else if (path.equals(SynchroRestClientService.PATH_IMPORT_ACK) && post) {
            acknowledgeImport(login, query.get("jobId"));
            StandInServer.send(exchange, 200, "application/json", "{}");
        } else if (path.equals(SynchroRestClientService.PATH_EXPORT_UPLOAD) && post) {
            receiveUpload(exchange, login, query.get("fileName"));
        } else if (path.equals(SynchroRestClientService.PATH_EXPORT_START) && post) {
            startExport(exchange, login, readJson(exchange, SynchroExportContextVO.class));
        } else if (path.startsWith(SynchroRestClientService.PATH_EXPORT_STATUS) && !post) {
            sendJob(exchange, findJob(login, path.substring(SynchroRestClientService.PATH_EXPORT_STATUS.length()), false));
        } else if (path.startsWith(SynchroRestClientService.PATH_EXPORT_STOP) && post) {
            sendJob(exchange, requestStop(findJob(login, path.substring(SynchroRestClientService.PATH_EXPORT_STOP.length()), false)));
        } else if (path.equals(SynchroRestClientService.PATH_EXPORT_RESULT) && !post) {
            String fileName = StringUtils.defaultIfBlank(query.get("fileName"), lastExportFiles.get(login));
            File result = fileName == null || !FILE_NAME.matcher(fileName).matches() ? null : getResultFile(login, fileName);
            if (result == null || !result.isFile()) {
                sendError(exchange, 404, "No export result");
            } else {
                StandInServer.send(exchange, 200, "application/json", Files.readAllBytes(result.toPath()));
            }
        } else if (path.equals(SynchroRestClientService.PATH_EXPORT_ACK) && post) {
            acknowledgeExport(login, readJson(exchange, SynchroExportContextVO.class));
            StandInServer.send(exchange, 200, "application/json", "{}");
        } else {
            sendError(exchange, 404, "Not found: " + method + " " + path);
        }
    }

    private <T> T readJson(HttpExchange exchange, Class<T> type) throws IOException {
        try (InputStream in = exchange.getRequestBody()) {
            T value = gson.fromJson(new String(in.readAllBytes(), StandardCharsets.UTF_8), type);
            if (value == null) {
                throw new IOException("No " + type.getSimpleName() + " in the request");
            }
            return value;
        }
    }

    private void sendJson(HttpExchange exchange, int status, Object body) throws IOException {
        StandInServer.send(exchange, status, "application/json", gson.toJson(body));
    }

    private void sendError(HttpExchange exchange, int status, String message) throws IOException {
        sendJson(exchange, status, Map.of("message", message));
    }

    private void sendJob(HttpExchange exchange, Job job) throws IOException {
        if (job == null) {
            sendError(exchange, 404, "Unknown job");
        } else {
            sendJson(exchange, 200, job.toVO());
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int equals = pair.indexOf('=');
                if (equals > 0) {
                    query.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private Job findJob(String login, String encodedId, boolean importJob) {
        Job job = jobs.get(URLDecoder.decode(encodedId, StandardCharsets.UTF_8));
        return job != null && job.login.equals(login) && job.importJob == importJob ? job : null;
    }

    private static Job requestStop(Job job) {
        if (job != null) {
            synchronized (job) {
                job.stopRequested = true;
                if (job.status == SynchroProgressionStatus.NOT_STARTED || job.status == SynchroProgressionStatus.RUNNING) {
                    job.status = SynchroProgressionStatus.STOPPED;
                    job.message = "Stopped";
                }
            }
        }
        return job;
    }

    // ------------------------------------------------------------------ import

    /** What the store has for the context: referential changes, and the user's data. */
    private static final class Extract {

        Multimap<String, String> referential;

        Multimap<String, String> data;

        boolean isEmpty() {
            return (referential == null || referential.isEmpty()) && (data == null || data.isEmpty());
        }
    }

    private Extract selectExtract(SynchroRowSelector store, String login, SynchroImportContextVO context) throws SQLException {
        Extract extract = new Extract();
        if (context.isWithReferential()) {
            extract.referential = store.selectReferentialChanges(parseDate(context.getReferentialUpdateDate()));
        }
        if (context.isWithData()) {
            extract.data = store.selectDataExtract(findPersonId(store.getDatabase().getConnection(), login),
                    parseDate(context.getDataUpdateDate()), parseDate(context.getDataStartDate()),
                    parseDate(context.getDataEndDate()), context.getDataPkIncludes());
        }
        return extract;
    }

    private SynchroImportContextVO checkImport(String login, SynchroImportContextVO context) throws IOException {
        try (Connection connection = openStore()) {
            Extract extract = selectExtract(newSelector(connection), login, context);
            context.setWithReferential(extract.referential != null && !extract.referential.isEmpty());
            context.setWithData(extract.data != null && !extract.data.isEmpty());
            return context;
        } catch (SQLException e) {
            throw new IOException("Store: " + e.getMessage(), e);
        }
    }

    private void startImport(HttpExchange exchange, String login, SynchroImportContextVO context) throws IOException {
        Extract extract;
        SynchroRowSelector store;
        Connection connection;
        try {
            connection = openStore();
        } catch (SQLException e) {
            throw new IOException("Store: " + e.getMessage(), e);
        }
        try {
            store = newSelector(connection);
            extract = selectExtract(store, login, context);
        } catch (SQLException | RuntimeException e) {
            close(connection);
            throw new IOException("Store: " + e.getMessage(), e);
        }
        if (extract.isEmpty()) {
            close(connection);
            StandInServer.send(exchange, 204, "application/json", new byte[0]);
            return;
        }
        Job job = new Job(login, true);
        job.total = store.getReferentialTables().size() + store.getDataTables().size() + 1;
        job.message = "Waiting";
        jobs.put(job.id, job);
        worker.execute(() -> {
            try {
                buildImportArchive(job, store, extract);
            } catch (RuntimeException | IOException e) {
                log.error("Import job " + job.id + " failed", e);
                synchronized (job) {
                    job.status = SynchroProgressionStatus.FAILED;
                    job.message = "Import extract failed: " + e.getMessage();
                }
            } finally {
                close(connection);
            }
        });
        sendJson(exchange, 200, job.toVO());
    }

    /**
     * Copies the extract into a new HSQLDB file database (the store's tables, without foreign
     * keys), shut down and zipped (files at the archive's root).
     */
    private void buildImportArchive(Job job, SynchroRowSelector store, Extract extract) throws IOException {
        if (!begin(job)) {
            return;
        }
        File jobDirectory = new File(directory, "jobs/" + job.id);
        FileUtils.deleteDirectory(jobDirectory);
        SynchroDatabase temp = SynchroDatabase.openFileDatabase(jobDirectory, StandInServer.DB_NAME);
        try {
            List<String> tables = new ArrayList<>(store.getReferentialTables());
            tables.addAll(store.getDataTables());
            for (String table : tables) {
                if (!pause(job)) {
                    break;
                }
                job.step("Extract of " + table.toLowerCase(Locale.ROOT));
                temp.createTableLike(store.getDatabase(), table);
                Multimap<String, String> rows = store.getReferentialTables().contains(table) ? extract.referential : extract.data;
                if (rows != null) {
                    SynchroMerger.copyRows(store, temp, table, rows.get(table), null, null);
                }
            }
        } finally {
            temp.shutdown();
        }
        if (job.stopRequested) {
            FileUtils.deleteDirectory(jobDirectory);
            return;
        }
        File archive = new File(directory, "jobs/obsdeb-import-" + new SimpleDateFormat("yyyy.MM.dd.HHmmss").format(new Date())
                + "-" + job.id.substring(0, 8) + ".zip");
        File tmp = new File(archive.getPath() + ".tmp");
        File[] files = jobDirectory.listFiles(f -> f.isFile() && !f.getName().endsWith(".lck"));
        try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(tmp.toPath()))) {
            for (File file : files == null ? new File[0] : files) {
                zip.putNextEntry(new ZipEntry(file.getName()));
                Files.copy(file.toPath(), zip);
                zip.closeEntry();
            }
        }
        Files.move(tmp.toPath(), archive.toPath(), StandardCopyOption.REPLACE_EXISTING);
        FileUtils.deleteDirectory(jobDirectory);
        synchronized (job) {
            if (job.stopRequested) {
                FileUtils.deleteQuietly(archive);
                return;
            }
            job.archive = archive;
            job.current = job.total;
            job.message = String.format("Import extract ready (%d referential rows, %d data rows)",
                    extract.referential == null ? 0 : extract.referential.size(), extract.data == null ? 0 : extract.data.size());
            job.status = SynchroProgressionStatus.SUCCESS;
        }
    }

    private void sendImportArchive(HttpExchange exchange, String login, String jobId) throws IOException {
        Job job = null;
        if (jobId != null) {
            job = findJob(login, jobId, true);
        } else {
            for (Job candidate : jobs.values()) {
                if (candidate.importJob && candidate.login.equals(login) && candidate.archive != null) {
                    job = candidate;
                }
            }
        }
        File archive = job == null ? null : job.archive;
        if (archive == null || !archive.isFile()) {
            sendError(exchange, 404, "No import archive");
            return;
        }
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + archive.getName() + "\"");
        StandInServer.sendFile(exchange, archive);
    }

    private void acknowledgeImport(String login, String jobId) {
        for (Job job : new ArrayList<>(jobs.values())) {
            boolean finished = job.status != SynchroProgressionStatus.NOT_STARTED && job.status != SynchroProgressionStatus.RUNNING;
            if (job.importJob && job.login.equals(login) && (jobId != null ? job.id.equals(jobId) : finished)) {
                jobs.remove(job.id);
                if (job.archive != null) {
                    FileUtils.deleteQuietly(job.archive);
                }
            }
        }
    }

    // ------------------------------------------------------------------ export

    private File getUserExportDirectory(String login) {
        return new File(directory, "users/" + login.replaceAll("[^A-Za-z0-9._-]", "_") + "/export");
    }

    private File getResultFile(String login, String fileName) {
        return new File(getUserExportDirectory(login), FilenameUtils.getBaseName(fileName) + ".json");
    }

    private void receiveUpload(HttpExchange exchange, String login, String fileName) throws IOException {
        if (fileName == null || !FILE_NAME.matcher(fileName).matches()) {
            sendError(exchange, 400, "Bad file name: " + fileName);
            return;
        }
        File target = new File(getUserExportDirectory(login), fileName);
        FileUtils.forceMkdir(target.getParentFile());
        try (InputStream in = exchange.getRequestBody()) {
            Files.copy(in, target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        FileUtils.deleteQuietly(getResultFile(login, fileName));
        log.info(String.format("Export archive received from %s: %s (%d bytes)", login, target, target.length()));
        StandInServer.send(exchange, 200, "application/json", "{}");
    }

    private void startExport(HttpExchange exchange, String login, SynchroExportContextVO context) throws IOException {
        String fileName = context.getFileName();
        File upload = fileName == null || !FILE_NAME.matcher(fileName).matches() ? null
                : new File(getUserExportDirectory(login), fileName);
        if (upload == null || !upload.isFile()) {
            sendError(exchange, 400, "No uploaded archive " + fileName);
            return;
        }
        lastExportFiles.put(login, fileName);
        Job job = new Job(login, false);
        job.total = 3;
        job.message = "Waiting";
        jobs.put(job.id, job);
        worker.execute(() -> {
            try {
                mergeUpload(job, upload);
            } catch (RuntimeException | IOException e) {
                log.error("Export job " + job.id + " failed", e);
                synchronized (job) {
                    job.status = SynchroProgressionStatus.FAILED;
                    job.message = "Export merge failed: " + e.getMessage();
                }
            }
        });
        sendJson(exchange, 200, job.toVO());
    }

    /** Unpacks the uploaded database, merges it into the store and writes the result beside the upload. */
    private void mergeUpload(Job job, File upload) throws IOException {
        if (!begin(job) || !pause(job)) {
            return;
        }
        job.step("Reading " + upload.getName());
        File work = new File(upload.getParentFile(), FilenameUtils.getBaseName(upload.getName()));
        FileUtils.deleteDirectory(work);
        SynchroRestClientService.unzip(upload, work);
        File dbDirectory = DaoUtils.checkAndNormalizeDbDirectory(work);
        SynchroDatabase exported = SynchroDatabase.openFileDatabase(dbDirectory, SynchroDatabase.findDatabaseName(dbDirectory));
        SynchroResult result;
        try (Connection connection = openStore()) {
            if (!pause(job)) {
                return;
            }
            job.step("Merging into the store");
            SynchroDatabase store = new SynchroDatabase(connection, null);
            SynchroRowSelector rows = new SynchroRowSelector(exported, SynchroSchema.getInstance(), null, store);
            synchronized (job) {
                if (job.stopRequested) {
                    return;
                }
            }
            result = SynchroMerger.mergeExport(rows, store, null);
        } catch (SQLException e) {
            throw new IOException("Store: " + e.getMessage(), e);
        } finally {
            exported.shutdown();
            FileUtils.deleteDirectory(work);
        }
        Files.writeString(getResultFile(job.login, upload.getName()).toPath(), gson.toJson(result), StandardCharsets.UTF_8);
        synchronized (job) {
            job.current = job.total;
            job.message = String.format("Export merged (%d data rows, %d tables with rejected rows)",
                    result.getTotalTreated(), result.getRejectedRows().size());
            job.status = SynchroProgressionStatus.SUCCESS;
        }
    }

    private void acknowledgeExport(String login, SynchroExportContextVO context) {
        String fileName = StringUtils.defaultIfBlank(context.getFileName(), lastExportFiles.get(login));
        if (fileName != null && FILE_NAME.matcher(fileName).matches()) {
            FileUtils.deleteQuietly(new File(getUserExportDirectory(login), fileName));
            FileUtils.deleteQuietly(getResultFile(login, fileName));
            lastExportFiles.remove(login, fileName);
        }
        jobs.values().removeIf(job -> !job.importJob && job.login.equals(login)
                && job.status != SynchroProgressionStatus.NOT_STARTED && job.status != SynchroProgressionStatus.RUNNING);
    }

    // ------------------------------------------------------------------ helpers

    /** Marks the job running; false when it was stopped before. */
    private static boolean begin(Job job) {
        synchronized (job) {
            if (job.stopRequested) {
                return false;
            }
            job.status = SynchroProgressionStatus.RUNNING;
            return true;
        }
    }

    /** Waits the step delay; false when the job was stopped. */
    private boolean pause(Job job) {
        if (stepDelay > 0) {
            try {
                Thread.sleep(stepDelay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                requestStop(job);
            }
        }
        return !job.stopRequested;
    }

    private static SynchroRowSelector newSelector(Connection connection) {
        return new SynchroRowSelector(new SynchroDatabase(connection, null), SynchroSchema.getInstance());
    }

    /**
     * The person of the login in the store, as the program finds it (last name, or
     * "firstname.lastname", case ignored); -1 when none (then only data without recorder).
     */
    static int findPersonId(Connection connection, String login) throws SQLException {
        try (PreparedStatement query = connection.prepareStatement("SELECT id FROM person WHERE LOWER(lastname) = ?"
                + " OR LOWER(firstname) || '.' || LOWER(lastname) = ? ORDER BY id")) {
            String key = StringUtils.trimToEmpty(login).toLowerCase(Locale.ROOT);
            query.setString(1, key);
            query.setString(2, key);
            try (ResultSet rs = query.executeQuery()) {
                return rs.next() ? rs.getInt(1) : -1;
            }
        }
    }

    private static Date parseDate(String text) {
        if (StringUtils.isBlank(text)) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_PATTERN).parse(text.trim());
        } catch (ParseException e) {
            throw new IllegalArgumentException("Bad date: " + text, e);
        }
    }

    private static void close(Connection connection) {
        try {
            connection.close();
        } catch (SQLException e) {
            log.debug("Could not close a store connection: " + e.getMessage());
        }
    }
}
