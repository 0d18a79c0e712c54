// Stand-in for the company's fleet platform (HTTP API + live-video TCP server), which commands real
// vehicle terminals and so is not rebuilt. It imitates no platform logic: every HTTP request, GET or
// POST, is answered with the bytes of the file at the request's path under a data folder (404 when
// there is no such file), every request is logged, and the video port streams back a data file.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stand-in platform server, JDK {@code com.sun.net.httpserver} only, bound to loopback.
 *
 * <h3>HTTP: path → file</h3>
 * The request path (percent-decoded, as {@code URI.getPath()} gives it) is taken as is as a relative
 * file name under the data folder; the query is ignored. Example:
 * {@code GET /AppService/restful/app/accountType/bdtest?x=1} → {@code <data>/AppService/restful/app/accountType/bdtest}.
 * A regular file answers 200 with its bytes; anything else (no file, a directory, a path with a
 * {@code ..} segment or a NUL) answers 404. Raw UTF-8 such as plate numbers ({@code 鲁A12345}) stays
 * in the file name; a decoded {@code %2F} simply becomes a folder level. Content type: {@code .html/.jsp/.htm}
 * text/html, {@code .json} application/json, {@code .jpg/.png/.apk/.bin/.h264/.mp4} by kind, otherwise text/plain UTF-8.
 *
 * <h3>Log</h3>
 * Every request (method, path, raw query, body) is kept in {@link #getRequests()} (also the static
 * {@link #lastRequests()} of the last started server), printed to STDOUT, and appended to a log file
 * when one is set ({@link #setLogFile(File)} before start, or system property {@code standin.log}).
 *
 * <h3>Video</h3>
 * On the video TCP port (default {@value #DEFAULT_VIDEO_PORT}) each connection's first 34 bytes (the
 * app's request frame: 0x10, 20-byte device number, 10-byte protocol tag, channel, 2 bytes) are read
 * and kept in {@link #getVideoRequests()}, then the bytes of {@code <data>/video.bin} are streamed back
 * in 4 KB chunks; the connection stays open until the client closes it or the server stops.
 */
public class PlatformServer {

    public static final int DEFAULT_VIDEO_PORT = 36000;
    public static final int VIDEO_REQUEST_LENGTH = 34;

    /** One logged HTTP request. */
    public static final class Request {
        public final String method;
        /** percent-decoded path */
        public final String path;
        /** raw (still encoded) query, "" when none */
        public final String query;
        /** body as UTF-8 text, "" when none */
        public final String body;
        public final int status;

        Request(String method, String path, String query, String body, int status) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
            this.status = status;
        }

        /**
         * First value of a parameter from the query string or a form-encoded body (decoded once, UTF-8);
         * null when absent. A convenience for reading the log, not platform logic.
         */
        public String param(String name) {
            String v = findParam(query, name);
            return v != null ? v : findParam(body, name);
        }

        private static String findParam(String text, String name) {
            if (text == null || text.isEmpty()) {
                return null;
            }
            for (String pair : text.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq >= 0 ? pair.substring(0, eq) : pair;
                if (decode(key).equals(name)) {
                    return eq >= 0 ? decode(pair.substring(eq + 1)) : "";
                }
            }
            return null;
        }

        @Override
        public String toString() {
            return method + " " + path + (query.isEmpty() ? "" : "?" + query)
                    + (body.isEmpty() ? "" : " body=" + body) + " -> " + status;
        }
    }

    private static volatile PlatformServer sLast;

    private final File dataDir;
    private final List<Request> requests = Collections.synchronizedList(new ArrayList<Request>());
    private final List<byte[]> videoRequests = Collections.synchronizedList(new ArrayList<byte[]>());
    private final List<Socket> videoSockets = Collections.synchronizedList(new ArrayList<Socket>());
    private File logFile;
    private HttpServer http;
    private ServerSocket videoServer;
    private ExecutorService executor;
    private volatile boolean running;

    public PlatformServer(File dataDir) {
        this.dataDir = dataDir.getAbsoluteFile();
        String log = System.getProperty("standin.log");
        if (log != null && !log.isEmpty()) {
            logFile = new File(log);
        }
    }

    /**
     * Creates and starts a server on 127.0.0.1.
     *
     * @param httpPort  HTTP port, 0 for a free one
     * @param videoPort video TCP port, 0 for a free one, negative for none
     */
    public static PlatformServer start(File dataDir, int httpPort, int videoPort) throws IOException {
        PlatformServer server = new PlatformServer(dataDir);
        server.startServer(httpPort, videoPort);
        return server;
    }

    /** The last started server (for tests that did not keep the instance). */
    public static PlatformServer last() {
        return sLast;
    }

    /** Requests logged by the last started server (empty list when none). */
    public static List<Request> lastRequests() {
        PlatformServer s = sLast;
        return s == null ? new ArrayList<Request>() : s.getRequests();
    }

    public void setLogFile(File file) {
        this.logFile = file;
    }

    public synchronized void startServer(int httpPort, int videoPort) throws IOException {
        InetAddress loopback = InetAddress.getLoopbackAddress();
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "platform-server");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(loopback, httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(executor);
        http.start();
        running = true;
        if (videoPort >= 0) {
            videoServer = new ServerSocket();
            videoServer.setReuseAddress(true);
            videoServer.bind(new InetSocketAddress(loopback, videoPort));
            executor.execute(this::acceptVideo);
        }
        sLast = this;
        log("platform stand-in: http " + getOrigin() + ", video port " + getVideoPort() + ", data " + dataDir);
    }

    public synchronized void stop() {
        running = false;
        if (http != null) {
            http.stop(0);
            http = null;
        }
        if (videoServer != null) {
            try {
                videoServer.close();
            } catch (IOException ignored) {
            }
            videoServer = null;
        }
        synchronized (videoSockets) {
            for (Socket s : videoSockets) {
                try {
                    s.close();
                } catch (IOException ignored) {
                }
            }
            videoSockets.clear();
        }
        if (executor != null) {
            executor.shutdownNow();
            executor = null;
        }
    }

    public int getHttpPort() {
        return http == null ? -1 : http.getAddress().getPort();
    }

    public int getVideoPort() {
        return videoServer == null ? -1 : videoServer.getLocalPort();
    }

    /** host:port of the HTTP side, the value for the app's {@code jiutong.server} setting. */
    public String getOrigin() {
        return "127.0.0.1:" + getHttpPort();
    }

    public File getDataDir() {
        return dataDir;
    }

    /** Copy of the logged HTTP requests, oldest first. */
    public List<Request> getRequests() {
        synchronized (requests) {
            return new ArrayList<Request>(requests);
        }
    }

    /** Logged requests whose path ends with the given suffix. */
    public List<Request> getRequests(String pathSuffix) {
        List<Request> result = new ArrayList<Request>();
        for (Request r : getRequests()) {
            if (r.path.endsWith(pathSuffix)) {
                result.add(r);
            }
        }
        return result;
    }

    /** Copies of the 34-byte request frames received on the video port. */
    public List<byte[]> getVideoRequests() {
        synchronized (videoRequests) {
            return new ArrayList<byte[]>(videoRequests);
        }
    }

    public void clearRequests() {
        requests.clear();
        videoRequests.clear();
    }

    /** The file a request path maps to, or null when the path can't name a file under the data folder. */
    public File fileFor(String path) {
        if (path == null || path.indexOf('\0') >= 0) {
            return null;
        }
        String rel = path;
        while (rel.startsWith("/")) {
            rel = rel.substring(1);
        }
        if (rel.isEmpty()) {
            return null;
        }
        for (String segment : rel.split("/")) {
            if (segment.equals("..")) {
                return null;
            }
        }
        return new File(dataDir, rel);
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            String method = exchange.getRequestMethod();
            String path = exchange.getRequestURI().getPath();
            String query = exchange.getRequestURI().getRawQuery();
            byte[] bodyBytes = readAll(exchange.getRequestBody());
            String body = new String(bodyBytes, StandardCharsets.UTF_8);
            File file = fileFor(path);
            byte[] answer = null;
            if (file != null && file.isFile()) {
                answer = Files.readAllBytes(file.toPath());
            }
            int status = answer == null ? 404 : 200;
            Request request = new Request(method, path == null ? "" : path, query == null ? "" : query, body, status);
            requests.add(request);
            log(request.toString());
            if (answer == null) {
                answer = ("404 no data file for " + path).getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
            } else {
                exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
            }
            if ("HEAD".equalsIgnoreCase(method)) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                exchange.sendResponseHeaders(status, answer.length == 0 ? -1 : answer.length);
                if (answer.length > 0) {
                    OutputStream out = exchange.getResponseBody();
                    out.write(answer);
                    out.close();
                }
            }
        } finally {
            exchange.close();
        }
    }

    private void acceptVideo() {
        while (running) {
            ServerSocket server = videoServer;
            if (server == null) {
                return;
            }
            try {
                final Socket socket = server.accept();
                videoSockets.add(socket);
                executor.execute(() -> serveVideo(socket));
            } catch (IOException e) {
                if (running) {
                    log("video accept failed: " + e);
                }
                return;
            } catch (RuntimeException e) {
                return; // executor shut down
            }
        }
    }

    private void serveVideo(Socket socket) {
        try {
            socket.setSoTimeout(30000);
            InputStream in = socket.getInputStream();
            byte[] frame = new byte[VIDEO_REQUEST_LENGTH];
            int read = 0;
            while (read < frame.length) {
                int n = in.read(frame, read, frame.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            byte[] got = new byte[read];
            System.arraycopy(frame, 0, got, 0, read);
            videoRequests.add(got);
            log("VIDEO request " + describeVideoRequest(got));
            if (read < frame.length) {
                return;
            }
            File video = new File(dataDir, "video.bin");
            OutputStream out = socket.getOutputStream();
            if (video.isFile()) {
                byte[] bytes = Files.readAllBytes(video.toPath());
                for (int off = 0; off < bytes.length && running; off += 4096) {
                    out.write(bytes, off, Math.min(4096, bytes.length - off));
                    out.flush();
                    Thread.sleep(5);
                }
            }
            // keep the connection open until the client closes it
            socket.setSoTimeout(1000);
            byte[] sink = new byte[256];
            while (running) {
                try {
                    if (in.read(sink) < 0) {
                        break;
                    }
                } catch (SocketTimeoutException timeout) {
                    // keep waiting
                }
            }
        } catch (IOException | InterruptedException e) {
            // client went away or server stopped
        } finally {
            videoSockets.remove(socket);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Readable form of a video request frame: device number, protocol tag, channel. */
    public static String describeVideoRequest(byte[] frame) {
        if (frame.length < VIDEO_REQUEST_LENGTH) {
            return "short frame (" + frame.length + " bytes)";
        }
        String device = new String(frame, 1, 20, StandardCharsets.US_ASCII).replace("\0", "");
        String tag = new String(frame, 21, 10, StandardCharsets.US_ASCII);
        return "fn=0x" + Integer.toHexString(frame[0] & 0xff) + " device=" + device + " tag=" + tag
                + " channel=" + (frame[31] & 0xff);
    }

    private synchronized void log(String line) {
        System.out.println("[platform] " + line);
        if (logFile != null) {
            try (PrintStream out = new PrintStream(new FileOutputStream(logFile, true), true, "UTF-8")) {
                out.println(line);
            } catch (IOException ignored) {
            }
        }
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".html") || n.endsWith(".htm") || n.endsWith(".jsp")) {
            return "text/html; charset=utf-8";
        } else if (n.endsWith(".json")) {
            return "application/json; charset=utf-8";
        } else if (n.endsWith(".jpg") || n.endsWith(".jpeg")) {
            return "image/jpeg";
        } else if (n.endsWith(".png")) {
            return "image/png";
        } else if (n.endsWith(".mp4")) {
            return "video/mp4";
        } else if (n.endsWith(".apk") || n.endsWith(".bin") || n.endsWith(".h264")) {
            return "application/octet-stream";
        }
        return "text/plain; charset=utf-8";
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    /**
     * Manual run: {@code PlatformServer <dataDir> [httpPort=8080] [videoPort=36000] [logFile]}.
     * Prints the origin to use as {@code -Djiutong.server=...}; stops on Ctrl-C.
     */
    public static void main(String[] args) throws Exception {
        if (args.length < 1) {
            System.err.println("usage: PlatformServer <dataDir> [httpPort=8080] [videoPort=36000] [logFile]");
            System.exit(2);
        }
        PlatformServer server = new PlatformServer(new File(args[0]));
        if (args.length > 3) {
            server.setLogFile(new File(args[3]));
        }
        int httpPort = args.length > 1 ? Integer.parseInt(args[1]) : 8080;
        int videoPort = args.length > 2 ? Integer.parseInt(args[2]) : DEFAULT_VIDEO_PORT;
        server.startServer(httpPort, videoPort);
        System.out.println("jiutong.server=" + server.getOrigin());
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        Thread.currentThread().join();
    }
}
