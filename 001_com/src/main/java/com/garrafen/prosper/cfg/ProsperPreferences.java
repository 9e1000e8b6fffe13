/*
 * Keeps per-user settings in the java.util.prefs user node of this class's package, each with a
 * typed getter that supplies a default and a setter that writes the key or, for null, removes it.
 * A listener added in the constructor turns each store change whose key matches a row of
 * USER_PROPERTY_MAP into a bean property change event, converting the new string through
 * commons-beanutils. Email settings have two layers: a serialized list of named profiles with an
 * active name, and raw store, transport, recipient and sender keys. Email getters prefer the
 * active profile; saving profiles or switching the active one copies its values into the raw keys.
 */
package com.garrafen.prosper.cfg;

import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.Sale;
import com.garrafen.prosper.price.LimitedSignificanceCeil;
import com.garrafen.prosper.price.Rounder;
import com.garrafen.prosper.replicate.NoVersionFileProtocol;
import com.garrafen.prosper.replicate.NoVersionJabberProtocol;
import com.garrafen.prosper.replicate.NoVersionMailProtocol;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.prefs.BackingStoreException;
import java.util.prefs.PreferenceChangeEvent;
import java.util.prefs.PreferenceChangeListener;
import java.util.prefs.Preferences;
import java.util.regex.Pattern;

import org.apache.commons.beanutils.ConversionException;
import org.apache.commons.beanutils.ConvertUtils;
import org.apache.commons.beanutils.Converter;
import org.apache.commons.lang.SerializationUtils;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Each instance adds its own listener to the same shared node, so all instances read the same
 * stored values while each fires events only to the listeners registered on it.
 */
public class ProsperPreferences {

    /**
     * Bean property names carried by fired events; several of them are also used directly as store
     * keys further down, so editing such a string also moves where the value is stored and leaves
     * the old saved value unread.
     */
    public static final String PROPERTYNAME_DESKTOP_BACKGROUND = "desktopBackground";
    public static final String PROPERTYNAME_LAF_THEME = "lafTheme";
    public static final String PROPERTYNAME_COMPUTER_ID = "computerID";
    /**
     * Protocol values are fully qualified class names; getProtocol returns the mail one while no
     * protocol key is stored.
     */
    public static final String PROTOCOL_MAIL = NoVersionMailProtocol.class.getName();
    public static final String PROTOCOL_FILE = NoVersionFileProtocol.class.getName();
    public static final String PROTOCOL_JABBER = NoVersionJabberProtocol.class.getName();
    public static final String PROPERTYNAME_AUTO_INVENTORY_PRICE_UPDATE = "autoInventoryPriceUpdate";
    public static final String PROPERTYNAME_BOX_PRICE_PERCENT = "boxPricePercent";
    public static final String PROPERTYNAME_BULK_PRICE_PERCENT = "bulkPricePercent";
    public static final String PROPERTYNAME_RETAIL_PRICE_PERCENT = "retailPricePercent";
    public static final String PROPERTYNAME_PRICE_ROUNDER = "priceRounder";
    public static final String PROPERTYNAME_EMAIL_PROFILES = "emailProfiles";
    public static final String PROPERTYNAME_ACTIVE_EMAIL_PROFILE = "activeEmailProfile";
    public static final String PROPERTYNAME_FONT_SIZE_RATIO = "fontSizeRatio";
    public static final String PROPERTYNAME_LIMIT_TRANSACTION_DISPLAY = "limitTransactionDisplay";
    public static final String PROPERTYNAME_AUTO_PURCHASE_NEW_INVENTORY = "autoPurchaseNewInventory";
    public static final String PROPERTYNAME_PHOTO_DIR = "photoDir";
    public static final String PROPERTYNAME_USE_BALANCE_COST = "useBalanceCost";
    public static final String PROPERTYNAME_REMIND_MATURITY = "remindMaturity";
    public static final String PROPERTYNAME_SHOW_THUMBNAIL_INVENTORY_REPORT = "showThumbnailInventoryReport";
    public static final String PROPERTYNAME_AUTOMATIC_SYNCHRONIZATION = "automaticSynchronization";
    public static final String PROPERTYNAME_PRICE_LIST_HIGHLIGHT_MONTH = "priceListHighlightMonth";
    /**
     * Named after the package rather than the class, so its level is configured together with the
     * rest of the package.
     */
    private static final Logger log = Logger.getLogger(ProsperPreferences.class.getPackage().getName());

    static {
        // Registered once when the class loads, on the shared ConvertUtils registry, so the
        // listener's conversions to URI go through UriConverter, as does any other ConvertUtils
        // conversion to URI in the same context.
        ConvertUtils.register(new UriConverter(), URI.class);
    }

    /**
     * Converts new preference values for the listener: null stays null, a String target gets
     * toString, a URI target is parsed, and any other target type or an unparsable URI throws
     * ConversionException, which then escapes from the listener's preferenceChange.
     */
    private static class UriConverter implements Converter {

        @Nullable
        public Object convert(Class aClass, Object o) {
            if (o == null) {
                return null;
            }

            if (String.class.equals(aClass)) {
                return o.toString();
            }

            if (URI.class.equals(aClass)) {
                try {
                    return new URI(o.toString());
                } catch (URISyntaxException e) {
                    throw new ConversionException("Invalid URI: " + o, e);
                }
            }

            throw new ConversionException("Unknown class: " + aClass);
        }
    }

    /**
     * Shared zero-length result for an unset recipient key; handing the same instance to every
     * caller is harmless because an empty array has no elements to change.
     */
    private static final String[] EMPTY_STRINGS = new String[0];
    /**
     * Store key names: editing any of these strings makes values saved under the old name
     * unreachable, and the getters fall back to their defaults.
     */
    private static final String COMPUTER_ID = "computer_id";
    private static final String MAX_CARRIER_SIZE = "replicate.max_carrier_size";
    private static final String MAX_CARRIER_NUMBER = "replicate.max_carrier_number";
    private static final String PROTOCOL = "replicate.protocol";
    /**
     * These email keys and the profile keys further down are package-visible, unlike the private
     * ones, so other classes in this package can name them.
     */
    static final String EMAIL_STORE_URI = "replicate.protocol.storeURL";
    static final String EMAIL_TRANSPORT_URI = "replicate.protocol.transportURL";
    static final String RECIPIENT_ADDRESSES = "replicate.protocol.recipient";
    static final String SENDER_ADDRESS = "replicate.protocol.sender";
    private static final String SEND_DIR = "replicate.protocol.sendDir";
    private static final String RECEIVE_DIR = "replicate.protocol.receiveDir";
    private static final String DELETE_AFTER_COMMIT = "replicate.protocol.deleteAfterCommit";
    private static final String JABBER_USER_NAME = "replicate.protocol.userName";
    private static final String JABBER_USER_RESOURCE = "replicate.protocol.userResource";
    private static final String JABBER_PASSWORD = "replicate.protocol.password";
    private static final String JABBER_BACKUP_USER_NAME = "replicate.protocol.backupUserName";
    private static final String JABBER_BACKUP_USER_RESOURCE = "replicate.protocol.backupUserResource";
    private static final String JABBER_BACKUP_PASSWORD = "replicate.protocol.backupPassword";
    private static final String JABBER_SERVER_HOST = "replicate.protocol.serverHost";
    private static final String JABBER_RECIPIENTS = "replicate.protocol.recipients";

    private static final String DESKTOP_BACKGROUND = "desktop.background";
    /**
     * Only a suffix: getTypeNumbering and setTypeNumbering prefix it with an event class name,
     * giving one key per class.
     */
    private static final String TYPE_NUMBERING_SUFFIX = ".type_numbering";
    /**
     * Same string as PROPERTYNAME_LAF_THEME, so the store key and the bean property name coincide.
     */
    private static final String LAF_THEME = "lafTheme";
    private static final String INVENTORY_CASH_PERIOD = "replicate.inventory_cash_period";
    private static final String PRICE_REPORT_MESSAGE = "price_report_message";
    private static final String AUTO_INVENTORY_PRICE_UPDATE = "auto_inventory_price_update";
    private static final String PRICE_ROUNDER_CLASS = "price_rounder_class";
    private static final String BULK_PRICE_PERCENT = "bulk_price_percent";
    private static final String RETAIL_PRICE_PERCENT = "retail_price_percent";
    private static final String BOX_PRICE_PERCENT = "box_price_percent";
    private static final String AUTO_PURCHASE_NEW_INVENTORY = "autoPurchaseNewInventory";
    @NonNls
    private static final String SELF_GIRO_BANK = "selfGiroBank";
    @NonNls
    private static final String SELF_GIRO_ISSUER = "selfGiroIssuer";
    private static final String SELF_GIRO_CITY = "selfGiroCity";
    @NonNls
    private static final String SELF_GIRO_ACCOUNT_NO = "selfGiroAccountNo";
    @NonNls
    private static final String MAX_PURCHASE_PRICE_DEVIATION = "maxPurchasePriceDeviation";
    @NonNls
    private static final String FONT_SIZE_RATIO = "fontSizeRatio";
    static final String ACTIVE_EMAIL_PROFILE = "active_email_profile";
    static final String EMAIL_PROFILES = "emailProfiles";

    /**
     * Each row is {store key or key suffix, bean property name, type for converting the new
     * value}. Keys absent here, such as the replicate protocol, directories, carrier limits, cash
     * period, delete-after-commit, active profile name, price report message and several boolean
     * switches, change without any bean event.
     */
    private static final Object[][] USER_PROPERTY_MAP = {
        { COMPUTER_ID, PROPERTYNAME_COMPUTER_ID, Character.class },
        { DESKTOP_BACKGROUND, PROPERTYNAME_DESKTOP_BACKGROUND, String.class },
        { LAF_THEME, PROPERTYNAME_LAF_THEME, String.class },
        { PRICE_ROUNDER_CLASS, PROPERTYNAME_PRICE_ROUNDER, String.class },
        { BULK_PRICE_PERCENT, PROPERTYNAME_BULK_PRICE_PERCENT, Integer.class },
        { RETAIL_PRICE_PERCENT, PROPERTYNAME_RETAIL_PRICE_PERCENT, Integer.class },
        { BOX_PRICE_PERCENT, PROPERTYNAME_BOX_PRICE_PERCENT, Integer.class },
        { EMAIL_STORE_URI, "emailStoreURI", URI.class },
        { EMAIL_TRANSPORT_URI, "emailTransportURI", URI.class },
        { RECIPIENT_ADDRESSES, "recipientAddresses", String[].class },
        { SENDER_ADDRESS, "senderAddress", String.class },
        { TYPE_NUMBERING_SUFFIX, "typeNumbering", Character.class },
        { EMAIL_PROFILES, PROPERTYNAME_EMAIL_PROFILES, List.class },
        { JABBER_BACKUP_PASSWORD, "jabberBackupPassword", String.class },
        { JABBER_BACKUP_USER_NAME, "jabberBackupUserName", String.class },
        { JABBER_BACKUP_USER_RESOURCE, "jabberBackupUserResource", String.class },
        { JABBER_PASSWORD, "jabberPassword", String.class },
        { JABBER_RECIPIENTS, "jabberRecipients", String.class },
        { JABBER_SERVER_HOST, "jabberServerHost", String.class },
        { JABBER_USER_NAME, "jabberUserName", String.class },
        { JABBER_USER_RESOURCE, "jabberUserResource", String.class },
        { SELF_GIRO_ACCOUNT_NO, "selfGiroAccountNo", String.class },
        { SELF_GIRO_BANK, "selfGiroBank", String.class },
        { SELF_GIRO_CITY, "selfGiroCity", String.class },
        { SELF_GIRO_ISSUER, "selfGiroIssuer", String.class },
        { MAX_PURCHASE_PRICE_DEVIATION, "maxPurchasePriceDeviation", Float.class },
        { FONT_SIZE_RATIO, PROPERTYNAME_FONT_SIZE_RATIO, Float.class },
        { PROPERTYNAME_LIMIT_TRANSACTION_DISPLAY, PROPERTYNAME_LIMIT_TRANSACTION_DISPLAY, Boolean.class },
        { AUTO_PURCHASE_NEW_INVENTORY, PROPERTYNAME_AUTO_PURCHASE_NEW_INVENTORY, Boolean.class },
        { PROPERTYNAME_PHOTO_DIR, PROPERTYNAME_PHOTO_DIR, String.class },
        { PROPERTYNAME_USE_BALANCE_COST, PROPERTYNAME_USE_BALANCE_COST, Boolean.class },
    };

    /**
     * Splits the stored recipient list without trimming, so "p, q" reads back as "p" and " q".
     */
    private static final Pattern COMMA_PATTERN = Pattern.compile(",");

    /**
     * The node is chosen from getClass(), the runtime class, so a subclass declared in another
     * package would read and write a different node.
     */
    private Preferences userPreferences = Preferences.userNodeForPackage(getClass());

    /**
     * Only AdapterListener fires into this support object; setters never fire directly, so bean
     * events reach listeners through the store's own change notification, not from inside the
     * setter.
     */
    private PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    /**
     * Master property change listener. This listener will make sure other properties are updated.
     */
    private final PreferenceChangeListener userPrefListener;

    /**
     * A node keeps every listener added to it, so each constructed instance adds one more listener
     * that stays until finalize removes it.
     */
    public ProsperPreferences() {
        userPrefListener = new AdapterListener(USER_PROPERTY_MAP);
        userPreferences.addPreferenceChangeListener(userPrefListener);
    }

    protected void finalize() throws Throwable {
        userPreferences.removePreferenceChangeListener(userPrefListener);
        super.finalize();
    }

    /**
     * Percentages are stored as plain ints; the defaults 122, 112 and 112 apply while the key is
     * absent or holds text that does not parse as an int.
     */
    public int getBoxPricePercent() {
        return userPreferences.getInt(BOX_PRICE_PERCENT, 122);
    }

    public void setBoxPricePercent(int percent) {
        userPreferences.putInt(BOX_PRICE_PERCENT, percent);
    }

    public int getBulkPricePercent() {
        return userPreferences.getInt(BULK_PRICE_PERCENT, 112);
    }

    public void setBulkPricePercent(int percent) {
        userPreferences.putInt(BULK_PRICE_PERCENT, percent);
    }

    public int getRetailPricePercent() {
        return userPreferences.getInt(RETAIL_PRICE_PERCENT, 112);
    }

    public void setRetailPricePercent(int percent) {
        userPreferences.putInt(RETAIL_PRICE_PERCENT, percent);
    }

    /**
     * Only the first character of the stored string counts; setComputerID stores exactly one
     * character, and the default is "a".
     */
    public char getComputerID() {
        return userPreferences.get(COMPUTER_ID, "a").charAt(0);
    }

    public void setComputerID(char id) {
        if (log.isLoggable(Level.FINE)) {
            log.fine("computerId=" + id);
        }
        userPreferences.put(COMPUTER_ID, String.valueOf(id));
    }

    /**
     * Returns null while no background is stored; setDesktopBackground(null) removes the key
     * rather than storing an empty value.
     */
    public String getDesktopBackground() {
        return userPreferences.get(DESKTOP_BACKGROUND, null);
    }

    public void setDesktopBackground(String image) {
        if (image != null) {
            userPreferences.put(DESKTOP_BACKGROUND, image);
        } else {
            userPreferences.remove(DESKTOP_BACKGROUND);
        }
    }

    /**
     * Returns the email profile parameter of active profile or the raw value.
     */
    @Nullable
    public URI getEmailStoreURI() {
        // Example: with active name "Default" matching a stored profile whose store is null, this
        // returns null and does not fall back to the raw key; the raw key is read only when no
        // profile of that name exists.
        final EmailProfile activeEmailProfile = prepareActiveEmailProfile();
        return activeEmailProfile != null ? activeEmailProfile.getStore() : getRawEmailStoreURI();
    }

    /**
     * Returns the raw email store URI without taking into consideration email profiles.
     */
    @Nullable
    private URI getRawEmailStoreURI() {
        try {
            // An unparsable stored string is logged and treated as unset rather than thrown to the
            // caller.
            final String str = userPreferences.get(EMAIL_STORE_URI, null);
            return str != null ? new URI(str) : null;
        } catch (URISyntaxException e) {
            log.log(Level.WARNING, "Cannot parse email store URI", e);
            return null;
        }
    }

    /**
     * This method will update email profile when applicable.
     * @param uri
     */
    public void setEmailStoreURI(URI uri) {
        // The active profile is looked up in this same list so that the change made to it is part
        // of the list written back; a second getEmailProfiles call would deserialize fresh copies
        // and the change would be lost.
        final List<EmailProfile> emailProfiles = getEmailProfiles();
        final EmailProfile activeEmailProfile;
        final String name = getActiveEmailProfile();
        if (name != null) {
          activeEmailProfile = findEmailProfileWithName(name, emailProfiles);
        } else {
            activeEmailProfile = null;
        }
        // With no active name, or a name not in the list, only the raw key is written. Example:
        // nothing stored under the profile key, raw store set, active name "Default": the list is
        // synthesized with a "Default" profile, which is found, updated and saved as the first
        // stored list.
        if (activeEmailProfile == null) {
            setRawEmailStoreURI(uri);
        } else {
            activeEmailProfile.setStore(uri);
            assert emailProfiles.contains(activeEmailProfile);
            // Saving the list also copies the active profile's values into the raw keys, so the
            // raw store key ends up equal to uri as well.
            setEmailProfiles(emailProfiles);
        }
    }

    /**
     * Returns active profile, or <code>null</code> if no profile is active or the active profile is not found.
     */
    @Nullable
    private EmailProfile prepareActiveEmailProfile() {
        // Deserializes the whole profile list on every call, so each email getter pays that cost
        // and gets objects unconnected to the stored bytes.
        final String name = getActiveEmailProfile();
        if (name != null) {
            final List<EmailProfile> profiles = getEmailProfiles();
            return findEmailProfileWithName(name, profiles);
        }
        return null;
    }

    /**
     * Stores the raw store URI preference.
     * @param uri the uri or <code>null</code> to remove it
     */
    private void setRawEmailStoreURI(URI uri) {
        // Removing the key makes getRawEmailStoreURI report null.
        if (uri == null) {
            userPreferences.remove(EMAIL_STORE_URI);
        } else {
            userPreferences.put(EMAIL_STORE_URI, uri.toString());
        }
    }

    /**
     * Returns the email profile parameter of active profile or the raw value.
     */
    @Nullable
    public URI getEmailTransportURI() {
        // Same precedence as getEmailStoreURI: a found profile wins even when its transport is
        // null.
        final EmailProfile profile = prepareActiveEmailProfile();
        return profile != null ? profile.getTransport() : getRawEmailTransportURI();
    }

    /**
     * Process will retrieve preference raw value
     */
    @Nullable
    private URI getRawEmailTransportURI() {
        // Read outside the try because only URI parsing throws URISyntaxException here; a bad
        // value is logged and yields null.
        String str = userPreferences.get(EMAIL_TRANSPORT_URI, null);
        try {
            return str != null ? new URI(str) : null;
        } catch (URISyntaxException e) {
            log.log(Level.WARNING, "Cannot parse email transport uri", e);
            return null;
        }
    }

    public void setEmailTransportURI(URI uri) {
        // Follows the same read, find, mutate, write-back order as setEmailStoreURI, for the same
        // reason.
        final List<EmailProfile> profiles = getEmailProfiles();
        final String name = getActiveEmailProfile();
        final EmailProfile active;
        if (name != null) {
            active = findEmailProfileWithName(name, profiles);
        } else {
            active = null;
        }

        if (active == null) {
            setRawEmailTransportURI(uri);
        } else {
            active.setTransport(uri);
            assert profiles.contains(active);
            setEmailProfiles(profiles);
        }
    }

    private void setRawEmailTransportURI(URI uri) {
        if (uri == null) {
            userPreferences.remove(EMAIL_TRANSPORT_URI);
        } else {
            userPreferences.put(EMAIL_TRANSPORT_URI, uri.toString());
        }
    }

    /**
     * Default 4 while unset; the setter stores any int without a range check.
     */
    public int getInventoryCashPeriod() {
        return userPreferences.getInt(INVENTORY_CASH_PERIOD, 4);
    }


    public void setInventoryCashPeriod(int cashPeriod) {
        userPreferences.putInt(INVENTORY_CASH_PERIOD, cashPeriod);
    }

    /**
     * Both carrier limits default to -1 while unset and are stored exactly as given, negatives
     * included.
     */
    public int getMaximumCarrierNumber() {
        return userPreferences.getInt(MAX_CARRIER_NUMBER, -1);
    }

    public void setMaximumCarrierNumber(int i) {
        userPreferences.putInt(MAX_CARRIER_NUMBER, i);
    }

    public int getMaximumCarrierSize() {
        return userPreferences.getInt(MAX_CARRIER_SIZE, -1);
    }

    public void setMaximumCarrierSize(int i) {
        userPreferences.putInt(MAX_CARRIER_SIZE, i);
    }

    /**
     * The theme name "Creme" is returned while unset, including after setLafTheme(null) removes
     * the key.
     */
    public String getLafTheme() {
        return userPreferences.get(LAF_THEME, "Creme");
    }

    public void setLafTheme(String themeName) {
        if (themeName != null) {
            userPreferences.put(LAF_THEME, themeName);
        } else {
            userPreferences.remove(LAF_THEME);
        }
    }

    /**
     * Default is the empty string, not null, so callers can use the result without a null check.
     */
    public String getPriceReportMessage() {
        return userPreferences.get(PRICE_REPORT_MESSAGE, "");
    }

    public void setPriceReportMessage(String message) {
        if (message != null) {
            userPreferences.put(PRICE_REPORT_MESSAGE, message);
        } else {
            userPreferences.remove(PRICE_REPORT_MESSAGE);
        }
    }

    /**
     * Rebuilds the rounder from the stored class name through its public no-argument constructor,
     * so only the class survives a restart, not any state the rounder held. Unset, unknown or
     * failing classes are logged and replaced by a new LimitedSignificanceCeil; each call builds a
     * new instance.
     */
    public Rounder getPriceRounder() {
        String className = userPreferences.get(PRICE_ROUNDER_CLASS, null);
        if (className != null) {
            try {
                // Class.forName resolves the name through this class's defining loader, so the
                // rounder class must be visible to it.
                Class<Rounder> aClass = (Class<Rounder>)Class.forName(className);

                Rounder rounder = aClass.getConstructor().newInstance();
                return rounder;

            } catch (InstantiationException e) {
                if (log.isLoggable(Level.WARNING)) {
                    log.log(Level.WARNING, "Cannot instantiate " + className, e);
                }
            } catch (IllegalAccessException e) {
                if (log.isLoggable(Level.WARNING)) {
                    log.log(Level.WARNING, "Illegal access while instantiating class " + className, e);
                }
            } catch (ClassNotFoundException e) {
                if (log.isLoggable(Level.WARNING)) {
                    log.log(Level.WARNING, "Cannot found class " + className, e);
                }
            } catch (NoSuchMethodException e) {
                if (log.isLoggable(Level.WARNING)) {
                    log.log(Level.WARNING, "Cannot found class " + className, e);
                }
            } catch (InvocationTargetException e) {
                if (log.isLoggable(Level.WARNING)) {
                    log.log(Level.WARNING, "Cannot found class " + className, e);
                }
            }
        }
        return new LimitedSignificanceCeil();
    }

    public void setPriceRounder(Rounder rounder) {
        if (rounder == null) {
            userPreferences.remove(PRICE_ROUNDER_CLASS);
        } else {
            // The class needs a public no-argument constructor to be rebuilt later; otherwise
            // getPriceRounder logs the failure and falls back.
            userPreferences.put(PRICE_ROUNDER_CLASS, rounder.getClass().getName());
        }
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners() {
        return changeSupport.getPropertyChangeListeners();
    }

    public String getProtocol() {
        // The default is the mail protocol's class name.
        return userPreferences.get(PROTOCOL, PROTOCOL_MAIL);
    }

    public void setProtocol(String className) {
        if (className != null) {
            userPreferences.put(PROTOCOL, className);
        } else {
            userPreferences.remove(PROTOCOL);
        }
    }

    public String getReceiveDir() {
        // Default is the JVM temp directory plus "receive"; with java.io.tmpdir "/tmp" that is
        // "/tmp/receive". The default is recomputed on each call, so it follows the current system
        // property.
        return userPreferences.get(RECEIVE_DIR, getTmpdir() + "receive");
    }

    public void setReceiveDir(String receiveDir) {
        if (receiveDir != null) {
            userPreferences.put(RECEIVE_DIR, receiveDir);
        } else {
            userPreferences.remove(RECEIVE_DIR);
        }
    }

    public String[] getRecipientAddresses() {
        // Profile first, else the raw comma-separated key; an unset raw key yields an empty array.
        final EmailProfile activeEmailProfile = prepareActiveEmailProfile();
        return activeEmailProfile != null ? activeEmailProfile.getRecipientAddresses() : getRawRecipientAddresses();
    }

    private String[] getRawRecipientAddresses() {
        String addresses= userPreferences.get(RECIPIENT_ADDRESSES, null);
        // Example: stored "p,q" splits into {"p","q"}, trailing empty pieces are dropped so "p,q,"
        // gives the same two, and an element saved with a comma inside comes back as two elements.
        String[] result = addresses != null ? COMMA_PATTERN.split(addresses) : EMPTY_STRINGS;
        return result;
    }

    public void setRecipientAddresses(String[] addresses) {
        final List<EmailProfile> emailProfiles = getEmailProfiles();
        final String name = getActiveEmailProfile();
        final EmailProfile activeEmailProfile;
        if (name != null) {
            activeEmailProfile = findEmailProfileWithName(name, emailProfiles);
        } else {
            activeEmailProfile = null;
        }

        // Without a matching active profile only the raw key changes; the stored profile list is
        // left untouched.
        if (activeEmailProfile == null) {
            setRawRecipientAddresses(addresses);
        } else {
            activeEmailProfile.setRecipientAddresses(addresses);
            assert emailProfiles.contains(activeEmailProfile);
            setEmailProfiles(emailProfiles);
        }
    }

    /**
     * Joins with commas and no spaces, so {"p","q"} becomes "p,q". An empty array removes the key
     * instead of storing an empty string, and addresses must not be null because its length is
     * read first.
     */
    private void setRawRecipientAddresses(String[] addresses) {
        String result = null;
        if (addresses.length > 0) {
            // The capacity is only a starting guess of ten characters per address; StringBuilder
            // grows past it as needed.
            StringBuilder buffer = new StringBuilder(addresses.length * 10);
            buffer.append(addresses[0]);
            for (int i = 1; i < addresses.length; i++) {
                String address = addresses[i];
                buffer.append(',');
                buffer.append(address);
            }
            result = buffer.toString();
        }
        if (result != null) {
            userPreferences.put(RECIPIENT_ADDRESSES, result);
        } else {
            userPreferences.remove(RECIPIENT_ADDRESSES);
        }
    }

    public String getSendDir() {
        // Same temp-directory default as getReceiveDir, with "send" appended.
        return userPreferences.get(SEND_DIR, getTmpdir() + "send");
    }

    public void setSendDir(String sendDir) {
        if (sendDir != null) {
            userPreferences.put(SEND_DIR, sendDir);
        } else {
            userPreferences.remove(SEND_DIR);
        }
    }

    public String getSenderAddress() {
        final EmailProfile activeEmailProfile = prepareActiveEmailProfile();
        // Returns null when neither an active profile nor the raw key supplies a sender.
        return activeEmailProfile != null ? activeEmailProfile.getSenderAddress() : getRawSenderAddress();
    }

    private String getRawSenderAddress() {
        return userPreferences.get(SENDER_ADDRESS, null);
    }

    public void setSenderAddress(String address) {
        final List<EmailProfile> emailProfiles = getEmailProfiles();
        final String name = getActiveEmailProfile();
        final EmailProfile activeEmailProfile;
        if (name != null) {
            activeEmailProfile = findEmailProfileWithName(name, emailProfiles);
        } else {
            activeEmailProfile = null;
        }

        // With no active profile a null address removes the raw key through setRawSenderAddress.
        if (activeEmailProfile == null) {
            setRawSenderAddress(address);
        } else {
            activeEmailProfile.setSenderAddress(address);
            assert emailProfiles.contains(activeEmailProfile);
            setEmailProfiles(emailProfiles);
        }
    }

    private void setRawSenderAddress(String address) {
        if (address != null) {
            userPreferences.put(SENDER_ADDRESS, address);
        } else {
            userPreferences.remove(SENDER_ADDRESS);
        }
    }

    /** Returns a temporary dir path with trailing separator */
    private String getTmpdir() {
        // Appends the separator unconditionally, so "/tmp" yields "/tmp/" and callers can
        // concatenate a directory name directly.
        return System.getProperty("java.io.tmpdir") + File.separatorChar;
    }

    public boolean isAutoInventoryPriceUpdate() {
        // Defaults to true while unset; as with the other boolean getters, a stored string other
        // than true or false also reads as the default.
        return userPreferences.getBoolean(AUTO_INVENTORY_PRICE_UPDATE, true);
    }

    public void setAutoInventoryPriceUpdate(boolean bool) {
        userPreferences.putBoolean(AUTO_INVENTORY_PRICE_UPDATE, bool);
    }

    public boolean isDeleteAfterCommit() {
        return userPreferences.getBoolean(DELETE_AFTER_COMMIT, true);
    }

    public void setDeleteAfterCommit(boolean bool) {
        userPreferences.putBoolean(DELETE_AFTER_COMMIT, bool);
    }

    /**
     * Stores the profiles and copies the parameters of the active profile, if any, to the raw values.
     * @param profiles the profiles or <code>null</code> to remove them
     */
    public void setEmailProfiles(@Nullable List<EmailProfile> profiles) {
        // The list is copied into an ArrayList because SerializationUtils needs a Serializable
        // object and the caller's List type need not be one; the elements must be serializable
        // too. Serialized bytes longer than three quarters of Preferences.MAX_VALUE_LENGTH are
        // rejected with IllegalArgumentException.
        if (profiles != null) {
            final byte[] bytes = SerializationUtils.serialize(new ArrayList<EmailProfile>(profiles));
            userPreferences.putByteArray(EMAIL_PROFILES, bytes);
        } else {
            userPreferences.remove(EMAIL_PROFILES);
        }
        // Runs even when profiles is null; then the stored list is gone, but prepareEmailProfiles
        // may still synthesize a "Default" profile from the raw keys, and if that name is active
        // the raw keys are rewritten with their own values.
        synchronizeWithReplicate();
    }

    /**
     * Will prepare active profile and set prosper replicate properties.
     */
    private void synchronizeWithReplicate() {
        // Does nothing when no profile is active or the name is not found, so the raw keys keep
        // what they last held; a null field in the profile removes the matching raw key.
        EmailProfile profile = prepareActiveEmailProfile();
        if (profile != null) {
            setRawEmailStoreURI(profile.getStore());
            setRawEmailTransportURI(profile.getTransport());
            setRawRecipientAddresses(profile.getRecipientAddresses());
            setRawSenderAddress(profile.getSenderAddress());
        }
    }

    @NotNull
    public List<EmailProfile> getEmailProfiles() {
        // Returns a new mutable list, empty when nothing is stored and no default can be built, so
        // callers may edit it; edits persist only by passing it to setEmailProfiles.
        List<EmailProfile> emailProfiles = prepareEmailProfiles();
        if (emailProfiles != null) {
            return new ArrayList<EmailProfile>(emailProfiles);
        } else {
            return new ArrayList<EmailProfile>();
        }
    }

    private List<EmailProfile> prepareEmailProfiles() {
        // getByteArray decodes the stored Base64 string; a value that is not valid Base64 also
        // comes back as null and takes the fallback branch.
        byte[] bytes = userPreferences.getByteArray(EMAIL_PROFILES, null);
        List<EmailProfile> emailProfiles;
        if (bytes != null) {
            // Bytes that do not deserialize make SerializationUtils throw its
            // SerializationException, which reaches every email getter and setter since they all
            // come through here.
            emailProfiles = (List<EmailProfile>)SerializationUtils.deserialize(bytes);
        } else {
            // Nothing is saved on this branch: the synthesized list lives only in the returned
            // value until a caller passes it to setEmailProfiles.
            emailProfiles = new ArrayList<EmailProfile>();
            String senderAddress = getRawSenderAddress();
            URI store = getRawEmailStoreURI();
            URI transport = getRawEmailTransportURI();
            String[] recipientAddresses = getRawRecipientAddresses();

            // build a default profile from the raw values
            if (store != null || transport != null) {
                EmailProfile profile = new EmailProfile();
                profile.setSenderAddress(senderAddress);
                profile.setStore(store);
                profile.setTransport(transport);
                profile.setRecipientAddresses(recipientAddresses);
                // The fixed name "Default" is what setActiveEmailProfile must be given for this
                // synthesized profile to be found; a sender or recipients alone, without store or
                // transport, do not create it.
                profile.setName("Default");
                emailProfiles.add(profile);
            }
        }
        return emailProfiles;
    }

    @Nullable
    private EmailProfile findEmailProfileWithName(@NotNull String name, @NotNull Collection<EmailProfile> collection) {
        for (EmailProfile profile : collection) {
            if (name.equals(profile.getName())) {
                return profile;
            }
        }
        return null;
    }

    public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    /**
     * Listeners registered for one name receive only events whose property name, the second column
     * of USER_PROPERTY_MAP, equals it.
     */
    public synchronized void addPropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(propertyName, listener);
    }

    public synchronized PropertyChangeListener[] getPropertyChangeListeners(String propertyName) {
        return changeSupport.getPropertyChangeListeners(propertyName);
    }

    /**
     * The key is the event class's full name plus ".type_numbering". With nothing stored, Sale
     * gives 'J', Purchase gives 'B' and any other class '?'; only the first character of a stored
     * value counts, and eventClass must not be null because its name is read.
     */
    public char getTypeNumbering(Class eventClass) {
        char defaultValue;
        if (Sale.class.equals(eventClass)) {
            defaultValue = 'J';
        } else if (Purchase.class.equals(eventClass)) {
            defaultValue = 'B';
        } else {
            defaultValue = '?';
        }
        return userPreferences.get(eventClass.getName() + TYPE_NUMBERING_SUFFIX, String.valueOf(defaultValue)).charAt(0);
    }

    /**
     * Switching the active name immediately copies the named profile's values into the raw keys; a
     * null or unknown name leaves the raw keys as they were.
     */
    public void setActiveEmailProfile(String name) {
        if (name != null) {
            userPreferences.put(ACTIVE_EMAIL_PROFILE, name);
        } else {
            userPreferences.remove(ACTIVE_EMAIL_PROFILE);
        }
        synchronizeWithReplicate();
    }

    @Nullable
    public String getActiveEmailProfile() {
        return userPreferences.get(ACTIVE_EMAIL_PROFILE, null);
    }

    /**
     * The Jabber and self-giro settings share one pattern: null removes the key, the getter
     * returns null while unset, and none of them involves email profiles.
     */
    public void setJabberUserName(String userName) {
        if (userName == null) {
            userPreferences.remove(JABBER_USER_NAME);
        } else {
            userPreferences.put(JABBER_USER_NAME, userName);
        }
    }

    public String getJabberUserName() {
        return userPreferences.get(JABBER_USER_NAME, null);
    }

    public void setJabberUserResource(String userResource) {
        if (userResource == null) {
            userPreferences.remove(JABBER_USER_RESOURCE);
        } else {
            userPreferences.put(JABBER_USER_RESOURCE, userResource);
        }
    }

    public String getJabberUserResource() {
        return userPreferences.get(JABBER_USER_RESOURCE, null);
    }

    public void setJabberPassword(String password) {
        if (password == null) {
            userPreferences.remove(JABBER_PASSWORD);
        } else {
            userPreferences.put(JABBER_PASSWORD, password);
        }
    }

    public String getJabberPassword() {
        return userPreferences.get(JABBER_PASSWORD, null);
    }

    public void setJabberBackupUserName(String userName) {
        if (userName == null) {
            userPreferences.remove(JABBER_BACKUP_USER_NAME);
        } else {
            userPreferences.put(JABBER_BACKUP_USER_NAME, userName);
        }
    }

    public String getJabberBackupUserName() {
        return userPreferences.get(JABBER_BACKUP_USER_NAME, null);
    }

    public void setJabberBackupUserResource(String userResource) {
        if (userResource == null) {
            userPreferences.remove(JABBER_BACKUP_USER_RESOURCE);
        } else {
            userPreferences.put(JABBER_BACKUP_USER_RESOURCE, userResource);
        }
    }

    public String getJabberBackupUserResource() {
        return userPreferences.get(JABBER_BACKUP_USER_RESOURCE, null);
    }

    public void setJabberBackupPassword(String password) {
        if (password == null) {
            userPreferences.remove(JABBER_BACKUP_PASSWORD);
        } else {
            userPreferences.put(JABBER_BACKUP_PASSWORD, password);
        }
    }

    public String getJabberBackupPassword() {
        return userPreferences.get(JABBER_BACKUP_PASSWORD, null);
    }

    public void setJabberServerHost(String serverHost) {
        if (serverHost == null) {
            userPreferences.remove(JABBER_SERVER_HOST);
        } else {
            userPreferences.put(JABBER_SERVER_HOST, serverHost);
        }
    }

    public String getJabberServerHost() {
        return userPreferences.get(JABBER_SERVER_HOST, null);
    }

    public void setJabberRecipients(String recipients) {
        if (recipients == null) {
            userPreferences.remove(JABBER_RECIPIENTS);
        } else {
            userPreferences.put(JABBER_RECIPIENTS, recipients);
        }
    }

    public String getJabberRecipients() {
        return userPreferences.get(JABBER_RECIPIENTS, null);
    }

    public void setSelfGiroBank(String bank) {
        if (bank == null) {
            userPreferences.remove(SELF_GIRO_BANK);
        } else {
            userPreferences.put(SELF_GIRO_BANK, bank);
        }
    }

    public String getSelfGiroBank() {
        return userPreferences.get(SELF_GIRO_BANK, null);
    }

    public void setSelfGiroIssuer(String issuer) {
        if (issuer == null) {
            userPreferences.remove(SELF_GIRO_ISSUER);
        } else {
            userPreferences.put(SELF_GIRO_ISSUER, issuer);
        }
    }

    public String getSelfGiroIssuer() {
        return userPreferences.get(SELF_GIRO_ISSUER, null);
    }

    public void setSelfGiroCity(String city) {
        if (city == null) {
            userPreferences.remove(SELF_GIRO_CITY);
        } else {
            userPreferences.put(SELF_GIRO_CITY, city);
        }
    }

    public String getSelfGiroCity() {
        return userPreferences.get(SELF_GIRO_CITY, null);
    }

    public void setSelfGiroAccountNo(String accountNo) {
        if (accountNo == null) {
            userPreferences.remove(SELF_GIRO_ACCOUNT_NO);
        } else {
            userPreferences.put(SELF_GIRO_ACCOUNT_NO, accountNo);
        }
    }

    public String getSelfGiroAccountNo() {
        return userPreferences.get(SELF_GIRO_ACCOUNT_NO, null);
    }

    /**
     * Sets price deviation in percentage when a purchase transaction should be considered as problematic.
     * @param percentage
     */
    public void setMaxPurchasePriceDeviation(double percentage) {
        // Stored as a double, but the listener's table converts the event value to Float, so
        // listeners see a narrower type than this getter pair uses.
        userPreferences.putDouble(MAX_PURCHASE_PRICE_DEVIATION, percentage);
    }

    /**
     * Return price deviation in percentage when a purchase transaction should be considered as problematic.
     */
    public double getMaxPurchasePriceDeviation() {
        // Default 0 while unset or unparsable.
        return userPreferences.getDouble(MAX_PURCHASE_PRICE_DEVIATION, 0);
    }


    public void setFontSizeRatio(float ratio) {
        userPreferences.putFloat(FONT_SIZE_RATIO, ratio);
    }

    public float getFontSizeRatio() {
        // Default ratio 1 while unset; a stored value that does not parse as a float also reads as
        // 1.
        return userPreferences.getFloat(FONT_SIZE_RATIO, 1);
    }

    public void setAutoPurchaseNewInventory(boolean value) {
        userPreferences.putBoolean(AUTO_PURCHASE_NEW_INVENTORY, value);
    }

    public boolean isAutoPurchaseNewInventory() {
        // Defaults to true while unset.
        return userPreferences.getBoolean(AUTO_PURCHASE_NEW_INVENTORY, true);
    }

    public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }

    public synchronized void removePropertyChangeListener(String propertyName, PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(propertyName, listener);
    }

    /**
     * Clears only the keys of this node, not its child nodes; afterwards every getter returns its
     * default, and with the raw email keys gone too, the profile list comes back empty.
     */
    public void reset() throws BackingStoreException {
        userPreferences.clear();
    }

    /**
     * Writes the per-class key read by getTypeNumbering; the listener then fires "typeNumbering"
     * without naming the class, so listeners cannot tell which event class changed.
     */
    public void setTypeNumbering(Class eventClass, char c) {
        userPreferences.put(eventClass.getName() + TYPE_NUMBERING_SUFFIX, String.valueOf(c));
    }

    public void setLimitTransactionDisplay(boolean limitTransactionDisplay) {
        // The bean property name doubles as the store key here.
        userPreferences.putBoolean(PROPERTYNAME_LIMIT_TRANSACTION_DISPLAY, limitTransactionDisplay);
    }

    public boolean isLimitTransactionDisplay() {
        return userPreferences.getBoolean(PROPERTYNAME_LIMIT_TRANSACTION_DISPLAY, true);
    }

    public void setPhotoDir(String photoDirectory) {
        if (photoDirectory != null) {
            userPreferences.put(PROPERTYNAME_PHOTO_DIR, photoDirectory);
        } else {
            userPreferences.remove(PROPERTYNAME_PHOTO_DIR);
        }
    }

    /**
     * Null while unset; no default directory is supplied.
     */
    public String getPhotoDir() {
        return userPreferences.get(PROPERTYNAME_PHOTO_DIR, null);
    }

    public void setUseBalanceCost(boolean balanceCost) {
        userPreferences.putBoolean(PROPERTYNAME_USE_BALANCE_COST, balanceCost);
    }

    public boolean isUseBalanceCost() {
        return userPreferences.getBoolean(PROPERTYNAME_USE_BALANCE_COST, true);
    }

    public boolean isRemindMaturity() {
        // Unlike the neighbouring switches, this one defaults to false.
        return userPreferences.getBoolean(PROPERTYNAME_REMIND_MATURITY, false);
    }

    public void setRemindMaturity(boolean remindMaturity) {
        userPreferences.putBoolean(PROPERTYNAME_REMIND_MATURITY, remindMaturity);
    }

    public boolean isShowThumbnailInventoryReport() {
        return userPreferences.getBoolean(PROPERTYNAME_SHOW_THUMBNAIL_INVENTORY_REPORT, true);
    }

    public void setShowThumbnailInventoryReport(boolean showThumbnailInventoryReport) {
        userPreferences.putBoolean(PROPERTYNAME_SHOW_THUMBNAIL_INVENTORY_REPORT, showThumbnailInventoryReport);
    }

    public boolean isAutomaticSynchronization() {
        return userPreferences.getBoolean(PROPERTYNAME_AUTOMATIC_SYNCHRONIZATION, true);
    }

    public void setAutomaticSynchronization(boolean automaticSynchronization) {
        userPreferences.putBoolean(PROPERTYNAME_AUTOMATIC_SYNCHRONIZATION, automaticSynchronization);
    }

    public int getPriceListHighlightMonth() {
        // Default 2 while unset; stored without a range check.
        return userPreferences.getInt(PROPERTYNAME_PRICE_LIST_HIGHLIGHT_MONTH, 2);
    }

    public void setPriceListHighlightMonth(int priceListHighlightMonth) {
        userPreferences.putInt(PROPERTYNAME_PRICE_LIST_HIGHLIGHT_MONTH, priceListHighlightMonth);
    }

    /**
     * Bridges store events to bean events; as an inner class it fires through the enclosing
     * instance's changeSupport.
     */
    private class AdapterListener implements PreferenceChangeListener {
        private Object[][] propertyMapping;
        AdapterListener(Object[][] propertyMapping) {
            this.propertyMapping = propertyMapping;
        }

        /**
         * Synchronized on the listener, so the store events of one instance are handled one at a
         * time.
         */
        public synchronized void preferenceChange(PreferenceChangeEvent evt) {
            // Every row is tested with no break, so a key matching several suffixes would fire one
            // event per matching row.
            for (Object[] obj : propertyMapping) {
                // Matching is by suffix, not equality, so the ".type_numbering" row fires for
                // every "<class name>.type_numbering" key.
                if (evt.getKey().endsWith((String)obj[0])) {
                    if (log.isLoggable(Level.FINE)) {
                        // the new value is not logged, it may be a password
                        log.fine("Got preference change event: source=" + evt.getSource()
                                                            + " key=" + evt.getKey());
                    }
                    // The old value is always null, which makes PropertyChangeSupport fire even
                    // when the value did not change. getNewValue() is null when a key is removed;
                    // the row's converter then decides what is fired, and UriConverter passes null
                    // through.
                    changeSupport.firePropertyChange((String)obj[1], null, ConvertUtils.convert(evt.getNewValue(), (Class)obj[2]));
                }
            }
        }
    }

    /**
     * Forces pending writes to the backing store; without it the preferences implementation writes
     * at a time of its own choosing.
     */
    public void flush() throws BackingStoreException {
        userPreferences.flush();
    }
}
