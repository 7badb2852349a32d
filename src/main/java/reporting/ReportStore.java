/*
 * A thread-safe map from id to the most recently sent report.
 */
package reporting;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** 每条连接最后一次上报的报告 */
public class ReportStore {
    public final Map<String, Object> last = new ConcurrentHashMap<>();
}
