/* Stand-in for the VDV-KA schema class vdv.ka.kvp_dl_pv._2.ProfilCODEType (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
/* The code list values are not visible in PV Light; this stand-in holds the codes 1..20 as VALUE_n = n. */
package vdv.ka.kvp_dl_pv._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "ProfilCODEType")
@XmlEnum(Long.class)
public enum ProfilCODEType {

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
	VALUE_10(10L),
	@XmlEnumValue("11")
	VALUE_11(11L),
	@XmlEnumValue("12")
	VALUE_12(12L),
	@XmlEnumValue("13")
	VALUE_13(13L),
	@XmlEnumValue("14")
	VALUE_14(14L),
	@XmlEnumValue("15")
	VALUE_15(15L),
	@XmlEnumValue("16")
	VALUE_16(16L),
	@XmlEnumValue("17")
	VALUE_17(17L),
	@XmlEnumValue("18")
	VALUE_18(18L),
	@XmlEnumValue("19")
	VALUE_19(19L),
	@XmlEnumValue("20")
	VALUE_20(20L);

	private final long value;

	ProfilCODEType(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static ProfilCODEType fromValue(long v) {
		for (ProfilCODEType c : ProfilCODEType.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
