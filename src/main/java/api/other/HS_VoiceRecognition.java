/*
 * Converts a wave file to a voice file, enrolls a voice under an id name, and matches a file or
 * raw bytes to a String result.
 */
package api.other;

public class HS_VoiceRecognition {
    public native boolean convertWaveToVoice(String fileWave, String fileVoice);

    public native boolean addVoice(String idName, String fileVoice);

    public native String matchVoice(String fileVoice);

    public native String matchVoice(byte[] data);
}
