/*
 * Saves an item and a buyer through the facade, then calls the XML-RPC server bean from the Spring
 * context with an Apache XML-RPC client. It checks that the item map, the buyer id list and the
 * buyer's city come back from the database.
 */
package com.garrafen.prosper.net;

import com.garrafen.prosper.BackEnd;
import com.garrafen.prosper.facade.SessionFacade;
import com.garrafen.prosper.model.Buyer;
import com.garrafen.prosper.model.Inventory;
import com.garrafen.prosper.rpc.XmlRpcServerBean;
import com.garrafen.prosper.util.SpringSingleton;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.apache.xmlrpc.client.XmlRpcClient;
import org.apache.xmlrpc.client.XmlRpcClientConfigImpl;
import org.junit.Test;

import static org.junit.Assert.assertEquals;

/** The XML-RPC data server the Spring context starts, called by a client on this machine. */
public class XmlRpcServerTest {

	@Test
	public void answersItemAndBuyerCallsFromTheDatabase() throws Exception {
		SessionFacade facade = BackEnd.start();
		Inventory inventory = new Inventory();
		inventory.setCode(BackEnd.unique("R"));
		inventory.setName(inventory.getCode());
		// A distinct retail price makes the retailPrice entry easy to check.
		inventory.setRetailPrice(1500);
		facade.saveInventories(Collections.singleton(inventory));
		Buyer buyer = new Buyer();
		buyer.setCode(BackEnd.unique("B"));
		buyer.setName("Pembeli RPC");
		buyer.setCity("Bandung");
		facade.saveAllWithReplication(Collections.singleton(buyer));

		// The server bean is looked up by name, and its port gives the client's address.
		XmlRpcServerBean server = SpringSingleton.getBean("xmlRpcServer");
		XmlRpcClientConfigImpl config = new XmlRpcClientConfigImpl();
		config.setServerURL(new URL("http://localhost:" + server.getPort() + "/"));
		// Turns on the library's extensions to plain XML-RPC on the client side.
		config.setEnabledForExtensions(true);
		XmlRpcClient client = new XmlRpcClient();
		client.setConfig(config);

		// Method names take the form handler.method; the single argument is the item's id.
		Map item = (Map) client.execute("InventoryExporterImpl.getInventoryMap", new Object[]{inventory.getId()});
		// The name was set equal to the code, so the map's name entry is compared with the code.
		assertEquals(inventory.getCode(), item.get("name"));
		assertEquals(1500, item.get("retailPrice"));
		// The call is made with 100000 and 0, and the new buyer's id must be among those returned.
		Object[] ids = (Object[]) client.execute("BuyerExporterImpl.getBuyerIds", new Object[]{100000, 0});
		assertEquals(true, Arrays.asList(ids).contains(buyer.getId()));
		assertEquals("Bandung", client.execute("BuyerExporterImpl.getCityWithId", new Object[]{buyer.getId()}));
	}
}
