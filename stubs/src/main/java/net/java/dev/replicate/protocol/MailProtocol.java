// Working replacement of the replication library's net.java.dev.replicate.protocol.MailProtocol, which
// no package registry serves; written from the program's calls (replicate/NoVersionMailProtocol).
package net.java.dev.replicate.protocol;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.NoSuchProviderException;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.URLName;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;

/**
 * Packets as e-mails (Base64 text body) sent through the transport URL to the recipients and read
 * from the store URL. URLs as JavaMail's URLName, e.g. smtp://user:password@host:25 and
 * pop3://user:password@host/INBOX. Bean properties: storeURL, transportURL, sender, recipient.
 */
public class MailProtocol implements Protocol {
    /** Marks the messages that hold packets; other messages in the mailbox are left alone. */
    static final String SUBJECT = "replicate carriers";

    private String storeURL;
    private String transportURL;
    private String sender;
    private String[] recipient;

    public String getStoreURL() {
        return storeURL;
    }

    public void setStoreURL(String storeURL) {
        this.storeURL = storeURL;
    }

    public void setTransportURL(String transportURL) {
        this.transportURL = transportURL;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public void setRecipient(String[] recipient) {
        this.recipient = recipient;
    }

    public void send(List<Carrier> carriers) throws ProtocolException {
        try {
            final Session session = Session.getInstance(new Properties());
            final MimeMessage message = new MimeMessage(session);
            message.setFrom(new InternetAddress(sender));
            for (String address : recipient) {
                message.addRecipient(Message.RecipientType.TO, new InternetAddress(address.trim()));
            }
            message.setSubject(SUBJECT);
            message.setText(Base64.getMimeEncoder().encodeToString(
                    SerializationUtils.serialize(new ArrayList<Carrier>(carriers))));
            final Transport transport = session.getTransport(new URLName(transportURL));
            transport.connect();
            try {
                transport.sendMessage(message, message.getAllRecipients());
            } finally {
                transport.close();
            }
        } catch (MessagingException e) {
            throw new ProtocolException(e);
        }
    }

    public ReceiveSession beginReceive(ProcessCallback processCallback, int limit) throws ProtocolException {
        try {
            final Store store = Session.getInstance(new Properties()).getStore(new URLName(storeURL));
            return createMailReceiveSession(processCallback, store, limit);
        } catch (NoSuchProviderException e) {
            throw new ProtocolException(e);
        }
    }

    protected ReceiveSession createMailReceiveSession(ProcessCallback processCallback, Store store, int limit)
            throws NoSuchProviderException {
        return new MailReceiveSession(processCallback, store, storeURL, limit);
    }
}
