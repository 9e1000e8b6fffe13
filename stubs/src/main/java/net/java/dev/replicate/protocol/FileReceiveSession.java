// Working replacement of the replication library's net.java.dev.replicate.protocol.FileReceiveSession,
// which no package registry serves; written from the program's calls
// (replicate/NoVersionFileReceiveSession).
package net.java.dev.replicate.protocol;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.java.dev.replicate.carrier.Carrier;

import org.apache.commons.lang.SerializationUtils;

/**
 * Reads the oldest packet files of the receive folder; commit deletes them (or renames them to
 * *.done when deleteAfterCommit is false).
 */
public class FileReceiveSession implements ReceiveSession {
    private final String receiveDir;
    private final boolean deleteAfterCommit;
    private final int limit;
    private final List<File> files = new ArrayList<File>();

    public FileReceiveSession(String receiveDir, boolean deleteAfterCommit, int limit) {
        this.receiveDir = receiveDir;
        this.deleteAfterCommit = deleteAfterCommit;
        this.limit = limit;
    }

    public List<Carrier> receive() throws ProtocolException {
        final List<Carrier> carriers = new ArrayList<Carrier>();
        final File[] found = new File(receiveDir).listFiles((dir, name) -> name.endsWith(FileProtocol.EXTENSION));
        if (found == null) {
            return carriers;
        }
        Arrays.sort(found);
        try {
            for (File file : found) {
                if (limit > 0 && files.size() >= limit) {
                    break;
                }
                carriers.addAll(deserialize(Files.readAllBytes(file.toPath())));
                files.add(file);
            }
        } catch (IOException e) {
            throw new ProtocolException(e);
        }
        return carriers;
    }

    @SuppressWarnings("unchecked")
    protected List<Carrier> deserialize(byte[] bytes) {
        return (List<Carrier>) SerializationUtils.deserialize(bytes);
    }

    public void commit() throws ProtocolException {
        for (File file : files) {
            final boolean done = deleteAfterCommit ? file.delete() : file.renameTo(new File(file.getPath() + ".done"));
            if (!done) {
                // a file left in place would be received again and again
                throw new ProtocolException("Cannot remove received file " + file);
            }
        }
        files.clear();
    }

    public void rollback() {
        files.clear();
    }
}
