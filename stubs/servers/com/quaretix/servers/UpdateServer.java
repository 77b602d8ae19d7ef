// Stand-in for the e-learning platform's update server (training.example/lms/): the version check
// swp/version/update/SwpDown/lastAppInfoNew.do and the web-page zip under web/resource/ that it names.
// Runs on 127.0.0.1 on a free port; point VersionUtil at it with -Dswp.base.path=<baseUrl()>.
// publish(version, folder) zips the folder (its name, www or inlinewww, as the zip's top folder) and
// announces it as data.android_html; no APK is published (data.android carries only a version).
package com.quaretix.servers;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class UpdateServer {

    private static final String VERSION_PATH = "/lms/swp/version/update/SwpDown/lastAppInfoNew.do";
    private static final String RESOURCE_PATH = "/lms/web/resource/swp_html/";

    private final HttpServer server;
    private volatile String htmlVersion;
    private volatile byte[] htmlZip;

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(VERSION_PATH, this::version);
        server.createContext(RESOURCE_PATH, this::resource);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/lms/";
    }

    public void publish(String version, File folder) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            addToZip(zip, folder, folder.getName());
        }
        htmlZip = bytes.toByteArray();
        htmlVersion = version;
    }

    public void stop() {
        server.stop(0);
    }

    private static void addToZip(ZipOutputStream zip, File file, String name) throws IOException {
        if (file.isDirectory()) {
            zip.putNextEntry(new ZipEntry(name + "/"));
            zip.closeEntry();
            for (File child : file.listFiles()) {
                addToZip(zip, child, name + "/" + child.getName());
            }
        } else {
            zip.putNextEntry(new ZipEntry(name));
            zip.write(Files.readAllBytes(file.toPath()));
            zip.closeEntry();
        }
    }

    private void version(HttpExchange ex) throws IOException {
        String v = htmlVersion;
        if (v == null) {
            send(ex, 404, "no version published".getBytes(StandardCharsets.UTF_8), "text/plain");
            return;
        }
        String json = "{\"data\":{\"android\":{\"version\":\"1.0.0\"},"
                + "\"android_html\":{\"version\":\"" + v + "\",\"path\":\"" + RESOURCE_PATH + "htmlzip" + v + ".zip\"}}}";
        send(ex, 200, json.getBytes(StandardCharsets.UTF_8), "application/json;charset=UTF-8");
    }

    private void resource(HttpExchange ex) throws IOException {
        String v = htmlVersion;
        if (v != null && ex.getRequestURI().getPath().equals(RESOURCE_PATH + "htmlzip" + v + ".zip")) {
            send(ex, 200, htmlZip, "application/zip");
        } else {
            send(ex, 404, new byte[0], "text/plain");
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body, String type) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
