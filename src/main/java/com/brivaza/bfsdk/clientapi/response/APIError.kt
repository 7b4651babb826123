package com.brivaza.bfsdk.clientapi.response

/**
 * A failed client call. [code] is one of BFClient.CMS_ERROR, HTTP_IO_ERROR and PARSE_ERROR, or a
 * caller's own code.
 */
class APIError(val code: Int, override val message: String) : Exception(message)
