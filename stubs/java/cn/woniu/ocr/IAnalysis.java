/* Stand-in for the outside OCR analysis library cn.woniu.ocr: turns recognised text into fields. */
package cn.woniu.ocr;

public interface IAnalysis {
    Object analyze() throws Exception;
}
