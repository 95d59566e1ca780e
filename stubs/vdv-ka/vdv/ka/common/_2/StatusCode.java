/* Stand-in for the VDV-KA schema class vdv.ka.common._2.StatusCode (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.common._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "StatusCode")
@XmlEnum(Long.class)
public enum StatusCode {

	@XmlEnumValue("0")
	VALUE_1(0L),
	@XmlEnumValue("1")
	VALUE_2(1L),
	@XmlEnumValue("2")
	VALUE_3(2L),
	@XmlEnumValue("3")
	VALUE_4(3L),
	@XmlEnumValue("4")
	VALUE_5(4L),
	@XmlEnumValue("5")
	VALUE_6(5L),
	@XmlEnumValue("254")
	VALUE_7(254L),
	@XmlEnumValue("255")
	VALUE_8(255L);

	private final long value;

	StatusCode(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static StatusCode fromValue(long v) {
		for (StatusCode c : StatusCode.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
