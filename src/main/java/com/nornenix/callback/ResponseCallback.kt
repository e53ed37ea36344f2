/*
 * onResponse has an empty default, so an implementer that overrides nothing ignores every reply.
 */
package com.nornenix.callback

import org.json.JSONObject

/** Receives a service reply's MRRESP object. */
interface ResponseCallback {
    fun onResponse(response: JSONObject) {}
}
