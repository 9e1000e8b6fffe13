/*
 * Holds the windows and model produced by a UiBuilder. The show requests act directly on the
 * frames, while isDestroyed and walkTo delegate to the model.
 */
package com.garrafen.prosper.ui.builder;

import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.ui.momentum.AbstractMomentumModel;

import javax.swing.JFrame;

import org.jetbrains.annotations.Nullable;

public class BuildingImpl<T extends Momentum> implements Building
{
    private JFrame form;
    private JFrame browser;
    /**
     * Only this model answers isDestroyed and walkTo, so it must not be null.
     */
    private AbstractMomentumModel<T> model;

    public BuildingImpl(JFrame form, @Nullable JFrame browser, AbstractMomentumModel<T> model)
    {
        this.form = form;
        this.browser = browser;
        this.model = model;
    }

    public JFrame getForm()
    {
        return this.form;
    }
    
    public JFrame getBrowser()
    {
        return this.browser;
    }

    public void requestShowForm()
    {
        if (form != null)
        {
            form.pack();
            form.setVisible(true);
        }
    }
    
    public void requestShowBrowser()
    {
        if (browser != null)
        {
            browser.pack();
            browser.setVisible(true);
            
            // The browser is placed relative to the form only after it has been packed and shown.
            // With no form, it keeps its default location.
            if (form != null)
            {
                browser.setLocationRelativeTo(form);
            }
        }
    }
    
    public boolean isDestroyed()
    {
        return model.isDestroyed();
    }
    
    /* (non-Javadoc)
	 * @see com.garrafen.prosper.search.Walker#walkTo(java.lang.Object)
	 */
	public boolean walkTo(String key) 
	{
		return this.model.walkTo(key);
	}
}
