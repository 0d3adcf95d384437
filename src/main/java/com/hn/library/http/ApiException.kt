package com.hn.library.http

/**
 * c is the response code, m the message, d the payload.
 */
class ApiException(val c: Int, val m: String, val d: Any?) : RuntimeException()
