/* Stand-in for the VDV-KA schema class vdv.ka.kose.types._2.SperrlistenErgebnisCode (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose.types._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "SperrlistenErgebnisCode")
@XmlEnum(Long.class)
public enum SperrlistenErgebnisCode {

	@XmlEnumValue("1")
	VALUE_1(1L);

	private final long value;

	SperrlistenErgebnisCode(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static SperrlistenErgebnisCode fromValue(long v) {
		for (SperrlistenErgebnisCode c : SperrlistenErgebnisCode.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
