/* Stand-in for the Baidu OCR SDK (a cloud text-recognition service that is not rebuilt): no token is ever granted, so every recognition ends in onError. */
package com.baidu.ocr.sdk.model;

import java.util.ArrayList;
import java.util.List;

public class GeneralResult {
    private String jsonRes = "{}";
    private int direction;
    private final List<WordSimple> wordList = new ArrayList<>();

    public String getJsonRes() {
        return jsonRes;
    }

    public int getDirection() {
        return direction;
    }

    public int getWordsResultNumber() {
        return wordList.size();
    }

    public List<WordSimple> getWordList() {
        return wordList;
    }
}
