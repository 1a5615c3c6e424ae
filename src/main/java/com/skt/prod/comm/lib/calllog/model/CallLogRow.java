package com.skt.prod.comm.lib.calllog.model;

public class CallLogRow {
}
