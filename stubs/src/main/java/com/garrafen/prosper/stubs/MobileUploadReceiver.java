// Replacement of the Prosper Mobile server that receives the upload (Peralatan › Unggah Data), which
// this machine does not have: an HTTP server that keeps the body of every POST, one serialized item
// with its thumbnail, as a file upload-<n>.ser in its folder, and lists the kept files on a GET.
// Start: java -cp <stubs classes> com.garrafen.prosper.stubs.MobileUploadReceiver <port> <folder>
package com.garrafen.prosper.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

public class MobileUploadReceiver implements HttpHandler {
    private final File folder;
    private final HttpServer server;
    private int count;

    /** Listens on the loopback address; port 0 takes a free one. */
    public MobileUploadReceiver(int port, File folder) throws IOException {
        this.folder = folder;
        folder.mkdirs();
        // a folder that already holds uploads keeps them, and new ones are numbered after them
        while (new File(folder, "upload-" + (count + 1) + ".ser").exists()) {
            count++;
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /** The files kept so far, in the order they arrived. */
    public synchronized List<File> getReceived() {
        List<File> files = new ArrayList<File>();
        for (int i = 1; i <= count; i++) {
            files.add(new File(folder, "upload-" + i + ".ser"));
        }
        return files;
    }

    public void handle(HttpExchange exchange) throws IOException {
        StringBuilder answer = new StringBuilder();
        if ("POST".equals(exchange.getRequestMethod())) {
            synchronized (this) {
                File kept = new File(folder, "upload-" + (count + 1) + ".ser");
                Files.copy(exchange.getRequestBody(), kept.toPath(), StandardCopyOption.REPLACE_EXISTING);
                count++;
                answer.append(kept.getName()).append('\n');
            }
        } else {
            for (File file : getReceived()) {
                answer.append(file.getName()).append('\n');
            }
        }
        byte[] bytes = answer.toString().getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        MobileUploadReceiver receiver = new MobileUploadReceiver(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Prosper Mobile upload receiver on http://localhost:" + receiver.getPort() + "/");
    }
}
