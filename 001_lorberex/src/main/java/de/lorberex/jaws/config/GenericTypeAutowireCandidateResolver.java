/*
 * Restricts autowiring of fields typed by a bare type variable to beans matching the type that the
 * populated bean's class binds to that variable. The factory post-processing step installs a
 * resolver that does this check. The bean post-processing steps keep, per thread, the class of the
 * bean whose properties are being injected, on a stack so that nested bean creation restores the
 * outer class.
 */
package de.lorberex.jaws.config;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.lang.reflect.TypeVariable;
import java.util.ArrayDeque;
import java.util.Deque;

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

	/** Beans, deren Injektion laeuft, jeweils mit der zuvor gesetzten Klasse */
	private static final ThreadLocal<Deque<Object[]>> OUTER = new ThreadLocal<Deque<Object[]>>() {
		// Each thread gets its own stack, so parallel bean creation on different threads does not
		// mix entries.
		@Override
		protected Deque<Object[]> initialValue() {
			return new ArrayDeque<Object[]>();
		}
	};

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
						// Parameters without a field, injection outside a tracked bean and
						// ordinary field types keep the superclass decision; only bare type
						// variables are narrowed.
						if (field == null || beanClass == null || !(field.getGenericType() instanceof TypeVariable)) {
							return true;
						}
						// Example: a base class has field R repo and a subclass binds R to
						// OrderRepo, so type is OrderRepo and a bean typed as another subtype of
						// R's bound is rejected; an unresolved type excludes nothing.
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
		// Saves the outer class together with this bean before making the bean's class current.
		OUTER.get().push(new Object[] { bean, BEAN_CLASS.get() });
		BEAN_CLASS.set(bean.getClass());
		return pvs;
	}

	@Override
	public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
		Deque<Object[]> outer = OUTER.get();
		// Restores only if the top entry is this bean; otherwise the stack and the current class
		// stay unchanged.
		if (!outer.isEmpty() && outer.peek()[0] == bean) {
			BEAN_CLASS.set((Class<?>) outer.pop()[1]);
		}
		return bean;
	}

	@Override
	public int getOrder() {
		// Highest precedence, so the class is set before other post processors inject fields in
		// postProcessPropertyValues.
		return Ordered.HIGHEST_PRECEDENCE;
	}
}
