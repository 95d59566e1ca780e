/*
 * Abstract base for Anwendungsfall types bound to an ITPBase subtype. It holds an AFMapping that
 * subclasses must provide through setAfMapping, along with Spring-injected AFCache and
 * ConfigparamCache. A static helper adds action classes to a caller-owned map keyed by simple
 * class name.
 */
package de.lorberex.pvlight.ws.anwendungfaelle;

import de.lorberex.jaws.service.ConfigparamCache;
import de.lorberex.parser.exceptions.PVLightException;
import de.lorberex.pvlight.schema.ITPBase;
import de.lorberex.pvlight.share.Action;
import de.lorberex.pvlight.share.annotations.Anwendungsfall;
import de.lorberex.services.AFCache;
import de.lorberex.util.AFMapping;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;

@Anwendungsfall
public abstract class AnwendungsfallMapped<T extends ITPBase> extends de.lorberex.pvlight.share.Anwendungsfall<T> {

    private static final long serialVersionUID = 1754619446523819095L;

    /**
     * Stays null until a subclass's setAfMapping assigns it; getAfMapping returns it as is.
     */
    protected AFMapping afMapping;

    @Autowired
    private AFCache afCache;

    @Autowired
    protected ConfigparamCache configParamCache;

    /**
     * Holt einen {@link AFCache} aus dem Applikationskontext
     *
     * @return AFCache
     */
    protected AFCache getAfCache() {
        return afCache;
    }

    /**
     * {@link AFMapping} des aktuellen Anwendungsfalles.
     *
     * @return AFMapping
     */
    public AFMapping getAfMapping() {
        return this.afMapping;
    }

    /**
     * Setzt das {@link AFMapping} des Anwendungsfalles. Muss von
     * Unterklassen implementiert werden.
     */
    public abstract void setAfMapping(AFMapping afMapping) throws PVLightException;

    /**
     * The caller owns the map; nothing here creates or clears it.
     */
    public static void registerActionMapping(Map<String, Class<? extends Action>> actionMapping,
            Class<? extends Action> action) {
        // The key is the simple class name, so two actions with the same simple name in different
        // packages collide and the later put replaces the earlier one.
        actionMapping.put(action.getSimpleName(), action);
    }
}
