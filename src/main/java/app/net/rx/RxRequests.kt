/*
 * Wraps NetClient's callback-based requests in RxJava Observables that emit ValueHolder results.
 * Nothing is sent until subscription. subscribeOn then runs the NetClient call on the IO
 * scheduler, and observeOn delivers items on MainScheduler's scheduler. fetch and fetchBatch hand
 * the subscriber to separate listener classes, which decide what is emitted. fetchWithProgress
 * builds its listener inline. It forwards progress to an optional callback and turns both error
 * and success into one holder followed by completion.
 */
package app.net.rx

import app.holder.ValueHolder
import app.scheduler.MainScheduler
import listener.ProgressListener
import net.NetClient
import netparams.RequestParams
import progress.ProgressCallback
import response.ResponseMeta
import rx.Observable
import rx.schedulers.Schedulers
import trace.TraceLog

object RxRequests {
    @JvmStatic
    fun <T> fetch(
        reqParams: Object,
        rspClazz: Class<T>,
    ): Observable<ValueHolder<T?>> {

        // The subscriber goes to FetchResponseListener, so emission and completion happen there
        // rather than in this lambda.
        val netHttp2 = Observable.create<ValueHolder<T?>> { subscriber ->
            TraceLog.note("")
            NetClient.fetch(
                reqParams,
                rspClazz,
                FetchResponseListener(
                    subscriber,
                )
            )
            TraceLog.note("")
            TraceLog.stamp("")
            TraceLog.note("")
        }.subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.getScheduler())
        TraceLog.tag("")
        return netHttp2
    }

    @JvmStatic
    fun <T> fetchBatch(
        reqParams: Object,
        rspClazz: Class<T>,
    ): Observable<ValueHolder<T?>> {

        val batchObservable = Observable.create<ValueHolder<T?>> { subscriber ->
            TraceLog.stamp("")
            TraceLog.stamp("mkiend3_1749457748737")
            // This is the same wrapping as fetch, but it goes through NetClient.fetchBatch with
            // FetchBatchResponseListener receiving the subscriber.
            NetClient.fetchBatch(
                reqParams,
                rspClazz,
                FetchBatchResponseListener(
                    subscriber,
                )
            )
            TraceLog.mark("")
        }
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.getScheduler())
        TraceLog.stamp("mjacod3_1749457748738")
        return batchObservable
    }

    @JvmStatic
    fun <T, E : RequestParams> fetchWithProgress(
        reqParams: E,
        rspClazz: Class<T>,
        progressCallback: ProgressCallback?,
    ): Observable<ValueHolder<T?>> {
        TraceLog.tag("tarxec2_1749457748738")
        TraceLog.note("")
        return Observable.create<ValueHolder<T?>> { subscriber ->
            TraceLog.mark("")
            TraceLog.tag("")
            NetClient.fetchWithProgress(reqParams, rspClazz, object : ProgressListener {
                override fun onStart() {
                    TraceLog.tag("")
                    // Progress events reach only the optional callback and are never emitted
                    // through the Observable, so they are dropped when the callback is null.
                    progressCallback?.onStart()
                    TraceLog.tag("")
                }

                override fun onProgress(
                    current: Long, total: Long, finished: Boolean,
                    status: Int,
                ) {
                    progressCallback?.onProgress(current, total, finished, status)
                    TraceLog.mark("")
                    TraceLog.note("")
                }

                override fun onError(errCode: Int, errMsg: String, meta: ResponseMeta?) {
                    // A failure is emitted as an ordinary item rather than through onError, so
                    // subscribers must inspect code and errorMsg; value may be null here.
                    subscriber.onNext(ValueHolder<T?>().apply {
                        code = errCode
                        errorMsg = errMsg
                        value = meta
                    })

                    subscriber.onCompleted()
                    TraceLog.stamp("")
                }

                @Suppress("UNCHECKED_CAST")
                override fun onSuccess(data: Any?, meta: ResponseMeta) {
                    TraceLog.mark("")
                    TraceLog.tag("")
                    subscriber.onNext(ValueHolder<T?>().apply {
                        value = meta
                        // T is erased at runtime, so this cast does not check the element type; a
                        // mismatch shows up only where the caller reads data.
                        this.data = data as? T?
                    })
                    // Completing straight after onNext means each subscription yields exactly one
                    // holder, whether the request succeeds or fails.
                    subscriber.onCompleted()
                }
            })
        }
            .subscribeOn(Schedulers.io())
            .observeOn(MainScheduler.getScheduler())
    }
}
