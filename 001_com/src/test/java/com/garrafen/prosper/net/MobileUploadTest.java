/*
 * Saves an item with a thumbnail, uploads the inventory through an InventoryUploadSession to a
 * local receiver stub, then checks the upload. Each file the receiver stores should be a
 * serialized InventoryThumbnailDto, and the saved item's one must carry the same bytes.
 */
package com.garrafen.prosper.net;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.api.dto.InventoryThumbnailDto;
import com.garrafen.prosper.facade.InventoryUploadFacade;
import com.garrafen.prosper.facade.InventoryUploadSession;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.model.Thumbnail;
import com.garrafen.prosper.stubs.MobileUploadReceiver;
import com.garrafen.prosper.util.Progress;
import com.garrafen.prosper.util.SpringSingleton;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Collections;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/** The upload to Prosper Mobile, against the receiver of stubs/. */
public class MobileUploadTest {

	@Test
	public void itemWithItsThumbnailArrivesWhole() throws Exception {
		// Starts the back end; the returned facade writes to the shared test database.
		SessionFacade facade = BackEnd.start();
		Inventory inventory = new Inventory();
		// A unique code keeps this item apart from items saved by earlier runs in the same
		// database.
		inventory.setCode(BackEnd.unique("U"));
		inventory.setName(inventory.getCode());
		Thumbnail thumbnail = new Thumbnail();
		thumbnail.setInventory(inventory);
		thumbnail.setPhotoThumbnail(BackEnd.png());
		facade.saveInventories(Collections.singleton(inventory), Collections.singleton(thumbnail));

		// Port 0 gives the receiver a free port; it writes each received upload into the temporary
		// folder.
		MobileUploadReceiver receiver = new MobileUploadReceiver(0, Files.createTempDirectory("upload").toFile());
		try {
			InventoryUploadSession session = SpringSingleton.getBean(InventoryUploadFacade.class)
					.beginUpload(new URL("http://localhost:" + receiver.getPort() + "/"));
			// Holds the last reported current and max, written by the progress callback.
			final int[] done = new int[2];
			session.upload(new Progress() {
				public void progress(int current, int max) {
					done[0] = current;
					done[1] = max;
				}
			});
			// The session is closed before the asserts.
			session.close();
			// The last progress report must be complete, with current equal to max.
			assertEquals(done[1], done[0]);
			// One received file is expected for each counted step.
			assertEquals(done[1], receiver.getReceived().size());
			// The database may hold items from other tests, so the search returns as soon as this
			// item's DTO is found and fails only if none matches.
			for (File file : receiver.getReceived()) {
				ObjectInputStream in = new ObjectInputStream(new FileInputStream(file));
				InventoryThumbnailDto dto = (InventoryThumbnailDto) in.readObject();
				in.close();
				if (inventory.getId().equals(dto.getInventoryId())) {
					assertArrayEquals(thumbnail.getPhotoThumbnail(), dto.getBytes());
					return;
				}
			}
			throw new AssertionError("item not uploaded");
		} finally {
			// Stopped in finally so a failed assert does not leave the port open.
			receiver.stop();
		}
	}
}
