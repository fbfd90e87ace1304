package com.obrofen.ecg.sdk;

public enum FirmwareUpdateState {
}
