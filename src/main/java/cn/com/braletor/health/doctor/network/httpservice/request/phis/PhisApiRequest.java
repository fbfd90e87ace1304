/*
 * Base request that carries a product code, which subclasses inherit and print.
 */
package cn.com.braletor.health.doctor.network.httpservice.request.phis;

public class PhisApiRequest
{

    public String ProductCode;

}
