/*
 * Implemented by the owner of output buffers, so whoever holds a buffer can return it when done.
 */
package app.subtitle.decoder;

/** 输出缓冲的持有者：缓冲用完时交还 */
public interface OutputBufferOwner<T> {
    void releaseOutputBuffer(T outputBuffer);
}
