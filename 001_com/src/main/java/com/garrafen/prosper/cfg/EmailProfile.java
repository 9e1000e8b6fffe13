package com.garrafen.prosper.cfg;

import java.io.Serializable;
import java.net.URI;

/**
 * A named set of e-mail replication settings. Profiles are stored serialized in the preferences,
 * and the name is what the profile list shows.
 */
public class EmailProfile implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private String name;
    private URI store;
    private URI transport;
    private String senderAddress;
    private String[] recipientAddresses;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public URI getStore() {
        return store;
    }

    public void setStore(URI store) {
        this.store = store;
    }

    public URI getTransport() {
        return transport;
    }

    public void setTransport(URI transport) {
        this.transport = transport;
    }

    public String getSenderAddress() {
        return senderAddress;
    }

    public void setSenderAddress(String senderAddress) {
        this.senderAddress = senderAddress;
    }

    public String[] getRecipientAddresses() {
        return recipientAddresses;
    }

    public void setRecipientAddresses(String[] recipientAddresses) {
        this.recipientAddresses = recipientAddresses;
    }

    /**
     * The recipient array is copied, so the clone and this profile never share it.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        EmailProfile clone = (EmailProfile) super.clone();
        if (recipientAddresses != null) {
            clone.recipientAddresses = recipientAddresses.clone();
        }
        return clone;
    }

    @Override
    public String toString() {
        return name;
    }
}
