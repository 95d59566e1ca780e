/*
 * Callback contract receiving a MitteilungCODEType decision together with the IKey it concerns.
 */
package de.lorberex.services.sperrwesen.register;

import de.lorberex.pvlight.dataaccess.model.register.IKey;

import vdv.ka.ion._2.MitteilungCODEType;

public interface FillSperrStatus {
   void sperrStatusSetzetn(MitteilungCODEType sperrEntscheidung, IKey key);
}
