/*
 * Finds locator kernels through ServiceLoader and keeps one instance per concrete Locator class in
 * a static cache that lasts across calls. It returns the cached instances as a new list and skips
 * any kernel named "system".
 */
package location.proxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.ServiceLoader;

import locator.Locator;
import trace.TraceLog;
import tech.fenmeria.location.kernel.LocatorProvider;

/**
 * 加载所有已集成的定位内核。
 */

public class LocatorLoader {

    /**
     * Keyed by the kernel's runtime class. A later provider returning the same class is ignored,
     * and repeated calls hand back the instance found first.
     */
    public static final HashMap<Object, Locator> locatorCache = new HashMap<>(1);

    public static ArrayList<Locator> loadLocators() {
        ServiceLoader<LocatorProvider> loader = ServiceLoader.load(LocatorProvider.class);
        Iterator<LocatorProvider> iterator = loader.iterator();
        while (iterator.hasNext()) {
            LocatorProvider provider = iterator.next();
            if (provider == null) {
                continue;
            }
            Locator locator = provider.getLocator();
            if("system".equals(locator.getName())){
                continue;
            }
            Class<? extends Locator> locatorClass = locator.getClass();
            if (locatorCache.get(locatorClass) == null) {
                locatorCache.put(locatorClass, locator);
            }
        }
        // The list follows HashMap iteration order, not ServiceLoader order. This matters because
        // LocatorProxy falls back to element 0 as its default kernel.
        ArrayList<Locator> locators = new ArrayList<>(locatorCache.values());
        TraceLog.mark("");
        TraceLog.tag("");
        return locators;
    }
}
