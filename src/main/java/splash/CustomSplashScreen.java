package splash;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import io.flutter.embedding.android.SplashScreen;

/**
 * Flutter 首帧前显示的启动页
 */
public class CustomSplashScreen implements SplashScreen {

    @Override
    public View createSplashView(Context context, Bundle savedInstanceState) {
        View view = new View(context);
        view.setBackgroundColor(Color.WHITE);
        return view;
    }

    @Override
    public void transitionToFlutter(Runnable onTransitionComplete) {
        onTransitionComplete.run();
    }
}
