/*
 * Shows toasts through the shared CustomToast with the R.style.toast animation. show does not
 * switch threads itself; mainHandler lets other threads post a Message whose obj is shown on the
 * main thread.
 */
package app.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zalsator.yumao.R;

import app.trace.TraceLog;

public class ToastHelper {

    public static Handler mainHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {

            TraceLog.trace("");
            TraceLog.trace("");


            // Messages with a null obj are ignored. Any other obj is shown through toString with
            // duration 2000, and a Throwable from showing it is printed rather than thrown out of
            // the main looper.
            if (msg.obj != null) {
                try {
                    ToastHelper.show(msg.obj.toString(), 2000);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }

        }
    };

    public static void show(String text, int duration) {
        TraceLog.mark("");
        TraceLog.trace("oattrc2_1749457745972");
        CustomToast.makeText(text, duration).setAnimStyle(R.style.toast).show();
    }





}
