/*
 * Binds the generic TXA message holder to the concrete TXAMsg type.
 */
package de.lorberex.services.impl;

import vdv.ka.pv._2.TXAMsg;

public class TxaMsgHolder extends GenericTxaMsgHolder<TXAMsg> {}
