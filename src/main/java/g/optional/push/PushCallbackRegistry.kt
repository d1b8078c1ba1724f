/*
 * A process-wide list of game callbacks in insertion order, duplicates allowed; getCallbacks
 * returns the backing list itself.
 */
package g.optional.push

import com.bytedance.ttgame.module.push.api.IPushCallback

class PushCallbackRegistry {
    private val callbacks = ArrayList<IPushCallback>()

    fun getCallbacks(): List<IPushCallback> = callbacks

    fun addCallback(callback: IPushCallback) {
        callbacks.add(callback)
    }

    companion object {
        private val instance = PushCallbackRegistry()

        fun getInstance() = instance
    }
}
