package com.skt.prod.comm.lib.config;

public class SpecialNumberConfig {
}
