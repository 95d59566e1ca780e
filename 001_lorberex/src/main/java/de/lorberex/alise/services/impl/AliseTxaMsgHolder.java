/*
 * Typed holder that carries a TXAMsg from the failure callback back to the scheduler.
 */
package de.lorberex.alise.services.impl;

import de.lorberex.services.impl.GenericTxaMsgHolder;

import vdv.ka.pv_alise._2.TXAMsg;

public class AliseTxaMsgHolder extends GenericTxaMsgHolder<TXAMsg>{

}
