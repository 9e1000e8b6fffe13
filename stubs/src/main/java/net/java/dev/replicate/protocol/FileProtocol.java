// Working replacement of the replication library's net.java.dev.replicate.protocol.FileProtocol, which
// no package registry serves; written from the program's calls (replicate/NoVersionFileProtocol).
package net.java.dev.replicate.protocol;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.java.dev.replicate.ProcessCallback;
import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;

/**
 * Packets as files: each is written into the send folder and read from the receive folder (the
 * other computer's send folder, e.g. on a shared drive). Bean properties: sendDir, receiveDir,
 * deleteAfterCommit (default true; otherwise a read file is renamed to *.done).
 */
public class FileProtocol implements Protocol {
    static final String EXTENSION = ".carrier";

    private String sendDir;
    private String receiveDir;
    private boolean deleteAfterCommit = true;

    public void setSendDir(String sendDir) {
        this.sendDir = sendDir;
    }

    public String getReceiveDir() {
        return receiveDir;
    }

    public void setReceiveDir(String receiveDir) {
        this.receiveDir = receiveDir;
    }

    public boolean isDeleteAfterCommit() {
        return deleteAfterCommit;
    }

    public void setDeleteAfterCommit(boolean deleteAfterCommit) {
        this.deleteAfterCommit = deleteAfterCommit;
    }

    /** The file name starts with the time, so packets are read in the order they were sent. */
    public void send(List<Carrier> carriers) throws ProtocolException {
        final String name = String.format("%013d-%s", System.currentTimeMillis(), UUID.randomUUID());
        try {
            final Path dir = Files.createDirectories(Paths.get(sendDir));
            // written under another name first, so a reader never sees half a packet
            final Path temp = Files.write(dir.resolve(name + ".tmp"),
                    SerializationUtils.serialize(new ArrayList<Carrier>(carriers)));
            Files.move(temp, dir.resolve(name + EXTENSION));
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
    }

    public ReceiveSession beginReceive(ProcessCallback processCallback, int limit) throws ProtocolException {
        return new FileReceiveSession(getReceiveDir(), isDeleteAfterCommit(), limit);
    }
}
