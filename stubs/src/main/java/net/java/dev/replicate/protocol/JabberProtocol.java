// Working replacement of the replication library's net.java.dev.replicate.protocol.JabberProtocol,
// which no package registry serves; written from the program's calls (replicate/NoVersionJabberProtocol).
// XMPP through Smack (org.igniterealtime.smack:smack).
package net.java.dev.replicate.protocol;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;
import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;

/**
 * Packets as Jabber messages (Base64 body) from this computer's account to the recipients' JIDs;
 * the server keeps them while a recipient is offline. The backup account is used when the main
 * one cannot log in. Bean properties: serverHost (host or host:port), userName, userResource,
 * password, backupUserName, backupUserResource, backupPassword, recipients.
 */
public class JabberProtocol implements Protocol {
    /** Marks the messages that hold packets; chat messages are left alone. */
    static final String SUBJECT = "replicate carriers";

    private String serverHost;
    private String userName;
    private String userResource;
    private String password;
    private String backupUserName;
    private String backupUserResource;
    private String backupPassword;
    private String[] recipients;

    public String getServerHost() {
        return serverHost;
    }

    public void setServerHost(String serverHost) {
        this.serverHost = serverHost;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserResource(String userResource) {
        this.userResource = userResource;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setBackupUserName(String backupUserName) {
        this.backupUserName = backupUserName;
    }

    public void setBackupUserResource(String backupUserResource) {
        this.backupUserResource = backupUserResource;
    }

    public void setBackupPassword(String backupPassword) {
        this.backupPassword = backupPassword;
    }

    public void setRecipients(String[] recipients) {
        this.recipients = recipients;
    }

    protected JabberCredential createCredential() {
        return new JabberCredential(userName, password, userResource);
    }

    /** Null when no backup account is set. */
    protected JabberCredential createBackupCredential() {
        return backupUserName == null || backupUserName.length() == 0
                ? null : new JabberCredential(backupUserName, backupPassword, backupUserResource);
    }

    public void send(List<Carrier> carriers) throws ProtocolException {
        final String body = Base64.getEncoder().encodeToString(
                SerializationUtils.serialize(new ArrayList<Carrier>(carriers)));
        final XMPPConnection connection = connect(serverHost, createCredential(), createBackupCredential(), null);
        try {
            for (String recipient : recipients) {
                final Message message = new Message(recipient.trim(), Message.Type.normal);
                message.setSubject(SUBJECT);
                message.setBody(body);
                connection.sendPacket(message);
            }
        } finally {
            connection.disconnect();
        }
    }

    public ReceiveSession beginReceive(ProcessCallback processCallback, int limit) throws ProtocolException {
        return new JabberReceiveSession(createCredential(), createBackupCredential(), getServerHost(), processCallback);
    }

    /**
     * Logs in with the credential, or else the backup one. The listener, if any, is registered for
     * messages before login, so the messages the server kept are not missed.
     */
    static XMPPConnection connect(String serverHost, JabberCredential credential,
            JabberCredential backupCredential, PacketListener listener) throws ProtocolException {
        try {
            return login(serverHost, credential, listener);
        } catch (XMPPException e) {
            if (backupCredential == null) {
                throw new ProtocolException(e);
            }
            try {
                return login(serverHost, backupCredential, listener);
            } catch (XMPPException backupFailure) {
                throw new ProtocolException(backupFailure);
            }
        }
    }

    private static XMPPConnection login(String serverHost, JabberCredential credential, PacketListener listener)
            throws XMPPException {
        // host or host:port (default 5222); the host is also the accounts' domain
        final int colon = serverHost.lastIndexOf(':');
        final XMPPConnection connection = new XMPPConnection(colon < 0 ? new ConnectionConfiguration(serverHost)
                : new ConnectionConfiguration(serverHost.substring(0, colon),
                        Integer.parseInt(serverHost.substring(colon + 1)), serverHost.substring(0, colon)));
        connection.connect();
        try {
            if (listener != null) {
                connection.addPacketListener(listener, new PacketTypeFilter(Message.class));
            }
            connection.login(credential.getUserName(), credential.getPassword(),
                    credential.getResource() != null ? credential.getResource() : "replicate");
            return connection;
        } catch (XMPPException e) {
            connection.disconnect();
            throw e;
        }
    }
}
