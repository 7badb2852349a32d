// Stand-in for the effects SDK's image util (not served by a registry): output textures, two per size, used in turn.
package com.zego.bytedance.util;

public class ImageUtil {
    private static int nextTexture = 100;

    private final int[] textures = new int[2];
    private int width;
    private int height;
    private int turn;

    public synchronized int prepareTexture(int width, int height) {
        if (textures[0] == 0 || width != this.width || height != this.height) {
            textures[0] = ++nextTexture;
            textures[1] = ++nextTexture;
            this.width = width;
            this.height = height;
        }
        turn ^= 1;
        return textures[turn];
    }

    public synchronized void release() {
        textures[0] = 0;
        textures[1] = 0;
    }
}
