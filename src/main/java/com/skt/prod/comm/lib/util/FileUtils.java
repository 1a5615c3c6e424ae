package com.skt.prod.comm.lib.util;

public class FileUtils {
}
