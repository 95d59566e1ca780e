/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.ListenGrundTypEnumType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ListenGrundTypEnumType")
@XmlEnum
public enum ListenGrundTypEnumType {

	@XmlEnumValue("NM")
	NM("NM"),
	@XmlEnumValue("ORG")
	ORG("ORG"),
	@XmlEnumValue("SAM")
	SAM("SAM"),
	@XmlEnumValue("SYMKEY")
	SYMKEY("SYMKEY"),
	@XmlEnumValue("ASYMKEY")
	ASYMKEY("ASYMKEY"),
	@XmlEnumValue("SNW")
	SNW("SNW");

	private final String value;

	ListenGrundTypEnumType(String v) {
		value = v;
	}

	public String value() {
		return value;
	}

	public static ListenGrundTypEnumType fromValue(String v) {
		for (ListenGrundTypEnumType c : ListenGrundTypEnumType.values()) {
			if (c.value.equals(v)) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
