package com.garrafen.prosper.util;

import com.garrafen.prosper.facade.SessionFacade;

import org.springframework.beans.factory.BeanFactory;
import org.springframework.beans.factory.config.AutowireCapableBeanFactory;
import org.springframework.context.ConfigurableApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

/**
 * The program's one Spring context, built from /applicationContext.xml at the first call (Startup
 * makes that call while the splash is shown) and closed when the JVM ends.
 */
public final class SpringSingleton {

	private static ConfigurableApplicationContext context;

	private SpringSingleton() {
	}

	private static synchronized ConfigurableApplicationContext getContext() {
		if (context == null) {
			context = new ClassPathXmlApplicationContext("applicationContext.xml");
			context.registerShutdownHook();
		}
		return context;
	}

	public static BeanFactory getBeanFactory() {
		return getContext();
	}

	@SuppressWarnings("unchecked")
	public static <T> T getBean(String name) {
		return (T) getContext().getBean(name);
	}

	public static <T> T getBean(Class<T> type) {
		return getContext().getBean(type);
	}

	public static SessionFacade getSessionFacade() {
		return getBean("sessionFacade");
	}

	/**
	 * Sets each property of the bean whose name is a bean's name (by-name: the many validators
	 * share one type).
	 */
	public static void autowireBeanProperties(Object bean) {
		getContext().getAutowireCapableBeanFactory().autowireBeanProperties(bean,
				AutowireCapableBeanFactory.AUTOWIRE_BY_NAME, false);
	}
}
