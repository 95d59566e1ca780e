package de.lorberex.jaws.config;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.TypeVariable;

import org.springframework.beans.BeansException;
import org.springframework.beans.PropertyValues;
import org.springframework.beans.factory.config.BeanDefinitionHolder;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.beans.factory.config.DependencyDescriptor;
import org.springframework.beans.factory.config.InstantiationAwareBeanPostProcessorAdapter;
import org.springframework.beans.factory.support.DefaultListableBeanFactory;
import org.springframework.core.GenericTypeResolver;
import org.springframework.core.Ordered;
import org.springframework.core.PriorityOrdered;
import org.springframework.stereotype.Component;

/**
 * Spring 3.2 injiziert Felder, deren Typ eine Typvariable ist, nur ueber deren Grenze (z.B. die
 * PagingAndSortingRepository-Felder R/Z von TransaktionInSperrlisteRegistrieren). Dieser Resolver grenzt die
 * Kandidaten auf den Typ ein, den die Unterklasse der gerade befuellten Bean fuer die Variable einsetzt.
 */
@Component
public class GenericTypeAutowireCandidateResolver extends InstantiationAwareBeanPostProcessorAdapter
		implements BeanFactoryPostProcessor, PriorityOrdered {

	/** Klasse der Bean, deren Felder gerade injiziert werden */
	private static final ThreadLocal<Class<?>> BEAN_CLASS = new ThreadLocal<Class<?>>();

	@Override
	public void postProcessBeanFactory(final ConfigurableListableBeanFactory beanFactory) throws BeansException {
		((DefaultListableBeanFactory) beanFactory).setAutowireCandidateResolver(
				new org.springframework.beans.factory.annotation.QualifierAnnotationAutowireCandidateResolver() {
					@Override
					public boolean isAutowireCandidate(BeanDefinitionHolder bdHolder, DependencyDescriptor descriptor) {
						if (!super.isAutowireCandidate(bdHolder, descriptor)) {
							return false;
						}
						Field field = descriptor.getField();
						Class<?> beanClass = BEAN_CLASS.get();
						if (field == null || beanClass == null || !(field.getGenericType() instanceof TypeVariable)) {
							return true;
						}
						Class<?> type = GenericTypeResolver.resolveType(field.getGenericType(),
								GenericTypeResolver.getTypeVariableMap(beanClass));
						Class<?> candidate = beanFactory.getType(bdHolder.getBeanName());
						return type == null || candidate == null || type.isAssignableFrom(candidate);
					}
				});
	}

	@Override
	public PropertyValues postProcessPropertyValues(PropertyValues pvs, PropertyDescriptor[] pds, Object bean,
			String beanName) throws BeansException {
		BEAN_CLASS.set(bean.getClass());
		return pvs;
	}

	@Override
	public int getOrder() {
		return Ordered.HIGHEST_PRECEDENCE;
	}
}
