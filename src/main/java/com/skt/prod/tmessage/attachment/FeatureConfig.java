package com.skt.prod.tmessage.attachment;

public class FeatureConfig {
}
