package io.trtc.tuikit.atomicxcore.api

/** Records each completion as "success" or "failure <code> <desc>". */
class RecordingHandler : CompletionHandler {
    val calls = mutableListOf<String>()

    override fun onSuccess() {
        calls += "success"
    }

    override fun onFailure(code: Int, desc: String) {
        calls += "failure $code $desc"
    }
}
