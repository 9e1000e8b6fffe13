/*
 * Ties four autocomplete combo boxes for name, type, code and art-no together so that choosing a
 * value in one looks up an inventory through the finder. Each lookup fires a selection event to
 * the listeners and copies the found item's other values into the other boxes while their own
 * listeners are detached, so the copying does not start new lookups. The type list is refilled
 * from the chosen name rather than loaded up front. The add button reads a price and a fractional
 * quantity and fires an add event for the last selected inventory. The combo boxes, fields, button
 * and finder must all be set before prepare(), which installs autocomplete and wires the
 * listeners.
 */
package com.garrafen.prosper.ui;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.swing.AutoCompleteSupport;

import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.util.InventoryFinder;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JTextField;
import javax.swing.text.DefaultFormatterFactory;
import javax.swing.text.NumberFormatter;

import org.apache.commons.lang.math.Fraction;

public class InventorySelectorDelegate {

  private static final Logger log = Logger.getLogger(
      InventorySelectorDelegate.class.getName());
  private JComboBox addNameComboBox;
  private JComboBox addTypeComboBox;
  private JComboBox addCodeComboBox;
  private JComboBox addArtNoComboBox;
  private JFormattedTextField addPriceField;
  private JTextField addQuantityField;
  private JButton addButton;
  /**
   * Backing lists for the autocompletes; setFinder fills names, codes and art-nos, while types are
   * only filled by updateTypesWithName for one name.
   */
  private EventList<String> inventoryNames = new BasicEventList<String>();
  private EventList<String> inventoryCodes = new BasicEventList<String>();
  private EventList<String> inventoryTypes = new BasicEventList<String>();
  private EventList<String> inventoryArtNos = new BasicEventList<String>();
  private InventoryFinder finder;
  /**
   * The listener instances are kept in fields so setSelectedItemSilently can remove and re-add the
   * very same object.
   */
  private ActionListener nameAction;
  private ActionListener artNoAction;
  private ActionListener codeAction;
  private ActionListener typeAction;
  private List<SelectorListener> listeners = new ArrayList<SelectorListener>();
  /**
   * Set by every selection event, including null ones; the add button reads it.
   */
  private Inventory selectedInventory;

  public InventorySelectorDelegate() {
    // The type list is refilled for the name before the lookup. When no inventory matches, a null
    // selection is still fired and the other boxes keep their values.
    nameAction = new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        final String name = (String) addNameComboBox.getSelectedItem();
        updateTypesWithName(name);
        final Inventory inventory = finder.findByName(name);
        fireInventorySelected(inventory);
        if (inventory != null) {
          final String code = inventory.getCode();
          setCodeSilently(code);

          final String artNo = inventory.getArtNo();
          setArtNoSilently(artNo);

          setTypeSilently(inventory.getType());
        }
      }
    };

    // Types are refilled for the found name before the type is set, so the type box offers that
    // name's types when it receives the value.
    artNoAction = new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        final String artNo = (String) addArtNoComboBox.getSelectedItem();
        final Inventory inventory = finder.findByArtNo(artNo);
        fireInventorySelected(inventory);
        if (inventory != null) {
          final String code = inventory.getCode();
          setCodeSilently(code);

          final String name = inventory.getName();
          setNameSilently(name);

          updateTypesWithName(name);

          setTypeSilently(inventory.getType());
        }
      }
    };

    codeAction = new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        final String code = (String) addCodeComboBox.getSelectedItem();
        final Inventory inventory = finder.findByCode(code);
        fireInventorySelected(inventory);
        if (inventory != null) {
          final String artNo = inventory.getArtNo();
          setArtNoSilently(artNo);

          final String name = inventory.getName();
          setNameSilently(name);

          updateTypesWithName(name);

          setTypeSilently(inventory.getType());
        }
      }
    };

    typeAction = new ActionListener() {

      @Override
      public void actionPerformed(final ActionEvent e) {
        // The lookup pairs the current name box with the chosen type; the name and type boxes
        // themselves are not changed here.
        final String name = (String) addNameComboBox.getSelectedItem();
        final String type = (String) addTypeComboBox.getSelectedItem();
        final Inventory inventory = finder.findByNameAndType(name, type);
        fireInventorySelected(inventory);
        if (inventory != null) {
          final String code = inventory.getCode();
          setCodeSilently(code);

          final String artNo = inventory.getArtNo();
          setArtNoSilently(artNo);
        }
      }
    };
  }

  /**
   * The finder must not be null, since its lists are read at once; types are cleared here and stay
   * empty until a name is chosen.
   */
  public void setFinder(InventoryFinder finder) {
    this.finder = finder;
    inventoryNames.clear();
    inventoryCodes.clear();
    inventoryTypes.clear();
    inventoryArtNos.clear();
    inventoryNames.addAll(Arrays.asList(finder.getNames()));
    inventoryCodes.addAll(Arrays.asList(finder.getCodes()));
    inventoryArtNos.addAll(Arrays.asList(finder.getArtNos()));
  }

  public void setAddArtNoComboBox(JComboBox addArtNoComboBox) {
    this.addArtNoComboBox = addArtNoComboBox;
  }

  public void setAddCodeComboBox(JComboBox addCodeComboBox) {
    this.addCodeComboBox = addCodeComboBox;
  }

  public void setAddNameComboBox(JComboBox addNameComboBox) {
    this.addNameComboBox = addNameComboBox;
  }

  public void setAddPriceField(JFormattedTextField addPriceField) {
    this.addPriceField = addPriceField;
  }

  public void setAddQuantityField(JTextField addQuantityField) {
    this.addQuantityField = addQuantityField;
  }

  public void setAddTypeComboBox(JComboBox addTypeComboBox) {
    this.addTypeComboBox = addTypeComboBox;
  }

  public void setAddButton(JButton addButton) {
    this.addButton = addButton;
  }

  public void addSelectorListener(SelectorListener listener) {
    listeners.add(listener);
  }

  public void removeSelectorListener(SelectorListener listener) {
    listeners.remove(listener);
  }

  protected void fireInventoryAdded(Inventory inventory, double price,
      double qty) {
    fireInventoryAdded(new AddEvent(inventory, price, qty));
  }

  protected void fireInventoryAdded(AddEvent event) {
    // Listeners are called from the last registered to the first; walking indexes downward means a
    // listener that removes itself during the call does not cause an earlier one to be skipped.
    for (int i = listeners.size() - 1; i >= 0; --i) {
      listeners.get(i).inventoryAdded(event);
    }
  }

  protected void fireInventorySelected(Inventory inventory) {
    fireInventorySelected(new SelectEvent(inventory));
  }

  protected void fireInventorySelected(SelectEvent event) {
    // The last selection is remembered for the add button. A lookup that finds no inventory fires
    // a null selection, which clears it.
    selectedInventory = event.inventory;
    for (int i = listeners.size() - 1; i >= 0; --i) {
      listeners.get(i).inventorySelected(event);
    }
  }

  private void modifyAutoCompleteSupport(AutoCompleteSupport acs) {
    acs.setFilterMode(0);
  }

  public void prepare() {
    // The price field parses numbers with the default locale's number format.
    addPriceField.setFormatterFactory(new DefaultFormatterFactory(new NumberFormatter(
        NumberFormat.getNumberInstance())));

    // initialize fields
    modifyAutoCompleteSupport(AutoCompleteSupport.install(addCodeComboBox,
        inventoryCodes));
    modifyAutoCompleteSupport(AutoCompleteSupport.install(addNameComboBox,
        inventoryNames));
    modifyAutoCompleteSupport(AutoCompleteSupport.install(addTypeComboBox,
        inventoryTypes));
    modifyAutoCompleteSupport(AutoCompleteSupport.install(addArtNoComboBox,
        inventoryArtNos));
    addNameComboBox.addActionListener(nameAction);
    addArtNoComboBox.addActionListener(artNoAction);
    addCodeComboBox.addActionListener(codeAction);
    addTypeComboBox.addActionListener(typeAction);
    addButton.addActionListener(new ActionListener() {

      @Override
      public void actionPerformed(ActionEvent e) {
        final String qtyString = addQuantityField.getText();
        // Any value that is not a Number, such as an empty field, gives a price of 0.0.
        Object priceValue = addPriceField.getValue();
        double price = 0.0;
        if (priceValue instanceof Number) {
          price = ((Number) priceValue).doubleValue();
        }

        Fraction fraction = null;
        try {
          // Accepts whole, decimal and fraction forms, e.g. "1 1/2" gives 1.5 and "3/4" gives
          // 0.75; bad input beeps and nothing is added.
          fraction = Fraction.getFraction(qtyString);
        } catch (NumberFormatException | ArithmeticException e1) {
          Toolkit.getDefaultToolkit().beep();
          log.log(Level.FINE, "cannot parse", e1);
        }

        if (fraction != null) {
          final double qty = fraction.doubleValue();
          // With no current selection, the code box's value is looked up once more, and nothing is
          // fired if that also fails.
          if (selectedInventory != null) {
            fireInventoryAdded(selectedInventory, price, qty);
          } else {
            final String code = (String) addCodeComboBox.getSelectedItem();
            final Inventory inventory = finder.findByCode(code);
            if (inventory != null) {
              fireInventoryAdded(inventory, price, qty);
            }
          }
        }
      }
    });
  }

  /**
   * Removing the box's own listener first keeps a programmatic sync from triggering that box's
   * lookup, which would fire another selection and sync the other boxes again.
   */
  private void setSelectedItemSilently(JComboBox comboBox, Object item,
      ActionListener action) {
    comboBox.removeActionListener(action);

    comboBox.setSelectedItem(item);

    comboBox.addActionListener(action);
  }

  private void setCodeSilently(String code) {
    setSelectedItemSilently(addCodeComboBox, code, codeAction);
  }

  private void setArtNoSilently(String artNo) {
    setSelectedItemSilently(addArtNoComboBox, artNo, artNoAction);
  }

  private void setNameSilently(String name) {
    setSelectedItemSilently(addNameComboBox, name, nameAction);
  }

  private void setTypeSilently(String type) {
    setSelectedItemSilently(addTypeComboBox, type, typeAction);
  }

  private void updateTypesWithName(String name) {
    // The write lock is held so the autocomplete, which reads this list, sees the clear and refill
    // as one change. The type combo's own listener is taken off meanwhile, as in
    // setSelectedItemSilently, so the refill does not look up the name with a stale type.
    addTypeComboBox.removeActionListener(typeAction);
    inventoryTypes.getReadWriteLock().writeLock().lock();
    try {
      inventoryTypes.clear();
      inventoryTypes.addAll(Arrays.asList(finder.findTypes(name)));
    } finally {
      inventoryTypes.getReadWriteLock().writeLock().unlock();
      addTypeComboBox.addActionListener(typeAction);
    }
  }

  /**
   * The inventory is null when a lookup found nothing.
   */
  public static class SelectEvent {

    private Inventory inventory;

    public SelectEvent(Inventory inventory) {
      this.inventory = inventory;
    }

    public Inventory getInventory() {
      return inventory;
    }

    @Override
    public String toString() {
      return "SelectEvent{" + "inventory=" + inventory + '}';
    }
  }

  public static class AddEvent {

    private Inventory inventory;
    private double quantity;
    private double price;

    /**
     * The constructor takes price before quantity, unlike the field order; fireInventoryAdded
     * passes them in that order.
     */
    public AddEvent(Inventory inventory, double price, double quantity) {
      this.inventory = inventory;
      this.price = price;
      this.quantity = quantity;
    }

    public Inventory getInventory() {
      return inventory;
    }

    public double getPrice() {
      return price;
    }

    public double getQuantity() {
      return quantity;
    }

    @Override
    public String toString() {
      return "AddEvent{" + "inventory=" + inventory + ", quantity=" + quantity
          + ", price=" + price + '}';
    }
  }

  /**
   * Implementations receive both kinds of event from the delegate; selection events may carry a
   * null inventory.
   */
  public interface SelectorListener {

    void inventoryAdded(AddEvent event);

    void inventorySelected(SelectEvent event);
  }
}
