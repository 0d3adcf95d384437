package com.hn.library.http

/**
 * code is the response code, msg the message, data the payload.
 */
class ApiException(val code: Int, val msg: String, val data: Any?) : RuntimeException()
