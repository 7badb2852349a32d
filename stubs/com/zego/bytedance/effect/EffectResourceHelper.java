// Stand-in for the effects SDK's resource helper (not served by a registry): where the copied effect resources lie.
package com.zego.bytedance.effect;

import android.content.Context;

import com.zego.bytedance.MoonConfig;

import java.io.File;

public class EffectResourceHelper {
    private final File root;

    public EffectResourceHelper(Context context) {
        this.root = new File(context.getFilesDir(), MoonConfig.ASSET_RESOURCE_DIR);
    }

    public String getStickerPath(String name) {
        return new File(new File(root, "stickers"), name).getAbsolutePath();
    }
}
