package com.skt.prod.oma.mms.contact;

public class ContactEntryList {
}
