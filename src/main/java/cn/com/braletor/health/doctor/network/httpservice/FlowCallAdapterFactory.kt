/*
 * Adapts Retrofit service methods that return Flow so that each collection runs the call
 * synchronously on Dispatchers.IO and emits a single value. get inspects the declared return type
 * and picks one of two private adapters. ResponseCallAdapter is used when the element type is
 * Response<T> and emits the whole Response. BodyCallAdapter is used otherwise and emits only the
 * body of a successful reply. Both adapters cancel the underlying Call when the flow ends, whether
 * it ends by success, by error or by the collector's cancellation.
 */
package cn.com.braletor.health.doctor.network.httpservice

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.onCompletion
import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.HttpException
import retrofit2.Response
import retrofit2.Retrofit
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

@ExperimentalCoroutinesApi
class FlowCallAdapterFactory : CallAdapter.Factory() {

    companion object {
        /**
         * The JVM annotations let Java code call FlowCallAdapterFactory.create() as a static
         * method.
         */
        @JvmStatic
        @JvmName("create")
        fun create(): FlowCallAdapterFactory = FlowCallAdapterFactory()
    }

    override fun get(
        returnType: Type,
        annotations: Array<out Annotation>,
        retrofit: Retrofit
    ): CallAdapter<*, *>? {
        // check first that the return type is `Flow`
        if (Flow::class.java != getRawType(returnType)) {
            // Returning null tells Retrofit that this factory does not handle the type, so
            // Retrofit tries the next registered factory.
            return null
        }
        // get the Flow<T> or Flow<out T>
        if (returnType !is ParameterizedType) {
            throw IllegalStateException(
                "Deferred return type must be parameterized"
                        + " as Deferred<Foo> or Deferred<out Foo>"
            )
        }
        // Index 0 is the single type argument, with any out variance stripped. For
        // Flow<Response<User>> this yields Response<User>, which takes the first branch and passes
        // User on. Flow<User> instead goes to BodyCallAdapter with User.
        val responseType = getParameterUpperBound(0, returnType)
        if (getRawType(responseType) == Response::class.java) {
            // unwrap the actual body type from Response<T>
            if (responseType !is ParameterizedType) {
                throw IllegalStateException(
                    "Response must be parameterized"
                            + " as Response<Foo> or Response<out Foo>"
                )
            }
            return ResponseCallAdapter<Any>(getParameterUpperBound(0, responseType))
        } else {
            return BodyCallAdapter<Any>(responseType)
        }
    }

    @ExperimentalCoroutinesApi
    private class ResponseCallAdapter<T>(private val responseType: Type) :
        CallAdapter<T, Flow<Response<T>>> {

        override fun responseType() = responseType

        override fun adapt(call: Call<T>): Flow<Response<T>> {
            return flow {
                val response = call.execute()
                // The response is emitted whatever its status, so a failed one reaches the caller
                // too.
                emit(response)
            }.catch { e ->
                call.cancel()
                // Rethrowing after the cancel keeps the failure visible to the collector, so the
                // flow ends with the original exception.
                throw e
            }.onCompletion {
                call.cancel()
            }.flowOn(Dispatchers.IO)
        }
    }


    @ExperimentalCoroutinesApi
    private class BodyCallAdapter<T>(private val responseType: Type) : CallAdapter<T, Flow<T>> {
        override fun responseType() = responseType

        override fun adapt(call: Call<T>): Flow<T> {
            return flow {
                val response = call.execute()
                // A non-2xx status, or a 2xx reply whose body is null, ends the flow with
                // HttpException instead of emitting anything.
                if (response.isSuccessful) {
                    response.body()?.also {
                        emit(it)
                    } ?: throw HttpException(response)
                } else {
                    throw HttpException(response)
                }
            }.catch { e ->
                call.cancel()
                throw e
            }.onCompletion {
                call.cancel()
            }.flowOn(Dispatchers.IO)
        }
    }
}
