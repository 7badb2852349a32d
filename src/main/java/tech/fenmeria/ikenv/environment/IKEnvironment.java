/*
 * Each constant registers itself in a name-keyed map when it is built, which lets get resolve a
 * name and getSupportedEnv list all names.
 */
package tech.fenmeria.ikenv.environment;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 中台环境：测试(qa)、灰度(beta)、正式(production)
 */
public final class IKEnvironment {
    /**
     * Declared before the constants because static initializers run in text order and the
     * constructor puts into this map.
     */
    private static final Map<String, IKEnvironment> ALL = new LinkedHashMap<>();

    public static final IKEnvironment QA = new IKEnvironment("qa");
    public static final IKEnvironment Beta = new IKEnvironment("beta");
    public static final IKEnvironment Production = new IKEnvironment("production");

    private final String name;

    private IKEnvironment(String name) {
        this.name = name;
        ALL.put(name, this);
    }

    public String getName() {
        return name;
    }

    /** 按名称查找环境，不认识的名称返回 null */
    public static IKEnvironment get(String name) {
        return name == null ? null : ALL.get(name);
    }

    public static Set<String> getSupportedEnv() {
        // Returns a live view in declaration order: qa, beta, production.
        return ALL.keySet();
    }

    @Override
    public String toString() {
        return name;
    }
}
