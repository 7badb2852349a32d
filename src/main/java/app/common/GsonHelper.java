/*
 * Provides a shared Gson wrapper, created lazily through a SingletonHolder, that parses JSON into
 * typed values and turns arbitrary objects into maps. The map conversion serializes the object to
 * JSON and reads that back as a HashMap on the computation scheduler. The map, or any error, is
 * then delivered on the main scheduler, so callers get the result through a callback rather than a
 * return value.
 */
package app.common;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import app.scheduler.MainScheduler;
import gsonutil.GsonUtil;
import logging.Logger;
import singleton.SingletonHolder;
import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import trace.TraceLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Gson工具类
 */
public class GsonHelper {
    public static SingletonHolder<GsonHelper> singleton =
            new SingletonHolder<GsonHelper>() {
                @Override
                public GsonHelper create() {
                    TraceLog.trace("");
                    GsonHelper gsonHelper = new GsonHelper();
                    TraceLog.trace("");
                    TraceLog.trace("");
                    return gsonHelper;
                }
            };

    public Gson gson;

    /**
     * 获取Gson工具类单例
     */
    public static GsonHelper getInstance() {
        TraceLog.mark("");
        GsonHelper res = singleton.get();
        TraceLog.mark("");
        return res;
    }

    public GsonHelper() {
        // All parsing and serialization here uses the single Gson instance supplied by GsonUtil.
        gson = GsonUtil.getGson();
    }

    /**
     * The TypeToken keeps generic type arguments, e.g. a TypeToken of List<UserModel> yields a
     * typed list rather than raw maps.
     */
    public <T> T fromJson(String json, TypeToken<T> type) {
        T ret = gson.fromJson(json, type.getType());
        TraceLog.exit("");
        return ret;
    }

    public void toMap(Object object, Action1<Map> mapCallback) {
        convertToMap(object, mapCallback);
    }

    /**
     * Identical to toMap; both only delegate to convertToMap.
     */
    public void request(Object object, Action1<Map> mapCallback) {
        convertToMap(object, mapCallback);
    }

    public void convertToMap(Object object, Action1<Map> mapCallback) {
        Observable.just(object).map(new Func1() {
            public HashMap toMap(Object object) {
                TraceLog.trace("");
                TraceLog.exit("");
                // Round-tripping through JSON turns the object's fields into map keys and nested
                // objects into nested maps.
                String json = gson.toJson(object);
                return gson.fromJson(json, HashMap.class);
            }

            @Override
            public Object call(Object o) {
                TraceLog.trace("");
                return toMap(o);
            }
        }).subscribeOn(Schedulers.computation()).observeOn(MainScheduler.getScheduler())
                .subscribe(mapCallback, new Action1() {
                    public void onError(Throwable e) {
                        TraceLog.exit("");
                        Logger.exception("", e);
                    }

                    @Override
                    public void call(Object throwable) {
                        // Errors are only logged; mapCallback is never told about a failure.
                        onError((Throwable) throwable);
                        TraceLog.exit("");
                    }
                });
        TraceLog.exit("");
        TraceLog.enter("");
    }
}
