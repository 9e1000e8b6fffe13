// Stand-in for the static map image service the buyer list asks for a buyer's map, which this
// machine does not have (its map renderer is not rebuilt here): an HTTP server that answers every
// request with a blank PNG of the size its size=<width>x<height> parameter asks for.
// Start: java -cp <stubs classes> com.garrafen.prosper.stubs.StaticMapServer <port>
package com.garrafen.prosper.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

public class StaticMapServer implements HttpHandler {
    private static final Pattern SIZE = Pattern.compile("(?:^|&)size=(\\d+)x(\\d+)");
    private final HttpServer server;

    /** Listens on the loopback address; port 0 takes a free one. */
    public StaticMapServer(int port) throws IOException {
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

    public void handle(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        Matcher size = SIZE.matcher(query == null ? "" : query);
        if (!size.find()) {
            exchange.sendResponseHeaders(400, -1);
            exchange.close();
            return;
        }
        BufferedImage image = new BufferedImage(Integer.parseInt(size.group(1)), Integer.parseInt(size.group(2)), BufferedImage.TYPE_INT_RGB);
        Graphics g = image.getGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, png.size());
        OutputStream out = exchange.getResponseBody();
        png.writeTo(out);
        out.close();
    }

    public static void main(String[] args) throws IOException {
        StaticMapServer maps = new StaticMapServer(Integer.parseInt(args[0]));
        System.out.println("Map images on http://localhost:" + maps.getPort() + "/staticmap");
    }
}
