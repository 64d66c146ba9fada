package com.sysavex.bizotp.util;

public class MacSigner {
    public MacSigner() {
    }

    public byte[] sign(byte[] key, byte[] data) {
        return b.b.b.a_2.a(b.b.b.a_2.a(key), data);
    }

    /**
     * Feeds the four arrays in order, with nothing between them, so where one ends and the next
     * begins is not kept in the digest.
     */
    public byte[] hashConcat(byte[] first, byte[] second, byte[] third, byte[] fourth) {
        b.b.b.c_2 digest = new b.b.b.c_2();
        digest.a(first, 0, first.length);
        digest.a(second, 0, second.length);
        digest.a(third, 0, third.length);
        digest.a(fourth, 0, fourth.length);
        return digest.a();
    }

    public byte[] signRaw(byte[] key, byte[] data) {
        return b.b.b.a_2.b(b.b.b.a_2.a(key), data);
    }
}
