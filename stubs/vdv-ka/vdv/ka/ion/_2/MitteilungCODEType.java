/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.MitteilungCODEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "MitteilungCODEType")
@XmlEnum(Integer.class)
public enum MitteilungCODEType {

	@XmlEnumValue("1")
	VALUE_1(1),
	@XmlEnumValue("2")
	VALUE_2(2),
	@XmlEnumValue("3")
	VALUE_3(3),
	@XmlEnumValue("4")
	VALUE_4(4);

	private final int value;

	MitteilungCODEType(int v) {
		value = v;
	}

	public int value() {
		return value;
	}

	public static MitteilungCODEType fromValue(int v) {
		for (MitteilungCODEType c : MitteilungCODEType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
