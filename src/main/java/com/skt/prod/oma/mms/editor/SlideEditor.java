package com.skt.prod.oma.mms.editor;

public class SlideEditor {
}
