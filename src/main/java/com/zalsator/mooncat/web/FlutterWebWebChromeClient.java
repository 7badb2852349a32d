/*
 * Forwards page titles to a callback and serves the page's file-upload requests with the system
 * image picker. onShowFileChooser stores the array callback and each openFileChooser overload
 * stores the single-Uri callback, then all of them launch the picker. The host Activity must pass
 * its result to handleActivityResult, which turns the picked Uri, or a camera file at cameraPath,
 * into a file Uri for the pending callback, or else answers every pending callback with null.
 * release drops the activity and title callback so this client no longer holds them.
 */
package com.zalsator.mooncat.web;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.annotation.Keep;

import rx.functions.Action1;

import java.io.File;

import util.UriUtils;
import trace.TraceLog;

public class FlutterWebWebChromeClient extends WebChromeClient {
    public Activity activity = null;
    public Action1<String> titleCallback = null;
    //页面文件上载回调
    public ValueCallback<Uri[]> uploadCallback = null;
    /**
     * Single-Uri callback used by the openFileChooser overloads; the array callback serves
     * onShowFileChooser.
     */
    public ValueCallback<Uri> uploadCallbackLegacy = null;

    //相机拍摄图片文件路径
    public String cameraPath = null;

    public FlutterWebWebChromeClient(Activity activity, Action1<String> titleCallback) {
        this.activity = activity;
        this.titleCallback = titleCallback;
    }

    //清理上一轮的回调
    public final void clearPendingCallbacks() {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(null);
            uploadCallback = null;
        }
        if (uploadCallbackLegacy != null) {
            uploadCallbackLegacy.onReceiveValue(null);
            uploadCallbackLegacy = null;
        }
    }


    /**
     * Pending upload callbacks are left as they are; once activity is null, handleActivityResult
     * ignores later results.
     */
    public void release() {
        TraceLog.checkpoint("");
        activity = null;
        titleCallback = null;
        TraceLog.checkpoint("");
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        //页面文件选择回调
        if (activity == null) {
            return;
        }
        //上传文件处理
        if (requestCode == 12312424) {
            Uri foundUri = null;
            if (data != null && resultCode == Activity.RESULT_OK) {
                foundUri = data.getData();
            }
            // Used only when the picker gave no Uri; the media-scan broadcast asks the system to
            // index the new image file.
            if (foundUri == null && !TextUtils.isEmpty(cameraPath)) {
                File file = new File(cameraPath);
                if (file.exists()) {
                    foundUri = Uri.fromFile(file);
                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", foundUri));
                }
            }

            if (foundUri != null) {
                // The Uri is resolved to a filesystem path and wrapped again as a file Uri, so
                // only an existing regular file is handed to the page.
                final String path = UriUtils.getPath(activity, foundUri);
                if (!TextUtils.isEmpty(path)) {
                    File file = new File(path);
                    if (file.exists() && file.isFile()) {
                        final Uri uri = Uri.fromFile(file);
                        // API 21 and above answer the array callback, older versions the legacy
                        // one; when the matching callback is null control falls through to the
                        // cancel below.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            if (uploadCallback != null && uri != null) {
                                uploadCallback.onReceiveValue(new Uri[]{uri});
                                uploadCallback = null;
                                return;
                            }
                        } else {
                            if (uploadCallbackLegacy != null && uri != null) {
                                uploadCallbackLegacy.onReceiveValue(uri);
                                uploadCallbackLegacy = null;
                                return;
                            }
                        }
                    }
                }
            }
            // Every case that delivered nothing ends here and cancels any callback still pending.
            clearPendingCallbacks();
        }
    }

    public final void openImagePicker() {
        Intent intent = new Intent(Intent.ACTION_PICK, (Uri)null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // activity must not be null here, so the picker cannot be opened after release.
        activity.startActivityForResult(intent, 12312424);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        TraceLog.checkpoint("");
        TraceLog.checkpoint("");
        super.onReceivedTitle(view, title);
        if (titleCallback != null) {
            titleCallback.call(title);
        }
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        TraceLog.log("mginsc2_1749457745632");
        TraceLog.checkpoint("");
        super.onShowCustomView(view, callback);
    }

    /**
     * Android5.0 以后H5选择照片
     */
    @Keep
    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        this.uploadCallback = filePathCallback;
        openImagePicker();
        // Returning true tells the WebView this client will answer filePathCallback.
        return true;
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsgs) {
        this.uploadCallbackLegacy = uploadMsgs;
        openImagePicker();
    }

    @Keep
    public void openFileChooser(ValueCallback uploadMsgs, String acceptType) {
        this.uploadCallbackLegacy = uploadMsgs;
        openImagePicker();
    }

    @Keep
    public void openFileChooser(ValueCallback<Uri> uploadMsgs, String acceptType, String capture) {
        TraceLog.exit("");
        this.uploadCallbackLegacy = uploadMsgs;
        openImagePicker();
        TraceLog.exit("");
    }

}
