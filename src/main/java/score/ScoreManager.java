/*
 * Shared map from a type name to its score. getScore returns 0 for a type never set, and for every
 * type after clear().
 */
package score;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 各接入点类型的分数 */
public final class ScoreManager {
    private static final ScoreManager INSTANCE = new ScoreManager();
    private final Map<String, Integer> scores = new ConcurrentHashMap<>();

    public static ScoreManager getInstance() {
        return INSTANCE;
    }

    public void setScore(String type, int score) {
        // ConcurrentHashMap rejects null keys, so a null type throws NullPointerException.
        scores.put(type, score);
    }

    public int getScore(String type) {
        Integer s = scores.get(type);
        return s == null ? 0 : s;
    }

    public void clear() {
        scores.clear();
    }
}
