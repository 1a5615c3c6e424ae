package com.skt.prod.oma.oem.spam;

public class OemSmsProvider {
}
