package com.skt.prod.oma.oem.format;

public class NumberFormatter {
}
