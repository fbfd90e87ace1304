package cn.com.braletor.health.doctor.storage.manager;

import android.content.Context;

import cn.com.braletor.health.doctor.constant.GlobalConfig;
import cn.com.braletor.health.doctor.constant.PiPiApplicationProxy;
import cn.com.braletor.health.doctor.storage.bean.Advertisement;

import cn.com.braletor.health.doctor.view.customize.ElderEmotionStatusEvaluateDialogFragment;
import cn.com.braletor.health.doctor.view.customize.Question;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Where the app keeps its files: one root under the app's external files directory (internal files
 * when there is none), with folders for images, temporary files, signatures, reports, ECG and
 * B-scan records, downloads, web resources and micro apps. Directories are made when asked for.
 * New files get a time-stamped name.
 */
public final class FileManager {

    private FileManager() {
    }

    private static File dir(String name) {
        File dir = name == null ? root() : new File(root(), name);
        dir.mkdirs();
        return dir;
    }

    private static File root() {
        Context context = PiPiApplicationProxy.context();
        File root = context.getExternalFilesDir(null);
        return root != null ? root : context.getFilesDir();
    }

    private static String stamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    private static File newFile(String dirName, String suffix) {
        return new File(dir(dirName), stamp() + suffix);
    }

    public static String getRootDir() {
        return root().getAbsolutePath();
    }

    public static String getRootDir(String child) {
        return dir(child).getAbsolutePath();
    }

    /** Documents (PDF reports, fonts, ECG exports), ending with a separator. */
    public static String getDocumentsDir() {
        return dir("documents").getAbsolutePath() + File.separator;
    }

    /** Signature images, ending with a separator. */
    public static String getSignatureDir() {
        return dir("signature").getAbsolutePath() + File.separator;
    }

    public static File getImageDir() {
        return dir("image");
    }

    public static File getPictureDir() {
        return dir("picture");
    }

    public static File getReportDir() {
        return dir("report");
    }

    public static File getDownloadDir() {
        return dir("download");
    }

    public static String getTempDir() {
        return dir("temp").getAbsolutePath() + File.separator;
    }

    public static String getTempPath() {
        return getTempDir() + "temp";
    }

    public static String getTempRecordPath() {
        return getTempDir() + "record";
    }

    public static String getWebDir() {
        return dir("web").getAbsolutePath();
    }

    public static String getLocalH5Path() {
        return getWebDir() + File.separator + "index.html";
    }

    public static File createIfNeededAndGetAppResDir() {
        return dir("web");
    }

    public static File getAppFile(String appId, String name) {
        return new File(dir("micro" + File.separator + appId), name);
    }

    public static String getUserConfigPath() {
        return new File(dir("config"), "user_config.json").getAbsolutePath();
    }

    public static String getBingLiDirPath(String id) {
        return dir("bscan" + File.separator + id).getAbsolutePath();
    }

    public static String getEcgDirPath(String id) {
        return dir("ecg" + File.separator + id).getAbsolutePath();
    }

    /** A named file among the images, e.g. an auth photo that is taken again under the same name. */
    public static File getFile(String name) {
        return new File(getImageDir(), name);
    }

    public static File getImageFile(String name) {
        return getFile(name);
    }

    public static File getImageFileOcrIdCard() {
        return getFile("ocr_id_card.jpg");
    }

    public static File getIdCardFrontPhotoFile() {
        return getFile("id_card_front.jpg");
    }

    public static String getDefaultImagePath() {
        return getFile("default.jpg").getAbsolutePath();
    }

    /** A new, not yet existing image file. */
    public static File createImageFile() {
        return newFile("image", ".jpg");
    }

    public static String createImageFilePath() {
        return createImageFile().getAbsolutePath();
    }

    public static File newImageFile() {
        return createImageFile();
    }

    public static File newPhotoFile() {
        return createImageFile();
    }

    public static File createPhotoFile() {
        return createImageFile();
    }

    public static File newPictureFile() {
        return newFile("picture", ".jpg");
    }

    public static File createTempPictureFile() {
        return newFile("temp", ".jpg");
    }

    public static File createTempImageFile() {
        return newFile("temp", ".jpg");
    }

    public static File newTempImageFile() {
        return createTempImageFile();
    }

    /** A new image among the cached images; with a name, that file. */
    public static File createImageCacheFile() {
        return newFile("cache", ".jpg");
    }

    public static File createImageCacheFile(String name) {
        return new File(dir("cache"), name);
    }

    public static String newFilePath(String extension) {
        return newFile("audio", extension.startsWith(".") ? extension : "." + extension).getAbsolutePath();
    }

    public static String getSignPath() {
        return getSignatureDir() + "sign.png";
    }

    public static String createSignaturePath() {
        return getSignatureDir() + "pwd" + stamp() + ".png"; // written encrypted: "pwd" names it so for EncryptionLoader
    }

    public static String createAutographPath() {
        return createSignaturePath();
    }

    public static String createSignatureImagePath() {
        return createSignaturePath();
    }

    public static String createSignatureFilePath() {
        return createSignaturePath();
    }

    /** Keeps the latest advertisements as JSON, for the start screen to show offline. */
    public static void cacheAdvertisements(List<Advertisement> advertisements) {
        try {
            new ObjectMapper().writeValue(new File(dir("config"), "advertisements.json"), advertisements);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The advertisements cacheAdvertisements kept; none when nothing was kept yet. */
    public static List<Advertisement> readAdvertisements() throws IOException {
        File file = new File(dir("config"), "advertisements.json");
        if (!file.exists()) {
            return new ArrayList<>();
        }
        return new ObjectMapper().readValue(file, new TypeReference<List<Advertisement>>() {
        });
    }

    /**
     * The questions of the self-care assessment, kept with the app resources the server hands out
     * (questions.json); an IOException when they are not there.
     */
    public static ArrayList<Question> readQuestions() throws IOException {
        return new ObjectMapper().readValue(new File(createIfNeededAndGetAppResDir(), "questions.json"),
                new TypeReference<ArrayList<Question>>() {
                });
    }

    /**
     * The questions of the elderly emotional-state assessment, kept beside questions.json
     * (questions_elder_emotion_status_evaluate.json); an IOException when they are not there.
     */
    public static ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question> readEmotionQuestions() throws IOException {
        return new ObjectMapper().readValue(new File(createIfNeededAndGetAppResDir(), GlobalConfig.FileName.questionsElderEmotionStatusEvaluateJson),
                new TypeReference<ArrayList<ElderEmotionStatusEvaluateDialogFragment.Question>>() {
                });
    }

}
