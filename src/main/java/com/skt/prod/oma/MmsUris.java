package com.skt.prod.oma;

public class MmsUris {
}
