// Stand-in for Tencent's protection SDK (not served): the info it publishes is not encoded here,
// so decoding gives back the text it was given.
package com.tencent.tersafe2;

public class TP2Sdk {

    public static String decTssInfo(String info) {
        return info;
    }
}
