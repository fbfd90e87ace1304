/*
 * Adds the staff user header to ApiSpkg; toString prints staff and addition, then the ApiSpkg
 * text.
 */
package cn.com.braletor.health.doctor.network.httpservice.response;

/**
 * 服务包对应的API数据结构
 */
public class ApiSpkg1 extends ApiSpkg {
    public ApiUserHeader staff;

    @Override
    public String toString() {
        return "ApiSpkg1{" +
            "staff=" + staff +
            ", addition=" + addition +
            "} \t——>\t" + super.toString();
    }
}
