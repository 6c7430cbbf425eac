package com.facebook.react.bridge

/** Records how a native method settled its promise, as the JS side would see it. */
class TestPromise : Promise {
    var settled = false
    var value: Any? = null
    var code: String? = null

    override fun resolve(value: Any?) {
        settled = true
        this.value = if (value is ReadableMap) value.toHashMap() else value
    }

    override fun reject(code: String, message: String?) = reject(code, message, null)

    override fun reject(code: String, message: String?, throwable: Throwable?) {
        settled = true
        this.code = code
        value = message
    }

    override fun reject(code: String, throwable: Throwable?) = reject(code, throwable?.message, throwable)
}
