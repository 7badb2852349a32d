/*
 * One step of an encode chain; it takes the previous step's output.
 */
package codec;

public interface Encoder {
    Object encode(Object in);
}
