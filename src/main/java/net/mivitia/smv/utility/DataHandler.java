/*
 * Fetches a Base64 text body over a connection that the caller stores in one of the two static
 * fields, then decodes it to a String. The HTTPS field is used when it is set, otherwise the HTTP
 * field, so one of them must be assigned before the call. The two cast helpers turn a
 * URLConnection into the type those fields hold.
 */
package net.mivitia.smv.utility;

import android.util.Base64;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class DataHandler {

    public static HttpURLConnection httpURLConnection;
    public static HttpsURLConnection httpsURLConnection;

    /**
     * Sends a GET with 10-second connect and read timeouts and reads the body only on status 200.
     * Any failure, or any other status, leaves the buffer empty instead of throwing. The decode is
     * outside the try, so an IllegalArgumentException from a malformed body reaches the caller.
     */
    public static String retrieveURLData(){
        StringBuffer buffer=new StringBuffer();
        BufferedReader in;
        int responseCode=-1;
        try {
            if (httpsURLConnection!=null){
                //Either https
                httpsURLConnection.setReadTimeout(10000);
                httpsURLConnection.setConnectTimeout(10000);
                httpsURLConnection.setRequestMethod("GET");
                responseCode = httpsURLConnection.getResponseCode();
                in = new BufferedReader(new InputStreamReader(httpsURLConnection.getInputStream()));
            }else{
                //or http
                httpURLConnection.setReadTimeout(10000);
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setRequestMethod("GET");
                responseCode = httpURLConnection.getResponseCode();
                in = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
            }
            if (responseCode == HttpsURLConnection.HTTP_OK) {
                String decodedString;
                while ((decodedString = in.readLine()) != null) {
                    buffer.append(decodedString);
                }
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Flag 0 is Base64.DEFAULT, which ignores line breaks, so joining the lines without
        // separators does not change the decoded bytes. Those bytes become a String in the
        // platform's default charset.
        return new String(Base64.decode(buffer.toString(),0));
    }

    /**
     * These are plain casts and throw ClassCastException if the connection is of the other type.
     */
    public static HttpURLConnection urlToHttp(URLConnection conn){
        return (HttpURLConnection)conn;
    }
    public static HttpsURLConnection urlToHttps(URLConnection conn){
        return (HttpsURLConnection)conn;
    }


}
