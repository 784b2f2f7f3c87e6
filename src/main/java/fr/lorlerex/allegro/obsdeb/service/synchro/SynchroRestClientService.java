package fr.lorlerex.allegro.obsdeb.service.synchro;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import fr.lorlerex.adagio.core.dao.technical.gson.GsonUtils;
import fr.lorlerex.adagio.core.security.AuthenticationInfo;
import fr.lorlerex.adagio.core.vo.synchro.SynchroExportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroImportContextVO;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionStatus;
import fr.lorlerex.adagio.core.vo.synchro.SynchroProgressionVO;
import fr.lorlerex.allegro.obsdeb.config.ObsdebConfiguration;
import fr.lorlerex.allegro.obsdeb.service.ObsdebTechnicalException;
import fr.lorlerex.common.synchro.service.SynchroResult;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHeaders;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.utils.URIBuilder;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;
import org.nuiton.i18n.I18n;
import org.nuiton.jaxx.application.type.ApplicationProgressionModel;

/**
 * Client of the synchronization server's REST service.
 *
 * <h2>Protocol (version {@value #API_VERSION})</h2>
 * <p>
 * Every path below is relative to the synchronization site URL of the configuration
 * ({@code obsdeb.synchronization.site.url}, e.g. {@code http://localhost:8080/synchro}). Every
 * request carries the user's login and password as HTTP Basic authentication, sent at once
 * ({@code Authorization: Basic base64(login:password)}, no challenge awaited). Bodies are JSON in
 * UTF-8 ({@code application/json}), written and read with Gson through
 * {@link GsonUtils#newBuilder()}: objects are the fields of the value objects named here; dates
 * inside the import and export contexts are text {@code "yyyy-MM-dd HH:mm:ss"}.
 * <p>
 * Statuses: {@code 200} with the body described; {@code 204} (no body) where said;
 * {@code 401}/{@code 403} credentials refused; {@code 404} unknown job or file (the client reads
 * it as "none" where said, as an error elsewhere); any other status {@code >= 400} is an error,
 * whose body may be {@code {"message": "..."}} (shown to the user).
 * <p>
 * A <b>job</b> ({@code SynchroProgressionVO}): {@code {"jobId": "...", "status": "RUNNING",
 * "message": "...", "current": 40, "total": 100}}, status one of {@code NOT_STARTED, RUNNING,
 * SUCCESS, FAILED, STOPPED}. The client polls a job every {@code obsdeb.synchronization.refresh.timeout}
 * milliseconds while it is {@code NOT_STARTED} or {@code RUNNING}, showing its message and progress.
 *
 * <table border="1">
 * <caption>Endpoints</caption>
 * <tr><th>Method and path</th><th>Request</th><th>Answer</th></tr>
 * <tr><td>{@code GET /service/version}</td><td></td>
 * <td>{@code {"apiVersion": "1", "serverVersion": "..."}}; the client requires apiVersion {@value #API_VERSION}</td></tr>
 * <tr><td>{@code POST /service/import/check}</td><td>import context ({@code SynchroImportContextVO}:
 * {@code withReferential, withData, referentialUpdateDate, dataUpdateDate, dataStartDate,
 * dataEndDate, dataPkIncludes, dataForceEditedRowOverride})</td>
 * <td>the same context, where {@code withReferential} stays true only when the server has
 * referential rows changed after {@code referentialUpdateDate} (any when null), and {@code withData}
 * only when it has data of the user changed after {@code dataUpdateDate} whose date is within
 * [{@code dataStartDate}, {@code dataEndDate}] (bounds optional)</td></tr>
 * <tr><td>{@code POST /service/import/start}</td><td>import context</td>
 * <td>a job building the import archive; {@code 204} when there is nothing to import</td></tr>
 * <tr><td>{@code GET /service/import/status/{jobId}}</td><td></td><td>the job</td></tr>
 * <tr><td>{@code POST /service/import/stop/{jobId}}</td><td></td><td>the job (STOPPED); 404 ignored</td></tr>
 * <tr><td>{@code GET /service/import/files?jobId={jobId}}</td><td>(jobId optional: the user's
 * last successful import job)</td>
 * <td>{@code application/zip}, {@code Content-Disposition: attachment; filename="<name>.zip"}: a
 * shut-down HSQLDB file database ({@code <db>.script}, {@code <db>.properties}, user {@code SA}
 * without password), at the root or in one directory, with the program's tables (same names and
 * columns): the referential rows changed since the context's date (all when it has none) when it
 * asks for the referential, and, when it asks for data, the user's data rows chosen as for the
 * check (or only the {@code dataPkIncludes} rows, table name to keys), each with the data rows
 * below it; optionally a {@code version.appup} file</td></tr>
 * <tr><td>{@code POST /service/import/ack?jobId={jobId}}</td><td>import context</td>
 * <td>{@code 200}; the server may forget the job and its archive (without jobId: the user's
 * finished import jobs)</td></tr>
 * <tr><td>{@code POST /service/export/upload?fileName={name}}</td><td>{@code application/zip}: a
 * shut-down HSQLDB file database in one directory (see {@link SynchroClientService#exportToTempDb}):
 * the terminated data rows, the data rows above them, the temporary referential rows</td>
 * <td>{@code 200}</td></tr>
 * <tr><td>{@code POST /service/export/start}</td><td>export context ({@code SynchroExportContextVO}:
 * {@code fileName} of the uploaded archive, {@code dataUpdateDate})</td>
 * <td>a job merging the archive into the server's data as {@link SynchroMerger#mergeExport} does</td></tr>
 * <tr><td>{@code GET /service/export/status/{jobId}}</td><td></td><td>the job</td></tr>
 * <tr><td>{@code POST /service/export/stop/{jobId}}</td><td></td><td>the job (STOPPED); 404 ignored</td></tr>
 * <tr><td>{@code GET /service/export/result?fileName={name}}</td><td></td>
 * <td>the merge result ({@code fr.lorlerex.common.synchro.service.SynchroResult}):
 * {@code {"rejectedRows": {"<TABLE>": "<key>;<STATUS>\n<key>;BAD_UPDATE_DATE;<yyyy-MM-dd HH:mm:ss.S>"},
 * "sourceMissingReverts": {"<TABLE>": ["<key>", ...]}, "totalTreated": n}}, STATUS one of
 * {@code BAD_UPDATE_DATE, DUPLICATE_KEY, LOCKED}, keys as in {@link SynchroDatabase} (primary key
 * values joined by {@value SynchroDatabase#KEY_SEPARATOR}); {@code 404} when there is no result</td></tr>
 * <tr><td>{@code POST /service/export/ack}</td><td>export context</td>
 * <td>{@code 200}; the server may forget the upload and its result</td></tr>
 * </table>
 * Connection failures and refusals are thrown as {@link ObsdebTechnicalException} whose cause is
 * the I/O failure (a {@link java.net.ConnectException} when the server cannot be reached).
 */
public class SynchroRestClientService {

    private static final Log log = LogFactory.getLog(SynchroRestClientService.class);

    /** Version of the protocol the client speaks. */
    public static final String API_VERSION = "1";

    public static final String PATH_VERSION = "/service/version";

    public static final String PATH_IMPORT_CHECK = "/service/import/check";

    public static final String PATH_IMPORT_START = "/service/import/start";

    public static final String PATH_IMPORT_STATUS = "/service/import/status/";

    public static final String PATH_IMPORT_STOP = "/service/import/stop/";

    public static final String PATH_IMPORT_FILES = "/service/import/files";

    public static final String PATH_IMPORT_ACK = "/service/import/ack";

    public static final String PATH_EXPORT_UPLOAD = "/service/export/upload";

    public static final String PATH_EXPORT_START = "/service/export/start";

    public static final String PATH_EXPORT_STATUS = "/service/export/status/";

    public static final String PATH_EXPORT_STOP = "/service/export/stop/";

    public static final String PATH_EXPORT_RESULT = "/service/export/result";

    public static final String PATH_EXPORT_ACK = "/service/export/ack";

    /** Answer of {@value #PATH_VERSION}. */
    public static class SynchroServerVersionVO {

        private String apiVersion;

        private String serverVersion;

        public String getApiVersion() {
            return apiVersion;
        }

        public void setApiVersion(String apiVersion) {
            this.apiVersion = apiVersion;
        }

        public String getServerVersion() {
            return serverVersion;
        }

        public void setServerVersion(String serverVersion) {
            this.serverVersion = serverVersion;
        }
    }

    /** Reads a response (status below 400, or 404). */
    private interface ResponseReader<T> {
        T read(int status, HttpEntity entity, CloseableHttpResponse response) throws IOException;
    }

    private static final Pattern FILE_NAME = Pattern.compile("filename\\*?=\"?(?:UTF-8'')?([^\";]+)\"?", Pattern.CASE_INSENSITIVE);

    private final Gson gson = GsonUtils.newBuilder().create();

    private volatile String runningImportJobId;

    private volatile String runningExportJobId;

    /** The last import job that ended (acknowledged later). */
    private volatile String lastImportJobId;

    public SynchroRestClientService() {
    }

    /** The import job being followed (null when none). */
    public String getRunningImportJobId() {
        return runningImportJobId;
    }

    /** The export job being followed (null when none). */
    public String getRunningExportJobId() {
        return runningExportJobId;
    }

    // ------------------------------------------------------------------ calls

    /** Checks the server speaks this client's protocol. */
    public void checkVersion(AuthenticationInfo authenticationInfo) {
        SynchroServerVersionVO version = send(authenticationInfo, new HttpGet(uri(PATH_VERSION, null)),
                (status, entity, response) -> readJson(entity, SynchroServerVersionVO.class));
        if (version == null || !API_VERSION.equals(version.getApiVersion())) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.version",
                    version == null ? null : version.getApiVersion(), API_VERSION));
        }
    }

    /** Asks the server what it has to import for the context; the answer replaces the context. */
    public SynchroImportContextVO checkImportContext(AuthenticationInfo authenticationInfo, SynchroImportContextVO importContext) {
        SynchroImportContextVO answer = postJson(authenticationInfo, PATH_IMPORT_CHECK, null, importContext, SynchroImportContextVO.class);
        if (answer == null) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.answer", PATH_IMPORT_CHECK));
        }
        return answer;
    }

    /**
     * Starts the import job and follows it until it ends.
     *
     * @return its last state, null when the server has nothing to import
     */
    public SynchroProgressionVO startImport(AuthenticationInfo authenticationInfo, SynchroImportContextVO importContext,
                                            ApplicationProgressionModel progression) {
        SynchroProgressionVO job = postJson(authenticationInfo, PATH_IMPORT_START, null, importContext, SynchroProgressionVO.class);
        if (job == null) {
            return null;
        }
        runningImportJobId = job.getJobId();
        try {
            job = follow(authenticationInfo, PATH_IMPORT_STATUS, job, progression);
            lastImportJobId = job.getJobId();
            return job;
        } finally {
            runningImportJobId = null;
        }
    }

    /** Asks the server to stop an import job. */
    public void stopImport(AuthenticationInfo authenticationInfo, String jobId) {
        stop(authenticationInfo, PATH_IMPORT_STOP, jobId);
    }

    /**
     * Downloads a file of the server into the directory.
     *
     * @param urlPath the path under the synchronization site URL (e.g. {@value #PATH_IMPORT_FILES})
     * @param jobId   the job whose file it is, may be null
     * @return the file written (named as the server says)
     */
    public File downloadFile(AuthenticationInfo authenticationInfo, String urlPath, String jobId, File targetDirectory,
                             ApplicationProgressionModel progression) {
        Map<String, String> query = new LinkedHashMap<>();
        if (jobId != null) {
            query.put("jobId", jobId);
        }
        HttpGet request = new HttpGet(uri(urlPath, query));
        return send(authenticationInfo, request, (status, entity, response) -> {
            if (status == 404 || entity == null) {
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.noFile", request.getURI()));
            }
            String fileName = getFileName(response, jobId);
            FileUtils.forceMkdir(targetDirectory);
            File file = new File(targetDirectory, fileName);
            long length = entity.getContentLength();
            if (progression != null) {
                progression.setIndeterminate(length <= 0);
                progression.setTotal(100);
                progression.setCurrent(0);
            }
            try (InputStream in = entity.getContent(); OutputStream out = Files.newOutputStream(file.toPath())) {
                byte[] buffer = new byte[64 * 1024];
                long read = 0;
                int count;
                while ((count = in.read(buffer)) >= 0) {
                    out.write(buffer, 0, count);
                    read += count;
                    if (progression != null && length > 0) {
                        progression.setCurrent((int) Math.min(100, read * 100 / length));
                    }
                }
            }
            if (progression != null) {
                progression.setIndeterminate(false);
                progression.setCurrent(100);
            }
            if (log.isInfoEnabled()) {
                log.info(String.format("Downloaded %s (%d bytes)", file, file.length()));
            }
            return file;
        });
    }

    /** Tells the server the import was applied. */
    public void acknowledgeImport(AuthenticationInfo authenticationInfo, SynchroImportContextVO importContext) {
        Map<String, String> query = new LinkedHashMap<>();
        if (lastImportJobId != null) {
            query.put("jobId", lastImportJobId);
        }
        postJson(authenticationInfo, PATH_IMPORT_ACK, query, importContext, null);
        lastImportJobId = null;
    }

    /** Sends the export archive ({@value #PATH_EXPORT_UPLOAD}). */
    public void uploadFile(AuthenticationInfo authenticationInfo, File file, ApplicationProgressionModel progression) {
        if (!file.isFile()) {
            throw new ObsdebTechnicalException("read.file", file.getAbsolutePath());
        }
        if (progression != null) {
            progression.setIndeterminate(true);
        }
        HttpPost request = new HttpPost(uri(PATH_EXPORT_UPLOAD, Map.of("fileName", file.getName())));
        request.setEntity(new FileEntity(file, ContentType.create("application/zip")));
        try {
            send(authenticationInfo, request, (status, entity, response) -> {
                if (status == 404) {
                    throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.answer", PATH_EXPORT_UPLOAD));
                }
                return null;
            });
        } finally {
            if (progression != null) {
                progression.setIndeterminate(false);
            }
        }
    }

    /** Starts the export job (of the uploaded archive) and follows it until it ends; never null. */
    public SynchroProgressionVO startExport(AuthenticationInfo authenticationInfo, SynchroExportContextVO exportContext,
                                            ApplicationProgressionModel progression) {
        SynchroProgressionVO job = postJson(authenticationInfo, PATH_EXPORT_START, null, exportContext, SynchroProgressionVO.class);
        if (job == null) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.answer", PATH_EXPORT_START));
        }
        runningExportJobId = job.getJobId();
        try {
            return follow(authenticationInfo, PATH_EXPORT_STATUS, job, progression);
        } finally {
            runningExportJobId = null;
        }
    }

    /** Asks the server to stop an export job. */
    public void stopExport(AuthenticationInfo authenticationInfo, String jobId) {
        stop(authenticationInfo, PATH_EXPORT_STOP, jobId);
    }

    /** The server's result of the export of the context's archive; null when it has none. */
    public SynchroResult downloadExportResult(AuthenticationInfo authenticationInfo, SynchroExportContextVO exportContext,
                                              ApplicationProgressionModel progression) {
        if (progression != null) {
            progression.setMessage(I18n.t("obsdeb.synchro.progress.exportResult"));
        }
        Map<String, String> query = new LinkedHashMap<>();
        if (exportContext.getFileName() != null) {
            query.put("fileName", exportContext.getFileName());
        }
        return send(authenticationInfo, new HttpGet(uri(PATH_EXPORT_RESULT, query)),
                (status, entity, response) -> status == 404 ? null : readJson(entity, SynchroResult.class));
    }

    /** Tells the server the export's result was applied. */
    public void acknowledgeExport(AuthenticationInfo authenticationInfo, SynchroExportContextVO exportContext) {
        postJson(authenticationInfo, PATH_EXPORT_ACK, null, exportContext, null);
    }

    // ------------------------------------------------------------------ jobs

    private void stop(AuthenticationInfo authenticationInfo, String path, String jobId) {
        Objects.requireNonNull(jobId, "jobId");
        HttpPost request = new HttpPost(uri(path + encode(jobId), null));
        send(authenticationInfo, request, (status, entity, response) -> null);
    }

    /**
     * Polls the job until it is over, showing its progress; gives up when it does not change for
     * ten times the site timeout (at least two minutes).
     */
    private SynchroProgressionVO follow(AuthenticationInfo authenticationInfo, String statusPath, SynchroProgressionVO job,
                                        ApplicationProgressionModel progression) {
        ObsdebConfiguration config = ObsdebConfiguration.getInstance();
        long delay = Math.max(100, config.getSynchronizationRefreshTimeout());
        long stallLimit = Math.max(120_000L, 10L * config.getSynchronizationSiteTimeout());
        long lastChange = System.currentTimeMillis();
        showProgress(job, progression);
        while (isRunning(job)) {
            try {
                Thread.sleep(delay);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.interrupted"), e);
            }
            String jobId = job.getJobId();
            SynchroProgressionVO next = send(authenticationInfo, new HttpGet(uri(statusPath + encode(jobId), null)),
                    (status, entity, response) -> {
                        if (status == 404) {
                            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.noJob", jobId));
                        }
                        return readJson(entity, SynchroProgressionVO.class);
                    });
            if (next == null) {
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.answer", statusPath));
            }
            if (next.getJobId() == null) {
                next.setJobId(jobId);
            }
            if (!Objects.equals(next.getStatus(), job.getStatus()) || next.getCurrent() != job.getCurrent()
                    || !Objects.equals(next.getMessage(), job.getMessage())) {
                lastChange = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastChange > stallLimit) {
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.stalled", jobId));
            }
            job = next;
            showProgress(job, progression);
        }
        return job;
    }

    private static boolean isRunning(SynchroProgressionVO job) {
        return job.getStatus() == null
                || SynchroProgressionStatus.RUNNING.name().equals(job.getStatus())
                || SynchroProgressionStatus.NOT_STARTED.name().equals(job.getStatus());
    }

    private static void showProgress(SynchroProgressionVO job, ApplicationProgressionModel progression) {
        if (progression == null) {
            return;
        }
        progression.setIndeterminate(job.getTotal() <= 0);
        if (job.getTotal() > 0) {
            progression.setTotal(job.getTotal());
            progression.setCurrent(Math.min(job.getCurrent(), job.getTotal()));
        }
        if (StringUtils.isNotBlank(job.getMessage())) {
            progression.setMessage(job.getMessage());
        }
    }

    // ------------------------------------------------------------------ HTTP

    private <T> T postJson(AuthenticationInfo authenticationInfo, String path, Map<String, String> query, Object body, Class<T> type) {
        HttpPost request = new HttpPost(uri(path, query));
        request.setEntity(new StringEntity(gson.toJson(body), ContentType.APPLICATION_JSON));
        return send(authenticationInfo, request, (status, entity, response) -> {
            if (status == 404) {
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.answer", path));
            }
            return type == null || status == 204 ? null : readJson(entity, type);
        });
    }

    private <T> T readJson(HttpEntity entity, Class<T> type) throws IOException {
        if (entity == null) {
            return null;
        }
        String json = EntityUtils.toString(entity, StandardCharsets.UTF_8);
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (JsonParseException e) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.json", StringUtils.abbreviate(json, 200)), e);
        }
    }

    /**
     * Sends the request with the credentials and gives the answer to the reader (statuses below
     * 400, and 404); refusals and errors are thrown.
     */
    private <T> T send(AuthenticationInfo authenticationInfo, HttpRequestBase request, ResponseReader<T> reader) {
        if (authenticationInfo != null) {
            String credentials = StringUtils.defaultString(authenticationInfo.getLogin()) + ":"
                    + StringUtils.defaultString(authenticationInfo.getPassword());
            request.setHeader(HttpHeaders.AUTHORIZATION,
                    "Basic " + Base64.getEncoder().encodeToString(credentials.getBytes(StandardCharsets.UTF_8)));
        }
        if (log.isDebugEnabled()) {
            log.debug("Synchronization request: " + request.getRequestLine());
        }
        int timeout = Math.max(0, ObsdebConfiguration.getInstance().getSynchronizationSiteTimeout());
        RequestConfig config = RequestConfig.custom().setConnectTimeout(timeout).setSocketTimeout(timeout)
                .setConnectionRequestTimeout(timeout).build();
        try (CloseableHttpClient client = HttpClients.custom().setDefaultRequestConfig(config).build();
             CloseableHttpResponse response = client.execute(request)) {
            int status = response.getStatusLine().getStatusCode();
            HttpEntity entity = response.getEntity();
            if (status == 401 || status == 403) {
                EntityUtils.consumeQuietly(entity);
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.authentication",
                        authenticationInfo == null ? null : authenticationInfo.getLogin()));
            }
            if (status >= 400 && status != 404) {
                String message = readErrorMessage(entity);
                throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.server", status, message));
            }
            try {
                return reader.read(status, entity, response);
            } finally {
                EntityUtils.consumeQuietly(entity);
            }
        } catch (IOException e) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.connect", request.getURI(), e.getMessage()), e);
        }
    }

    private static String readErrorMessage(HttpEntity entity) throws IOException {
        if (entity == null) {
            return "";
        }
        String body = EntityUtils.toString(entity, StandardCharsets.UTF_8);
        try {
            JsonElement element = JsonParser.parseString(body);
            if (element.isJsonObject() && element.getAsJsonObject().has("message")) {
                return element.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException e) {
            // not JSON: the text itself
        }
        return StringUtils.abbreviate(StringUtils.trimToEmpty(body), 500);
    }

    /** The URI of the path under the synchronization site URL, with the query parameters. */
    private static URI uri(String path, Map<String, String> query) {
        URL base = ObsdebConfiguration.getInstance().getSynchronizationSiteUrl();
        if (base == null) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.noUrl"));
        }
        String url = StringUtils.removeEnd(base.toString(), "/") + (path.startsWith("/") ? path : "/" + path);
        try {
            URIBuilder builder = new URIBuilder(url);
            if (query != null) {
                query.forEach(builder::addParameter);
            }
            return builder.build();
        } catch (URISyntaxException e) {
            throw new ObsdebTechnicalException(I18n.t("obsdeb.synchro.error.noUrl"), e);
        }
    }

    private static String encode(String segment) {
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20");
    }

    /** The file name the server gives (Content-Disposition), else one made from the job. */
    private static String getFileName(CloseableHttpResponse response, String jobId) {
        Header header = response.getFirstHeader("Content-Disposition");
        if (header != null) {
            Matcher matcher = FILE_NAME.matcher(header.getValue());
            if (matcher.find()) {
                String name = FilenameUtils.getName(matcher.group(1).trim());
                if (StringUtils.isNotBlank(name)) {
                    return name;
                }
            }
        }
        return "synchro-" + (jobId != null ? jobId.replaceAll("[^A-Za-z0-9._-]", "_") : System.currentTimeMillis()) + ".zip";
    }

    // ------------------------------------------------------------------ archives

    /**
     * Unpacks a zip archive into the directory (created when missing); entries leaving the
     * directory are refused.
     */
    public static void unzip(File archive, File directory) throws IOException {
        FileUtils.forceMkdir(directory);
        Path root = directory.toPath().toAbsolutePath().normalize();
        try (ZipInputStream zip = new ZipInputStream(Files.newInputStream(archive.toPath()))) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                Path target = root.resolve(entry.getName()).normalize();
                if (!target.startsWith(root)) {
                    throw new IOException("Bad entry in " + archive + ": " + entry.getName());
                }
                if (entry.isDirectory()) {
                    Files.createDirectories(target);
                } else {
                    Files.createDirectories(target.getParent());
                    Files.copy(zip, target, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
    }
}
