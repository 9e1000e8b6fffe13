// Replacement of the issue tracker the error reports go to and of the web server that publishes the
// program's version file, which this machine does not have. One HTTP server: a POST to /rpc/xmlrpc is
// an XML-RPC call (Apache XML-RPC's server) to jira1.login, which hands out a token, or
// jira1.createIssue, which records the issue under the next key (<project>-<n>), writes it to
// issues/<key>.properties in the folder and returns it with its key; a GET serves the folder's files,
// so the version file is the folder's prosper/prosper.properties.
// Start: java -cp <stubs classes and Apache XML-RPC> com.garrafen.prosper.stubs.IssueTracker <port> <folder>
package com.garrafen.prosper.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;

import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.XmlRpcRequest;
import org.apache.xmlrpc.common.ServerStreamConnection;
import org.apache.xmlrpc.common.XmlRpcHttpRequestConfigImpl;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.RequestProcessorFactoryFactory;
import org.apache.xmlrpc.server.XmlRpcStreamServer;

public class IssueTracker implements HttpHandler {
    private final File folder;
    private final HttpServer server;
    private final XmlRpcStreamServer rpc = new XmlRpcStreamServer() { };
    private final Set<String> tokens = new HashSet<String>();
    private final List<Map<String, Object>> issues = new ArrayList<Map<String, Object>>();

    /** Listens on the loopback address; port 0 takes a free one. */
    public IssueTracker(int port, File folder) throws IOException, XmlRpcException {
        this.folder = folder;
        PropertyHandlerMapping mapping = new PropertyHandlerMapping();
        final Jira1 jira1 = new Jira1();
        mapping.setRequestProcessorFactoryFactory(new RequestProcessorFactoryFactory() {
            public RequestProcessorFactory getRequestProcessorFactory(Class pClass) {
                return new RequestProcessorFactory() {
                    public Object getRequestProcessor(XmlRpcRequest pRequest) {
                        return jira1;
                    }
                };
            }
        });
        mapping.addHandler("jira1", Jira1.class);
        rpc.setHandlerMapping(mapping);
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

    /** The issues recorded so far, each with its key. */
    public synchronized List<Map<String, Object>> getIssues() {
        return new ArrayList<Map<String, Object>>(issues);
    }

    public void handle(final HttpExchange exchange) throws IOException {
        if ("POST".equals(exchange.getRequestMethod()) && "/rpc/xmlrpc".equals(exchange.getRequestURI().getPath())) {
            try {
                rpc.execute(new XmlRpcHttpRequestConfigImpl(), new ServerStreamConnection() {
                    public InputStream newInputStream() {
                        return exchange.getRequestBody();
                    }

                    public OutputStream newOutputStream() throws IOException {
                        exchange.getResponseHeaders().set("Content-Type", "text/xml");
                        exchange.sendResponseHeaders(200, 0);
                        return exchange.getResponseBody();
                    }

                    public void close() {
                        exchange.close();
                    }
                });
            } catch (XmlRpcException e) {
                exchange.sendResponseHeaders(500, -1);
                exchange.close();
            }
            return;
        }
        File file = new File(folder, exchange.getRequestURI().getPath());
        if (!file.isFile() || !file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator)) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        exchange.sendResponseHeaders(200, file.length());
        OutputStream out = exchange.getResponseBody();
        Files.copy(file.toPath(), out);
        out.close();
    }

    /** The tracker's XML-RPC methods, called as jira1.login and jira1.createIssue. */
    public class Jira1 {
        public String login(String user, String password) {
            String token = UUID.randomUUID().toString();
            synchronized (IssueTracker.this) {
                tokens.add(token);
            }
            return token;
        }

        public Map<String, Object> createIssue(String token, Map<String, Object> issue) throws XmlRpcException, IOException {
            Map<String, Object> recorded = new HashMap<String, Object>(issue);
            File issueFolder = new File(folder, "issues");
            synchronized (IssueTracker.this) {
                if (!tokens.contains(token)) {
                    throw new XmlRpcException("not logged in");
                }
                // numbered after the issues recorded so far, those of earlier runs included
                int n = issues.size() + 1;
                while (new File(issueFolder, issue.get("project") + "-" + n + ".properties").exists()) {
                    n++;
                }
                recorded.put("key", issue.get("project") + "-" + n);
                issues.add(recorded);
            }
            Properties properties = new Properties();
            for (Map.Entry<String, Object> entry : recorded.entrySet()) {
                Object value = entry.getValue();
                properties.setProperty(entry.getKey(), value instanceof Object[] ? Arrays.toString((Object[]) value) : String.valueOf(value));
            }
            issueFolder.mkdirs();
            OutputStream out = new FileOutputStream(new File(issueFolder, recorded.get("key") + ".properties"));
            try {
                properties.store(out, null);
            } finally {
                out.close();
            }
            return recorded;
        }
    }

    public static void main(String[] args) throws IOException, XmlRpcException {
        IssueTracker tracker = new IssueTracker(Integer.parseInt(args[0]), new File(args[1]));
        System.out.println("Issue tracker on http://localhost:" + tracker.getPort() + "/rpc/xmlrpc, files of " + args[1]);
    }
}
