/*
 * Leaf node whose cookie set holds the given PrintCookie. When it is set as an activated node,
 * print actions can find the cookie through it.
 */
package com.garrafen.prosper.nbprosper.presentation;

import org.openide.cookies.PrintCookie;
import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;
import org.openide.nodes.CookieSet;

public class PrintNode extends AbstractNode {
	
	public PrintNode(PrintCookie printCookie) {
		super(Children.LEAF);
		CookieSet cookieSet = getCookieSet();
		cookieSet.add(printCookie);
	}

}
