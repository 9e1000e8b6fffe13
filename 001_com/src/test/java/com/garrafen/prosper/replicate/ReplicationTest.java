package com.garrafen.prosper.replicate;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.cfg.ProsperPreferences;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Location;
import com.garrafen.prosper.model.Persistent;
import com.garrafen.prosper.model.Supplier;
import com.garrafen.prosper.model.momentum.Purchase;
import com.garrafen.prosper.model.momentum.PurchaseFlow;
import com.garrafen.prosper.util.SpringSingleton;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.LookAndFeel;
import javax.swing.UIManager;

import net.java.dev.replicate.Replicate;
import net.java.dev.replicate.carrier.Carrier;
import net.java.dev.replicate.carrier.CarrierDAO;
import net.java.dev.replicate.protocol.Protocol;

import org.hibernate.cfg.Environment;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.pietschy.wizard.Wizard;
import org.pushingpixels.substance.api.skin.SubstanceCremeLookAndFeel;

import com.garrafen.prosper.jobs.TransactionJobsTest;
import com.garrafen.prosper.jobs.Ui;
import com.garrafen.prosper.ui.MomentumBrowserFrame;
import com.garrafen.prosper.ui.PurchaseFrame;
import com.garrafen.prosper.ui.action.PurchaseAction;
import com.garrafen.prosper.ui.wizard.replicate.ReplicateWizardBuilder;
import com.jidesoft.grid.TableModelWrapperUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Two copies of the program exchange their changes: this JVM (computer a, the principal's) and a
 * copy in a JVM of its own (computer b) with a database of its own, by folder, mail (GreenMail)
 * and Jabber (Prosody).
 */
public class ReplicationTest {

	private static SessionFacade facade;
	private static Replicate replicate;
	private static File dir;
	private static Servers servers;
	private static Copy b;

	@BeforeClass
	public static void start() throws Exception {
		facade = BackEnd.start();
		replicate = SpringSingleton.getBean("replicate");
		dir = Files.createTempDirectory("replication").toFile();
		servers = new Servers(Servers.freePort(), Servers.freePort(), Servers.freePort());
		// what this database recorded before (other tests) goes to a folder no copy reads
		replicate.setProtocol(folders("elsewhere", "nothing"));
		while (replicate.send(50) > 0) {
		}
		// b's settings, as its preferences or system properties give them
		b = Copy.start('b', Copy.secondDatabase(), dir,
				"-Dreplicate.protocol=" + NoVersionFileProtocol.class.getName(),
				"-Dreplicate.protocol.sendDir=" + new File(dir, "toA"),
				"-Dreplicate.protocol.receiveDir=" + new File(dir, "toB"),
				"-Dreplicate.protocol.transportURL=smtp://b:pw@localhost:" + servers.smtp,
				"-Dreplicate.protocol.storeURL=pop3://b:pw@localhost:" + servers.pop3 + "/INBOX",
				"-Dreplicate.protocol.sender=b@localhost", "-Dreplicate.protocol.recipient=a@localhost",
				"-Dreplicate.protocol.serverHost=localhost:" + servers.xmpp, "-Dreplicate.protocol.userName=b",
				"-Dreplicate.protocol.password=pw", "-Dreplicate.protocol.recipients=a@localhost");
	}

	@AfterClass
	public static void stop() {
		if (b != null) b.close();
		if (servers != null) servers.stop();
		replicate.setProtocol(SpringSingleton.<Protocol>getBean(new ProsperPreferences().getProtocol()));
	}

	@Test
	public void byFolder() throws Exception {
		exchange(NoVersionFileProtocol.class, folders("toB", "toA"));
	}

	@Test
	public void byMail() throws Exception {
		NoVersionMailProtocol a = new NoVersionMailProtocol();
		a.setTransportURL("smtp://a:pw@localhost:" + servers.smtp);
		a.setStoreURL("pop3://a:pw@localhost:" + servers.pop3 + "/INBOX");
		a.setSender("a@localhost");
		a.setRecipient(new String[]{"b@localhost"});
		exchange(NoVersionMailProtocol.class, a);
	}

	@Test
	public void byJabber() throws Exception {
		NoVersionJabberProtocol a = new NoVersionJabberProtocol();
		a.setServerHost("localhost:" + servers.xmpp);
		a.setUserName("a");
		a.setPassword("pw");
		a.setRecipients(new String[]{"b@localhost"});
		exchange(NoVersionJabberProtocol.class, a);
	}

	/** On b: a purchase and an item saved here arrive there, then an item change and a delete. */
	private void exchange(Class<?> protocol, Protocol a) throws Exception {
		replicate.setProtocol(a);
		assertEquals("ok", b.ask("protocol " + protocol.getName()));
		String u = BackEnd.unique("R");
		Purchase purchase = purchase(facade, u, new Timestamp(System.currentTimeMillis()));
		send();
		assertTrue(b.ask("sync").startsWith("received "));
		assertEquals(u, b.ask("purchase " + purchase.getId()));
		assertEquals(0, purchase.getTransactionAmount().compareTo(new BigDecimal(b.ask("total " + purchase.getId()))));
		Inventory item = facade.getInitializedWithId(Inventory.class, purchase.getFlows().get(0).getInventory().getId());
		item.setName(u + " baru");
		facade.saveInventories(Collections.singleton(item));
		facade.deleteWithReplication(purchase);
		send();
		b.ask("sync");
		assertEquals(u + " baru", b.ask("item " + item.getId()));
		assertEquals("none", b.ask("purchase " + purchase.getId()));
	}

	/** In the principal's program: b's two items of one name are offered for choice, then saved. */
	@Test(timeout = 120000)
	public void wizardOffersConflict() throws Exception {
		useFolders();
		String u = BackEnd.unique("W");
		String first = b.ask("newItem " + u + "1 " + u);
		String second = b.ask("newItem " + u + "2 " + u);
		b.ask("sync");
		ReplicateManager manager = SpringSingleton.getBean("replicateManager");
		manager.setMaster(true);
		Wizard wizard = new ReplicateWizardBuilder(manager).buildWizard();
		next(wizard);
		assertEquals("Konflik", wizard.getModel().getActiveStep().getName());
		JComboBox choice = find(wizard, JComboBox.class, null, first);
		assertEquals(2, choice.getItemCount());
		assertEquals(new HashSet<String>(Arrays.asList(first, second)), new HashSet<String>(Arrays.asList(
				((Persistent) choice.getItemAt(0)).getId(), ((Persistent) choice.getItemAt(1)).getId())));
		// the owner chooses the first, not the default
		Object chosen = ((Persistent) choice.getItemAt(0)).getId().equals(first) ? choice.getItemAt(0) : choice.getItemAt(1);
		EventQueue.invokeAndWait(() -> choice.setSelectedItem(chosen));
		next(wizard);
		next(wizard);
		next(wizard);
		assertEquals("Laporan", wizard.getModel().getActiveStep().getName());
		assertTrue(Integer.parseInt(find(wizard, JLabel.class, "receivedLabel", null).getText()) >= 2);
		assertEquals(u, facade.getInitializedWithId(Inventory.class, first).getName());
		assertNull(facade.getInitializedWithId(Inventory.class, second));
		b.ask("sync");
		assertEquals("none", b.ask("item " + second));
	}

	/**
	 * In two copies of the principal's program: b's supplier and item of the codes of this copy's
	 * purchase win there, and b's answer, its own records and the id migrations, replaces this copy's
	 * with them; then two more exchanges each way.
	 */
	@Test(timeout = 120000)
	public void storedRecordWinsConflict() throws Exception {
		useFolders();
		String u = BackEnd.unique("K");
		Purchase ours = purchase(facade, u, new Timestamp(System.currentTimeMillis()));
		Inventory other = new Inventory(); // a second line, of an item only this copy has, listing the supplier
		other.setCode(u + "1");
		other.setName(other.getCode());
		other.getSuppliers().add(ours.getSupplier());
		facade.saveInventories(Collections.singleton(other));
		PurchaseFlow flow = new PurchaseFlow(ours);
		flow.setInventory(other);
		flow.setUnitPrice(1000);
		flow.setNormalQuantity(1);
		flow.setLocation(ours.getFlows().get(0).getLocation());
		ours.addFlow(flow);
		facade.saveWithReplication(ours);
		String theirs = b.ask("newPurchase " + u); // b's own supplier and item of those codes
		send();
		assertTrue(b.ask("sync master").startsWith("received "));
		for (int i = 0; i < 3; i++) { // b's answer, then two more exchanges each way
			ReplicateManager manager = SpringSingleton.getBean("replicateManager");
			manager.setMaster(true);
			send();
			manager.prepare(BackgroundReplicateUtil.DummyProgress.INSTANCE);
			manager.apply();
			assertTrue(b.ask("sync master").startsWith("received "));
		}
		String supplier = b.ask("supplier " + theirs);
		assertEquals(supplier, b.ask("supplier " + ours.getId()));
		assertNull(facade.getInitializedWithId(Supplier.class, ours.getSupplier().getId()));
		assertNull(facade.getInitializedWithId(Inventory.class, ours.getFlows().get(0).getInventory().getId()));
		Purchase bought = facade.getInitializedWithId(Purchase.class, theirs);
		assertEquals(0, bought.getTransactionAmount().compareTo(new BigDecimal(3000)));
		Inventory item = bought.getFlows().get(0).getInventory();
		assertEquals(u, b.ask("item " + item.getId()));
		for (Purchase purchase : Arrays.asList(bought, facade.getInitializedWithId(Purchase.class, ours.getId()))) {
			assertEquals(u, purchase.getSupplier().getCode());
			assertEquals(supplier, purchase.getSupplier().getId());
			for (PurchaseFlow line : purchase.getFlows()) {
				String id = line.getInventory().getId();
				assertEquals(line.getInventory().getCode().equals(u) ? item.getId() : other.getId(), id);
				assertEquals(supplier, facade.getInitializedWithId(Inventory.class, id).getSuppliers().get(0).getId());
			}
		}
	}

	/** A purchase saved and deleted here before b's exchange is gone in b after it. */
	@Test(timeout = 120000)
	public void deleteWinsOverSaves() throws Exception {
		useFolders();
		Purchase purchase = purchase(facade, BackEnd.unique("D"), new Timestamp(System.currentTimeMillis()));
		facade.deleteWithReplication(purchase);
		send();
		b.ask("sync");
		assertEquals("none", b.ask("purchase " + purchase.getId()));
	}

	/** After a save, the background exchange sends it when automatic synchronisation is on. */
	@Test
	public void backgroundExchange() throws Exception {
		useFolders();
		ProsperPreferences preferences = new ProsperPreferences();
		boolean automatic = preferences.isAutomaticSynchronization();
		preferences.setAutomaticSynchronization(true);
		try {
			Inventory item = new Inventory();
			item.setCode(BackEnd.unique("G"));
			item.setName(item.getCode());
			facade.saveInventories(Collections.singleton(item));
			BackgroundReplicateUtil.doSendReceiveSilently();
			String name = "none";
			for (int i = 0; i < 50 && name.equals("none"); i++) {
				Thread.sleep(200);
				b.ask("sync");
				name = b.ask("item " + item.getId());
			}
			assertEquals(item.getCode(), name);
		} finally {
			preferences.setAutomaticSynchronization(automatic);
		}
	}

	/** The received saves and deletes are listed, and a row left unticked is not applied. */
	@Test(timeout = 120000)
	public void wizardListsWhatCame() throws Exception {
		useFolders();
		String u = BackEnd.unique("L");
		String saved = b.ask("newItem " + u + " " + u);
		b.ask("sync");
		Inventory deleted = new Inventory();
		deleted.setCode(u + "D");
		deleted.setName(u + "D");
		facade.saveInventories(Collections.singleton(deleted));
		Carrier carrier = new Carrier(deleted.getId(), Carrier.DELETE, deleted);
		carrier.setStatus(Carrier.RECEIVED);
		SpringSingleton.<CarrierDAO>getBean("carrierDAO").saveCarriers(Collections.singleton(carrier));
		ReplicateManager manager = SpringSingleton.getBean("replicateManager");
		manager.setMaster(false);
		List<Throwable> uncaught = new CopyOnWriteArrayList<Throwable>();
		Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
		LookAndFeel look = UIManager.getLookAndFeel();
		try {
			// the program's look, and its handler's place: each uncaught exception gets an error dialog
			Thread.setDefaultUncaughtExceptionHandler((t, e) -> uncaught.add(e));
			// else Substance 7 asks, for its first window, Java 6's AWTUtilities, which Java 17 lacks
			System.setProperty("substancelaf.windowRoundedCorners", "false");
			Wizard wizard = Ui.edt(() -> {
				UIManager.setLookAndFeel(new SubstanceCremeLookAndFeel());
				Wizard w = new ReplicateWizardBuilder(manager).buildWizard();
				w.showInFrame("Sinkronisasi");
				return w;
			});
			next(wizard);
			untick(wizard, manager.getReceivedSaves(), saved);
			next(wizard);
			untick(wizard, manager.getReceivedDeletes(), deleted.getId());
			next(wizard);
			assertEquals("Laporan", wizard.getModel().getActiveStep().getName());
			assertNull(facade.getInitializedWithId(Inventory.class, saved));
			assertNotNull(facade.getInitializedWithId(Inventory.class, deleted.getId()));
			assertEquals("[]", uncaught.toString());
		} finally {
			Thread.setDefaultUncaughtExceptionHandler(handler);
			Ui.disposeAll();
			Ui.edt(() -> {
				UIManager.setLookAndFeel(look);
				return null;
			});
		}
	}

	/** Unticks, in the table of the wizard's step, the row of the received record of that id. */
	private static void untick(Wizard wizard, List<Persistent> received, String id) throws Exception {
		for (Component c : ((Container) wizard.getModel().getActiveStep().getView()).getComponents()) {
			if (c instanceof JScrollPane) {
				JTable table = (JTable) ((JScrollPane) c).getViewport().getView();
				for (int row = 0; row < table.getRowCount(); row++) {
					if (id.equals(received.get(TableModelWrapperUtils.getActualRowAt(table.getModel(), row)).getId())) {
						int r = row;
						EventQueue.invokeAndWait(() -> table.setValueAt(false, r, 2));
						return;
					}
				}
			}
		}
		fail(id + " is not listed");
	}

	/** A stored credit purchase, selected in the purchase window and saved unchanged, is not written again. */
	@Test
	public void unchangedSaveWritesNothing() throws Exception {
		Purchase stored = purchase(facade, BackEnd.unique("U"), new Timestamp(System.currentTimeMillis()));
		PurchaseFlow first = stored.getFlows().get(0);
		Inventory item = new Inventory();
		item.setCode("A" + first.getInventory().getCode());
		item.setName(item.getCode());
		facade.saveInventories(Collections.singleton(item));
		PurchaseFlow flow = new PurchaseFlow(stored);
		flow.setInventory(item);
		flow.setUnitPrice(1000);
		flow.setNormalQuantity(1);
		flow.setLocation(first.getLocation());
		stored.addFlow(flow);
		stored.getPaymentInfo().setCreditPeriod(1); // on credit, so that a maturity is worked out
		stored.setInvoiceDate(new java.sql.Date(System.currentTimeMillis()));
		facade.saveWithReplication(stored);
		// the flows come in the order of their ids; the window lists them by item name, this one last
		String id = facade.getInitializedWithId(Purchase.class, stored.getId()).getFlows().get(0).getInventory().getId();
		Inventory last = facade.getInitializedWithId(Inventory.class, id);
		last.setName("Z" + last.getName());
		facade.saveInventories(Collections.singleton(last));
		replicate.setProtocol(folders("elsewhere", "nothing"));
		while (replicate.send(50) > 0) {
		}
		CarrierDAO carriers = SpringSingleton.getBean("carrierDAO");
		try {
			Ui.open(new PurchaseAction(true, false, true, true));
			PurchaseFrame frame = Ui.window(PurchaseFrame.class, "Pembelian");
			TransactionJobsTest.select(Ui.window(MomentumBrowserFrame.class, "Daftar Pembelian"), stored.getId());
			TransactionJobsTest.settle();
			TransactionJobsTest.press(Ui.named(frame, "saveButton"));
			assertFalse("no validation, no price warning", TransactionJobsTest.dialogShowing());
			assertEquals(0, carriers.countCarriersByStatus(Carrier.WAITING));
		} finally {
			Ui.disposeAll();
		}
	}

	/** A received carrier that no longer deserializes is set aside as failed. */
	@Test
	public void carrierRepair() throws Exception {
		CarrierDAO carriers = SpringSingleton.getBean("carrierDAO");
		Carrier carrier = new Carrier(BackEnd.unique("C"), Carrier.SAVE, "x");
		carrier.setStatus(Carrier.RECEIVED);
		carriers.saveCarriers(Collections.singleton(carrier));
		Properties p = Environment.getProperties();
		try (Connection c = DriverManager.getConnection(p.getProperty(Environment.URL), p.getProperty(Environment.USER), p.getProperty(Environment.PASS))) {
			PreparedStatement spoil = c.prepareStatement("update Carrier set object = lo_from_bytea(0, ?) where id = ?");
			spoil.setBytes(1, new byte[]{1, 2, 3});
			spoil.setString(2, carrier.getId());
			assertEquals(1, spoil.executeUpdate());
			assertTrue(facade.changeCarrierStatusForUndeserializable(Carrier.RECEIVED, Carrier.FAILED) >= 1);
			PreparedStatement status = c.prepareStatement("select status from Carrier where id = ?");
			status.setString(1, carrier.getId());
			ResultSet rs = status.executeQuery();
			assertTrue(rs.next());
			assertEquals(Carrier.FAILED, rs.getInt(1));
		}
	}

	private static NoVersionFileProtocol folders(String send, String receive) {
		NoVersionFileProtocol protocol = new NoVersionFileProtocol();
		protocol.setSendDir(new File(dir, send).getPath());
		protocol.setReceiveDir(new File(dir, receive).getPath());
		return protocol;
	}

	/** Both copies exchange by folder. */
	private static void useFolders() throws Exception {
		replicate.setProtocol(folders("toB", "toA"));
		assertEquals("ok", b.ask("protocol " + NoVersionFileProtocol.class.getName()));
	}

	/** Sends what waits here as the background exchange does. */
	private static void send() {
		ReplicateManager manager = SpringSingleton.getBean("replicateManager");
		ReplicateUtil.doSendReceiveWithLimit(BackgroundReplicateUtil.DummyProgress.INSTANCE, manager);
	}

	/** A purchase of a new item from a new supplier into a new location, on that date. */
	public static Purchase purchase(SessionFacade facade, String u, Timestamp date) throws Exception {
		Supplier supplier = new Supplier();
		supplier.setCode(u);
		supplier.setName(u);
		Location location = new Location();
		location.setName(u);
		facade.saveAllWithReplication(Arrays.asList(supplier, location));
		Inventory item = new Inventory();
		item.setCode(u);
		item.setName(u);
		item.getSuppliers().add(supplier);
		facade.saveInventories(Collections.singleton(item));
		Purchase purchase = facade.applyNextNumber(new Purchase());
		purchase.setDate(date);
		purchase.setSupplier(supplier);
		purchase.setInvoiceNo(u);
		PurchaseFlow flow = new PurchaseFlow(purchase);
		flow.setInventory(item);
		flow.setUnitPrice(1000);
		flow.setNormalQuantity(3);
		flow.setLocation(location);
		purchase.addFlow(flow);
		facade.saveWithReplication(purchase);
		return purchase;
	}

	private static void next(final Wizard wizard) throws Exception {
		EventQueue.invokeAndWait(() -> wizard.getNextAction().actionPerformed(new ActionEvent(wizard, 0, "next")));
	}

	/** The component of that type in the wizard with that name, or whose items hold an item of that id. */
	private static <T extends Component> T find(Container container, Class<T> type, String name, String id) {
		for (Component component : container.getComponents()) {
			if (type.isInstance(component) && (name != null ? name.equals(component.getName()) : holds((JComboBox) component, id))) {
				return type.cast(component);
			}
			if (component instanceof Container) {
				T found = find((Container) component, type, name, id);
				if (found != null) return found;
			}
		}
		return null;
	}

	private static boolean holds(JComboBox box, String id) {
		for (int i = 0; i < box.getItemCount(); i++) {
			if (id.equals(((Persistent) box.getItemAt(i)).getId())) return true;
		}
		return false;
	}
}
