/*
 * Key and digest helpers. sign and signRaw both pass a_2.a(key) and data to a_2, differing only in
 * the final method called. hashConcat digests four arrays in order.
 */
package com.sysavex.bizotp.util;

import vendor.crypto.digest.Digester;

public class MacSigner {
    public MacSigner() {
    }

    public byte[] sign(byte[] key, byte[] data) {
        return b.b.b.a_2.a(b.b.b.a_2.a(key), data);
    }

    /**
     * All four arrays must be non-null because their lengths are read. OtpClient uses this method
     * to derive the generation key.
     */
    public byte[] hashConcat(byte[] first, byte[] second, byte[] third, byte[] fourth) {
        Digester digest = new Digester();
        digest.update(first, 0, first.length);
        digest.update(second, 0, second.length);
        digest.update(third, 0, third.length);
        digest.update(fourth, 0, fourth.length);
        return digest.digest();
    }

    public byte[] signRaw(byte[] key, byte[] data) {
        return b.b.b.a_2.b(b.b.b.a_2.a(key), data);
    }
}
