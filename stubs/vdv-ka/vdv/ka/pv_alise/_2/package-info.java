/* Stand-in for the VDV-KA schema package vdv.ka.pv_alise._2 (generated from the VDV-KA XSD/WSDL, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/pv-alise/2", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.pv_alise._2;
