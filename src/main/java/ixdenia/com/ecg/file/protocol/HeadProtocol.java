/*
 * Opens a file with a version string, preset in the constructor, and a GUID that stays null, and
 * so unwritten, until set.
 */
package ixdenia.com.ecg.file.protocol;

/**
 * 文件头段
 */
public class HeadProtocol extends BaseProtocol{
    /**
     * 文件版本
     */
    String Verion;
    /**
     * 文件GUID
     */
    String FileGUID;

    public HeadProtocol(){
        // The field name Verion, spelled as it stands, is the key under which its tag is looked
        // up.
        Verion = "rkhy1.1";
    }

    public String getFileGUID() {
        return FileGUID;
    }

    public String getVerion() {
        return Verion;
    }

    public void setFileGUID(String fileGUID) {
        FileGUID = fileGUID;
    }

    public void setVerion(String verion) {
        Verion = verion;
    }

    @Override
    public String toString() {
        return "HeadProtocol{" +
                "Verion='" + Verion + '\'' +
                ", FileGUID='" + FileGUID + '\'' +
                '}';
    }

    @Override
    public String getName() {
        return "head_protocol";
    }
}
