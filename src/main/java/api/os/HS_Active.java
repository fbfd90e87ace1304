package api.os;

//激活
public class HS_Active {

    /**
     * 获取激活
     *
     * @param type  图像类型：1：B图,3:C图
     * @param serialnumber 图像编号
     * @return 激活列表
     */
    public native static String[] nativeList(long type, String serialnumber);


    /**
     * 获得活激活索引.
     *
     * @return int 活激活索引.
     */
    public native int getIndex();


    /**
     * 获得活激活数量.
     *
     * @return int 活激活数量.
     */
    public native int getSize();


    /**
     * 设置活激活索引.
     *
     * @param index 活激活号.
     * @return boolean 是否成功.
     */
    public native boolean setIndex(int index);

    /**
     * 设置活激活播放状态.
     *
     * @param play 是否播放,:true-播放,false-停止.
     * @return boolean 是否成功.
     */
    public native boolean setLoop(boolean play, boolean loop);
}
