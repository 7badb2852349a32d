/*
 * Receives the result of AtomFetcher.fetch: either the parsed server config or an error code and
 * message.
 */
package atom;

import config.ServerConfig;

public interface AtomFetchListener {
    void onSuccess(ServerConfig serverConfig);

    void onError(int errorCode, String errorMessage);
}
