/*
 * Leaf node whose cookie set holds a DefaultSaveXlsCookie for the given table, which lets
 * SaveXlsAction act on it.
 */
package com.garrafen.prosper.nbprosper.presentation;

import javax.swing.JTable;

import org.openide.nodes.AbstractNode;
import org.openide.nodes.Children;

public class SaveXlsNode extends AbstractNode {

    public SaveXlsNode(JTable table) {
        super(Children.LEAF);

        DefaultSaveXlsCookie cookie = new DefaultSaveXlsCookie(table);
        getCookieSet().add(cookie);
    }


}
