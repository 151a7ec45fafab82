/*
 * Stand-in for the vendor's module server.
 *
 * The app downloads Bible module packages from
 *     http://<host>/svcs/realms/virtuebible/modules/<pkgFile>
 * (ModuleFiles.urlOf: ConfigBase.servicePath + modulesPath + the catalog's <pkgfile>). The real
 * server cannot be had, so this small static file server answers that path on the development
 * machine with the packages built by stubs/modules/make-modules.py; the catalog's pkgmd5 values are
 * the MD5s of exactly these files.
 *
 *   GET /svcs/realms/virtuebible/modules/<file>  -> 200, the file's bytes, Content-Length
 *   any other path, a missing file, a name with a path separator or a leading dot (hidden files,
 *   "..") or one resolving outside the folder    -> 404, no body
 *
 * It binds to 127.0.0.1 only. An emulator reaches it as 10.0.2.2; a device over USB through
 * "adb reverse tcp:8080 tcp:8080" and 127.0.0.1.
 *
 * Run (JDK 11+, no build step):
 *     java stubs/server/modulestub/ModuleServer.java [port, default 8080] [dir, default stubs/modules]
 * Port 0 picks any free port. Stop with Ctrl-C.
 */
package modulestub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class ModuleServer {

    /** Path prefix the app requests packages under. */
    public static final String MODULES_PATH = "/svcs/realms/virtuebible/modules/";

    private final HttpServer server;
    private final ExecutorService executor;
    private final File dir;

    private ModuleServer(HttpServer server, ExecutorService executor, File dir) {
        this.server = server;
        this.executor = executor;
        this.dir = dir;
    }

    /**
     * Starts serving the files of {@code dir} on 127.0.0.1:{@code port} (0 = any free port).
     */
    public static ModuleServer start(int port, File dir) throws IOException {
        File canonicalDir = dir.getCanonicalFile();
        if (!canonicalDir.isDirectory()) {
            throw new IOException("Not a directory: " + dir);
        }
        HttpServer http = HttpServer.create(
                new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        ExecutorService pool = Executors.newFixedThreadPool(4);
        ModuleServer ms = new ModuleServer(http, pool, canonicalDir);
        http.createContext("/", ms::handle);
        http.setExecutor(pool);
        http.start();
        return ms;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdown();
        try {
            executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            File file = resolve(exchange.getRequestURI().getPath());
            int status = file == null ? 404 : 200;
            if (file == null) {
                exchange.sendResponseHeaders(status, -1);
            } else {
                // A zero length would mean "chunked" to HttpServer; packages are never empty.
                exchange.sendResponseHeaders(status, file.length());
                try (OutputStream out = exchange.getResponseBody()) {
                    Files.copy(file.toPath(), out);
                }
            }
            System.err.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        } finally {
            exchange.close();
        }
    }

    /**
     * The served file for a request path, or null when the path is not a package path, the name
     * is unsafe, or no such regular file exists inside the folder.
     */
    private File resolve(String path) throws IOException {
        if (path == null || !path.startsWith(MODULES_PATH)) return null;
        String name = path.substring(MODULES_PATH.length());
        if (name.isEmpty() || name.startsWith(".")
                || name.indexOf('/') >= 0 || name.indexOf('\\') >= 0 || name.indexOf('\0') >= 0) {
            return null;
        }
        File file = new File(dir, name).getCanonicalFile();
        if (!dir.equals(file.getParentFile()) || !file.isFile()) return null;
        return file;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File dir = new File(args.length > 1 ? args[1] : "stubs/modules");
        final ModuleServer server = start(port, dir);
        Runtime.getRuntime().addShutdownHook(new Thread(server::stop));
        System.err.println("Module server stand-in: serving " + server.dir + " at http://127.0.0.1:"
                + server.getPort() + MODULES_PATH);
    }
}
