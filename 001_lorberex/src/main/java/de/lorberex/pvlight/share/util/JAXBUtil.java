/*
 * Turns any JAXB-bound object into indented XML, wrapping it in an element when its class is not
 * itself a root element.
 */
package de.lorberex.pvlight.share.util;

import java.io.StringWriter;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlSchema;
import javax.xml.namespace.QName;

/**
 * XML-Darstellung von JAXB-Objekten.
 */
public final class JAXBUtil {

	private JAXBUtil() {
	}

	/**
	 * Das Objekt als formatiertes XML; Typen ohne Wurzelelement erhalten ein Element nach
	 * ihrem Klassennamen ohne "Type" im Namensraum ihres Pakets.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static String toXml(Object jaxbObject) throws JAXBException {
		Class<?> clazz = jaxbObject.getClass();
		// A new context is built on every call, for the object's class only.
		JAXBContext context = JAXBContext.newInstance(clazz);
		Object element = jaxbObject;
		// Without the wrapper the marshaller rejects a type lacking @XmlRootElement. For example,
		// class TXRETType becomes element TXRET in the namespace of its package's @XmlSchema, or
		// in no namespace if there is none.
		if (!context.createJAXBIntrospector().isElement(jaxbObject)) {
			XmlSchema schema = clazz.getPackage().getAnnotation(XmlSchema.class);
			String name = clazz.getSimpleName().replaceFirst("Type$", "");
			element = new JAXBElement(new QName(schema != null ? schema.namespace() : "", name), clazz, jaxbObject);
		}
		Marshaller marshaller = context.createMarshaller();
		marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		StringWriter writer = new StringWriter();
		marshaller.marshal(element, writer);
		return writer.toString();
	}
}
