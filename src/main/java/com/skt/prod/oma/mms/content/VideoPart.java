package com.skt.prod.oma.mms.content;

public class VideoPart {
}
