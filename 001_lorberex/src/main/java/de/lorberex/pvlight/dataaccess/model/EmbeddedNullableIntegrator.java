package de.lorberex.pvlight.dataaccess.model;

import java.util.Iterator;

import org.hibernate.cfg.Configuration;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.integrator.spi.Integrator;
import org.hibernate.mapping.Column;
import org.hibernate.mapping.Component;
import org.hibernate.mapping.PersistentClass;
import org.hibernate.mapping.Property;
import org.hibernate.mapping.Selectable;
import org.hibernate.metamodel.source.MetadataImplementor;
import org.hibernate.service.spi.SessionFactoryServiceRegistry;

/**
 * Eingebettete Werte (@Embedded, z.B. die VDV-KA-Typen aus META-INF/orm.xml) duerfen fehlen:
 * Hibernate macht die Spalten primitiver Felder darin NOT NULL, ein Eintrag ohne den Wert
 * (z.B. Monitoring einer TXA ohne BerechtigungID) liesse sich sonst nicht speichern.
 * Die Spalten eingebetteter Schluessel (@EmbeddedId) bleiben NOT NULL.
 * Registriert ueber META-INF/services/org.hibernate.integrator.spi.Integrator.
 */
public class EmbeddedNullableIntegrator implements Integrator {

	@Override
	public void integrate(Configuration configuration, SessionFactoryImplementor sessionFactory,
			SessionFactoryServiceRegistry serviceRegistry) {
		Iterator<PersistentClass> classes = configuration.getClassMappings();
		while (classes.hasNext()) {
			Iterator<?> properties = classes.next().getPropertyIterator();
			while (properties.hasNext()) {
				Property property = (Property) properties.next();
				if (property.getValue() instanceof Component) {
					Iterator<Selectable> columns = ((Component) property.getValue()).getColumnIterator();
					while (columns.hasNext()) {
						Selectable column = columns.next();
						if (column instanceof Column) {
							((Column) column).setNullable(true);
						}
					}
				}
			}
		}
	}

	@Override
	public void integrate(MetadataImplementor metadata, SessionFactoryImplementor sessionFactory,
			SessionFactoryServiceRegistry serviceRegistry) {
		// nur fuer das (nicht verwendete) neue Metamodell von Hibernate 4.3
	}

	@Override
	public void disintegrate(SessionFactoryImplementor sessionFactory, SessionFactoryServiceRegistry serviceRegistry) {
	}
}
