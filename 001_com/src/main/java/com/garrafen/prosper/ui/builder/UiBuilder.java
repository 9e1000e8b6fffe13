package com.garrafen.prosper.ui.builder;

/**
 * Builds an entire UI and initializes its items, so the caller does not
 * have to set up the data itself.
 */
public interface UiBuilder
{
    /**
     * Building the UI by initializing all UI items and also the model 
     * 
     * @return An UI that contains all UI elements initialized, and ready
     *         to be seen
     */
    public abstract Building build();
}
