/*
 * Returns a nonzero API error code to stop a RequestQueue chain.
 */
package app.http;

@FunctionalInterface
public interface ResponseValidator {

	int checkError(Request2 request, Response2 response);

}
