package com.skt.prod.oma.oem.telephony;

public class SimStateHelper {
}
