/* Stand-in for the VDV-KA schema package vdv.ka.pv_statber._1 (generated from the VDV-KA XSD, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/pv-statber/1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.pv_statber._1;
