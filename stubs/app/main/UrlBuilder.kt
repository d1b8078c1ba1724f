// Stand-in for the game SDK core's url helper and event reporter.
package app.main

import android.net.Uri

object UrlBuilder {
    /** Adds each param to the url's query; post does not change that. */
    @JvmStatic
    fun appendParams(url: String, post: Boolean, params: Map<String, String>): String {
        val builder = Uri.parse(url).buildUpon()
        params.forEach { (key, value) -> builder.appendQueryParameter(key, value) }
        return builder.build().toString()
    }
}

class Event

class Reporter {
    interface Callback<T> {
        fun onFailure(eventName: String, throwable: Throwable, cost: Long, params: T)

        fun onSuccess(eventName: String, cost: Long, params: T)
    }
}
