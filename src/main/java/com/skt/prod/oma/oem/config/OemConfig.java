package com.skt.prod.oma.oem.config;

public class OemConfig {
}
