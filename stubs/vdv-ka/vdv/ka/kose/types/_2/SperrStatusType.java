/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.SperrStatusType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SperrStatusType")
@XmlEnum(Long.class)
public enum SperrStatusType {

	@XmlEnumValue("1")
	VALUE_1(1L),
	@XmlEnumValue("2")
	VALUE_2(2L),
	@XmlEnumValue("3")
	VALUE_3(3L);

	private final long value;

	SperrStatusType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static SperrStatusType fromValue(long v) {
		for (SperrStatusType c : SperrStatusType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
