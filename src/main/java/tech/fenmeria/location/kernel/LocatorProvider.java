/*
 * Declares a kept service interface whose implementations hand out a Locator instance to callers.
 */
package tech.fenmeria.location.kernel;

import androidx.annotation.Keep;

import locator.Locator;

@Keep
public interface LocatorProvider {
    Locator getLocator();
}
