/*
 * A handle on a built screen: its form window, an optional browser window, requests to show each,
 * a destroyed check, and walkTo by String key.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.search.Walker;

import javax.swing.JFrame;

import org.jetbrains.annotations.Nullable;

public interface Building extends Walker<String>
{
    public JFrame getForm();

    @Nullable
    public JFrame getBrowser();
    
    public boolean isDestroyed();

    public void requestShowForm();
    
    public void requestShowBrowser();
}
