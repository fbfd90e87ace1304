package com.obrofen.ecg.sdk;

public class BacklogStatus {
}
