/*
 * Plain mutable data holder for one token string, with no validation.
 */
package app.data;

public class TokenInfo {
    public String token;
}
