package app.net.rx

import app.holder.ValueHolder
import c9.d_2
import k9.a_2
import listener.ProgressListener
import net.NetClient
import netparams.RequestParams
import progress.ProgressCallback
import response.ResponseMeta
import trace.TraceLog

object RxRequests {
    @JvmStatic
    fun <T> fetch(
        reqParams: Object,
        rspClazz: Class<T>,
    ): d_2<ValueHolder<T?>> {

        val netHttp2 = d_2.a { subscriber ->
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
        }.x(a_2.d())
            .l(e9.a_2.b())
        TraceLog.tag("")
        return netHttp2
    }

    @JvmStatic
    fun <T> fetchBatch(
        reqParams: Object,
        rspClazz: Class<T>,
    ): d_2<ValueHolder<T?>> {

        val batchObservable = d_2.a { subscriber ->
            TraceLog.stamp("")
            TraceLog.stamp("mkiend3_1749457748737")
            NetClient.fetchBatch(
                reqParams,
                rspClazz,
                FetchBatchResponseListener(
                    subscriber,
                )
            )
            TraceLog.mark("")
        }
            .x(a_2.d())
            .l(e9.a_2.b())
        TraceLog.stamp("mjacod3_1749457748738")
        return batchObservable
    }

    @JvmStatic
    fun <T, E : RequestParams> fetchWithProgress(
        reqParams: E,
        rspClazz: Class<T>,
        progressCallback: ProgressCallback?,
    ): d_2<ValueHolder<T?>> {
        TraceLog.tag("tarxec2_1749457748738")
        TraceLog.note("")
        return d_2.a { subscriber ->
            TraceLog.mark("")
            TraceLog.tag("")
            NetClient.fetchWithProgress(reqParams, rspClazz, object : ProgressListener {
                override fun onStart() {
                    TraceLog.tag("")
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
                        this.data = data as? T?
                    })
                    subscriber.onCompleted()
                }
            })
        }
            .x(a_2.d())
            .l(e9.a_2.b())
    }
}
