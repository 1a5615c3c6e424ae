package com.skt.prod.oma.mms.transaction;

public class TransactionState {
}
