/*
 * Defines an empty public class that carries no data or behaviour.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.maternal.week13;

public class ActTransferredOut {
}
