package com.skt.prod.oma.mms.dom.smil.io;

public class SmilWriter {
}
