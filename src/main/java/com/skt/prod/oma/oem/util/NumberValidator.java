package com.skt.prod.oma.oem.util;

public class NumberValidator {
}
