/* Stand-in for the VDV-KA schema package vdv.ka.kvp_statber._1 (generated from the VDV-KA XSD/WSDL, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/kvp-statber/1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.kvp_statber._1;
