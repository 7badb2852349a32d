/*
 * One step of a decode chain; it takes the previous step's output.
 */
package codec;

public interface Decoder {
    Object decode(Object in);
}
