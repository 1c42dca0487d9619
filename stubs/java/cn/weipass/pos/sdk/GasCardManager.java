/*
 * Stand-in of the WeiPOS SDK's GasCardManager (cn.weipass.pos.sdk, vendor jar served by no
 * registry) for ICCardUtil. The POS terminal's contact card reader is a device: this stand-in holds
 * the memory, type and PIN of the one card in its slot (a 4442 card, 256 bytes, PIN FFFFFF, until
 * a run puts another in) and reads, verifies and writes it as the reader would.
 */
package cn.weipass.pos.sdk;

import java.util.Arrays;

public class GasCardManager {

    private int cardType = 21;
    private byte[] memory = new byte[256];
    private byte[] pin = {(byte) 0xFF, (byte) 0xFF, (byte) 0xFF};
    private int pinTriesLeft = 3;
    private boolean opened;
    private boolean verified;

    public int open() {
        opened = true;
        return 0;
    }

    public int close() {
        opened = false;
        verified = false;
        return 0;
    }

    /** The type of the card in the slot (4442 = 21, 102 = 53, CPU = 5), or -1 when not opened. */
    public int check() {
        return opened ? cardType : -1;
    }

    public byte[] readCardInfo(int offset, int length) {
        if (!opened || offset < 0 || length <= 0 || offset + length > memory.length) {
            return null;
        }
        return Arrays.copyOfRange(memory, offset, offset + length);
    }

    public int verify(byte[] pwd) {
        if (!opened || pinTriesLeft == 0) {
            return -1;
        }
        verified = Arrays.equals(pwd, pin);
        pinTriesLeft = verified ? 3 : pinTriesLeft - 1;
        return verified ? 0 : -1;
    }

    public int write(byte[] pwd, int offset, byte[] data) {
        if (!verified || !Arrays.equals(pwd, pin) || offset < 0 || offset + data.length > memory.length) {
            return -1;
        }
        System.arraycopy(data, 0, memory, offset, data.length);
        return 0;
    }

    /** Puts the number of PIN tries left in out[0]. */
    public int Logic_ReadPWDegree(byte[] out) {
        if (!opened) {
            return -1;
        }
        out[0] = (byte) pinTriesLeft;
        return 0;
    }

    public int Logic_ModifyPW(int length, byte[] newPwd) {
        if (!verified || length != pin.length) {
            return -1;
        }
        pin = Arrays.copyOf(newPwd, length);
        return 0;
    }
}
