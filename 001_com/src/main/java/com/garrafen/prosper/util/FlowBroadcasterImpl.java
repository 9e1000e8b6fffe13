/*
 * Sends initialized flows to other running instances over a JGroups channel and applies the flows
 * they send. Each flow travels as a serialized BroadcastEvent tagged with this instance's random
 * uid, and each run ends with a done event. Receivers drop their own events, save the flow's
 * parent if it is newer and show one ProgressMonitor per sender uid. The channel is created lazily
 * under channelLock and closed by destroy. All monitor work is queued to the event dispatch
 * thread, where cancelling this instance's own monitor sets the flag that stops the sending loops.
 */
package com.garrafen.prosper.util;

import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.momentum.Flow;
import com.garrafen.prosper.visitor.DescriptionVisitor;

import java.awt.EventQueue;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.swing.ProgressMonitor;

import org.apache.commons.io.serialization.ValidatingObjectInputStream;
import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.SerializationUtils;
import org.jgroups.ChannelClosedException;
import org.jgroups.ChannelException;
import org.jgroups.ChannelNotConnectedException;
import org.jgroups.JChannel;
import org.jgroups.Message;
import org.jgroups.ReceiverAdapter;
import org.springframework.beans.factory.DisposableBean;

/**
 * Mengikuti kebijakan untuk chunk dalam mencari semua Flow.
 */
public class FlowBroadcasterImpl
        implements DisposableBean, FlowBroadcaster {

    private JChannel channel;
    private SessionFacade sessionFacade;
    /**
     * Keyed by sender uid and touched only in runnables queued to the event dispatch thread, so it
     * needs no lock.
     */
    private Map<String, ProgressMonitor> monitorMap = new HashMap<String, ProgressMonitor>();
    /**
     * Random per instance; it tells receivers whose progress an event belongs to and lets them
     * drop their own events.
     */
    private String uid = UUID.randomUUID().toString();
    /**
     * Set on the event dispatch thread when the user cancels this instance's monitor, and read by
     * the thread running a broadcast loop.
     */
    private AtomicBoolean cancel = new AtomicBoolean();
    /**
     * Keeps two callers from creating two channels, and keeps destroy from closing a channel while
     * it is being set up.
     */
    private Lock channelLock = new ReentrantLock();

    public void setSessionFacade(SessionFacade sessionFacade) {
        this.sessionFacade = sessionFacade;
    }

    public void destroy() {
        channelLock.lock();
        try {
            if (channel != null) {
                channel.close();
            }
        }
        finally {
            channelLock.unlock();
        }
    }

    public void broadcast() {
        initChannelIfNeccessary();

        // With count 0 the page loop sends nothing, but the done event below is still sent.
        int count = sessionFacade.countFlowPages();
        // Reset per run so that a cancel from an earlier run does not end this one.
        cancel.set(false);
        for (int page = 0; page < count; page++) {
            List<Flow> flows = sessionFacade.findInitializedFlowWithPage(page);
            DescriptionVisitor visitor = new DescriptionVisitor();
            for (Flow flow : flows) {
                BroadcastEvent event = new BroadcastEvent();
                event.setDone(false);
                event.setFlow(flow);
                // Progress is counted in pages: with count 3 the events carry pages 0, 1 and 2 of
                // 3, and every flow on a page reports the same step.
                event.setCurrentPage(page);
                event.setPageCount(count);
                event.setUuid(uid);
                broadcast(event);

                flow.getParent().acceptVisitor(visitor);
                modifyProgress(count, page, visitor.getDescription(), event.getUuid());

                // Breaking here leaves only the current page, so the same flag is checked again
                // below to end the page loop.
                if (cancel.get()) {
                    break;
                }
            }

            if (cancel.get()) {
                break;
            }
        }

        // Sent even after a cancel or an empty run, so each receiver closes the monitor it opened
        // for this uid.
        BroadcastEvent event = new BroadcastEvent();
        event.setUuid(uid);
        event.setDone(true);
        broadcast(event);

        // make sure to close our progress
        closeProgress(uid);
    }

    protected void initChannelIfNeccessary() {
        channelLock.lock();
        try {
            if (channel == null) {
                JChannel newChannel = new JChannel("udp.xml");
                try {
                    newChannel.connect("FlowBroadcaster");
                }
                catch (ChannelException e) {
                    newChannel.close();
                    throw e;
                }
                // The field is set only after connect succeeds. A failed attempt closes its
                // channel before the rethrow and leaves the field null, so the next call tries
                // again.
                channel = newChannel;
                channel.setReceiver(
                        new ReceiverAdapter() {
                            // Runs on a JGroups thread rather than the event dispatch thread, so
                            // the save below happens here while monitor updates are queued.
                            public void receive(Message msg) {
                                byte[] buffer = msg.getBuffer();
                                BroadcastEvent event;
                                // only the classes an event's flow is made of are read
                                try (ObjectInputStream in = new ValidatingObjectInputStream(new ByteArrayInputStream(buffer))
                                        .accept("com.garrafen.prosper.*", "java.lang.*", "java.util.*", "java.math.*",
                                                "java.sql.*", "org.hibernate.collection.*", "com.jgoodies.binding.beans.Model", "[B")) {
                                    // A class outside the accepted patterns makes the read fail
                                    // with an IOException, which is rethrown as
                                    // ProsperInternalException.
                                    event = (BroadcastEvent) in.readObject();
                                }
                                catch (IOException | ClassNotFoundException e) {
                                    throw new ProsperInternalException(e);
                                }

                                // ignore our own changes
                                if (event.getUuid().equals(uid)) {
                                    return;
                                }

                                // Done events carry no flow, so they must return here before
                                // getFlow is called below.
                                if (event.isDone()) {
                                    closeProgress(event.getUuid());
                                    return;
                                }

                                // save the flow's parent if the received one is newer
                                sessionFacade.saveIfNewer(event.getFlow().getParent());

                                DescriptionVisitor visitor = new DescriptionVisitor();
                                event.getFlow().getParent().acceptVisitor(visitor);
                                modifyProgress(event.getPageCount(), event.getCurrentPage(),
                                        visitor.getDescription(), event.getUuid());
                            }
                        });
            }
        }
        catch (ChannelException e) {
            // Connection failures reach callers unchecked as ProsperInternalException.
            throw new ProsperInternalException(e);
        }
        finally {
            channelLock.unlock();
        }
    }

    public void broadcast(Date beginning, Date ending) {
        initChannelIfNeccessary();

        cancel.set(false);
        List<Flow> flows = sessionFacade.findInitializedFlowWithPeriod(beginning, ending);

        DescriptionVisitor visitor = new DescriptionVisitor();
        int size = flows.size();
        for (int i = 0; i < size; i++) {
            Flow flow = flows.get(i);
            BroadcastEvent event = new BroadcastEvent();
            event.setDone(false);
            event.setFlow(flow);
            // Here each flow is one step: for 5 flows the events carry 0 to 4 with pageCount 5.
            event.setCurrentPage(i);
            event.setPageCount(flows.size());
            event.setUuid(uid);
            broadcast(event);

            flow.getParent().acceptVisitor(visitor);
            modifyProgress(flows.size(), i, visitor.getDescription(), event.getUuid());


            if (cancel.get()) {
                break;
            }
        }

        BroadcastEvent event = new BroadcastEvent();
        event.setUuid(uid);
        event.setDone(true);
        broadcast(event);

        // make sure to close our progress
        closeProgress(uid);
    }

    /**
     * Needs initChannelIfNeccessary to have run, as channel stays null until then. The null
     * destination addresses every member of the cluster, and a closed or disconnected channel ends
     * in ProsperInternalException.
     */
    private void broadcast(BroadcastEvent event) {
        try {
            channel.send(new Message(null, null, SerializationUtils.serialize(event)));
        }
        catch (ChannelNotConnectedException e) {
            throw new ProsperInternalException(e);
        }
        catch (ChannelClosedException e) {
            throw new ProsperInternalException(e);
        }
    }

    private void modifyProgress(int max, int current, String msg, String strUid) {
        EventQueue.invokeLater(new ModifyProgressRunnable(strUid, max, current, msg));
    }

    private void closeProgress(final String strUid) {
        EventQueue.invokeLater(new Runnable() {
            public void run() {
                // Removing the entry makes a later event from the same uid open a fresh monitor.
                ProgressMonitor progressMonitor = monitorMap.remove(strUid);
                if (progressMonitor != null) {
                    progressMonitor.close();
                }
            }
        });
    }

    /**
     * Payload of every message; a done event holds only uuid and done, leaving flow null and both
     * counts zero.
     */
    public static class BroadcastEvent implements Serializable {

        private static final long serialVersionUID = 1L;
        
        private String uuid;
        private int pageCount;
        private int currentPage;
        private Flow flow;
        private boolean done;

        public String getUuid() {
            return uuid;
        }

        public void setUuid(String uuid) {
            this.uuid = uuid;
        }

        public int getCurrentPage() {
            return currentPage;
        }

        public void setCurrentPage(int currentPage) {
            this.currentPage = currentPage;
        }

        public Flow getFlow() {
            return flow;
        }

        public void setFlow(Flow flow) {
            this.flow = flow;
        }

        public int getPageCount() {
            return pageCount;
        }

        public void setPageCount(int pageCount) {
            this.pageCount = pageCount;
        }

        public boolean isDone() {
            return done;
        }

        public void setDone(boolean done) {
            this.done = done;
        }
    }

    private class ModifyProgressRunnable implements Runnable {
        private final String strUid;
        private final int max;
        private final int current;
        private final String msg;

        ModifyProgressRunnable(String strUid, int max, int current, String msg) {
            this.strUid = strUid;
            this.max = max;
            this.current = current;
            this.msg = msg;
        }

        public void run() {
            ProgressMonitor progressMonitor = (ProgressMonitor) monitorMap.get(strUid);
            // A missing monitor is created. Another sender's cancelled monitor is replaced so that
            // its next event shows progress again, whereas this instance's cancelled monitor is
            // kept so the check below sees the cancel.
            if (progressMonitor == null || (progressMonitor.isCanceled() && !ObjectUtils.equals(uid, strUid))) {
                progressMonitor = new ProgressMonitor(null, "Syncing", "", 0, max);
                progressMonitor.setMillisToPopup(0);
                monitorMap.put(strUid, progressMonitor);
            }

            // The range follows the newest event; for example, a monitor created with max 3 is
            // reset to 0 to 10 when an event carries 10.
            if (progressMonitor.getMaximum() != max) {
                progressMonitor.setMaximum(max);
                progressMonitor.setMinimum(0);
            }

            progressMonitor.setProgress(current);
            progressMonitor.setNote(msg);

            // Only cancelling this instance's own monitor stops a broadcast.
            if (progressMonitor.isCanceled() && ObjectUtils.equals(uid, strUid)) {
                cancel.set(true);
            }
        }
    }
}
