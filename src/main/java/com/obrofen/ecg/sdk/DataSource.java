package com.obrofen.ecg.sdk;

public interface DataSource {
}
