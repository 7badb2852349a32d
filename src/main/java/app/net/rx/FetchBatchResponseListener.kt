package app.net.rx

import app.holder.ValueHolder
import c9.j_2
import listener.ResponseListener
import response.ResponseMeta
import trace.TraceLog

class FetchBatchResponseListener(
    private val subscriber: j_2,
) : ResponseListener {
    override fun onError(errCode: Int, errMsg: String, meta: ResponseMeta?) {
        subscriber.onNext(ValueHolder<Any?>().apply {
            code = errCode
            errorMsg = errMsg
            value = meta
        })

        subscriber.onCompleted()
        TraceLog.stamp("")
    }

    override fun onSuccess(data: Any?, meta: ResponseMeta) {
        subscriber.onNext(ValueHolder<Any?>().apply {
            value = meta
            this.data = data
        })
        subscriber.onCompleted()
        TraceLog.tag("")
    }
}
