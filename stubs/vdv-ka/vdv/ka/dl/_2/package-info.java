/* Stand-in for the VDV-KA schema package vdv.ka.dl._2 (generated from the VDV-KA XSD, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/dl/2", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.dl._2;
