/*
 * Declares an empty public class with no fields or methods.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal;

public class test{
}
