// Working replacement of the replication library's net.java.dev.replicate.protocol.MailReceiveSession,
// which no package registry serves; written from the program's calls
// (replicate/NoVersionMailReceiveSession).
package net.java.dev.replicate.protocol;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Store;
import javax.mail.URLName;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;

/**
 * Reads the packet messages (at most maxPacket) of the store's folder (the URL's file, or INBOX);
 * commit deletes them from the mailbox.
 */
public class MailReceiveSession implements ReceiveSession {
    private final ProcessCallback callback;
    private final Store store;
    private final String storeURL;
    private final int maxPacket;
    private final List<Message> taken = new ArrayList<Message>();
    private Folder folder;

    public MailReceiveSession(ProcessCallback callback, Store store, String storeURL, int maxPacket) {
        this.callback = callback;
        this.store = store;
        this.storeURL = storeURL;
        this.maxPacket = maxPacket;
    }

    public List<Carrier> receive() throws ProtocolException {
        final List<Carrier> carriers = new ArrayList<Carrier>();
        try {
            store.connect();
            final String file = new URLName(storeURL).getFile();
            folder = store.getFolder(file != null && file.length() > 0 ? file : "INBOX");
            folder.open(Folder.READ_WRITE);
            final Message[] messages = folder.getMessages();
            for (int i = 0; i < messages.length && (maxPacket <= 0 || taken.size() < maxPacket); i++) {
                if (MailProtocol.SUBJECT.equals(messages[i].getSubject())) {
                    carriers.addAll(deserialize((String) messages[i].getContent()));
                    taken.add(messages[i]);
                }
                callback.receiveProgress(i + 1, messages.length);
            }
        } catch (MessagingException | IOException e) {
            close(false);
            throw new ProtocolException(e);
        }
        return carriers;
    }

    @SuppressWarnings("unchecked")
    protected List<Carrier> deserialize(String body) {
        return (List<Carrier>) SerializationUtils.deserialize(Base64.getMimeDecoder().decode(body));
    }

    public void commit() throws ProtocolException {
        try {
            for (Message message : taken) {
                message.setFlag(Flags.Flag.DELETED, true);
            }
        } catch (MessagingException e) {
            throw new ProtocolException(e);
        }
        close(true);
    }

    public void rollback() {
        close(false);
    }

    private void close(boolean expunge) {
        taken.clear();
        try {
            if (folder != null && folder.isOpen()) {
                folder.close(expunge);
            }
            if (store.isConnected()) {
                store.close();
            }
        } catch (MessagingException e) {
            if (expunge) {
                throw new ProtocolException(e);
            }
        }
    }
}
