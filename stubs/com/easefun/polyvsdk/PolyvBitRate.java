// Stand-in for the Polyv VOD SDK's bit-rate choice (com.easefun.polyvsdk.PolyvBitRate): ziDong is the
// automatic choice, the only one the app uses.
package com.easefun.polyvsdk;

public enum PolyvBitRate {
    ziDong(0);

    private final int num;

    PolyvBitRate(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }
}
