/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.SperrModusType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SperrModusType")
@XmlEnum(Long.class)
public enum SperrModusType {

	@XmlEnumValue("0")
	NONE(0L);

	private final long value;

	SperrModusType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static SperrModusType fromValue(long v) {
		for (SperrModusType c : SperrModusType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
