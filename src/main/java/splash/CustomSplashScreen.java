/*
 * Supplies the view Flutter shows before its first frame. That view is a white FrameLayout, plus a
 * centre-cropped, full-size image when readSplash() finds a start page whose img_url points at a
 * local file that can be decoded. readSplash() parses splash.json from the "splash" storage
 * location with Gson and returns data.start_page, or null on any gap. transitionToFlutter() hands
 * over at once, with no animation.
 */
package splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.zalsator.mooncat.bean.SplashDataModel;
import com.zalsator.mooncat.bean.SplashImageModel;
import com.zalsator.mooncat.utils.storage.StorageLocation;

import io.flutter.embedding.android.SplashScreen;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Flutter 首帧前显示的启动页；有启动页数据（splash/splash.json）且其图片已在本地时显示该图片
 */
public class CustomSplashScreen implements SplashScreen {

    public static final StorageLocation SPLASH = StorageLocation.builder("splash").build();

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(Color.WHITE);
        SplashImageModel page = readSplash();
        Bitmap bitmap = page == null || TextUtils.isEmpty(page.img_url) ? null
                : BitmapFactory.decodeFile(Uri.parse(page.img_url).getPath());
        if (bitmap != null) {
            ImageView image = new ImageView(context);
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setImageBitmap(bitmap);
            view.addView(image, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        }
        return view;
    }

    /** 启动页数据；没有或读不出时返回 null */
    static SplashImageModel readSplash() {
        File file = SPLASH.resolveFile("splash.json");
        // A missing file, or a path that is a directory, gives null without attempting a read.
        if (!file.isFile()) {
            return null;
        }
        try {
            String json = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            SplashDataModel model = new Gson().fromJson(json, SplashDataModel.class);
            return model == null || model.data == null ? null : model.data.start_page;
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        // The callback is called immediately, so the splash view is replaced as soon as Flutter
        // asks.
        onTransitionComplete.run();
    }
}
