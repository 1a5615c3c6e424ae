package com.skt.prod.oma.mms.codec;

public class AddressCodec {
}
