/* Stand-in for the VDV-KA schema class vdv.ka.alise._2.WertobjektStatusCODEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
/* The code list values are not visible in PV Light; this stand-in holds the codes 1..7 as VALUE_n = n. */
package vdv.ka.alise._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "WertobjektStatusCODEType")
@XmlEnum(Long.class)
public enum WertobjektStatusCODEType {

	@XmlEnumValue("1")
	VALUE_1(1L),
	@XmlEnumValue("2")
	VALUE_2(2L),
	@XmlEnumValue("3")
	VALUE_3(3L),
	@XmlEnumValue("4")
	VALUE_4(4L),
	@XmlEnumValue("5")
	VALUE_5(5L),
	@XmlEnumValue("6")
	VALUE_6(6L),
	@XmlEnumValue("7")
	VALUE_7(7L);

	private final long value;

	WertobjektStatusCODEType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static WertobjektStatusCODEType fromValue(long v) {
		for (WertobjektStatusCODEType c : WertobjektStatusCODEType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
