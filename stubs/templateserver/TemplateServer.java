/*
 * Stand-in for the template server (the real one can't be had): serves a folder of resume
 * templates (template1 .. template8, each with its template.properties) as one zip over HTTP on
 * loopback. Start: java -cp target/classes templateserver.TemplateServer <port> [folder]
 * (folder defaults to stubs/templates).
 */
package templateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class TemplateServer {

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), new File(args.length > 1 ? args[1] : "stubs/templates"));
    }

    /** Serves the folder, zipped afresh on every request, at any path of the port. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
                    add(zip, folder, "");
                }
                exchange.getResponseHeaders().set("Content-Type", "application/zip");
                exchange.sendResponseHeaders(200, bytes.size());
                try (OutputStream out = exchange.getResponseBody()) {
                    bytes.writeTo(out);
                }
            }
        });
        server.start();
        return server;
    }

    private static void add(ZipOutputStream zip, File folder, String prefix) throws IOException {
        File[] files = folder.listFiles();
        if (files == null) {
            throw new IOException("No such folder: " + folder);
        }
        for (File file : files) {
            String name = prefix + file.getName();
            if (file.isDirectory()) {
                zip.putNextEntry(new ZipEntry(name + "/"));
                zip.closeEntry();
                add(zip, file, name + "/");
            } else {
                zip.putNextEntry(new ZipEntry(name));
                zip.write(Files.readAllBytes(file.toPath()));
                zip.closeEntry();
            }
        }
    }
}
