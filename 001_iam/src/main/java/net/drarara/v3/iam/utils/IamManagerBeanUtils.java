/*
 * Keeps the Spring ApplicationContext in a static field when Spring calls setApplicationContext.
 * Plain Java code that does not use injection can then fetch the dynamicBeanFactory bean, which is
 * looked up once and cached.
 */
package net.drarara.v3.iam.utils;

import net.drarara.v3.iam.utils.memory.DynamicBeanFactory;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * 本类主要用于使用Java方式，而没有使用Spring提供的注入方式时，获取Bean使用
 * 
 *
 */
public class IamManagerBeanUtils implements ApplicationContextAware {

    protected static ApplicationContext staticContext;
    
    @Override
    public void setApplicationContext(ApplicationContext context) throws BeansException {
    	staticContext = context;
    }
    
    private static DynamicBeanFactory dynamicBeanFactory = null;

    public static final DynamicBeanFactory getDynamicBeanFactory(){
    	// The lookup runs only on the first call, and only after Spring has set staticContext;
    	// before that, staticContext is null and this line throws NullPointerException.
    	if(dynamicBeanFactory == null) {
    		dynamicBeanFactory =  (DynamicBeanFactory) staticContext.getBean("dynamicBeanFactory");
    	}
    	return dynamicBeanFactory;
    }
   

}
