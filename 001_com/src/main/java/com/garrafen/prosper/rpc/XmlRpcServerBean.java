/*
 * Runs an XML-RPC web server tied to the Spring bean lifecycle. afterPropertiesSet builds the
 * server on the configured port and installs a type factory that supplies no parser for
 * serialized-object elements. It then registers the two exporter classes as handlers, enables
 * extensions and starts the server. If the port is taken, it rebuilds everything one port higher
 * and tries again. destroy stops whichever server finally started.
 */
package com.garrafen.prosper.rpc;

import java.io.IOException;
import java.net.BindException;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.ws.commons.util.NamespaceContextImpl;
import org.apache.xmlrpc.XmlRpcException;
import org.apache.xmlrpc.common.TypeFactoryImpl;
import org.apache.xmlrpc.common.XmlRpcStreamConfig;
import org.apache.xmlrpc.parser.TypeParser;
import org.apache.xmlrpc.serializer.SerializableSerializer;
import org.apache.xmlrpc.serializer.XmlRpcWriter;
import org.apache.xmlrpc.server.PropertyHandlerMapping;
import org.apache.xmlrpc.server.XmlRpcServer;
import org.apache.xmlrpc.server.XmlRpcServerConfigImpl;
import org.apache.xmlrpc.webserver.WebServer;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.InitializingBean;

/**
 * Starts an XML-RPC web server when the Spring context is built and shuts it
 * down when the context is destroyed.
 */
public class XmlRpcServerBean implements InitializingBean, DisposableBean {
	private final static Logger log = Logger.getLogger(XmlRpcServerBean.class.getName());
	/**
	 * Default port; afterPropertiesSet may raise it, so after startup getPort reports the port
	 * actually bound.
	 */
	private int port = 17000;
	private WebServer server;

	public int getPort() {
		return port;
	}

	public void setPort(int port) {
		this.port = port;
	}

	@Override
	public void afterPropertiesSet() throws XmlRpcException, IOException {
		// Only BindException leads to a retry; any other IOException or XmlRpcException stops
		// startup. For example, if 17000 is busy and 17001 is free, the server binds 17001.
		while (true) {
			// Each attempt builds a new WebServer, so the type factory, handlers and config are
			// set again on every try.
			server = new WebServer(port);

			XmlRpcServer xmlRpcServer = server.getXmlRpcServer();
			xmlRpcServer.setTypeFactory(new TypeFactoryImpl(xmlRpcServer) {
				@Override
				public TypeParser getParser(XmlRpcStreamConfig pConfig, NamespaceContextImpl pContext,
						String pURI, String pLocalName) {
					// No parser is given for Java-serialized values in requests, even though
					// extensions are enabled below; every other type uses the default parsers.
					if (XmlRpcWriter.EXTENSIONS_URI.equals(pURI)
							&& SerializableSerializer.SERIALIZABLE_TAG.equals(pLocalName)) {
						return null;
					}
					return super.getParser(pConfig, pContext, pURI, pLocalName);
				}
			});

			PropertyHandlerMapping phm = new PropertyHandlerMapping();

			// Handler names are the simple class names, so clients call methods such as
			// "InventoryExporterImpl.getCount". The mapping creates the instances itself, which is
			// why the exporters inject their own DAOs.
			phm.addHandler(InventoryExporterImpl.class.getSimpleName(), InventoryExporterImpl.class);
			phm.addHandler(BuyerExporterImpl.class.getSimpleName(), BuyerExporterImpl.class);
			xmlRpcServer.setHandlerMapping(phm);

			XmlRpcServerConfigImpl serverConfig = (XmlRpcServerConfigImpl) xmlRpcServer.getConfig();
			// Lets the server use the XML-RPC extension types, such as nil.
			serverConfig.setEnabledForExtensions(true);
			// Makes responses carry a Content-Length header.
			serverConfig.setContentLengthOptional(false);
			try {
				server.start();
				log.warning("Using port " + port + " for xml rpc server");
				break;
			} catch (BindException e) {
				log.log(Level.INFO, "port " + port + " is in use. Increasing port...", e);
				port++;
			}
		}
	}

	@Override
	public void destroy() {
		// The check covers destroy being called when no server was ever created.
		if (server != null)
			server.shutdown();
	}
}
