/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.ServiceKlasseCODEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
/* The code list values are not visible in PV Light; this stand-in holds the codes 1..3 as VALUE_n = n. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ServiceKlasseCODEType")
@XmlEnum(Long.class)
public enum ServiceKlasseCODEType {

	/** keine Serviceklasse: NutzungsregisterServiceImpl gibt den nie gesetzten Wert 0 der Nutzungsdaten in TXANLN aus */
	@XmlEnumValue("0")
	VALUE_0(0L),
	@XmlEnumValue("1")
	VALUE_1(1L),
	@XmlEnumValue("2")
	VALUE_2(2L),
	@XmlEnumValue("3")
	VALUE_3(3L);

	private final long value;

	ServiceKlasseCODEType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static ServiceKlasseCODEType fromValue(long v) {
		for (ServiceKlasseCODEType c : ServiceKlasseCODEType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
