/*
 * Files issues in the tracker through its jira1 XML-RPC methods and can later mark an issue
 * resolved. The constructor builds one XmlRpcClient aimed at the URL in the system property
 * prosper.tracker.url, or a built-in default when it is unset. Each public call logs in first for
 * a fresh token and passes that token as the first parameter of the remote method. createIssue
 * also appends the application environment and the JVM system properties to the description before
 * sending it.
 */
package com.garrafen.prosper.ui;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.cfg.Environment;

import java.io.IOException;
import java.io.StringWriter;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import org.apache.commons.lang.StringUtils;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.jetbrains.annotations.Nullable;

public class JiraPoster {

    private String project;
    private String component;
    private String issueType;
    private String user;
    private String password;
    private XmlRpcClient client;

    /**
     * Uses fixed project, component, issue type and account values for reports made without
     * arguments.
     */
    public JiraPoster() {
        this("EX", "Hmt", "1", "exceptionreporter",
        "PASSWORD_PLACEHOLDER");
    }

    public JiraPoster(String project, String component, String issueType, String user, String password) {
        this.project = project;
        this.component = component;
        this.issueType = issueType;
        this.user = user;
        this.password = password;

        client = new XmlRpcClient();
        XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
        try {
            // A malformed URL, from the property or the default, is rethrown unchecked as
            // ProsperInternalException, so construction fails instead of leaving the client
            // without a server.
            config.setServerURL(new URL(System.getProperty("prosper.tracker.url", "http://tracker.example/rpc/xmlrpc")));
            
        } catch (MalformedURLException e) {
            throw new ProsperInternalException(e);
        }
        client.setConfig(config);
    }
    
    /**
     * Returns the value under "key" in the map the server sends back, cast to String; it is null
     * when that entry is absent.
     */
    @Nullable
    public String createIssue(String summary, String description) throws IOException, XmlRpcException {
        String token = login();

        Map<String, Object> hashtable = new HashMap<>();

        // append environment and system properties into the description
        StringWriter propsWriter = new StringWriter();
        // Each store call writes its own header lines and then key=value lines, so the description
        // gets two property blocks: environment first, then system properties.
        Environment.getProperties().store(propsWriter, "");
        System.getProperties().store(propsWriter, "");
        description += '\n' + propsWriter.toString();

        hashtable.put("description", description);
        // Cuts the summary to at most 256 characters, ending with "..." when it is shortened.
        hashtable.put("summary", StringUtils.abbreviate(summary, 256));
        hashtable.put("project", project);
        hashtable.put("type", issueType);
        // The component goes out as a one-element list, not as a plain string.
        hashtable.put("component", new Vector<>(Arrays.asList(component)));

        Object[] params = new Object[]{token, hashtable};

        Map result = (Map) client.execute("jira1.createIssue", params);

        return (String) result.get("key");
    }

    public void resolveIssue(String key, String resolution) throws IOException, XmlRpcException {
        String token = login();

        Map<String, Object> hashtable = new HashMap<>();
        // Status and resolution are each sent as one-element lists.
        hashtable.put("status", new Vector<>(Arrays.asList("Resolved")));
        hashtable.put("resolution", new Vector<>(Arrays.asList(resolution)));

        client.execute("jira1.updateIssue", new Object[]{token, key, hashtable});
    }

    /**
     * Called at the start of every public call, so each request costs two round trips; the
     * returned string is the session token.
     */
    protected String login() throws XmlRpcException {
        return (String) client.execute("jira1.login", new Object[]{user, password});
    }
}
