/*
 * Keeps every ConnectionConfig default, so its channel name is "tcp".
 */
package config;

import connection.ConnectionConfig;

public class DefaultConnectionConfig implements ConnectionConfig {
}
