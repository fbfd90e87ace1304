package cn.com.braletor.health.doctor.wymachine.ecg.vo;

/**
 * 一包心电视图数据，每个导联对应一个波形数据数组
 */

public class EcgViewData {
    private static final int ecgDataBaseline = 512;//原始数据的基线 512LSB
    private static final float ecgValuePerMv = 149.0F;//原始数据1mV对应的值 149LSB
    private static final int pointBaseline=79;
    /**
     * Used twice: as the default length of every lead array and as the gain in dataConversion, so
     * changing it alters both.
     */
    public static final int multiple = 4;//倍数

    private int[] IArray = new int[multiple];//波形数据集合
    private int[] IIArray = new int[multiple];//波形数据集合
    private int[] IIIArray = new int[multiple];//波形数据集合
    private int[] AVRArray = new int[multiple];//波形数据集合
    private int[] AVLArray = new int[multiple];//波形数据集合
    private int[] AVFArray = new int[multiple];//波形数据集合
    private int[] V1Array = new int[multiple];//波形数据集合
    private int[] V2Array = new int[multiple];//波形数据集合
    private int[] V3Array = new int[multiple];//波形数据集合
    private int[] V4Array = new int[multiple];//波形数据集合
    private int[] V5Array = new int[multiple];//波形数据集合
    private int[] V6Array = new int[multiple];//波形数据集合

    /**
     * Only stored and returned as given; nothing in this class increments it.
     */
    private int autoIncrement;//包序号，自增加

    public int[] getAVFArray() {
        return AVFArray;
    }

    public int[] getAVLArray() {
        return AVLArray;
    }

    public int[] getAVRArray() {
        return AVRArray;
    }

    public int getAutoIncrement() {
        return autoIncrement;
    }

    /**
     * 按照下标获取12导联的数据，下标越界时返回null
     */
    public short[] getData(int multipleIndex){
        try{
            // The bound comes from size(), that is, from IArray alone. A negative or too-large
            // index, or a null IArray, falls through to return null.
            if(multipleIndex >= 0 && multipleIndex < size()){

                return new short[]{
                        dataConversion(IArray[multipleIndex]),dataConversion(IIArray[multipleIndex]),dataConversion(IIIArray[multipleIndex]),
                        dataConversion(AVRArray[multipleIndex]),dataConversion(AVLArray[multipleIndex]),dataConversion(AVFArray[multipleIndex]),
                        dataConversion(V1Array[multipleIndex]),dataConversion(V2Array[multipleIndex]),dataConversion(V3Array[multipleIndex]),
                        dataConversion(V4Array[multipleIndex]),dataConversion(V5Array[multipleIndex]),dataConversion(V6Array[multipleIndex]),
                };
            }
        }catch (Exception exception){

        }

        // Reached both for an out-of-range index and for any exception while building the array,
        // such as another lead array being null or shorter than IArray. A null result therefore
        // does not say which case happened.
        return null;
    }

    public int[] getIArray() {
        return IArray;
    }

    public int[] getIIArray() {
        return IIArray;
    }

    public int[] getIIIArray() {
        return IIIArray;
    }

    public int[] getV1Array() {
        return V1Array;
    }

    public int[] getV2Array() {
        return V2Array;
    }

    public int[] getV3Array() {
        return V3Array;
    }

    public int[] getV4Array() {
        return V4Array;
    }

    public int[] getV5Array() {
        return V5Array;
    }

    public int[] getV6Array() {
        return V6Array;
    }

    public void setAVFArray(int[] AVFArray) {
        this.AVFArray = AVFArray;
    }

    public void setAVLArray(int[] AVLArray) {
        this.AVLArray = AVLArray;
    }

    public void setAVRArray(int[] AVRArray) {
        this.AVRArray = AVRArray;
    }

    public void setAutoIncrement(int autoIncrement) {
        this.autoIncrement = autoIncrement;
    }

    public void setIArray(int[] IArray) {
        this.IArray = IArray;
    }

    public void setIIArray(int[] IIArray) {
        this.IIArray = IIArray;
    }

    public void setIIIArray(int[] IIIArray) {
        this.IIIArray = IIIArray;
    }

    public void setV1Array(int[] V1Array) {
        this.V1Array = V1Array;
    }

    public void setV2Array(int[] V2Array) {
        this.V2Array = V2Array;
    }

    public void setV3Array(int[] V3Array) {
        this.V3Array = V3Array;
    }

    public void setV4Array(int[] V4Array) {
        this.V4Array = V4Array;
    }

    public void setV5Array(int[] V5Array) {
        this.V5Array = V5Array;
    }

    public void setV6Array(int[] V6Array) {
        this.V6Array = V6Array;
    }

    /**
     * 数组长度，以I导联为准
     */
    public int size(){
        // Returns 0 for a null or empty IArray and otherwise its length; the other eleven arrays
        // are not consulted.
        return IArray==null || IArray.length == 0 ? 0 : IArray.length;
    }

    /**
     * 将数据放大multiple倍
     */
    private short dataConversion(int data){
        // Example: 100 becomes 400. The product is computed as an int and then cast, so inputs
        // above 8191 or below -8192 wrap around. For instance, 8192 times 4 is 32768, which
        // becomes -32768 as a short.
        return (short)(data * multiple);
    }
}
