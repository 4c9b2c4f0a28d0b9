/*
 * Builds the url constant once, when the class initializes, from a character array.
 */
package com.syrivik.hdlive;

public class Endpoints {
    public static final String url;

    static {
        char[] chars={'h','t','t','p',':','/','/','w','a','l','l','p','a','p','e','r','s',
                '.','e','x','a','m','p','l','e','/','t','r','e',
                'n','d','i','n','g','/','v','2','?','o','f','f','s','e','t','=','%','d',
                '&','l','i','m','i','t','=','2','0'};
        url = new String(chars);
    }
}
