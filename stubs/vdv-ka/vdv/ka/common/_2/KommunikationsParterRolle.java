/* Stand-in for the VDV-KA schema class vdv.ka.common._2.KommunikationsParterRolle (generated from the VDV-KA XSD, which is not available here); only the members PV Light calls. */
package vdv.ka.common._2;

import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlEnumValue;
import javax.xml.bind.annotation.XmlType;

@XmlType(name = "KommunikationsParterRolle")
@XmlEnum(Long.class)
public enum KommunikationsParterRolle {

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
	@XmlEnumValue("6")
	VALUE_7(6L),
	@XmlEnumValue("7")
	VALUE_8(7L),
	@XmlEnumValue("8")
	VALUE_9(8L),
	@XmlEnumValue("9")
	VALUE_10(9L),
	@XmlEnumValue("10")
	VALUE_11(10L),
	@XmlEnumValue("11")
	VALUE_12(11L),
	@XmlEnumValue("12")
	VALUE_13(12L),
	@XmlEnumValue("13")
	VALUE_14(13L),
	@XmlEnumValue("14")
	VALUE_15(14L),
	@XmlEnumValue("15")
	VALUE_16(15L);

	private final long value;

	KommunikationsParterRolle(long v) {
		value = v;
	}

	public long value() {
		return value;
	}

	public static KommunikationsParterRolle fromValue(long v) {
		for (KommunikationsParterRolle c : KommunikationsParterRolle.values()) {
			if (c.value == v) {
				return c;
			}
		}
		throw new IllegalArgumentException(String.valueOf(v));
	}
}
