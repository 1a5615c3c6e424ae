package com.skt.prod.oma.oem.ui;

public class ScreenMetrics {
}
