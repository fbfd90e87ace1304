/*
 * Marks the end of a file with one string field, preset to "EOF".
 */
package ixdenia.com.ecg.file.protocol;

/**
 * 文件尾段
 */
public class EndProtocol extends BaseProtocol {
    /**
     * “EOF”
     */
    String FileEOF;

    public EndProtocol() {
        // With this default, convertToBytes yields one 11-byte record: tag, length 3, then "EOF".
        this.FileEOF = "EOF";
    }

    public String getFileEOF() {
        return FileEOF;
    }

    public void setFileEOF(String fileEOF) {
        FileEOF = fileEOF;
    }

    @Override
    public String getName() {
        return "end_protocol";
    }

    @Override
    public String toString() {
        return "EndProtocol{" +
                "FileEOF='" + FileEOF + '\'' +
                '}';
    }
}
