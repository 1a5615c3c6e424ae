package com.skt.prod.oma.oem.display;

public class DisplayHelper {
}
