/*
 * Wraps one reply in three parts: a Result code, a Msg payload of type T and a Total record count.
 * isSuccessful compares Result to RESULT_OK only, so RESULT_FAILED and any other code count as
 * failure.
 */
package cn.com.braletor.health.doctor.network.httpservice.response.phis;

public class PhisResponse<T> {

    public static final int RESULT_FAILED = 0; //失败
    public static final int RESULT_OK = 1; //成功

    private int Result;
    private T Msg;
    private int Total; //总记录数量

    public PhisResponse() {

    }

    public T getMsg() {
        return Msg;
    }

    public int getResult() {
        return Result;
    }

    public int getTotal() {
        return Total;
    }

    public boolean isSuccessful() {
        return Result == RESULT_OK;
    }

    public void setMsg(T msg) {
        Msg = msg;
    }

    public void setResult(int result) {
        Result = result;
    }

    public void setTotal(int total) {
        Total = total;
    }

    @Override
    public String toString() {
        return "PhisResponse{\"Result\":" + Result +
                ", \"Msg\":" + Msg +
                ", \"Total\":" + Total +
                '}';
    }

    /**
     * Total stays 0 with this constructor, so call setTotal when a count matters.
     */
    public PhisResponse(int result, T msg) {
        this.Result = result;
        this.Msg = msg;
    }

}
