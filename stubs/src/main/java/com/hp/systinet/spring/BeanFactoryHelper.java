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
		context = applicationContext;
	}

	/** The bean of the type; a new one per call for prototype beans. */
	public static <T> T getBean(Class<T> type) {
		return context.getBean(type);
	}
}
