package com.garrafen.prosper.ui;

import com.garrafen.prosper.model.momentum.Momentum;
import com.garrafen.prosper.ui.momentum.MomentumModel;

/**
 * Interface for any class that has {@linkplain MomentumModel} as its property.
 * 
 */
public interface MomentumModelAware<T extends Momentum> {

    /**
     * @return the model
     */
    MomentumModel<T> getModel();
}
