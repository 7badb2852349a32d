/*
 * Lifecycle contract: start and stop calls, plus isActive and isReady status queries.
 */
package storage;

public interface StateHolder {
	
    void start();
    boolean isActive();
    boolean isReady();
    void stop();

}
