/*
 * Reference groups with fixed integer codes 1 to 5. findByReferenz turns a stored code back into
 * its constant.
 */
package de.lorberex.util;

import de.lorberex.parser.exceptions.PVLightException;

public enum ReferenzMapping {

    NRW_KA_EFS(1),
    TLV_EFS(2),
    Referenz_EFS_Statisch(3),
    Referenz_AFB(4),
    Referenz_WEB(5);

    private final int referenz;

    private ReferenzMapping(int referenz) {
        this.referenz = referenz;
    }

    public int getReferenz() {
        return referenz;
    }

    /**
     * Scans the five constants in order; any other value, such as 0 or 6, throws PVLightException
     * instead of returning null.
     */
    public static ReferenzMapping findByReferenz(int referenz) throws PVLightException {
        for (ReferenzMapping rm : ReferenzMapping.values()) {
            if (rm.getReferenz() == referenz) {
                return rm;
            }
        }
        PVLightException e = new PVLightException("Es gibt keine Referenz mit dem Wert " + referenz);
        throw e;
    }
}
