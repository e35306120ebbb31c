/*
 * Each instance computes two values when it is built: a random number from 0 to 899 as a string,
 * and an MD5 hex digest of a fixed prefix joined with that number. Both sit in private fields with
 * no accessor. The class also exposes two public static arrays of twelve strings each, package
 * identifiers and display names.
 */
package com.garnomex.cricpk.Models;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class Json {
    private final String data = ""+getData();
    private int getData(){
        // nextInt(900) returns a value from 0 to 899.
        return new Random().nextInt(900);
    }
    private final String method_name = "token_data";
    /**
     * Field initializers run in textual order, so data is already set here; moving this line above
     * data would hash the prefix plus "null".
     */
    private final String hash = hash ("YOUR_HASH_KEY" + data);
    public static final String[] pkg = { "com.guoshi.httpcanary",
            "com.guoshi.httpcanary.premium", "app.greyshirts.sslcapture",
            "com.minhui.networkcapture","com.evbadroid.wicapdemo" ,
            "com.packagesniffer.frtparlak" , "com.evbadroid.proxymon" ,

            "com.minhui.wifianalyzer" , "com.minhui.networkcapture.pro" ,
            "jp.co.taosoftware.android.packetcapture" ,
            "com.andriell.multicast_sniffer",
            "com.emanuelef.remote_capture"};
    public static final String[] names = { "Http Canary",
            "Http Canary Premium", "Packet Capture", "Net Capture","Snifer Wicep", "Packet Snifer",
            "Snifer Proxymon" , "Network Capture" ,"Net Keeper",
            "tPacketCapture", "MSniffer" ,"PCAPdroid"};
    /**
     * Bytes come from the platform default charset; the result is 32 lowercase hex characters, or
     * null when MD5 is unavailable.
     */
    private String hash(String password){
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(password.getBytes());
            byte[] messageDigest = digest.digest();

            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                // %02x prints a negative byte by its unsigned value, so (byte)-1 becomes "ff" and
                // every byte takes exactly two characters.
                hexString.append(String.format("%02x", aMessageDigest));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
