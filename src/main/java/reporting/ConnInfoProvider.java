/*
 * Holds the ConnectionManager that a quality report belongs to.
 */
package reporting;

import manager.ConnectionManager;

/** 报告所属的长链接 */
public class ConnInfoProvider {
    public final ConnectionManager connManager;

    public ConnInfoProvider(ConnectionManager connManager) {
        this.connManager = connManager;
    }
}
