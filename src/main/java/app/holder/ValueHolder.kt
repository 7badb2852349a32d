/*
 * Stores one nullable ResponseMeta in a public field, and each accessor also calls TraceLog with
 * an empty string.
 */
package app.holder

import response.ResponseMeta
import trace.TraceLog

class ValueHolder<T> : BaseHolder<T>() {
    @JvmField
    var value: ResponseMeta? = null

    fun setValue(value1: ResponseMeta?) {
        value = value1
        TraceLog.b("")
    }

    fun getValue(): ResponseMeta? {
        val current = value
        TraceLog.c("")
        return current
    }

    fun getText(): String? {
        TraceLog.b("")
        TraceLog.b("")
        // Returns null instead of throwing when no value has been set.
        return if (value == null) null else value!!.text
    }
}
