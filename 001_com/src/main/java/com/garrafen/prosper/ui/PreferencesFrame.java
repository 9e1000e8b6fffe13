/*
 * Shows the application's preferences in a tabbed window and edits them. Values are loaded from a
 * ProsperPreferences instance when the frame is built, and written back only when OK passes
 * validation. The constructor runs three steps in a fixed order: initComponents builds the
 * widgets, initComponents2 installs models and wires most controls to one Listener that dispatches
 * on the event source, and bindFromPreferences fills the controls. Email settings are a list of
 * EmailProfile objects that share one set of fields. The fields always show the profile selected
 * in the combo box, and lastSelectedProfile lets a profile switch first save the fields into the
 * profile being left.
 */
package com.garrafen.prosper.ui;

import com.intellij.uiDesigner.core.GridConstraints;
import com.intellij.uiDesigner.core.GridLayoutManager;
import com.intellij.uiDesigner.core.Spacer;
import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.katalis.commons.util.CastUtil;
import com.garrafen.prosper.ProsperInternalException;
import com.garrafen.prosper.cfg.EmailProfile;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.price.LimitedSignificanceCeil;
import com.garrafen.prosper.price.Rounder;
import com.garrafen.prosper.ui.helper.ContainerUtil;
import com.garrafen.prosper.ui.helper.ImageFileFilter;
import com.garrafen.prosper.ui.helper.ImageUtil;
import com.garrafen.prosper.util.ArrayUtil;
import com.garrafen.prosper.util.DocumentToActionAdapter;
import com.garrafen.prosper.util.SynchronizationUtil;

import java.awt.Dimension;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Collection;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListModel;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerListModel;
import javax.swing.SpinnerNumberModel;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.apache.commons.lang.StringUtils;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.pushingpixels.substance.api.SubstanceLookAndFeel;
import org.wonderly.swing.ComponentUpdateThread;

public class PreferencesFrame extends javax.swing.JFrame {
  /**
   * Turns edits of backgroundField's document into action events for Listener.
   * browseBackgroundButtonActionPerformed switches it off while it sets the field text itself,
   * then switches it back on.
   */
  private DocumentToActionAdapter actionAdapter;
  /**
   * The profile whose values the email fields currently hold. It is null until the first selection
   * event, so that first event only loads a profile and saves nothing.
   */
  private EmailProfile lastSelectedProfile;
  /**
   * Shared by the send and receive directory buttons, so both dialogs use one chooser state.
   * initComponents2 limits it to directories.
   */
  private javax.swing.JFileChooser dirChooser = new javax.swing.JFileChooser();
  /**
   * Used only for the background image, with ImageFileFilter installed in initComponents2.
   */
  private javax.swing.JFileChooser imageFileChooser = new javax.swing.JFileChooser();
  /**
   * Working list of email profiles, taken from the preferences in bindFromPreferences and handed
   * back in bindToPreferences. The profile combo box model is rebuilt from this list after every
   * add, copy or delete. After bindFromPreferences it holds at least one profile, and
   * deleteEmailProfileButtonActionPerformed never removes the last one.
   */
  private List<EmailProfile> profiles;
  /**
   * Source of every value shown and target of every setter in bindToPreferences. The frame creates
   * its own instance rather than receiving one.
   */
  private ProsperPreferences preferences = new ProsperPreferences();
  private JPanel mainPanel;
  private JButton okButton;
  private JButton cancelButton;
  private JTextField backgroundField;
  private JButton browseBackgroundButton;
  private JLabel backgroundPreviewLabel;
  private JComboBox themeComboBox;
  private JSpinner fontRatioSpinner;
  private JSpinner idSpinner;
  private JCheckBox automaticSynchronizationCheckBox;
  private JRadioButton emailRadioButton;
  private JRadioButton fileRadioButton;
  private JRadioButton jabberRadioButton;
  private JSpinner maxNumberSpinner;
  private JSpinner maxSizeSpinner;
  private JComboBox sendMethodComboBox;
  private JTextField sendNameField;
  private JPasswordField sendPasswordField;
  private JTextField sendHostField;
  private JComboBox receiveMethodComboBox;
  private JTextField receiveNameField;
  private JPasswordField receivePasswordField;
  private JTextField receiveHostField;
  private JTextField receiverField;
  private JButton addButton;
  private JTextField senderField;
  private JList receiverList;
  private JButton removeButton;
  private JComboBox emailProfileComboBox;
  private JButton addEmailProfileButton;
  private JButton copyEmailProfileButton;
  private JButton deleteEmailProfileButton;
  private JTextField sendDirField;
  private JButton browseSendDirButton;
  private JTextField receiveDirField;
  private JButton browseReceiveDirButton;
  private JCheckBox deleteAfterCommitCheckBox;
  private JSpinner inventoryCashPeriodSpinner;
  private JSpinner priceListHighlightMonthSpinner;
  private JTextArea priceMessageArea;
  private JCheckBox autoPriceChx;
  /**
   * Holds the price percentage and rounding controls, which are enabled or disabled together by
   * autoPriceChxActionPerformed.
   */
  private JPanel pricePanel;
  private JSpinner bulkPriceSpinner;
  private JSpinner boxPriceSpinner;
  private JComboBox rounderCbx;
  private JSpinner retailPriceSpinner;
  private JCheckBox purchaseDeviationCheckBox;
  private JSpinner deviationSpinner;
  private JCheckBox autoPurchaseCheckBox;
  private JCheckBox showThumbnailInventoryReportCheckBox;
  private JTextField jabberResourceField;
  private JTextField jabberUserNameBackupField;
  private JTextField jabberBackupUserResourceField;
  private JTextField jabberUserNameField;
  private JTextField jabberServerHostField;
  private JTextField jabberRecipientsField;
  private JPasswordField jabberPasswordField;
  private JPasswordField jabberBackupPasswordField;
  private JCheckBox limitTransactionDisplayCheckBox;
  private JCheckBox remindMaturityCheckBox;
  private JTextField selfGiroAccountNoField;
  private JTextField selfGiroBankField;
  private JTextField selfGiroIssuerField;
  private JTextField selfGiroCityField;
  private JCheckBox useBalanceCostCheckBox;

  /**
   * Creates new form PreferencesFrame
   */
  public PreferencesFrame() throws HeadlessException {
    // The order matters. bindFromPreferences needs the components built by initComponents and the
    // models and listeners added by initComponents2: the idSpinner list model must accept the
    // stored ID string, and the emailProfileComboBox listener is what fills the email fields when
    // the active profile is selected.
    initComponents();
    initComponents2();
    bindFromPreferences();
  }

  /**
   * Copies every stored preference into its control. Setting a checkbox programmatically fires no
   * ActionEvent, so the controls that depend on autoPriceChx and purchaseDeviationCheckBox are
   * enabled or disabled here by hand.
   */
  final void bindFromPreferences() {
    // The char is turned into a one-character String because the spinner's SpinnerListModel holds
    // strings. SpinnerListModel.setValue throws IllegalArgumentException for a value not in its
    // list.
    idSpinner.setValue(String.valueOf(preferences.getComputerID()));
    backgroundField.setText(preferences.getDesktopBackground());
    maxSizeSpinner.setValue(preferences.getMaximumCarrierSize());
    maxNumberSpinner.setValue(preferences.getMaximumCarrierNumber());
    // The directory paths and the delete flag go into the controls unchecked. bindToPreferences
    // validates the directories before storing them again.
    sendDirField.setText(preferences.getSendDir());
    receiveDirField.setText(preferences.getReceiveDir());
    deleteAfterCommitCheckBox.setSelected(preferences.isDeleteAfterCommit());

    // If the stored protocol matches none of the three constants, no radio button is selected.
    // bindToPreferences then leaves the protocol setting as it was.
    String protocol = preferences.getProtocol();
    if (ProsperPreferences.PROTOCOL_MAIL.equals(protocol)) {
      emailRadioButton.setSelected(true);
    } else if (ProsperPreferences.PROTOCOL_FILE.equals(protocol)) {
      fileRadioButton.setSelected(true);
    } else if (ProsperPreferences.PROTOCOL_JABBER.equals(protocol)) {
      jabberRadioButton.setSelected(true);
    }

    // The combo box is not editable, so a stored name that is not among the skin names leaves the
    // selection unchanged.
    themeComboBox.setSelectedItem(preferences.getLafTheme());
    inventoryCashPeriodSpinner.setValue(preferences.getInventoryCashPeriod());

    priceMessageArea.setText(preferences.getPriceReportMessage());

    autoPriceChx.setSelected(preferences.isAutoInventoryPriceUpdate());
    // JCheckBox.setSelected does not fire an ActionEvent, so the handler is called directly to
    // bring pricePanel's enabled state in line with the box.
    autoPriceChxActionPerformed();

    boxPriceSpinner.setValue(preferences.getBoxPricePercent());
    bulkPriceSpinner.setValue(preferences.getBulkPricePercent());
    retailPriceSpinner.setValue(preferences.getRetailPricePercent());
    // Only the single LimitedSignificanceCeil entry can be selected; a stored rounder that does
    // not equal it leaves the selection as it was. The direct handler call then sets the tooltip
    // from whatever is selected.
    rounderCbx.setSelectedItem(preferences.getPriceRounder());
    rounderCbxActionPerformed();

    // The returned list is used as is. Profile adds, copies and deletes below work directly on
    // this list.
    profiles = preferences.getEmailProfiles();

    EmailProfile profile;
    // An empty list gets one profile named Default, so the combo box always has a selection and
    // the delete guard always has a profile to keep.
    if (profiles.isEmpty()) {
      profile = new EmailProfile();
      profile.setName("Default");
      profiles.add(profile);
    } else {
      // With no stored active name, or a stored name that matches no profile, the first profile
      // is used.
      String activeName = preferences.getActiveEmailProfile();
      // With no stored active name, or a name that matches no profile, the first profile is used.
      profile = (activeName != null ? findEmailProfileWithName(activeName, profiles) : null);
      if (profile == null) {
        profile = profiles.get(0);
      }
    }
    // DefaultComboBoxModel built from a non-empty array starts with its first element selected.
    emailProfileComboBox.setModel(new DefaultComboBoxModel(profiles.toArray()));
    // setSelectedItem fires the combo box's ActionEvent, which reaches
    // emailProfileComboBoxActionPerformed. Because lastSelectedProfile is still null, that handler
    // only fills the email fields from this profile and records it.
    emailProfileComboBox.setSelectedItem(profile);

    // Each Jabber value maps onto one text or password field; bindToPreferences writes the same
    // fields back to the matching setters.
    jabberBackupPasswordField.setText(preferences.getJabberBackupPassword());
    jabberBackupUserResourceField.setText(preferences.getJabberBackupUserResource());
    jabberPasswordField.setText(preferences.getJabberPassword());
    jabberRecipientsField.setText(preferences.getJabberRecipients());
    jabberResourceField.setText(preferences.getJabberUserResource());
    jabberServerHostField.setText(preferences.getJabberServerHost());
    jabberUserNameBackupField.setText(preferences.getJabberBackupUserName());
    jabberUserNameField.setText(preferences.getJabberUserName());

    selfGiroAccountNoField.setText(preferences.getSelfGiroAccountNo());
    selfGiroBankField.setText(preferences.getSelfGiroBank());
    selfGiroCityField.setText(preferences.getSelfGiroCity());
    selfGiroIssuerField.setText(preferences.getSelfGiroIssuer());

    // A negative stored deviation means the warning is off. A stored fraction is shown as a
    // percentage: 0.05 appears as 5.0 in the spinner, and bindToPreferences divides by 100 to get
    // 0.05 back.
    double deviationPercentage = preferences.getMaxPurchasePriceDeviation();
    if (deviationPercentage >= 0) {
      purchaseDeviationCheckBox.setSelected(true);
      deviationSpinner.setValue(deviationPercentage * 100d);
      deviationSpinner.setEnabled(true);
    } else {
      // When the warning is off, the spinner keeps the 0.0 default of the model from
      // initComponents2 and stays disabled until the checkbox is ticked.
      purchaseDeviationCheckBox.setSelected(false);
      deviationSpinner.setEnabled(false);
    }

    // The ratio goes in as a Float, matching the Float model, so bindToPreferences can cast the
    // value back to Float.
    float fontSizeRatio = preferences.getFontSizeRatio();
    fontRatioSpinner.setValue(fontSizeRatio);
    limitTransactionDisplayCheckBox.setSelected(preferences.isLimitTransactionDisplay());
    autoPurchaseCheckBox.setSelected(preferences.isAutoPurchaseNewInventory());
    useBalanceCostCheckBox.setSelected(preferences.isUseBalanceCost());
    remindMaturityCheckBox.setSelected(preferences.isRemindMaturity());
    showThumbnailInventoryReportCheckBox.setSelected(preferences.isShowThumbnailInventoryReport());
    automaticSynchronizationCheckBox.setSelected(preferences.isAutomaticSynchronization());

    priceListHighlightMonthSpinner.setValue(preferences.getPriceListHighlightMonth());
  }

  /**
   * Writes the controls into the preferences and returns whether the frame may close. It returns
   * false, with a message already shown, when the selected profile's URIs cannot be built or when
   * either directory cannot be used. In the directory case, the profile list and the active
   * profile name have already been passed to the preferences, but none of the setters inside the
   * if block has run.
   */
  boolean bindToPreferences() {
    // The email fields show the selected profile, so that profile is the one updated from the
    // fields before the list is stored.
    EmailProfile profile = (EmailProfile) emailProfileComboBox.getSelectedItem();
    if (!bindToEmailProfile(profile)) {
      return false;
    }

    // The active profile is remembered by name. Add and copy keep names unique, so the name finds
    // this profile again on the next load.
    preferences.setActiveEmailProfile(profile.getName());
    preferences.setEmailProfiles(profiles);

    String receiveDir = receiveDirField.getText();
    String sendDir = sendDirField.getText();
    // The receive directory is checked first. Because of &&, a failing receive directory skips the
    // send check, so the user sees one message at a time.
    if (assureDirExists(receiveDir) && assureDirExists(sendDir)) {
      preferences.setSendDir(sendDir);
      preferences.setReceiveDir(receiveDir);
      preferences.setDeleteAfterCommit(deleteAfterCommitCheckBox.isSelected());

      // If no radio button is selected, setProtocol is not called at all.
      if (emailRadioButton.isSelected()) {
        preferences.setProtocol(ProsperPreferences.PROTOCOL_MAIL);
      } else if (fileRadioButton.isSelected()) {
        preferences.setProtocol(ProsperPreferences.PROTOCOL_FILE);
      } else if (jabberRadioButton.isSelected()) {
        preferences.setProtocol(ProsperPreferences.PROTOCOL_JABBER);
      }

      // The spinner's list model holds strings. Only the first character of the chosen string is
      // stored as the computer ID.
      if (idSpinner.getValue() instanceof String) {
        preferences.setComputerID(((String) idSpinner.getValue()).charAt(0));
      }
      // The path is stored as typed, whether or not a preview could be made from it.
      preferences.setDesktopBackground(backgroundField.getText());

      // A value that is not an Integer is stored as -1, the same value the limit labels give as
      // unlimited. The count spinner below follows the same rule.
      Object value = maxSizeSpinner.getValue();
      preferences.setMaximumCarrierSize(value instanceof Integer ? ((Integer) value).intValue()
          : -1);

      Object maxNumberValue = maxNumberSpinner.getValue();
      preferences.setMaximumCarrierNumber(maxNumberValue instanceof Integer ? ((Integer) maxNumberValue)
          .intValue() : -1);
      preferences.setLafTheme((String) themeComboBox.getSelectedItem());

      // A value that is not a Number leaves the stored period unchanged.
      Object inventoryCreditPeriod = inventoryCashPeriodSpinner.getValue();
      if (inventoryCreditPeriod instanceof Number) {
        preferences.setInventoryCashPeriod(((Number) inventoryCreditPeriod).intValue());
      }

      preferences.setPriceReportMessage(priceMessageArea.getText());

      preferences.setAutoInventoryPriceUpdate(autoPriceChx.isSelected());
      // These casts rely on the Integer models installed in initComponents2, which start at 100
      // and step by 1.
      preferences.setBoxPricePercent((Integer) boxPriceSpinner.getValue());
      preferences.setBulkPricePercent((Integer) bulkPriceSpinner.getValue());
      preferences.setRetailPricePercent((Integer) retailPriceSpinner.getValue());
      preferences.setPriceRounder((Rounder) rounderCbx.getSelectedItem());

      // JPasswordField.getPassword returns a char array, so each password is wrapped in a String
      // for storage.
      preferences.setJabberBackupPassword(new String(jabberBackupPasswordField.getPassword()));
      preferences.setJabberBackupUserName(jabberUserNameBackupField.getText());
      preferences.setJabberBackupUserResource(jabberBackupUserResourceField.getText());
      preferences.setJabberPassword(new String(jabberPasswordField.getPassword()));
      preferences.setJabberUserName(jabberUserNameField.getText());
      preferences.setJabberUserResource(jabberResourceField.getText());
      preferences.setJabberRecipients(jabberRecipientsField.getText());
      preferences.setJabberServerHost(jabberServerHostField.getText());

      preferences.setSelfGiroAccountNo(selfGiroAccountNoField.getText());
      preferences.setSelfGiroBank(selfGiroBankField.getText());
      preferences.setSelfGiroCity(selfGiroCityField.getText());
      preferences.setSelfGiroIssuer(selfGiroIssuerField.getText());

      // This reverses the load step: 12.5 in the spinner is stored as 0.125. An unticked box
      // stores -1, which bindFromPreferences reads as the warning being off.
      if (purchaseDeviationCheckBox.isSelected()) {
        preferences.setMaxPurchasePriceDeviation(((Double) deviationSpinner.getValue()).doubleValue() / 100d);
      } else {
        preferences.setMaxPurchasePriceDeviation(-1d);
      }

      Object fontSizeRatioValue = fontRatioSpinner.getValue();
      // The cast matches the Float model from initComponents2, whose arrow steps keep the value a
      // Float.
      preferences.setFontSizeRatio((Float) fontSizeRatioValue);

      preferences.setLimitTransactionDisplay(limitTransactionDisplayCheckBox.isSelected());
      preferences.setAutoPurchaseNewInventory(autoPurchaseCheckBox.isSelected());

      preferences.setUseBalanceCost(useBalanceCostCheckBox.isSelected());
      preferences.setRemindMaturity(remindMaturityCheckBox.isSelected());

      preferences.setShowThumbnailInventoryReport(showThumbnailInventoryReportCheckBox.isSelected());
      preferences.setAutomaticSynchronization(automaticSynchronizationCheckBox.isSelected());

      preferences.setPriceListHighlightMonth(CastUtil.safeIntValue((Integer) CastUtil.safeCastOrNull(
          Integer.class, priceListHighlightMonthSpinner.getValue())));

      return true;
    } else {
      return false;
    }
  }

  /**
   * Adds the typed address to the recipient list unless an equal string is already there. It runs
   * for the add button and for Enter in receiverField. The field is cleared only after an address
   * is added, so a rejected duplicate stays in the field for editing.
   */
  private void addButtonActionPerformed() {
    String address = receiverField.getText();
    // The cast holds because every model installed on receiverList, in initComponents2 and
    // bindFromEmailProfile, is a DefaultListModel.
    DefaultListModel listModel = (DefaultListModel) receiverList.getModel();
    if (!listModel.contains(address)) {
      listModel.addElement(address);
      receiverField.setText(null);
    }
  }

  /**
   * Creates an empty profile under a name from ProfileNameDialog. The result is read right after
   * setVisible returns, so this relies on that call blocking until the dialog closes. Names are
   * compared with String.equals, so the match is case-sensitive: Default and default can both
   * exist.
   */
  private void addEmailProfileButtonActionPerformed() {
    ProfileNameDialog dialog = new ProfileNameDialog(this, true);
    dialog.setVisible(true);
    if (dialog.isOk()) {
      String name = dialog.getProfileName();
      EmailProfile duplicate = findEmailProfileWithName(name, profiles);
      if (duplicate != null) {
        // A name already in use shows an error and leaves the list and selection untouched.
        JOptionPane.showMessageDialog(this, "Profil dengan nama tersebut sudah ada.", "Kesalahan",
            JOptionPane.ERROR_MESSAGE);
        return;
      }

      EmailProfile profile = new EmailProfile();
      profile.setName(name);
      profiles.add(profile);

      // Rebuilding the model adds the new entry to the combo box. setSelectedItem then fires the
      // combo box action, which saves the fields into the profile shown before and loads the new,
      // empty one.
      emailProfileComboBox.setModel(new DefaultComboBoxModel(profiles.toArray()));
      emailProfileComboBox.setSelectedItem(profile);
    }
  }

  /**
   * Builds a preview thumbnail of the image at the given path and shows it in
   * backgroundPreviewLabel. construct loads and scales the image, and its return value reaches
   * finished through getValue. finished updates the label and then packs the frame so it resizes
   * around the new preview.
   */
  private void applyBackgroundImage(String address) {
    ComponentUpdateThread thread = new ComponentUpdateThread(this) {
      public Object construct() {
        // Toolkit.createImage(String) treats its argument as a file name and loads the pixels
        // lazily.
        Image image = Toolkit.getDefaultToolkit().createImage(address);
        // The thumbnail is bounded by a 200 by 200 pixel box.
        int height = 200;
        int width = 200;

        return ImageUtil.createThumbnail(image, width, height);
      }

      @Override
      public void finished() {
        super.finished();
        Image thumbnail = (Image) getValue();
        // A null thumbnail replaces the icon with an error text, so a preview of an earlier image
        // does not stay on screen.
        if (thumbnail != null) {
          backgroundPreviewLabel.setText(null);
          backgroundPreviewLabel.setIcon(new ImageIcon(thumbnail));
        } else {
          backgroundPreviewLabel.setText("Tidak dapat menampilkan gambar.");
          backgroundPreviewLabel.setIcon(null);
        }
        // pack lets the frame grow or shrink to fit the new preview or message.
        pack();
      }
    };
    thread.start();
  }

  /**
   * Makes sure the path names a directory, creating it if absent, and shows a message naming the
   * path when it cannot be used. File.mkdir creates only the last path element, so a path whose
   * parent is missing is reported as unusable. A path naming an existing regular file fails the
   * isDirectory test as well. It is used for both the receive and the send directory, despite the
   * parameter name.
   */
  private boolean assureDirExists(String receiveDir) {
    File file = new File(receiveDir);
    if (!file.exists()) {
      file.mkdir();
    }
    // Whether creation worked is judged by this test rather than by mkdir's return value.
    boolean result = file.isDirectory();

    if (!result) {
      JOptionPane.showMessageDialog(this, "Direktori " + receiveDir
          + " tidak dapat digunakan. Silakan cari direktori lain.");
    }

    return result;
  }

  /**
   * Enables pricePanel's controls only while automatic price update is ticked. It runs from the
   * checkbox's own action and is called directly by bindFromPreferences.
   */
  private void autoPriceChxActionPerformed() {
    if (autoPriceChx.isSelected()) {
      ContainerUtil.enable(pricePanel);
    } else {
      ContainerUtil.disable(pricePanel);
    }
  }

  /**
   * Reached through actionAdapter after the background path is edited, using the delay set in
   * initComponents2.
   */
  private void backgroundFieldActionPerformed() {
    applyBackgroundImage(backgroundField.getText());
  }

  /**
   * Fills the email fields from a profile, which may be null. Send and receive fields are filled
   * from the profile's matching URI; without one their name, password and host are cleared.
   * Sender and recipients are always replaced, and a null profile clears them.
   */
  private void bindFromEmailProfile(@Nullable EmailProfile profile) {
    URI storeURI = null;
    URI transportURI = null;
    String sender = null;
    String[] recipients = null;

    // A null profile leaves all four locals null. The name, password and host fields and the
    // sender are then cleared, and the recipient list is emptied.
    if (profile != null) {
      storeURI = profile.getStore();
      transportURI = profile.getTransport();
      sender = profile.getSenderAddress();
      recipients = profile.getRecipientAddresses();
    }

    // When the URI is null, the method combo box keeps whatever it showed before.
    if (transportURI != null) {
      // The combo box is not editable, so the selection changes only when the scheme equals one of
      // the send methods from SynchronizationUtil.
      sendMethodComboBox.setSelectedItem(transportURI.getScheme());
      // SynchronizationUtil splits the user name and password out of the URI's user info.
      // bindToEmailProfile joins them again with getUserInfo.
      sendNameField.setText(SynchronizationUtil.extractUserName(transportURI));
      sendPasswordField.setText(SynchronizationUtil.extractUserPassword(transportURI));
      sendHostField.setText(transportURI.getHost());
    } else {
      sendNameField.setText(null);
      sendPasswordField.setText(null);
      sendHostField.setText(null);
    }

    // The receive half follows the same steps as the send half, using the profile's store URI.
    if (storeURI != null) {
      receiveMethodComboBox.setSelectedItem(storeURI.getScheme());
      receiveNameField.setText(SynchronizationUtil.extractUserName(storeURI));
      receivePasswordField.setText(SynchronizationUtil.extractUserPassword(storeURI));
      receiveHostField.setText(storeURI.getHost());
    } else {
      receiveNameField.setText(null);
      receivePasswordField.setText(null);
      receiveHostField.setText(null);
    }

    senderField.setText(sender);

    // A new model replaces the old one, so recipients of the previously shown profile never carry
    // over into this one.
    DefaultListModel listModel = new DefaultListModel();
    receiverList.setModel(listModel);
    if (recipients != null) {
      for (String address : recipients) {
        listModel.addElement(address);
      }
    }
  }

  /**
   * Moves data in the form to the specified {@link EmailProfile}
   *
   * @param profile
   *          The profile to be updated
   * @return true if successful, false otherwise
   */
  @SuppressWarnings({ "StringConcatenationMissingWhitespace" })
  private boolean bindToEmailProfile(EmailProfile profile) {
    URI transportURI = null;
    String sendName = sendNameField.getText();
    String sendHost = sendHostField.getText();

    // A transport URI is built only when the name, password or host has text. With all three
    // empty, the transport is stored as null, which bindFromEmailProfile later shows as empty
    // fields.
    if (!StringUtils.isEmpty(sendName) || sendPasswordField.getPassword().length != 0
        || !StringUtils.isEmpty(sendHost)) {
      // Port -1 leaves the port undefined, and path, query and fragment are null, so the URI
      // carries only the scheme, user info and host.
      try {
        transportURI = new URI((String) sendMethodComboBox.getSelectedItem(), SynchronizationUtil
            .getUserInfo(sendName, String.valueOf(sendPasswordField.getPassword())), sendHost, -1,
            null, null, null);
      } catch (URISyntaxException e) {
        JOptionPane.showMessageDialog(this, "Pengiriman salah. (" + e.getMessage() + ')');
        return false;
      }
    }

    URI storeURI = null;
    String receiveName = receiveNameField.getText();
    char[] password = receivePasswordField.getPassword();
    String receiveHost = receiveHostField.getText();

    // The receive URI follows the same rule as the send URI: all three receive fields empty means
    // no store URI.
    if (!StringUtils.isEmpty(receiveName) || password.length != 0
        || !StringUtils.isEmpty(receiveHost)) {
      try {
        storeURI = new URI((String) receiveMethodComboBox.getSelectedItem(), SynchronizationUtil
            .getUserInfo(receiveName, String.valueOf(password)), receiveHost, -1, null, null, null);
      } catch (URISyntaxException e) {
        JOptionPane.showMessageDialog(this, "Penerimaan salah. (" + e.getMessage() + ')');
        return false;
      }
    }

    // Both URIs are assigned only after both were built, so a failure in either half leaves the
    // profile exactly as it was.
    profile.setTransport(transportURI);
    profile.setStore(storeURI);

    // Recipients are copied in list order into a new array that replaces the profile's previous
    // array.
    DefaultListModel listModel = (DefaultListModel) receiverList.getModel();
    String[] recepientAddresses = new String[listModel.getSize()];
    listModel.copyInto(recepientAddresses);

    profile.setRecipientAddresses(recepientAddresses);
    profile.setSenderAddress(senderField.getText());
    return true;
  }

  /**
   * Puts the chosen image path into backgroundField and previews it. The adapter is switched off
   * while the text is set, so that this text change does not also schedule a preview. The finally
   * block switches it back on even if setText throws, and the preview is then requested once,
   * directly.
   */
  private void browseBackgroundButtonActionPerformed() {
    // Any result other than APPROVE_OPTION, such as cancelling the dialog, leaves the field and
    // the preview unchanged.
    int result = imageFileChooser.showDialog(this, "Buka");
    if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
      String fileName = imageFileChooser.getSelectedFile().getPath();

      try {
        actionAdapter.setEnabled(false);
        backgroundField.setText(fileName);
      } finally {
        actionAdapter.setEnabled(true);
      }

      applyBackgroundImage(fileName);
    }
  }

  /**
   * Both directory buttons share dirChooser, so each dialog opens in the directory the previous
   * one was browsing.
   */
  private void browseReceiveDirButtonActionPerformed() {
    int result = dirChooser.showDialog(this, "Pilih");
    if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
      String dirName = dirChooser.getSelectedFile().getPath();
      receiveDirField.setText(dirName);
    }
  }

  private void browseSendDirButtonActionPerformed() {
    int result = dirChooser.showDialog(this, "Pilih");
    if (result == javax.swing.JFileChooser.APPROVE_OPTION) {
      String dirName = dirChooser.getSelectedFile().getPath();
      sendDirField.setText(dirName);
    }
  }

  /**
   * Closes the frame without calling bindToPreferences, so no preference setter runs.
   */
  private void cancelButtonActionPerformed() {
    dispose();
  }

  /**
   * Copies the selected profile, including edits not yet saved into it: the fields are written
   * into the profile first, so the clone sees them. The name dialog starts with a suggested name
   * made of a fixed prefix and the original name. A name already in use is rejected and nothing is
   * added.
   */
  private void copyEmailProfileButtonActionPerformed() {
    EmailProfile profile = (EmailProfile) emailProfileComboBox.getSelectedItem();
    bindToEmailProfile(profile);

    ProfileNameDialog dialog = new ProfileNameDialog(this, true);
    dialog.setProfileName("Salinan " + profile.getName());
    dialog.setVisible(true);
    if (dialog.isOk()) {
      String newName = dialog.getProfileName();

      if (findEmailProfileWithName(newName, profiles) != null) {
        JOptionPane.showMessageDialog(this, "Nama tidak boleh sama", "Kesalahan",
            JOptionPane.ERROR_MESSAGE);
        return;
      }

      EmailProfile clone;
      try {
        // CloneNotSupportedException is rethrown as ProsperInternalException. That exception must
        // be unchecked, because this method declares no exceptions.
        clone = (EmailProfile) profile.clone();
      } catch (CloneNotSupportedException e) {
        throw new ProsperInternalException(e);
      }
      clone.setName(newName);
      profiles.add(clone);

      // As with add, selecting the clone saves the fields into the original, which already holds
      // them, and then loads the clone into the fields.
      emailProfileComboBox.setModel(new DefaultComboBoxModel(profiles.toArray()));
      emailProfileComboBox.setSelectedItem(clone);
    }
  }

  private void deleteEmailProfileButtonActionPerformed() {
    // Refuses to remove the only profile, which keeps the list non-empty for the combo box and for
    // bindToPreferences.
    if (profiles.size() <= 1) {
      JOptionPane.showMessageDialog(this, "Anda tidak boleh menghapus satu-satunya profil yang ada.",
          "Kesalahan", JOptionPane.ERROR_MESSAGE);
      return;
    }

    EmailProfile profile = (EmailProfile) emailProfileComboBox.getSelectedItem();
    // List.remove(Object) removes the first element equal to the selected profile.
    profiles.remove(profile);

    // This holds because the size was at least 2 before the removal. Assertions are checked only
    // when the JVM runs with them enabled.
    assert !profiles.isEmpty();

    emailProfileComboBox.setModel(new DefaultComboBoxModel(profiles.toArray()));
    // Selecting the first profile fires the combo box action. The handler still writes the fields
    // into the removed profile held in lastSelectedProfile, which is no longer in the list, and
    // then loads the first profile.
    emailProfileComboBox.setSelectedItem(profiles.get(0));
  }

  /**
   * Runs for every action of the profile combo box, including those fired by setSelectedItem in
   * code. It first writes the fields into the profile they were showing, then loads the newly
   * selected one and records it for the next switch. Selecting the profile already shown writes
   * its data and reloads the same data.
   */
  private void emailProfileComboBoxActionPerformed() {
    if (lastSelectedProfile != null) {
      bindToEmailProfile(lastSelectedProfile);
    }

    EmailProfile profile = (EmailProfile) emailProfileComboBox.getSelectedItem();
    bindFromEmailProfile(profile);

    lastSelectedProfile = profile;
  }

  /**
   * Linear search that returns the first profile whose name equals the given name,
   * case-sensitively. It returns null when none matches, including for an empty collection.
   */
  @Nullable
  private EmailProfile findEmailProfileWithName(@NotNull String name,
      @NotNull Collection<EmailProfile> collection) {
    for (EmailProfile profile : collection) {
      if (name.equals(profile.getName())) {
        return profile;
      }
    }
    return null;
  }

  /**
   * Second setup step after initComponents: installs models, the radio group, listeners and frame
   * settings. It must run before bindFromPreferences, which depends on these models and on the
   * profile combo box listener.
   */
  private void initComponents2() {
    // The group makes the three protocol buttons mutually exclusive. None is selected at first;
    // bindFromPreferences picks one from the stored protocol.
    ButtonGroup buttonGroup = new ButtonGroup();
    buttonGroup.add(emailRadioButton);
    buttonGroup.add(jabberRadioButton);
    buttonGroup.add(fileRadioButton);

    // The URI schemes stored in profiles are matched against these entries when a profile is
    // shown.
    sendMethodComboBox.setModel(new DefaultComboBoxModel(SynchronizationUtil.getSendMethods()));
    receiveMethodComboBox.setModel(new DefaultComboBoxModel(SynchronizationUtil.getReceiveMethods()));
    // The ID spinner steps through a list of strings, so its value is a String; bindToPreferences
    // relies on that.
    idSpinner.setModel(new SpinnerListModel(ArrayUtil.getAlphabetsLowerCase()));
    receiverList.setModel(new DefaultListModel());
    imageFileChooser.setFileFilter(ImageFileFilter.getInstance());

    // One Listener serves all these sources and dispatches by identity. A source wired here
    // without a matching branch in Listener reaches its IllegalArgumentException.
    Listener listener = new Listener();
    okButton.addActionListener(listener);
    cancelButton.addActionListener(listener);
    addButton.addActionListener(listener);
    removeButton.addActionListener(listener);
    // Enter in receiverField acts like the add button. Because this field has an ActionListener,
    // JTextField does not pass the Enter key on to the default OK button from here.
    receiverField.addActionListener(listener);
    browseBackgroundButton.addActionListener(listener);
    browseReceiveDirButton.addActionListener(listener);
    browseSendDirButton.addActionListener(listener);

    autoPriceChx.addActionListener(listener);
    // The programmatic selection in bindFromPreferences can also reach this listener, in addition
    // to the direct handler call there.
    rounderCbx.addActionListener(listener);

    addEmailProfileButton.addActionListener(listener);
    copyEmailProfileButton.addActionListener(listener);
    deleteEmailProfileButton.addActionListener(listener);
    // Registered before bindFromPreferences selects the active profile, so that first selection
    // fills the email fields.
    emailProfileComboBox.addActionListener(listener);

    // The background field is not wired to Listener directly. Its document edits arrive through
    // the adapter, whose source is set to backgroundField so that Listener routes them to
    // backgroundFieldActionPerformed.
    actionAdapter = new DocumentToActionAdapter();
    actionAdapter.setDelay(500);
    actionAdapter.setDocument(backgroundField.getDocument());
    actionAdapter.setSource(backgroundField);
    actionAdapter.addActionListener(listener);

    // Size limit: starts at 1000, minimum -1, no maximum, step 1000. Stepping down from 0 would
    // give -1000, which is below the minimum, so the arrows stop at 0 and -1 has to be typed.
    maxSizeSpinner.setModel(new SpinnerNumberModel(1000, -1, null, 1000));
    // Count limit: same minimum of -1, step 10. Stepping down from 9 reaches -1, but from 0 the
    // step to -10 is refused.
    maxNumberSpinner.setModel(new SpinnerNumberModel(1000, -1, null, 10));
    // Deviation as a Double percentage, at least 0, step 0.1; bindToPreferences casts its value to
    // Double.
    deviationSpinner.setModel(new SpinnerNumberModel(0d, 0d, null, 0.1d));

    // In directory-only mode the chooser's selected file is a directory, which the browse handlers
    // put into the text fields.
    dirChooser.setFileSelectionMode(javax.swing.JFileChooser.DIRECTORIES_ONLY);

    // The theme choices are the names Substance reports for its skins, so bindFromPreferences can
    // only select a stored name that is among them.
    themeComboBox.setModel(new DefaultComboBoxModel(SubstanceLookAndFeel.getAllSkins()
        .keySet()
        .toArray()));

    // Price factors are percentages of the base cost, starting at 100 with step 1, so the arrows
    // cannot go below the cost itself.
    bulkPriceSpinner.setModel(new SpinnerNumberModel(100, 100, null, 1));
    retailPriceSpinner.setModel(new SpinnerNumberModel(100, 100, null, 1));
    boxPriceSpinner.setModel(new SpinnerNumberModel(100, 100, null, 1));

    // Font size ratio as a Float, starting at 1, minimum 0, step 0.1. Stepping keeps the value a
    // Float, which bindToPreferences casts.
    fontRatioSpinner.setModel(new SpinnerNumberModel(1f, 0f, null, 0.1f));

    // The highlight period starts at 2 and steps by 1, with 0 as its lowest value.
    priceListHighlightMonthSpinner.setModel(new SpinnerNumberModel(2, 0, null, 1));

    // The rounder list has a single LimitedSignificanceCeil entry, whose description becomes the
    // combo box tooltip.
    rounderCbx.setModel(new DefaultComboBoxModel(new Object[] { new LimitedSignificanceCeil() }));

    // Kept separate from Listener, which has no branch for this checkbox. It only mirrors the box
    // onto the spinner's enabled state; bindFromPreferences sets the same state when loading.
    purchaseDeviationCheckBox.addActionListener(new ActionListener() {
      @Override
      public void actionPerformed(ActionEvent e) {
        deviationSpinner.setEnabled(purchaseDeviationCheckBox.isSelected());
      }
    });

    setTitle("Pengaturan");
    setContentPane(mainPanel);
    // Closing the window disposes it just as Cancel does, without saving.
    setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
    // Enter in a text field without its own action listener presses OK.
    getRootPane().setDefaultButton(okButton);
    // pack sizes the frame to its content, using the tabbed pane's preferred size of 200 by 400
    // from initComponents.
    pack();
  }

  /**
   * The frame closes only when bindToPreferences accepted every value; otherwise it stays open
   * with the error message already shown.
   */
  private void okButtonActionPerformed() {
    if (bindToPreferences()) {
      dispose();
    }
  }

  /**
   * Removes the selected address, or the last one when nothing is selected; an empty list is left
   * alone. For example, with a, b and c listed and none selected, c is removed.
   */
  private void removeButtonActionPerformed() {
    String selected = (String) receiverList.getSelectedValue();
    DefaultListModel listModel = (DefaultListModel) receiverList.getModel();
    if (selected != null) {
      listModel.removeElement(selected);
    } else if (listModel.getSize() > 0) {
      listModel.remove(listModel.getSize() - 1);
    }
  }

  /**
   * Shows the selected rounder's description as the tooltip. A null or non-Rounder selection
   * leaves the tooltip unchanged.
   */
  private void rounderCbxActionPerformed() {
    Object selected = rounderCbx.getSelectedItem();
    if (selected instanceof Rounder) {
      rounderCbx.setToolTipText(((Rounder) selected).getDescription());
    }
  }

  /**
   * Single dispatcher for the frame's buttons, fields and combo boxes, and for actionAdapter.
   * Sources are compared by reference with the component fields, so it only works after
   * initComponents has assigned them.
   */
  private class Listener implements ActionListener {
    public void actionPerformed(ActionEvent e) {
      Object src = e.getSource();

      if (src == okButton) {
        okButtonActionPerformed();
      } else if (src == cancelButton) {
        cancelButtonActionPerformed();
      } else if (src == addButton || src == receiverField) {
        addButtonActionPerformed();
      } else if (src == removeButton) {
        removeButtonActionPerformed();
      } else if (src == browseBackgroundButton) {
        browseBackgroundButtonActionPerformed();
      } else if (src == backgroundField) {
        backgroundFieldActionPerformed();
      } else if (src == browseReceiveDirButton) {
        browseReceiveDirButtonActionPerformed();
      } else if (src == browseSendDirButton) {
        browseSendDirButtonActionPerformed();
      } else if (src == autoPriceChx) {
        autoPriceChxActionPerformed();
      } else if (src == rounderCbx) {
        rounderCbxActionPerformed();
      } else if (src == addEmailProfileButton) {
        addEmailProfileButtonActionPerformed();
      } else if (src == deleteEmailProfileButton) {
        deleteEmailProfileButtonActionPerformed();
      } else if (src == copyEmailProfileButton) {
        copyEmailProfileButtonActionPerformed();
      } else if (src == emailProfileComboBox) {
        emailProfileComboBoxActionPerformed();
      } else {
        // Reached only by a source that was registered with this listener but has no branch above.
        throw new IllegalArgumentException("Invalid argument:" + src);
      }
    }
  }

  /**
   * Builds the component tree of this frame.
   */
  private void initComponents() {
    // The root panel has two rows, the tabbed pane in row 0 and the OK and Cancel bar in row 1,
    // laid out by IntelliJ's GridLayoutManager. Gap values of -1 make the layout use its default
    // gaps.
    mainPanel = new JPanel();
    mainPanel.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    mainPanel.setName("mainPanel");
    final JPanel panel1 = new JPanel();
    // The two trailing flags give the columns equal widths and leave row heights independent, so
    // OK and Cancel are the same width.
    panel1.setLayout(new GridLayoutManager(1, 2, new Insets(5, 5, 5, 5), -1, -1, true, false));
    panel1.setName("panel1");
    // Anchored east and not filling, so the button bar keeps its own size at the right edge.
    mainPanel.add(panel1,
        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_EAST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
            null));
    okButton = new JButton();
    okButton.setName("okButton");
    okButton.setOpaque(true);
    okButton.setText("Oke");
    okButton.setMnemonic('O');
    // OK sits in column 0 and Cancel in column 1 of the bar; both fill their column's width.
    panel1.add(okButton,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    cancelButton = new JButton();
    cancelButton.setName("cancelButton");
    cancelButton.setText("Batal");
    cancelButton.setMnemonic('B');
    panel1.add(
        cancelButton,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The tabbed pane fills the root and wants to grow in both directions. Its preferred size of
    // 200 by 400 is what pack starts from.
    final JTabbedPane tabbedPane1 = new JTabbedPane();
    tabbedPane1.setName("tabbedPane");
    mainPanel.add(tabbedPane1,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW,
            null, new Dimension(200, 400), null));
    final JPanel panel2 = new JPanel();
    panel2.setLayout(new GridLayoutManager(2, 1, new Insets(0, 0, 0, 0), -1, -1));
    panel2.setName("panel2");
    // The general tab puts identification in row 0 and appearance in row 1; only appearance wants
    // extra height.
    tabbedPane1.addTab("Umum", panel2);
    final JPanel panel3 = new JPanel();
    // Appearance grid of 5 rows by 4 columns. Row 0 has the background path, its browse button and
    // a growing spacer. Row 1 has the preview under the path. Rows 2 and 3 have theme and font
    // ratio, each marked by an asterisk label in column 2. Row 4 has a footnote spanning two
    // columns.
    panel3.setLayout(new GridLayoutManager(5, 4, new Insets(0, 0, 0, 0), -1, -1));
    panel3.setBorder(new TitledBorder(new EtchedBorder(), "Penampilan"));
    panel3.setName("panel3");
    panel2.add(panel3,
        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW
                | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    final JLabel label1 = new JLabel();
    label1.setText("Latar Belakang");
    label1.setName("label1");
    panel3.add(label1, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // Edits here reach the preview only through actionAdapter, set up in initComponents2.
    backgroundField = new JTextField();
    backgroundField.setName("backgroundField");
    panel3.add(
        backgroundField,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    browseBackgroundButton = new JButton();
    browseBackgroundButton.setText("Jelajah");
    browseBackgroundButton.setName("browseBackgroundButton");
    panel3.add(browseBackgroundButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The spacer in column 3 also wants to grow, so it takes part of the extra width instead of
    // the field taking all of it.
    final Spacer hSpacer1 = new Spacer();
    hSpacer1.setName("hSpacer1");
    panel3.add(hSpacer1,
        new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK, null, null, null));
    // Starts empty; applyBackgroundImage later puts either the thumbnail or an error text here.
    backgroundPreviewLabel = new JLabel();
    backgroundPreviewLabel.setText("");
    backgroundPreviewLabel.setName("backgroundPreviewLabel");
    panel3.add(backgroundPreviewLabel,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
            null));
    final JLabel label2 = new JLabel();
    label2.setText("Warna");
    label2.setName("label2");
    panel3.add(label2, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // Filled with skin names in initComponents2.
    themeComboBox = new JComboBox();
    themeComboBox.setName("themeComboBox");
    panel3.add(
        themeComboBox,
        new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label3 = new JLabel();
    label3.setText("Rasio Ukuran Huruf");
    label3.setName("label3");
    panel3.add(label3, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // Receives its Float model in initComponents2.
    fontRatioSpinner = new JSpinner();
    fontRatioSpinner.setName("fontRatioSpinner");
    panel3.add(
        fontRatioSpinner,
        new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The asterisk labels beside theme and font ratio refer to this footnote.
    final JLabel label4 = new JLabel();
    label4.setText("* Hanya berlaku setelah Prosper dijalankan ulang");
    label4.setName("label4");
    panel3.add(label4, new GridConstraints(4, 0, 1, 2, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label5 = new JLabel();
    label5.setText("*");
    label5.setName("label5");
    panel3.add(label5, new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label6 = new JLabel();
    label6.setText("*");
    label6.setName("label6");
    panel3.add(label6, new GridConstraints(3, 2, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // The identification panel holds only the computer ID spinner, whose list model comes from
    // initComponents2.
    final JPanel panel4 = new JPanel();
    panel4.setLayout(new GridLayoutManager(1, 2, new Insets(0, 0, 0, 0), -1, -1));
    panel4.setBorder(new TitledBorder(new EtchedBorder(), "Identifikasi"));
    panel4.setName("panel4");
    panel2.add(panel4,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
            null));
    final JLabel label7 = new JLabel();
    label7.setText("ID Komputer");
    label7.setName("label7");
    panel4.add(label7, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    idSpinner = new JSpinner();
    idSpinner.setName("idSpinner");
    panel4.add(
        idSpinner,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The synchronization tab uses JGoodies FormLayout. The row spec expands to five rows
    // (content, gap, content, gap, content), so the method panel sits in row 1, the limits panel
    // in row 3 and the automatic checkbox in row 5.
    final JPanel panel5 = new JPanel();
    panel5.setLayout(new FormLayout("default:grow(0.01)", "2*(fill:default:grow(0.01), $lgap), default"));
    panel5.setName("panel5");
    tabbedPane1.addTab("Sinkronisasi", panel5);
    automaticSynchronizationCheckBox = new JCheckBox();
    automaticSynchronizationCheckBox.setText("Sinkronisasi otomatis setiap kali transaksi");
    automaticSynchronizationCheckBox.setName("automaticSynchronizationCheckBox");
    // One CellConstraints is reused for every FormLayout cell in this method. FormLayout keeps its
    // own copy of the constraints when a component is added, so later xy calls do not move
    // components added earlier.
    CellConstraints cc = new CellConstraints();
    panel5.add(automaticSynchronizationCheckBox, cc.xy(1, 5));
    final JPanel panel6 = new JPanel();
    // Three content rows at 1, 3 and 5 for the protocol radio buttons, with gaps at rows 2 and 4.
    panel6.setLayout(new FormLayout("default:grow(0.01)", "2*(fill:default, $lgap), fill:default"));
    panel6.setBorder(new TitledBorder(new EtchedBorder(), "Metode"));
    panel6.setName("panel6");
    panel5.add(panel6, cc.xy(1, 1, CellConstraints.FILL, CellConstraints.FILL));
    emailRadioButton = new JRadioButton();
    emailRadioButton.setText("Email");
    emailRadioButton.setName("emailRadioButton");
    panel6.add(emailRadioButton, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    fileRadioButton = new JRadioButton();
    fileRadioButton.setText("File");
    fileRadioButton.setName("fileRadioButton");
    panel6.add(fileRadioButton, cc.xy(1, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    jabberRadioButton = new JRadioButton();
    jabberRadioButton.setText("Jabber");
    jabberRadioButton.setName("jabberRadioButton");
    panel6.add(jabberRadioButton, cc.xy(1, 5, CellConstraints.LEFT, CellConstraints.CENTER));
    final JPanel panel7 = new JPanel();
    // Seven columns: label, gap, growing spinner column, gap, unit, gap and a growing filler. The
    // bytes unit appears only beside the size spinner in row 3.
    panel7.setLayout(new FormLayout("default, $lcgap, default:grow, $lcgap, default, $lcgap, default:grow",
        "fill:default, $lgap, fill:default"));
    panel7.setBorder(new TitledBorder(new EtchedBorder(), "Batasan"));
    panel7.setName("panel7");
    panel5.add(panel7, cc.xy(1, 3, CellConstraints.FILL, CellConstraints.FILL));
    final JLabel label8 = new JLabel();
    // These labels state the -1 value that the spinner models allow as their minimum and that
    // bindToPreferences stores for non-integer values.
    label8.setText("Jumlah data maksimum dalam satu kali pengiriman (-1 = tak terbatas)");
    label8.setName("label8");
    panel7.add(label8, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label9 = new JLabel();
    label9.setText("Besar data maksimum dalam satu kali pengiriman (-1 = tak terbatas)");
    label9.setName("label9");
    panel7.add(label9, cc.xy(1, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    maxNumberSpinner = new JSpinner();
    maxNumberSpinner.setName("maxNumberSpinner");
    panel7.add(maxNumberSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.CENTER));
    maxSizeSpinner = new JSpinner();
    maxSizeSpinner.setName("maxSizeSpinner");
    panel7.add(maxSizeSpinner, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label10 = new JLabel();
    label10.setText("bytes");
    label10.setName("label10");
    panel7.add(label10, cc.xy(5, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    // The email tab stacks its panels in grid rows: the profile chooser in row 0, sending in row
    // 1, receiving in row 2 and addresses in row 3.
    final JPanel panel8 = new JPanel();
    panel8.setLayout(new GridLayoutManager(5, 1, new Insets(0, 0, 0, 0), -1, -1));
    panel8.setName("panel8");
    tabbedPane1.addTab("Sinkronisasi (Email)", panel8);
    final JPanel panel9 = new JPanel();
    // The sending and receiving panels share one 1 by 8 pattern of label and field pairs: method,
    // name, password and host in columns 0 to 7. These match the URI parts that bindToEmailProfile
    // assembles.
    panel9.setLayout(new GridLayoutManager(1, 8, new Insets(0, 0, 0, 0), -1, -1));
    panel9.setBorder(new TitledBorder(new EtchedBorder(), "Pengiriman"));
    panel9.setName("panel9");
    panel8.add(panel9,
        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label11 = new JLabel();
    label11.setText("Metode");
    label11.setName("label11");
    panel9.add(label11, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    sendMethodComboBox = new JComboBox();
    sendMethodComboBox.setName("sendMethodComboBox");
    panel9.add(
        sendMethodComboBox,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW, GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label12 = new JLabel();
    label12.setText("Nama");
    label12.setName("label12");
    panel9.add(label12, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    sendNameField = new JTextField();
    sendNameField.setName("sendNameField");
    panel9.add(
        sendNameField,
        new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label13 = new JLabel();
    label13.setText("Password");
    label13.setName("label13");
    panel9.add(label13, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    sendPasswordField = new JPasswordField();
    sendPasswordField.setName("sendPasswordField");
    panel9.add(
        sendPasswordField,
        new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label14 = new JLabel();
    label14.setText("Host");
    label14.setName("label14");
    panel9.add(label14, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    sendHostField = new JTextField();
    sendHostField.setName("sendHostField");
    panel9.add(
        sendHostField,
        new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    // The receiving panel repeats the sending layout column for column, for the store URI.
    final JPanel panel10 = new JPanel();
    panel10.setLayout(new GridLayoutManager(1, 8, new Insets(0, 0, 0, 0), -1, -1));
    panel10.setBorder(new TitledBorder(new EtchedBorder(), "Penerimaan"));
    panel10.setName("panel10");
    panel8.add(panel10,
        new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label15 = new JLabel();
    label15.setText("Metode");
    label15.setName("label15");
    panel10.add(label15, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    receiveMethodComboBox = new JComboBox();
    receiveMethodComboBox.setName("receiveMethodComboBox");
    panel10.add(receiveMethodComboBox, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_HORIZONTAL, GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label16 = new JLabel();
    label16.setText("Nama");
    label16.setName("label16");
    panel10.add(label16, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    receiveNameField = new JTextField();
    receiveNameField.setName("receiveNameField");
    panel10.add(
        receiveNameField,
        new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label17 = new JLabel();
    label17.setText("Password");
    label17.setName("label17");
    panel10.add(label17, new GridConstraints(0, 4, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    receivePasswordField = new JPasswordField();
    receivePasswordField.setName("receivePasswordField");
    panel10.add(
        receivePasswordField,
        new GridConstraints(0, 5, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label18 = new JLabel();
    label18.setText("Host");
    label18.setName("label18");
    panel10.add(label18, new GridConstraints(0, 6, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    receiveHostField = new JTextField();
    receiveHostField.setName("receiveHostField");
    panel10.add(
        receiveHostField,
        new GridConstraints(0, 7, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel11 = new JPanel();
    // Address panel, 3 by 3: the sender in row 0, recipient entry with the add button in row 1,
    // and the recipient list with the remove button in row 2.
    panel11.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
    panel11.setBorder(new TitledBorder(new EtchedBorder(), "Alamat"));
    panel11.setName("panel11");
    panel8.add(panel11,
        new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null, null));
    final JLabel label19 = new JLabel();
    label19.setText("Pengirim");
    label19.setName("label19");
    panel11.add(label19, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label20 = new JLabel();
    label20.setText("Penerima");
    label20.setName("label20");
    panel11.add(label20, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // Enter in this field adds its text to the recipient list, through the same handler as the add
    // button.
    receiverField = new JTextField();
    receiverField.setName("receiverField");
    panel11.add(
        receiverField,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    addButton = new JButton();
    addButton.setName("addButton");
    addButton.setText("Tambah");
    panel11.add(addButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    senderField = new JTextField();
    senderField.setName("senderField");
    panel11.add(
        senderField,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    receiverList = new JList();
    receiverList.setName("receiverList");
    // The list is placed directly in the grid with a preferred size of 150 by 50, and it grows
    // vertically.
    panel11.add(receiverList,
        new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null,
            new Dimension(150, 50), null));
    removeButton = new JButton();
    removeButton.setName("removeButton");
    removeButton.setText("Hapus");
    // Anchored north so the remove button stays at the top of the list's row as the list grows.
    panel11.add(removeButton,
        new GridConstraints(2, 2, 1, 1, GridConstraints.ANCHOR_NORTH, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel12 = new JPanel();
    // Profile row: the combo box takes the extra width, followed by the add, copy and delete
    // buttons.
    panel12.setLayout(new GridLayoutManager(1, 4, new Insets(0, 0, 0, 0), -1, -1));
    panel12.setBorder(new TitledBorder(new EtchedBorder(), "Profil"));
    panel12.setName("panel12");
    panel8.add(panel12,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_BOTH,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW, null, null,
            null));
    emailProfileComboBox = new JComboBox();
    emailProfileComboBox.setName("emailProfileComboBox");
    panel12.add(
        emailProfileComboBox,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    addEmailProfileButton = new JButton();
    addEmailProfileButton.setName("addEmailProfileButton");
    addEmailProfileButton.setText("Tambah");
    panel12.add(addEmailProfileButton, new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    copyEmailProfileButton = new JButton();
    copyEmailProfileButton.setName("copyEmailProfileButton");
    copyEmailProfileButton.setText("Salin");
    panel12.add(copyEmailProfileButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    deleteEmailProfileButton = new JButton();
    deleteEmailProfileButton.setName("deleteEmailProfileButton");
    deleteEmailProfileButton.setText("Hapus");
    panel12.add(deleteEmailProfileButton, new GridConstraints(0, 3, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel13 = new JPanel();
    // File tab, 3 by 3: a send directory row and a receive directory row, each with a browse
    // button, and the delete-after-commit checkbox spanning the first two columns.
    panel13.setLayout(new GridLayoutManager(3, 3, new Insets(0, 0, 0, 0), -1, -1));
    panel13.setName("panel13");
    tabbedPane1.addTab("Sinkronisasi (File)", panel13);
    final JLabel label21 = new JLabel();
    label21.setText("Direktori pengiriman");
    label21.setName("label21");
    panel13.add(label21, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label22 = new JLabel();
    label22.setText("Direktori penerimaan");
    label22.setName("label22");
    panel13.add(label22, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    sendDirField = new JTextField();
    sendDirField.setName("sendDirField");
    panel13.add(
        sendDirField,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    browseSendDirButton = new JButton();
    browseSendDirButton.setText("Jelajah...");
    browseSendDirButton.setName("browseSendDirButton");
    panel13.add(browseSendDirButton, new GridConstraints(0, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    receiveDirField = new JTextField();
    receiveDirField.setName("receiveDirField");
    panel13.add(
        receiveDirField,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    browseReceiveDirButton = new JButton();
    browseReceiveDirButton.setText("Jelajah...");
    browseReceiveDirButton.setName("browseReceiveDirButton");
    panel13.add(browseReceiveDirButton, new GridConstraints(1, 2, 1, 1, GridConstraints.ANCHOR_CENTER,
        GridConstraints.FILL_HORIZONTAL,
        GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
        GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    deleteAfterCommitCheckBox = new JCheckBox();
    deleteAfterCommitCheckBox
        .setText("Hapus file di direktori penerimaan setelah penerimaan berhasil");
    deleteAfterCommitCheckBox.setName("deleteAfterCommitCheckBox");
    panel13.add(deleteAfterCommitCheckBox,
        new GridConstraints(2, 0, 1, 2, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel14 = new JPanel();
    // Price report tab with five rows (content, gap, content, gap, growing content). The message
    // area in row 5 therefore takes the spare height, and its scroll pane spans columns 3 to 5 via
    // xywh.
    panel14.setLayout(new FormLayout("default, $lcgap, default:grow, $lcgap, default",
        "fill:default, $lgap, default, $lgap, fill:default:grow"));
    panel14.setBorder(new EmptyBorder(5, 5, 5, 5));
    panel14.setName("panel14");
    tabbedPane1.addTab("Laporan Harga Sediaan", panel14);
    inventoryCashPeriodSpinner = new JSpinner();
    inventoryCashPeriodSpinner.setName("inventoryCashPeriodSpinner");
    // Components are placed by their cell constraints, not by the order of the add calls, so the
    // spinner can be added before its label.
    panel14.add(inventoryCashPeriodSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label24 = new JLabel();
    label24.setText("Batas maksimal pembayaran kontan");
    label24.setName("label24");
    panel14.add(label24, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label23 = new JLabel();
    label23.setText("minggu");
    label23.setName("label23");
    panel14.add(label23, cc.xy(5, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label34 = new JLabel();
    label34.setText("Batas barang bertanda khusus");
    label34.setName("label34");
    panel14.add(label34, cc.xy(1, 3));
    priceListHighlightMonthSpinner = new JSpinner();
    priceListHighlightMonthSpinner.setName("priceListHighlightMonthSpinner");
    panel14.add(priceListHighlightMonthSpinner, cc.xy(3, 3));
    final JLabel label47 = new JLabel();
    label47.setText("bulan");
    label47.setName("label47");
    panel14.add(label47, cc.xy(5, 3));
    final JLabel label25 = new JLabel();
    label25.setText("Pesan");
    label25.setName("label25");
    panel14.add(label25, cc.xy(1, 5, CellConstraints.LEFT, CellConstraints.CENTER));
    final JScrollPane scrollPane1 = new JScrollPane();
    scrollPane1.setName("scrollPane1");
    panel14.add(scrollPane1, cc.xywh(3, 5, 3, 1, CellConstraints.FILL, CellConstraints.FILL));
    priceMessageArea = new JTextArea();
    // Word wrapping keeps long messages within the scroll pane's width.
    priceMessageArea.setLineWrap(true);
    priceMessageArea.setWrapStyleWord(true);
    priceMessageArea.setName("priceMessageArea");
    scrollPane1.setViewportView(priceMessageArea);
    final JPanel panel15 = new JPanel();
    // Inventory tab: the spec expands to nine rows with content in the odd rows. Automatic price
    // update is in row 1, automatic purchase in 3, thumbnails in 5, the deviation row in 7, and
    // the price panel last in row 9, which may grow slightly.
    panel15.setLayout(new FormLayout("default:grow(0.01)", "4*(fill:default, $lgap), fill:default:grow(0.01)"));
    panel15.setName("panel15");
    tabbedPane1.addTab("Sediaan", panel15);
    autoPriceChx = new JCheckBox();
    autoPriceChx.setText("Perbarui harga setiap terjadi pembelian");
    autoPriceChx.setName("autoPriceChx");
    panel15.add(autoPriceChx, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    pricePanel = new JPanel();
    // Price panel rows 1, 3, 5 and 7 hold the bulk, box and retail percentages and the rounder.
    // Each percentage has a unit label in column 5, and the rounder combo spans columns 3 to 7.
    pricePanel.setLayout(new FormLayout("default, $lcgap, default:grow, $lcgap, default, $lcgap, default:grow",
        "3*(fill:default, $lgap), fill:default"));
    pricePanel.setBorder(new TitledBorder(new EtchedBorder(), "Perubahan harga"));
    pricePanel.setName("pricePanel");
    panel15.add(pricePanel, cc.xy(1, 9, CellConstraints.FILL, CellConstraints.FILL));
    bulkPriceSpinner = new JSpinner();
    bulkPriceSpinner.setName("bulkPriceSpinner");
    pricePanel.add(bulkPriceSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.CENTER));
    boxPriceSpinner = new JSpinner();
    boxPriceSpinner.setName("boxPriceSpinner");
    pricePanel.add(boxPriceSpinner, cc.xy(3, 3, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label26 = new JLabel();
    label26.setText("% dari harga pokok");
    label26.setName("label26");
    pricePanel.add(label26, cc.xy(5, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label27 = new JLabel();
    label27.setText("% dari harga pokok");
    label27.setName("label27");
    pricePanel.add(label27, cc.xy(5, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label28 = new JLabel();
    label28.setText("Harga grosir");
    label28.setName("label28");
    pricePanel.add(label28, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label29 = new JLabel();
    label29.setText("Harga petian");
    label29.setName("label29");
    pricePanel.add(label29, cc.xy(1, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    final JLabel label30 = new JLabel();
    label30.setText("Pembulatan");
    label30.setName("label30");
    pricePanel.add(label30, cc.xy(1, 7, CellConstraints.LEFT, CellConstraints.CENTER));
    rounderCbx = new JComboBox();
    rounderCbx.setName("rounderCbx");
    pricePanel.add(rounderCbx, cc.xywh(3, 7, 5, 1, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label31 = new JLabel();
    label31.setText("Harga eceran");
    label31.setName("label31");
    pricePanel.add(label31, cc.xy(1, 5, CellConstraints.LEFT, CellConstraints.CENTER));
    retailPriceSpinner = new JSpinner();
    retailPriceSpinner.setName("retailPriceSpinner");
    pricePanel.add(retailPriceSpinner, cc.xy(3, 5, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label32 = new JLabel();
    label32.setText("% dari harga pokok");
    label32.setName("label32");
    pricePanel.add(label32, cc.xy(5, 5, CellConstraints.LEFT, CellConstraints.CENTER));
    final JPanel panel16 = new JPanel();
    // Deviation row: checkbox, spinner in the growing middle column, then a percent sign.
    // bindFromPreferences and the checkbox's own listener enable or disable the spinner.
    panel16.setLayout(new FormLayout("default, $lcgap, default:grow, $lcgap, default", "fill:default"));
    panel16.setName("panel16");
    panel15.add(panel16, cc.xy(1, 7, CellConstraints.FILL, CellConstraints.FILL));
    purchaseDeviationCheckBox = new JCheckBox();
    purchaseDeviationCheckBox
        .setText("Beri peringatan apabila harga beli menyimpang dari harga beli terakhir lebih dari");
    purchaseDeviationCheckBox.setToolTipText("");
    purchaseDeviationCheckBox.setName("purchaseDeviationCheckBox");
    panel16.add(purchaseDeviationCheckBox, cc.xy(1, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    deviationSpinner = new JSpinner();
    deviationSpinner.setName("deviationSpinner");
    panel16.add(deviationSpinner, cc.xy(3, 1, CellConstraints.FILL, CellConstraints.CENTER));
    final JLabel label33 = new JLabel();
    label33.setText("%");
    label33.setName("label33");
    panel16.add(label33, cc.xy(5, 1, CellConstraints.LEFT, CellConstraints.CENTER));
    autoPurchaseCheckBox = new JCheckBox();
    autoPurchaseCheckBox.setText("Tambahkan sediaan yang baru dibuat saat pembelian ke tabel pembelian");
    autoPurchaseCheckBox.setName("autoPurchaseCheckBox");
    panel15.add(autoPurchaseCheckBox, cc.xy(1, 3, CellConstraints.LEFT, CellConstraints.CENTER));
    showThumbnailInventoryReportCheckBox = new JCheckBox();
    showThumbnailInventoryReportCheckBox.setText("Tampilkan foto pada semua laporan sediaan");
    showThumbnailInventoryReportCheckBox.setName("showThumbnailInventoryReportCheckBox");
    panel15.add(showThumbnailInventoryReportCheckBox, cc.xy(1, 5, CellConstraints.LEFT, CellConstraints.CENTER));
    final JPanel panel18 = new JPanel();
    // Jabber tab: 8 rows by 2 columns, labels in column 0. The rows are user name, resource,
    // password, backup user name, backup resource, backup password, server host and recipients.
    // Each field pairs with one getter in bindFromPreferences and one setter in bindToPreferences.
    panel18.setLayout(new GridLayoutManager(8, 2, new Insets(10, 10, 10, 10), -1, -1));
    panel18.setName("panel18");
    tabbedPane1.addTab("Sinkronisasi (Jabber)", panel18);
    final JLabel label35 = new JLabel();
    label35.setText("Nama pengguna");
    label35.setName("label35");
    panel18.add(label35, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label36 = new JLabel();
    label36.setText("Sumber daya pengguna");
    label36.setName("label36");
    panel18.add(label36, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label37 = new JLabel();
    label37.setText("Kata sandi");
    label37.setName("label37");
    panel18.add(label37, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label38 = new JLabel();
    label38.setText("Nama pengguna backup");
    label38.setName("label38");
    panel18.add(label38, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label39 = new JLabel();
    label39.setText("Sumber daya pengguna backup");
    label39.setName("label39");
    panel18.add(label39, new GridConstraints(4, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label40 = new JLabel();
    label40.setText("Kata sandi backup");
    label40.setName("label40");
    panel18.add(label40, new GridConstraints(5, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    // Fields are added out of row order; the row index in each constraint decides where they
    // appear.
    jabberResourceField = new JTextField();
    jabberResourceField.setName("jabberResourceField");
    panel18.add(
        jabberResourceField,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberUserNameBackupField = new JTextField();
    jabberUserNameBackupField.setName("jabberUserNameBackupField");
    panel18.add(
        jabberUserNameBackupField,
        new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberBackupUserResourceField = new JTextField();
    jabberBackupUserResourceField.setName("jabberBackupUserResourceField");
    panel18.add(
        jabberBackupUserResourceField,
        new GridConstraints(4, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberUserNameField = new JTextField();
    jabberUserNameField.setName("jabberUserNameField");
    panel18.add(
        jabberUserNameField,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JLabel label41 = new JLabel();
    label41.setText("Server host");
    label41.setName("label41");
    panel18.add(label41, new GridConstraints(6, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label42 = new JLabel();
    label42.setText("Penerima-penerima");
    label42.setName("label42");
    panel18.add(label42, new GridConstraints(7, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    jabberServerHostField = new JTextField();
    jabberServerHostField.setName("jabberServerHostField");
    panel18.add(
        jabberServerHostField,
        new GridConstraints(6, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberRecipientsField = new JTextField();
    jabberRecipientsField.setName("jabberRecipientsField");
    panel18.add(
        jabberRecipientsField,
        new GridConstraints(7, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberPasswordField = new JPasswordField();
    jabberPasswordField.setName("jabberPasswordField");
    panel18.add(
        jabberPasswordField,
        new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    jabberBackupPasswordField = new JPasswordField();
    jabberBackupPasswordField.setName("jabberBackupPasswordField");
    panel18.add(
        jabberBackupPasswordField,
        new GridConstraints(5, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel19 = new JPanel();
    panel19.setLayout(new GridLayoutManager(3, 1, new Insets(0, 0, 0, 0), -1, -1));
    panel19.setName("panel19");
    // Transaction tab: two checkboxes in rows 0 and 1, and a vertical spacer in row 2 that pushes
    // them to the top.
    tabbedPane1.addTab("Transaksi", panel19);
    limitTransactionDisplayCheckBox = new JCheckBox();
    limitTransactionDisplayCheckBox
        .setText("Tampilkan transaksi tahun ini saja pada daftar transaksi");
    limitTransactionDisplayCheckBox.setMnemonic('T');
    limitTransactionDisplayCheckBox.setName("limitTransactionDisplayCheckBox");
    panel19.add(limitTransactionDisplayCheckBox,
        new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final Spacer vSpacer3 = new Spacer();
    vSpacer3.setName("vSpacer3");
    panel19.add(vSpacer3,
        new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_CENTER, GridConstraints.FILL_VERTICAL,
            GridConstraints.SIZEPOLICY_CAN_SHRINK,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW, null, null, null));
    remindMaturityCheckBox = new JCheckBox();
    remindMaturityCheckBox.setText("Ingatkan transaksi yang jatuh tempo");
    remindMaturityCheckBox.setMnemonic('I');
    remindMaturityCheckBox.setName("remindMaturityCheckBox");
    panel19.add(remindMaturityCheckBox,
        new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_NONE,
            GridConstraints.SIZEPOLICY_CAN_SHRINK | GridConstraints.SIZEPOLICY_CAN_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel20 = new JPanel();
    // Own-giro tab: four label and field rows for account number, bank, issuer and city, each
    // written back by bindToPreferences.
    panel20.setLayout(new GridLayoutManager(4, 2, new Insets(10, 10, 10, 10), -1, -1));
    panel20.setName("panel20");
    tabbedPane1.addTab("Giro Sendiri", panel20);
    final JLabel label43 = new JLabel();
    label43.setText("Nomor Rekening");
    label43.setName("label43");
    panel20.add(label43, new GridConstraints(0, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label44 = new JLabel();
    label44.setText("Bank");
    label44.setName("label44");
    panel20.add(label44, new GridConstraints(1, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label45 = new JLabel();
    label45.setText("Penandatangan");
    label45.setName("label45");
    panel20.add(label45, new GridConstraints(2, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    final JLabel label46 = new JLabel();
    label46.setText("Kota");
    label46.setName("label46");
    panel20.add(label46, new GridConstraints(3, 0, 1, 1, GridConstraints.ANCHOR_WEST,
        GridConstraints.FILL_NONE, GridConstraints.SIZEPOLICY_FIXED, GridConstraints.SIZEPOLICY_FIXED,
        null, null, null));
    selfGiroAccountNoField = new JTextField();
    selfGiroAccountNoField.setName("selfGiroAccountNoField");
    panel20.add(
        selfGiroAccountNoField,
        new GridConstraints(0, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    selfGiroBankField = new JTextField();
    selfGiroBankField.setName("selfGiroBankField");
    panel20.add(
        selfGiroBankField,
        new GridConstraints(1, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    selfGiroIssuerField = new JTextField();
    selfGiroIssuerField.setName("selfGiroIssuerField");
    panel20.add(
        selfGiroIssuerField,
        new GridConstraints(2, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    selfGiroCityField = new JTextField();
    selfGiroCityField.setName("selfGiroCityField");
    panel20.add(
        selfGiroCityField,
        new GridConstraints(3, 1, 1, 1, GridConstraints.ANCHOR_WEST, GridConstraints.FILL_HORIZONTAL,
            GridConstraints.SIZEPOLICY_CAN_GROW | GridConstraints.SIZEPOLICY_WANT_GROW,
            GridConstraints.SIZEPOLICY_FIXED, null, null, null));
    final JPanel panel21 = new JPanel();
    // A single-cell FormLayout that holds only the balance cost checkbox.
    panel21.setLayout(new FormLayout("default", "default"));
    panel21.setName("panel21");
    tabbedPane1.addTab("Laporan Persediaan", panel21);
    useBalanceCostCheckBox = new JCheckBox();
    useBalanceCostCheckBox
        .setText("Gunakan saldo nilai sediaan dibagi dengan kuantitas sediaan sebagai harga pokok");
    useBalanceCostCheckBox.setMnemonic('G');
    useBalanceCostCheckBox.setName("useBalanceCostCheckBox");
    panel21.add(useBalanceCostCheckBox, cc.xy(1, 1));
  }

}
