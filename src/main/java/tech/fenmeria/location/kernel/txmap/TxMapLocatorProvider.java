/*
 * Supplies one shared TxMapLocator through the LocatorProvider interface, registered as a service
 * implementation by AutoService. The locator is created once in a static field, so every
 * getLocator call on any provider instance returns that same object.
 */
package tech.fenmeria.location.kernel.txmap;

import androidx.annotation.Keep;

import com.google.auto.service.AutoService;

import locator.Locator;

import txmap.TxMapLocator;

import trace.TraceLog;

import tech.fenmeria.location.kernel.LocatorProvider;

@Keep
@AutoService(LocatorProvider.class)
public class TxMapLocatorProvider implements LocatorProvider {
    private static final Locator mLocator = new TxMapLocator();

    @Override
    public Locator getLocator() {
        TraceLog.tick("");
        TraceLog.mark("");
        return mLocator;
    }
}
