/*
 * Node capability to export as xls; SaveXlsAction finds and calls it.
 */
package com.garrafen.prosper.nbprosper.presentation;

import java.io.IOException;

import org.openide.nodes.Node;

public interface SaveXlsCookie extends Node.Cookie {

    void saveXls() throws IOException;
}
