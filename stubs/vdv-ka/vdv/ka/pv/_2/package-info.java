/* Stand-in for the VDV-KA schema package vdv.ka.pv._2 (generated from the VDV-KA XSD, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/pv/2", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.pv._2;
