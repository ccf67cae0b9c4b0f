/* Stand-in for the host platform: access to the running Spring context from code that is no bean. */
package com.hp.systinet.spring;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Gives beans of the running application context. Declared as a bean in the host context, so the
 * context sets itself here when it starts.
 */
public class BeanFactoryHelper implements ApplicationContextAware {

	private static volatile ApplicationContext context;

	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
		setContext(applicationContext);
	}

	/** Sets the running context (null when it is closed). */
	public static void setContext(ApplicationContext applicationContext) {
		context = applicationContext;
	}

	/**
	 * The bean of the type; a new one per call for prototype beans.
	 *
	 * @throws IllegalStateException when no context is running
	 */
	public static <T> T getBean(Class<T> type) {
		ApplicationContext c = context;
		if (c == null) {
			throw new IllegalStateException("No application context is running");
		}
		return c.getBean(type);
	}
}
