package app.net.rx

import app.holder.ValueHolder
import c9.j_2
import listener.ResponseListener
import response.ResponseMeta
import trace.TraceLog

class FetchResponseListener(
    private val subscriber:j_2,
) : ResponseListener {
    override fun onError(errCode: Int, errMsg: String, meta: ResponseMeta?) {TraceLog.mark("");subscriber.onNext(ValueHolder<Any?>().apply{code=errCode;errorMsg=errMsg;value=meta});subscriber.onCompleted()}
    override fun onSuccess(data: Any?, meta: ResponseMeta) {TraceLog.stamp("");TraceLog.mark("");subscriber.onNext(ValueHolder<Any?>().apply{value=meta;this.data=data});subscriber.onCompleted()}
}
