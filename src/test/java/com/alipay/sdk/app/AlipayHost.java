package com.alipay.sdk.app;

/** Plays Alipay's cashier for the tests: the user pays (or cancels, the stand-in's default). */
public final class AlipayHost {
    private AlipayHost() {
    }

    public static void userPays(boolean pays) {
        PayTask.paid = pays;
    }
}
