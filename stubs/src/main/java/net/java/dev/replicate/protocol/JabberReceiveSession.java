// Working replacement of the replication library's net.java.dev.replicate.protocol.JabberReceiveSession,
// which no package registry serves; written from the program's calls
// (replicate/NoVersionJabberReceiveSession). XMPP through Smack.
package net.java.dev.replicate.protocol;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

/**
 * Logs in and takes the packet messages that arrive until none has come for a while. The server
 * hands over kept messages on login, so they are gone from it whether or not the session commits.
 */
public class JabberReceiveSession implements ReceiveSession {
    /** How long to wait for one more message. */
    private static final long WAIT_MILLIS = 5000L;

    private final JabberCredential credential;
    private final JabberCredential backupCredential;
    private final String serverHost;
    private final ProcessCallback callback;
    private XMPPConnection connection;

    public JabberReceiveSession(JabberCredential credential, JabberCredential backupCredential,
            String serverHost, ProcessCallback callback) {
        this.credential = credential;
        this.backupCredential = backupCredential;
        this.serverHost = serverHost;
        this.callback = callback;
    }

    public List<Carrier> receive() throws ProtocolException {
        final BlockingQueue<Message> messages = new LinkedBlockingQueue<Message>();
        connection = JabberProtocol.connect(serverHost, credential, backupCredential,
                packet -> messages.add((Message) packet));
        final List<Carrier> carriers = new ArrayList<Carrier>();
        try {
            int count = 0;
            for (Message message = messages.poll(WAIT_MILLIS, TimeUnit.MILLISECONDS); message != null;
                    message = messages.poll(WAIT_MILLIS, TimeUnit.MILLISECONDS)) {
                if (JabberProtocol.SUBJECT.equals(message.getSubject()) && message.getBody() != null) {
                    carriers.addAll(deserialize(message.getBody()));
                    count++;
                    callback.receiveProgress(count, count + messages.size());
                }
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new ProtocolException(e);
        }
        return carriers;
    }

    @SuppressWarnings("unchecked")
    protected List<Carrier> deserialize(String body) {
        return (List<Carrier>) SerializationUtils.deserialize(Base64.getMimeDecoder().decode(body));
    }

    public void commit() {
        disconnect();
    }

    public void rollback() {
        disconnect();
    }

    private void disconnect() {
        if (connection != null) {
            connection.disconnect();
            connection = null;
        }
    }
}
