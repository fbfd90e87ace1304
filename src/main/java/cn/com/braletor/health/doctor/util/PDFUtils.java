/*
 * Builds PDFs with iText from the first page of an existing PDF. Each generator imports page 1 as
 * an Image, places it on a new Document and, depending on the method, encrypts the output with the
 * class-level password pair, opens a strip below the page for a seal image, and writes a caption
 * with a TrueType font copied from the app assets. encryptPdf and generateEncryptedReviewPdf use
 * the same passwords, so a file written by the first can be opened by the second. The path helpers
 * create FileManager's documents directory if needed and return fixed file names inside it.
 */
package cn.com.braletor.health.doctor.util;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import cn.com.braletor.health.doctor.storage.manager.FileManager;

import com.itextpdf.text.Document;
import com.itextpdf.text.Image;
import com.itextpdf.text.Rectangle;
import com.itextpdf.text.pdf.BaseFont;
import com.itextpdf.text.pdf.PdfContentByte;
import com.itextpdf.text.pdf.PdfImportedPage;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.PdfStamper;
import com.itextpdf.text.pdf.PdfWriter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

public class PDFUtils {
    private static String userPassword = "123456";//打开密码 User password.
    /**
     * Owner password given to setEncryption and also passed to PdfReader by
     * generateEncryptedReviewPdf, so that method's source must have been encrypted with this same
     * value.
     */
    private static String ownerPassword = "123456789";//设置密码 Owner password

    /**
     * 加载图片到pdf中
     */
    public static void addImageToPdf() {
        //源pdf、生成的pdf与图片的地址
        String ptdPath = Environment.getExternalStorageDirectory() + "/TestDir/rkhy_ecg.pdf";
        String dest = Environment.getExternalStorageDirectory() + "/TestDir/new.pdf";
        String imgPath = Environment.getExternalStorageDirectory() + "/TestDir/a40b746f-a6a0-4f54-abb6-d13e05b7241b";
        // Any exception, such as a missing input file, is printed and swallowed, so the method
        // returns normally either way.
        try {
            PdfReader reader = new PdfReader(ptdPath);

            PdfStamper stamp = new PdfStamper(reader, new FileOutputStream(dest));

            // Under content is drawn beneath the page's existing content, so the image can be
            // covered by what is already on page 1.
            PdfContentByte under = stamp.getUnderContent(1);

            Image image = Image.getInstance(imgPath);
            // The origin is the page's bottom-left corner in points; scaleAbsolute then forces 200
            // by 100 points whatever the image's aspect ratio.
            image.setAbsolutePosition(0, 0);
            // 设置缩放比例
            image.scaleAbsolute(200, 100);
            under.addImage(image);
            // Closing the stamper writes the output; the reader is closed afterwards because the
            // stamper reads from it while closing.
            stamp.close();
            reader.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 使用封装方法 对PDF文件进行加密
     * @param sourcePdfPath netPdf的本地地址
     * @param targetPdfPath  加密后的pdf 文件生成的地址
     * @throws Exception
     */
    public static void encryptPdf(String sourcePdfPath, String targetPdfPath)
            throws Exception {
        PdfReader reader = new PdfReader(sourcePdfPath);
        // Only page 1's size is used and only page 1 is copied below, so the output has a single
        // page of that size.
        Rectangle pageRect = reader.getPageSize(1);
        Rectangle newPageRect = new Rectangle(0, 0, pageRect.getWidth(), pageRect.getHeight());
        Document document = new Document(newPageRect);
        PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(targetPdfPath));
        // Encryption has to be set before document.open(); the flags allow copying only, with AES
        // 128-bit encryption.
        pdfWriter.setEncryption(userPassword.getBytes(), ownerPassword.getBytes(), PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);
        document.open();
        PdfImportedPage importedPage = pdfWriter.getImportedPage(reader, 1);
        // Wrapping the imported page in an Image lets document.add place it at an absolute
        // position, here the bottom-left corner, so it fills the page exactly.
        Image instance = Image.getInstance(importedPage);
        instance.setAbsolutePosition(0, 0);
        document.add(instance);
        // Closing the document writes the file; the reader is closed last because the imported
        // page's content is copied from it.
        document.close();
        pdfWriter.close();
        reader.close();
    }

    /**
     * 使用封装方法 对PDF文件拼接图章和文字：原页面上移，下方右侧放置图章，并写入审核医生文字
     * @param sourcePdfPath netPdf的本地地址
     * @param targetPdfPath 审核pdf 文件生成的地址
     * @param sealLocalPath 图章图片的本地地址，可为空
     * 图章的大小根据页面大小灵活变化，宽度为页面宽度的12%，高度为宽度的一半
     */
    public static String generateReviewPdf(Context activity, String sourcePdfPath, String targetPdfPath, String sealLocalPath) throws Exception {

        PdfReader pdfReader = new PdfReader(sourcePdfPath);
        Rectangle pageSize = pdfReader.getPageSize(1);
        // For an A4 width of 595 points, rect = (int) 71.4 = 71, and rect / 2 is integer division,
        // so height = 35; the new page is then 842 + 35 = 877 points tall, leaving an empty strip
        // at the bottom.
        int rect = (int) ((double) pageSize.getWidth() * 0.12);//图章的宽度
        float height = rect / 2;//图章的高度
        Rectangle rectangle = new Rectangle(0, 0, pageSize.getWidth(), pageSize.getHeight() + height);
        Document document = new Document(rectangle);
        final PdfWriter writer =PdfWriter.getInstance(document, new FileOutputStream(targetPdfPath));
        document.open();
        final PdfImportedPage importedPage = writer.getImportedPage(pdfReader, 1);
        Image image = Image.getInstance(importedPage);
        // Lifting the original page by height keeps it whole above the strip.
        image.setAbsolutePosition(0, height);
        document.add(image);
        // 添加章和文字的地方
        {
            // With no seal path the seal is skipped, but the caption is still written.
            if(!TextUtils.isEmpty(sealLocalPath)) {
                Image seal = Image.getInstance(sealLocalPath);
                // Right-aligns the seal in the strip: for A4, x = 595 - 71 = 524, and scaling to
                // 71 by 35 fills the strip's height.
                float moveX = rectangle.getWidth() - rect;
                seal.setAbsolutePosition(moveX, 0);
                seal.scaleAbsolute(rect, height);
                document.add(seal);
            }

            //pdf上加文字
            PdfContentByte canvas = writer.getDirectContent();
            // The font is copied from assets once; later calls find the file and reuse it.
            String path = FileManager.getDocumentsDir() + "simyou.ttf";
            File file = new File(path);
            if (!file.exists()) {
                int len = 0;
                byte[] buffer = new byte[2048];
                InputStream ins = activity.getResources().getAssets().open("simyou.ttf");
                FileOutputStream fos = new FileOutputStream(file);
                while (-1 != (len = ins.read(buffer))) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                ins.close();
            }

            // IDENTITY_H encoding lets the caption's Chinese characters be mapped to glyphs of
            // this TrueType font.
            BaseFont bf = BaseFont.createFont(file.getAbsolutePath(), BaseFont.IDENTITY_H, false);
            canvas.beginText();
            canvas.setFontAndSize(bf, 18);
            // The caption is 18 pt, left-aligned at x = width - rect * 2.2 (595 - 156.2 = 438.8
            // for A4) with baseline y = 25, so it sits left of the seal.
            canvas.showTextAligned(PdfContentByte.ALIGN_LEFT,
                                    "审核医生:", rectangle.getWidth() - rect * 2.2f , 25, 0);
            canvas.endText();
        }

        // The document is closed first to write the file; the reader is closed last since the
        // imported page is copied from it.
        document.close();
        writer.close();
        pdfReader.close();

        return targetPdfPath;
    }

    /**
     * 使用封装方法 对加密的PDF文件拼接图章和文字，生成的PDF同样加密
     * @param sourcePdfPath netPdf的本地地址
     * @param targetPdfPath 审核pdf 文件生成的地址
     * @param sealLocalPath 图章图片的本地地址，可为空
     */
    public static String generateEncryptedReviewPdf(Context activity, String sourcePdfPath, String targetPdfPath, String sealLocalPath) throws Exception {
        // 步骤1：用密码读入加密生成的PDF，准备写操作。
        PdfReader pdfReader = new PdfReader(sourcePdfPath, ownerPassword.getBytes());

        // 步骤2：读取PDF 原始尺寸
        Rectangle pageSize = pdfReader.getPageSize(1);

        // 步骤3：动态计算 印章size：宽度为页面宽度的12%，高度为宽度的一半
        int rect = (int) ((double)pageSize.getWidth() * 0.12);
        // Gives the same integer-divided seal size as generateReviewPdf, e.g. 71 by 35 points for
        // a 595-point width.
        float height = rect / 2;

        // 步骤4：新建一个下方留出图章高度的Rectangle
        Rectangle newPageSize = new Rectangle(0, 0, pageSize.getWidth(), pageSize.getHeight() + height);

        // 步骤5：生成Document、PdfWriter、 PDF，写入数据；
        Document document = new Document(newPageSize);
        PdfWriter pdfWriter = PdfWriter.getInstance(document, new FileOutputStream(targetPdfPath));

        // 步骤6：写入password
        pdfWriter.setEncryption(userPassword.getBytes(), ownerPassword.getBytes(), PdfWriter.ALLOW_COPY, PdfWriter.ENCRYPTION_AES_128);

        // 步骤7：开启document
        document.open();

        // 步骤8：把原内容数据快照，写入Document；读取PDF 内容，并写入；
        final PdfImportedPage importedPage = pdfWriter.getImportedPage(pdfReader, 1);
        final Image instance = Image.getInstance(importedPage);
        //给pdf图片设置位置，向上平移图章的高度
        instance.setAbsolutePosition(0, height);
        // 步骤9：写入图片到Document；原大小写入；
        document.add(instance);

        // 步骤10：添加章和文字的地方
        {
            // The seal and caption are placed exactly as in generateReviewPdf; only the output's
            // encryption differs.
            if(!TextUtils.isEmpty(sealLocalPath)) {
                Image seal = Image.getInstance(sealLocalPath);
                float moveX = newPageSize.getWidth() - rect;
                seal.setAbsolutePosition(moveX,0);
                seal.scaleAbsolute(rect, height);

                document.add(seal);
            }

            //pdf上加文字
            PdfContentByte canvas = pdfWriter.getDirectContent();
            // Shares the same one-time font file with generateReviewPdf.
            String path = FileManager.getDocumentsDir() + "simyou.ttf";
            File file = new File(path);
            if (!file.exists()) {
                int len = 0;
                byte[] buffer = new byte[2048];
                InputStream ins = activity.getResources().getAssets().open("simyou.ttf");
                FileOutputStream fos = new FileOutputStream(file);
                while (-1 != (len = ins.read(buffer))) {
                    fos.write(buffer, 0, len);
                }
                fos.flush();
                fos.close();
                ins.close();
            }

            BaseFont bf = BaseFont.createFont(file.getAbsolutePath(), BaseFont.IDENTITY_H, false);
            canvas.beginText();
            canvas.setFontAndSize(bf, 18);
            canvas.showTextAligned(PdfContentByte.ALIGN_LEFT,
                    "审核医生:" , newPageSize.getWidth() - rect * 2.2f ,  25, 0);
            canvas.endText();
        }

        document.close();
        pdfWriter.close();
        pdfReader.close();
        Log.i("TAG", "createPdfSignature: 生成完成");

        return targetPdfPath;

    }

    /**
     * Creates the documents directory if it is missing and returns a file named blank, with no
     * extension.
     */
    private static String getBlankPdfPath() {
        String path = FileManager.getDocumentsDir();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path + "blank";
    }

    /**
     * Each path helper appends its file name straight to getDocumentsDir() without adding a
     * separator, after creating that directory if needed.
     */
    public static String getEcgSignPdfPath() {
        String path = FileManager.getDocumentsDir();
        File f = new File(path);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path + "rencare_ecg_sign" + ".pdf";
    }

    public static String getEcgPdfPath() {
        String path = FileManager.getDocumentsDir() + "rencare_ecg";
        String json = FileManager.getDocumentsDir();
        File f = new File(json);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path + ".pdf";
    }

    public static String getEcgPwdPdfPath() {
        String path = FileManager.getDocumentsDir() + "rencare_ecg_pwd";
        String json = FileManager.getDocumentsDir();
        File f = new File(json);
        if (!f.exists()) {
            f.mkdirs();
        }
        return path + ".pdf";
    }
}
