/*
 * Callback with one void method receiving a Request2 and an HttpException2.
 */
package app.http;

@FunctionalInterface
public interface ResponseCallback {
    void onResponse(Request2 request, HttpException2 error);

}
