package com.garrafen.prosper.util;

import java.net.URI;

/**
 * Mail settings of synchronization: the protocols offered and the "name:password" user info of
 * their URIs.
 */
public final class SynchronizationUtil {

    private SynchronizationUtil() {
    }

    /**
     * JavaMail transport protocols.
     */
    public static String[] getSendMethods() {
        return new String[] { "smtp", "smtps" };
    }

    /**
     * JavaMail store protocols.
     */
    public static String[] getReceiveMethods() {
        return new String[] { "pop3", "pop3s", "imap", "imaps" };
    }

    public static String getUserInfo(String name, String password) {
        return name + ':' + password;
    }

    /**
     * The part of the user info before the first ':', or null without user info.
     */
    public static String extractUserName(URI uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) return null;
        int colon = userInfo.indexOf(':');
        return colon < 0 ? userInfo : userInfo.substring(0, colon);
    }

    /**
     * The part of the user info after the first ':', or null when there is none.
     */
    public static String extractUserPassword(URI uri) {
        String userInfo = uri.getUserInfo();
        if (userInfo == null) return null;
        int colon = userInfo.indexOf(':');
        return colon < 0 ? null : userInfo.substring(colon + 1);
    }
}
