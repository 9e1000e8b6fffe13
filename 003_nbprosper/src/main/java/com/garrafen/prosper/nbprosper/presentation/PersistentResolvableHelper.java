/*
 * Serializable form of a TopComponent that holds a bean. It keeps the bean and a factory, and on
 * deserialization it creates a new component with the factory, autowires it through
 * SpringSingleton, then sets the bean. The two protected hooks let subclasses change how the
 * component is created or prepared.
 */
package com.garrafen.prosper.nbprosper.presentation;

import com.garrafen.prosper.presentation.BeanAware;
import com.garrafen.prosper.presentation.Factory;
import com.garrafen.prosper.util.SpringSingleton;

import java.io.Serializable;

import org.openide.windows.TopComponent;

public class PersistentResolvableHelper<
													T extends Serializable,
													C extends TopComponent & BeanAware<T>
	>
 	implements Serializable
{
  
	private static final long serialVersionUID = 2L;
	private T t;
	private Factory<C> factory;


  public PersistentResolvableHelper(T t, Factory<C> factory) {
    this.t = t;
    // Rejected here because the factory is written as a field, and a non-serializable one would
    // make serialization fail later with NotSerializableException.
    if (!(factory instanceof Serializable)) {
    	throw new IllegalArgumentException("the factory must be serializable");
    }
    this.factory = factory;
  }

	protected Object readResolve() throws InstantiationException, IllegalAccessException {
		// The order is create, autowire, then setBean, so the bean is set on a component that is
		// already prepared.
		C t2c = instantiateTopComponent();
		prepareTopComponent(t2c);
		((BeanAware)t2c).setBean(t);
    return t2c;
  }

	protected C instantiateTopComponent() throws IllegalAccessException, InstantiationException {
		return factory.create();
	}

	protected void prepareTopComponent(C t2c) {
		SpringSingleton.autowireBeanProperties(t2c);
	}
}
