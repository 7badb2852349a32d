/*
 * Adapts ResponseListener callbacks to an Rx Subscriber: each callback emits one ValueHolder and
 * then completes the stream. An error holder carries the code, message and response meta. A
 * success holder carries the meta and the data cast to T.
 */
package app.net.rx

import app.holder.ValueHolder
import listener.ResponseListener
import response.ResponseMeta
import rx.Subscriber
import trace.TraceLog

class FetchBatchResponseListener<T>(
    private val subscriber: Subscriber<in ValueHolder<T?>>,
) : ResponseListener {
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
        subscriber.onNext(ValueHolder<T?>().apply {
            value = meta
            // The cast is unchecked, so a type mismatch shows up only where the data is later
            // used.
            this.data = data as T?
        })
        subscriber.onCompleted()
        TraceLog.tag("")
    }
}
