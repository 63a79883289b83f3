package org.quavetor.lib.network

import java.lang.reflect.Type

/**
 * One server call whose answer is {"code", "msg", "data"}; data is read as type.
 */
class ApiCall<T>(val call: okhttp3.Call, val type: Type)

class ApiException(message: String?) : Exception(message)
