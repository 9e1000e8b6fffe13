// Working replacement of the replication library's net.java.dev.replicate.protocol.JabberCredential,
// which no package registry serves; written from the program's calls
// (replicate/NoVersionJabberReceiveSession).
package net.java.dev.replicate.protocol;

/**
 * A Jabber account: user name, password and resource.
 */
public class JabberCredential {
    private final String userName;
    private final String password;
    private final String resource;

    public JabberCredential(String userName, String password, String resource) {
        this.userName = userName;
        this.password = password;
        this.resource = resource;
    }

    public String getUserName() {
        return userName;
    }

    public String getPassword() {
        return password;
    }

    public String getResource() {
        return resource;
    }
}
