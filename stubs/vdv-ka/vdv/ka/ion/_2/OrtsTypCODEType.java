/* Stand-in for the VDV-KA schema class vdv.ka.ion._2.OrtsTypCODEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.ion._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "OrtsTypCODEType")
@XmlEnum(Long.class)
public enum OrtsTypCODEType {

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
	VALUE_7(7L),
	@XmlEnumValue("8")
	VALUE_8(8L),
	@XmlEnumValue("9")
	VALUE_9(9L),
	@XmlEnumValue("10")
	VALUE_10(10L);

	private final long value;

	OrtsTypCODEType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static OrtsTypCODEType fromValue(long v) {
		for (OrtsTypCODEType c : OrtsTypCODEType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
