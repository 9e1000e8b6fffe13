/*
 * Callback run by ImageTransferHandler after a dropped image is shown.
 */
package com.garrafen.prosper.ui.helper;

import java.io.IOException;

public interface ImageTransferListener {
	void transfer(ImageTransferEvent event) throws IOException;
}
