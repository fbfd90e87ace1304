package com.obrofen.ecg.sdk;

public interface DeviceService {
}
