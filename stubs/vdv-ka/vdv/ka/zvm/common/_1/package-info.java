/* Stand-in for the VDV-KA schema package vdv.ka.zvm.common._1 (generated from the VDV-KA XSD, which is not available here). */
@javax.xml.bind.annotation.XmlSchema(namespace = "http://vdv/ka/zvm/common/1", elementFormDefault = javax.xml.bind.annotation.XmlNsForm.QUALIFIED)
package vdv.ka.zvm.common._1;
