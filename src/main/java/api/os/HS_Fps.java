/*
 * Native frame-rate readings from three sources: hardware, software and caller, each as a rate and
 * as a frame time.
 */
package api.os;

public class HS_Fps {



    /**
     * 获得FPS.
     *
     * @return double FPS.
     */
    public native double getFpsHard();

    public native double getFrameTimeHard();

    /**
     * The caller and software rate readings take a clear flag. The hardware reading does not.
     */
    public native double getFpsSoft(boolean clear);

    public native double getFrameTimeSoft();

    public native double getFpsCaller(boolean clear);

    public native double getFrameTimeCaller();

}
