/*
 * Drives the exception dialog end to end against a local issue-tracker stub. The stub serves a
 * version file copied from this build, which the dialog checks before enabling its report button.
 * A click then files the issue, and the test checks the tracker's record and the file it writes.
 */
package com.garrafen.prosper.net;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.stubs.IssueTracker;
import com.garrafen.prosper.ui.ExceptionDialog;

import java.awt.Window;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The exception dialog checks the version file, then its report reaches the tracker of stubs/. */
public class ErrorReportTest {

	@Test
	public void reportReachesTheTracker() throws Exception {
		// The tracker stub serves this temporary folder; the prosper subfolder holds the version
		// file it publishes.
		File folder = Files.createTempDirectory("tracker").toFile();
		new File(folder, "prosper").mkdir();
		// the version file publishes this build's own version, so reporting is allowed
		InputStream version = ExceptionDialog.class.getResourceAsStream("/prosper.properties");
		Files.copy(version, new File(folder, "prosper/prosper.properties").toPath());
		version.close();
		IssueTracker tracker = new IssueTracker(0, folder);
		String base = "http://localhost:" + tracker.getPort();
		// Both addresses point at the stub's port and are cleared in finally.
		System.setProperty("prosper.update.url", base + "/prosper/prosper.properties");
		System.setProperty("prosper.tracker.url", base + "/rpc/xmlrpc");
		try {
			// A unique message lets the filed issue be matched by its summary.
			final String message = BackEnd.unique("gagal ");
			// A one-element array lets the event-thread Runnable hand the dialog back to the test
			// thread.
			final ExceptionDialog[] dialog = new ExceptionDialog[1];
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run() {
					dialog[0] = new ExceptionDialog(null);
					dialog[0].setThrowable(new IllegalStateException(message));
					dialog[0].setStackTrace("jejak");
				}
			});
			Field field = ExceptionDialog.class.getDeclaredField("reportButton");
			field.setAccessible(true);
			final JButton report = (JButton) field.get(dialog[0]);
			// The button is enabled only after the version check, so the test polls for about ten
			// seconds.
			for (int i = 0; i < 100 && !report.isEnabled(); i++) Thread.sleep(100);
			assertTrue("version check", report.isEnabled());
			// invokeLater, not invokeAndWait: the click leads to a modal message, and waiting on
			// it would block this thread before it can close that message.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					report.doClick();
				}
			});
			// The issue reaches the tracker asynchronously, so the list is polled until it is no
			// longer empty.
			for (int i = 0; i < 100 && tracker.getIssues().isEmpty(); i++) Thread.sleep(100);
			Map<String, Object> issue = tracker.getIssues().get(0);
			assertEquals(message, issue.get("summary"));
			assertEquals("EX", issue.get("project"));
			// The stub stores each issue as issues/KEY.properties in its folder.
			assertTrue(new File(folder, "issues/" + issue.get("key") + ".properties").isFile());
			// the message with the issue's key is modal: close it once it shows
			for (int i = 0; i < 100 && dialog[0].isDisplayable(); i++) {
				for (Window window : Window.getWindows()) {
					if (window instanceof JDialog && window != dialog[0] && window.isShowing()) window.dispose();
				}
				Thread.sleep(100);
			}
		} finally {
			tracker.stop();
			System.clearProperty("prosper.update.url");
			System.clearProperty("prosper.tracker.url");
		}
	}
}
