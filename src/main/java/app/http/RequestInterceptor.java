/*
 * Takes a request and the last response, returns a Request2, and may throw.
 */
package app.http;

@FunctionalInterface
public interface RequestInterceptor {
    Request2 intercept(Request2 request, Response2 lastResponse) throws Exception;
}
