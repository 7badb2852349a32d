/*
 * Holds no fields, so a response decoded into it carries no data.
 */
package im.response;

public class EmptyResult {
}
