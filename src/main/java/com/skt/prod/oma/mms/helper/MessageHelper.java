package com.skt.prod.oma.mms.helper;

public class MessageHelper {
}
