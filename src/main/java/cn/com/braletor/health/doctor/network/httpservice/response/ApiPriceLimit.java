/*
 * Carries a price range as two floats, maximum and minimum.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

public class ApiPriceLimit {
    public float priceMax;
    public float priceMin;
}
