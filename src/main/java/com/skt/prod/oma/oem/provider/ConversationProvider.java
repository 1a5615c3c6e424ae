package com.skt.prod.oma.oem.provider;

public class ConversationProvider {
}
