/* Stand-in for the VDV-KA schema class vdv.ka.kose._2.TXInfOrgErgebnisStrukturType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.kose._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "TXInfOrgErgebnisStrukturType")
@XmlEnum(Long.class)
public enum TXInfOrgErgebnisStrukturType {

	@XmlEnumValue("1")
	VALUE_1(1L);

	private final long value;

	TXInfOrgErgebnisStrukturType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static TXInfOrgErgebnisStrukturType fromValue(long v) {
		for (TXInfOrgErgebnisStrukturType c : TXInfOrgErgebnisStrukturType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
