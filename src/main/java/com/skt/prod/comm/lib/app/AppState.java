package com.skt.prod.comm.lib.app;

public class AppState {
}
